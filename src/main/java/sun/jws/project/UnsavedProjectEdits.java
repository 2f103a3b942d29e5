/*
 * Modal dialog asking whether to save or drop unsaved project edits. A button press records the
 * answer in status and then resumes the thread given by setCallingThread. UnsavedThread shows it
 * and suspends itself while status is still ACTION_PENDING.
 */
package sun.jws.project;

import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Panel;

import sun.jws.awt.ColumnLayout;
import sun.jws.awt.UserDialog;
import sun.jws.awt.UserFrame;
import sun.jws.awt.UserLabel;
import sun.jws.awt.UserTextButton;

class UnsavedProjectEdits extends UserDialog {

    Thread callingThread;
    public static final int ACTION_PENDING = 0;
    public static final int ACTION_SAVE = 1;
    public static final int ACTION_NOSAVE = 2;
    /**
     * Starts at ACTION_PENDING, the int default 0, and is set before hide so the waiting thread
     * reads the answer.
     */
    int status;
    UserTextButton save;
    UserTextButton nosave;
    EditProject ep;

    UnsavedProjectEdits(UserFrame frame, EditProject ep) {

        super("jws.project.unsavedtitle", frame, true);

        this.ep = ep;

        setLayout(new ColumnLayout());
        add(new UserLabel("jws.project.unsavedproject"));
	pack();

	Panel p = new Panel();

        p.setLayout(new FlowLayout());
        p.add(save = new UserTextButton("jws.project.save"));
        p.add(nosave = new UserTextButton("jws.project.nosave"));
        add(p);
	pack();
    }

    /**
     * Save calls ep.saveEdits before status is set; setCallingThread must already have been
     * called, since both buttons resume callingThread.
     */
    public boolean action(Event e, Object arg) {
        if (e.target == save) {
            ep.saveEdits();
            status = ACTION_SAVE;
            hide();
            callingThread.resume();
            return true;
        }

        if (e.target == nosave) {
            status = ACTION_NOSAVE;
            hide();
            callingThread.resume();
            return true;
        }
        return false;
    }

    public void setCallingThread(Thread ct) {
        callingThread = ct;
    }
    public int getStatus() {
        return status;
    }
}
