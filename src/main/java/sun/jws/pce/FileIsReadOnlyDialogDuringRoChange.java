package sun.jws.pce;

import java.awt.Frame;

import sun.jws.base.ModalDialogBox;

/**
 * Asks the user whether a read-only file should be made writable;
 * Yes/No controls are shown, and only Yes updates the file's status.
 */
class FileIsReadOnlyDialogDuringRoChange extends ModalDialogBox {
    FileIsReadOnlyDialog cd;
    FileEditor ed;

    FileIsReadOnlyDialogDuringRoChange(Frame f, String filename, FileEditor ed) {
	super(f, filename);
	cd = new FileIsReadOnlyDialog(f, filename);
	this.ed = ed;
	// start is called only after cd and ed are assigned, since callback uses both.
	super.start();	 
    }

    public void callback() {
	Thread ct = Thread.currentThread();
	cd.setCallingThread(ct);
	cd.show();

	// The dialog sets a status when a button is chosen; until then this thread waits.
	while (cd.getStatus() == null)
	    pause();

	String status = cd.getStatus();

	if (status.equals("jws.yes")) {
	    /* make the file read-write if that's what the user wants */
	    ed.updateCMStatus();
	}
    }
}
