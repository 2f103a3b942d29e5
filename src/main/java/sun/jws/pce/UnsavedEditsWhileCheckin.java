/*
 * Asks before a check-in whether unsaved edits should be saved, then opens the check-in dialog as
 * chosen. The constructor builds the prompt with save and no-save keys and calls start, and
 * callback shows the prompt and waits for its answer.
 */
package sun.jws.pce;

import java.awt.Frame;

import sun.jws.base.ModalDialogBox;
import sun.jws.source.SourceText;
import sun.jws.source.UnsavedEditsDialog;

class UnsavedEditsWhileCheckin extends ModalDialogBox {
    UnsavedEditsDialog dialogBox;
    Frame f;
    String title;
    FileEditor ed;

    UnsavedEditsWhileCheckin(Frame f, String title, FileEditor ed) {
	super(f, title);
	this.f = f;
	this.title = title;
	this.ed = ed;
	dialogBox = new UnsavedEditsDialog(f, title,
					   "jws.pce.save2",
					   "jws.pce.nosave2");
	super.start();
    }

    public void callback() {
	Thread ct = Thread.currentThread();
	dialogBox.setCallingThread(ct);
	dialogBox.show();
	// The dialog sets a status when a button is chosen; until then this thread waits.
	while (dialogBox.getStatus() == null)
	    pause();
	String status = dialogBox.getStatus();
	// No-save checks in at once, save checks in only if saving succeeds, and cancel does nothing.
	if (status.equals("jws.pce.nosave2")) {
	    new PceCheckinDialog(f, title, 
				 "jws.pce.checkin.succeed", 
				 "jws.pce.checkin.fail", ed);
	} else if (status.equals("jws.pce.save2")) {
	    if (SourceText.saveUnsavedEdits()) {
	        new PceCheckinDialog(f, title, 
	                             "jws.pce.checkin.succeed", 
	                             "jws.pce.checkin.fail", ed);
            }
	} else if (status.equals("jws.cancel")) {
	    /* nop */
	}
    }
}
