/*
 * Asks at quit time what to do with unsaved edits. The constructor builds the save/no-save dialog
 * and calls start. callback shows the dialog and polls its status until a choice is made. "No
 * save" exits at once, "save" exits only if saving the unsaved edits succeeds, and cancel returns
 * so the session goes on.
 */
package sun.jws.env;

import java.awt.Frame;

import sun.jws.base.ModalDialogBox;
import sun.jws.base.Session;
import sun.jws.source.SourceText;
import sun.jws.source.UnsavedEditsDialog;

class UnsavedEditsWhileQuit extends ModalDialogBox
{
    UnsavedEditsDialog dialogBox;
    Frame f;
    public UnsavedEditsWhileQuit(Frame f, String what)
    {
	    super(f, what);
        this.f = f;
        // The two button keys given here are the statuses that callback compares against.
        dialogBox = new UnsavedEditsDialog(f, what, "jws.browser.save", "jws.browser.nosave");
        super.start();
    }

    public void callback()
    {
        Thread ct = Thread.currentThread();
        // The dialog is given the polling thread before it is shown.
        dialogBox.setCallingThread(ct);
        dialogBox.show();      
        // The dialog sets a status when a button is chosen; until then this thread waits.
        while (dialogBox.getStatus() == null)
            pause();
        String status = dialogBox.getStatus();
        if (status.equals("jws.browser.nosave"))
            Session.exit(0);
        else if (status.equals("jws.browser.save"))
	        {
      		// If saving fails, the session stays open.
      		if (SourceText.saveUnsavedEdits())
            		Session.exit(0);
		}
        else
        if (status.equals("jws.cancel"))
            ;
    }    
}
