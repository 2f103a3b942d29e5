package sun.jws.pce;

import java.awt.Frame;

import sun.jws.base.ModalDialogBox;

/**
 * Asks the user whether a dirty buffer should be saved when the
 * PCE is closed. Save/Don't save/Cancel controls are shown; Cancel
 * leaves the PCE open.
 */
class SaveDialogDuringPceClose extends ModalDialogBox {
    SaveDialog sd;
    FileEditor ed;

    SaveDialogDuringPceClose(Frame f, String filename, FileEditor ed) {
	super(f, filename);
	sd = new SaveDialog(f, filename, ed);
	this.ed = ed;
	// start runs only after sd and ed are assigned, since callback uses both.
	super.start();	 
    }

    public void callback() {
	Thread ct = Thread.currentThread();
	sd.setCallingThread(ct);
	sd.show();

	// The dialog sets a status when a button is chosen; until then this thread waits.
	while (sd.getStatus() == null)
	    pause();

	String status = sd.getStatus();

	if (status.equals("jws.pce.save")) {
	    // The frame closes only when the save succeeds; a failed save leaves it open.
	    if (ed.saveBuffer()) {
		ed.forceClose();
	    }
	} else if (status.equals("jws.pce.nosave")) {
	    ed.forceClose();
	} else if (status.equals("jws.cancel")) {
	    /* do nothing */
	}
    }
}
