package sun.jws.source;

import java.awt.Dialog;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;

import sun.jws.awt.UserTextButton;
import sun.jws.base.ModalDialogInterface;

/**
 * Modal dialog used to ask user if editor edits should be saved
 * before the app performs an action where the edits would be lost.
 *
 */
public class UnsavedEditsDialog extends Dialog implements ModalDialogInterface {

    /**
     * Stays null until a button is pressed; then it holds that button's action string, such as
     * "jws.cancel".
     */
    public String status = null;

    /**
     * the thread of the caller
     */
    Thread callingThread;

    /**
     * Return the status in the dialog. Returns the action of the
     * pressed button, or null if no button was pressed yet.
     */
    public String getStatus() {
	return status;
    }

    /**
     * Sets the thread that the dialog will resume when the dialog completes
     */
    public void setCallingThread(Thread ct) {
	callingThread = ct;
    }

    /**
     * Constructs an UnsavedEditsDialog.
     */
    public UnsavedEditsDialog(Frame parent, String caption,
	    String saveButtonLabel, String saveAsButtonLabel) {
	// The third argument makes the dialog modal.
	super(parent, caption, true);
	Panel p = new Panel();
	p.setLayout(new FlowLayout());
	add("South", p);
	// A null label leaves its button out; the cancel button is always added.
	if (saveButtonLabel != null)
	    p.add(new UserTextButton(saveButtonLabel));
	if (saveAsButtonLabel != null)
	    p.add(new UserTextButton(saveAsButtonLabel));
	p.add(new UserTextButton("jws.cancel"));
	pack();
	resize(preferredSize());
    }

    void debug_println(Object obj) { }

    public boolean action(Event evt, Object action) {
        if (action instanceof String) {
            String cmd = (String) action;

	    // Status is set before the resume below, so the woken thread reads the chosen action.
	    status = new String(cmd);
	    hide();
	    // setCallingThread must have been called before any button is pressed; this wakes the
	    // thread waiting on the dialog.
	    callingThread.resume();
	    return true;
	}
	return false;
    }

}
