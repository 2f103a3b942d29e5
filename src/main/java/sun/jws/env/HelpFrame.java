/*
 * A BasicFrame used as the help browser. It opens help pages on "help" commands, hides on
 * "closewin", and passes everything else up to BasicFrame.
 */
package sun.jws.env;

import java.awt.Event;
import java.awt.TextField;

public class HelpFrame extends BasicFrame {

    public HelpFrame() {
	super(null, "help.browser", "small");
	initializeMenus("help.menubar");

	reLayout();
    }

    public boolean action(String cmd, Event evt) {
	if (evt != null && evt.target instanceof TextField) {
	    return false;		// let url fields bubble up
	}
	if (cmd.equals("help")) {
	    show();
	    push(System.getProperty("button.jws.main.help.url"), 0);

	} else if (cmd.startsWith("help ")) {
	    show();
	    push(cmd.substring("help ".length()));

	} else if (cmd.equals("closewin")) {
	    saveCoordinates();
	    hide();
	} else {
	    return super.action(cmd, evt);
	}
	return true;
    }
}
