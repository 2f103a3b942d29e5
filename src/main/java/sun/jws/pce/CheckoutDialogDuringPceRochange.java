/*
 * Asks whether to check a file out and acts on the answer. The constructor builds a CheckoutDialog
 * and calls start; callback sets the editor text's sccsop flag, shows the dialog, waits for a
 * status, then posts jws.pce.checkout to the editor on jws.yes or clears sccsop on any other
 * answer.
 */
package sun.jws.pce;

import java.awt.Event;
import java.awt.Frame;

import sun.jws.base.ModalDialogBox;

class CheckoutDialogDuringPceRochange extends ModalDialogBox 
{
    CheckoutDialog cd;

    FileEditor ed;

    CheckoutDialogDuringPceRochange(Frame f, String filename, FileEditor ed) 
    {

	super(f, filename);
	cd = new CheckoutDialog(f, filename, ed);
	this.ed = ed;
	super.start();

    }
        
    public void callback() 
    {
	Thread ct = Thread.currentThread();
        cd.setCallingThread(ct);
	ed.textArea.text.sccsop = true;
        cd.show();
        // The dialog sets a status when a button is chosen; until then this thread waits.
        while (cd.getStatus() == null)
            pause();
        String status = cd.getStatus();
        if(status.equals("jws.yes")) {
	    ed.postEvent(new Event(ed,
	      Event.ACTION_EVENT,"jws.pce.checkout"));
        } else {
    	    ed.textArea.text.sccsop = false;
        }
    }
}
