package sun.jws.pce;

import java.awt.Event;
import java.awt.Frame;

import sun.jws.change.CheckinDialog;

/**
 * The check-in dialog of an editor.  While it is up and the change
 * manager runs, the editor does not check the file for changes on
 * disk (sccsop); the succeed and fail actions clear that again, and
 * so does cancel here.
 */
class PceCheckinDialog extends CheckinDialog {
    FileEditor ed;

    PceCheckinDialog(Frame frame, String filename,
		     String succeedAction, String failAction, FileEditor ed) {
	super(frame, filename, succeedAction, failAction, ed, false);
	this.ed = ed;
	ed.textArea.text.sccsop = true;
	show();
    }

    public boolean action(Event evt, Object arg) {
	if ("jws.cancel".equals(arg))
	    ed.textArea.text.sccsop = false;
	return super.action(evt, arg);
    }

    public boolean handleEvent(Event evt) {
	if (evt.id == Event.WINDOW_DESTROY)
	    ed.textArea.text.sccsop = false;
	return super.handleEvent(evt);
    }
}
