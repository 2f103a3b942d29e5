package sun.jws.source;

import java.awt.Frame;

import sun.jws.base.ModalDialogBox;

/**
 * Create a ModalDialogBox that will raise a ReuseSaveDialog
 * after the box is shown.
 *
 */
class ReuseTargetSaveDialog extends ModalDialogBox {
    ReuseSaveDialog rsd;
    SourceEditor ed;
    String file;

    //constructor
    ReuseTargetSaveDialog(SourceEditor ed, Frame f, String file) {
	// start() is called last, after the fields that callback() reads have been set.
	super(f, file);
	rsd = new ReuseSaveDialog(f, file);
	this.ed = ed;
	this.file = file;
	super.start();
    }

    public void callback() {
	Thread ct = Thread.currentThread();

	rsd.setCallingThread(ct);
	rsd.show();
	// The dialog sets a status when a button is chosen; until then this thread waits.
	while (rsd.getStatus() == null)
	    pause();
	String status = rsd.getStatus();
	if( status.equals("jws.pce.reuse.save") ) {
	    ed.save();
	    // Releases the file this editor held before it loads the new one.
	    if (ed.current != null) {
		ed.current.editedBy(null);
	    }
	    ed.load(file);
	} else if( status.equals("jws.pce.reuse.nosave") ) {
	    ed.reuseClearChanged();
	    if (ed.current != null) {
		ed.current.editedBy(null);
	    }
	    ed.load(file);
	} else if( status.equals("jws.pce.reuse.newwindow") ) {
	    // Detaches the file from any editor holding it before this editor loads it.
	    SourceText.editedBy(file, null);
	    ed.anotherSetUseMe();
	    ed.load(file);
	}
    }

}
