/*
 * Modal Yes/No dialog that hands its answer to a thread waiting elsewhere. The waiter registers
 * itself with setCallingThread, shows the dialog and polls getStatus; pressing a button stores
 * that button's command as status, hides the dialog and resumes the waiter.
 */
package sun.jws.pce;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;

import sun.jws.awt.UserLabel;
import sun.jws.awt.UserTextButton;
import sun.jws.base.ModalDialogInterface;

/**
 * Yes/No dialog asking whether a read-only file should be retried;
 * the chosen button's command is kept as the status and the waiting
 * thread is resumed.
 */
class FileIsReadOnlyDialog extends Dialog implements ModalDialogInterface {
    public String status;
    Thread callingThread;

    void debug_println(Object obj) {
    }

    FileIsReadOnlyDialog(Frame parent, String filename) {
        super(parent, filename, true);
	setLayout(new BorderLayout());
	add("Center", new UserLabel("jws.pce.readonly.retry"));
	// Null means no button has been pressed yet; the polling caller keeps waiting while it stays
	// null.
	status = null;
	Panel p = new Panel();
	p.setLayout(new FlowLayout());
	p.add(new UserTextButton("jws.yes"));
	p.add(new UserTextButton("jws.no"));
	add("South", p);
	pack();
	resize(preferredSize());
    }

    public String getStatus() {
	return status;
    }

    public void setCallingThread(Thread ct) {
	callingThread = ct;
    }

    public boolean action(Event evt, Object action) {
	if (action instanceof java.lang.String) {
	    String cmd = (String)action;

	    status = new String(cmd);
	    hide();
	    // setCallingThread must have run before any button press, since callingThread is
	    // dereferenced here.
	    callingThread.resume();
	    return true;
	} else {
	    return false;
        }
    }
}
