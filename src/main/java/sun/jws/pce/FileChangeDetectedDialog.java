/*
 * Modal dialog, shown from its own constructor, that names a file and asks whether to reload it
 * after a change was detected. Either button re-posts its command as an action event aimed at the
 * FileEditor, so that editor's action handling does the reload or not, and clears the Editor's
 * locking flag; closing the window clears it too.
 */
package sun.jws.pce;

import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Label;
import java.awt.Panel;

import sun.jws.awt.UserDialog;
import sun.jws.awt.UserLabel;
import sun.jws.awt.UserTextButton;

class FileChangeDetectedDialog extends UserDialog {
    FileEditor ed;
    Editor edit;

    public FileChangeDetectedDialog(FileEditor ed, Editor edit) {
	super("jws.pce.filechange", ed.getPCEFrame(), true);
	this.ed = ed;
	this.edit = edit;
	/* a panel allows the dialog buttons to be centered */
	Panel p = new Panel();
	p.setLayout(new FlowLayout());
	p.add(new UserTextButton("jws.pce.reload-file-yes"));
	p.add(new UserTextButton("jws.pce.reload-file-no"));
	add("South", p);
	pack();
	add("North", new Label(ed.filename));
	add("Center", new UserLabel("jws.pce.filechange.reload-prompt"));
	pack();
	resize(preferredSize());

	show();
    }

    public boolean handleEvent(Event e) {
	if (e.id == Event.WINDOW_DESTROY) {
	    hide();
	    edit.locking = false;
	}
	return super.handleEvent(e);
    }

    public boolean action(Event e, Object arg) {
	String cmd = (String)arg;
	if (cmd.equals("jws.pce.reload-file-yes")) {
	    ed.postEvent(new Event(ed, Event.ACTION_EVENT, cmd));
	    edit.locking = false;
	} else if (cmd.equals("jws.pce.reload-file-no")) {
	    ed.postEvent(new Event(ed, Event.ACTION_EVENT, cmd));
	    edit.locking = false;
	}
	// Reached for any command, so an unknown one hides the dialog without touching locking.
	hide();
	return true;
    }
}
