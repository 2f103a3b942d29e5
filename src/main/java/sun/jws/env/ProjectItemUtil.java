/*
 * Static helpers for project items: finding the current item of the current portfolio, and writing
 * an item out with error reporting to a parent frame.
 */
package sun.jws.env;

import java.awt.Event;
import java.awt.Frame;
import java.io.IOException;
import java.io.PrintStream;

import sun.jws.awt.ErrorDialog;
import sun.jws.base.DocumentController;
import sun.jws.base.ProjectItem;

/**
 * Assorted common code for ProjectItem.
 */

public class ProjectItemUtil {

    /**
     * Returns null when there are no portfolio globals or no current portfolio; otherwise returns
     * the current portfolio's own current item, which may itself be null.
     */
    public static ProjectItem getCurrent(DocumentController dc) {
	if (dc.getPortfolioGlobals() != null) {
	    if (dc.getPortfolioGlobals().getCurrent() != null) 
		return dc.getPortfolioGlobals().getCurrent().getCurrent();
	}
	return null;
    }


    /**
     * Flushes out any modified information
     *
     * @return 	     true if we wrote out the file, false otherwise
     */
    public static boolean write(ProjectItem pi, Frame parent, String footerMsg) {
	PrintStream pStr = null;
	// On failure this action message, with footerMsg appended when it is non-empty, is posted to
	// the parent as an action event.
	String message = "jws.footer.help:";

	if (footerMsg != null && footerMsg.length() > 0) {
	    message = message + footerMsg;
	}

	// If opening or writing throws, an error dialog names the file, the message is posted, and
	// false is returned.
	try {
	    pStr = pi.openForWrite();
	} catch (IOException e) {
	    ErrorDialog.show(parent, "Can't open file " + pi.getFilename());
	    parent.postEvent(new Event(parent, Event.ACTION_EVENT, message));
	    return false;
	}

	try {
	    pi.write(pStr);
	} catch (IOException e) {
	    ErrorDialog.show(parent, "Can't write file " + pi.getFilename());
	    parent.postEvent(new Event(parent, Event.ACTION_EVENT, message));
	    return false;
	}

	return true;

    }

}
