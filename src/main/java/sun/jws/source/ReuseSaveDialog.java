package sun.jws.source;

import java.awt.Dialog;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;

import sun.jws.awt.UserLabel;
import sun.jws.awt.UserTextButton;
import sun.jws.base.ModalDialogInterface;

/**
 * Modal dialog used to ask user if source editor reuse should be
 * used before a save takes place.
 *
 */
class ReuseSaveDialog extends Dialog implements ModalDialogInterface {

    /**
     * Stays null until a button is pressed; then it holds that button's action string.
     */
    String status = null;

    /**
     * the thread of the caller
     */
    Thread callingThread;

    void debug_println(Object obj) { }

    /**
     * Sets the thread that the dialog will resume when the dialog completes
     */
    public void setCallingThread(Thread ct) {
	callingThread = ct;
    }

    /**
     * Return the status in the dialog. Returns the save, nosave or
     * newwindow action, or null if no button was pressed yet.
     */
    public String getStatus() {
	return status;
    }

    /**
     * Constructs a ReuseSaveDialog.
     */
    ReuseSaveDialog(Frame f, String title) {
	// The third argument makes the dialog modal.
	super(f, title, true);
	Panel buttons = new Panel();
	buttons.setLayout(new FlowLayout());

	// The label keys are also the action strings stored in status and compared in
	// ReuseTargetSaveDialog.callback.
	buttons.add(new UserTextButton("jws.pce.reuse.save"));
	buttons.add(new UserTextButton("jws.pce.reuse.nosave"));
	buttons.add(new UserTextButton("jws.pce.reuse.newwindow"));

	// Add Text
	UserLabel prompt = new UserLabel("jws.pce.reuse.haschanges");
	add("Center", prompt);

	add("South", buttons);
	pack();
	resize(preferredSize());
    }

    public boolean action(Event evt, Object action) {
        if (action instanceof String) {
            String cmd = (String) action;

	    // Status is set before the resume below, so the woken thread reads the chosen action.
	    status = new String(cmd);
	    hide();
	    // setCallingThread must have been called before a button is pressed; this wakes the thread
	    // suspended in callback.
	    callingThread.resume();
	    debug_println("Resume calling thread");
	    return true;
	}
	return false;
    }

}
