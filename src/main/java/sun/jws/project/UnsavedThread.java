package sun.jws.project;

import sun.jws.awt.UserFrame;

/**
 * Shows the unsaved-edits dialog on its own thread so that this thread can be suspended until an
 * answer arrives.
 */
class UnsavedThread extends Thread {

    UserFrame frame;
    EditProject ep;

    public UnsavedThread(UserFrame frame, EditProject ep) {
        super("Unsaved Edits");

        this.frame = frame;
        this.ep = ep;
    }
    public void run() {

	UnsavedProjectEdits unsaved = new UnsavedProjectEdits(frame, ep);
	Thread ct = Thread.currentThread();

        unsaved.setCallingThread(ct);
        unsaved.show();

        // After we return from this show() we need
        // to wait for the result of UnsavedProjectEdits
        // to take place.  So, suspend ourselves.
        if (unsaved.getStatus() == UnsavedProjectEdits.ACTION_PENDING) {
            ct.suspend();
        }
    }
}
