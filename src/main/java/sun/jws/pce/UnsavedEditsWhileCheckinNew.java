package sun.jws.pce;

import java.awt.Event;
import java.awt.Frame;

import sun.jws.base.ModalDialogBox;
import sun.jws.source.SourceText;
import sun.jws.source.UnsavedEditsDialog;

/**
 * Modal prompt shown before a check-in of a new file when there are unsaved edits; the dialog
 * starts as soon as the object is built.
 */
class UnsavedEditsWhileCheckinNew
extends ModalDialogBox
{
    UnsavedEditsWhileCheckinNew(Frame f, String title,
				FileEditor ed) {
	super(f, title);
	this.f = f;
	this.title = title;
	this.ed = ed;
	dialogBox =
	    new UnsavedEditsDialog(f, title, "jws.pce.save2", "jws.pce.nosave2");
        start();
    }

    public void callback() {
        Thread ct = Thread.currentThread();
        dialogBox.setCallingThread(ct);
        dialogBox.show();
        // The dialog sets a status when a button is chosen; until then this thread waits.
        while (dialogBox.getStatus() == null)
            pause();

        String status = dialogBox.getStatus();
        if (status.equals("jws.pce.nosave2")) {
            //1)proceed without saving
            ed.postEvent(new Event(ed, Event.ACTION_EVENT, "jws.pce.dochecknew"));
        }
        else if (status.equals("jws.pce.save2")) {
            //2)save, then proceed if the save succeeded
            if (SourceText.saveUnsavedEdits()) {
                // Check-in goes ahead only when every unsaved edit was saved.
                ed.postEvent(new Event(ed, Event.ACTION_EVENT, "jws.pce.dochecknew"));
            }
        }
        else if (status.equals("jws.cancel")) {
            ;
        }
        else; //unexpected cmd button pressed...
    }
    UnsavedEditsDialog dialogBox;
    Frame f;
    String title;
    FileEditor ed;
}
