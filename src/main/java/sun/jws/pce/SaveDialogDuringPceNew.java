package sun.jws.pce;

import java.awt.Frame;

import sun.jws.base.ModalDialogBox;

/**
 * Save prompt shown before a new file replaces the buffer.
 */
class SaveDialogDuringPceNew extends ModalDialogBox {
    SaveDialog sd;
    FileEditor ed;

    SaveDialogDuringPceNew(Frame f, String filename, FileEditor ed) {
	super(f, filename);
	sd = new SaveDialog(f, filename, ed);
	this.ed = ed;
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

	// A new buffer follows Don't save, or a Save that succeeds.
	if (status.equals("jws.pce.save")) {
	    if (ed.saveBuffer())
		ed.newfile();
	} else if (status.equals("jws.pce.nosave")) {
	    ed.newfile();
	} else if (status.equals("jws.cancel")) {
	    /* do nothing */
	}
    }
}
