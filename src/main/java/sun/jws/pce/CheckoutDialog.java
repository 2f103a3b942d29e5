/*
 * Shows a modal yes/no checkout question and hands the chosen button's action string to a waiting
 * thread. The caller registers its thread with setCallingThread, shows the dialog, and polls
 * getStatus, which stays null until a button press stores its string, hides the dialog and resumes
 * that thread.
 */
package sun.jws.pce;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;

import sun.jws.awt.UserLabel;
import sun.jws.awt.UserTextButton;
import sun.jws.base.ModalDialogInterface;

class CheckoutDialog extends Dialog implements ModalDialogInterface 
{

    FileEditor editor;

    public String status;

    Thread callingThread;
    
    void debug_println(Object data) 
    {
    } 

    CheckoutDialog(Frame parent, String filename, FileEditor ed) 
    {
	super(parent, filename, true);

	editor = ed;

	setLayout(new BorderLayout());
	add("Center", new UserLabel("jws.pce.checkout.question"));

	status = null;
	Panel p = new Panel();
	p.setLayout(new FlowLayout());
	p.add(new UserTextButton("jws.yes"));
	p.add(new UserTextButton("jws.no"));
	add("South", p);

	pack();
	resize(preferredSize());
    }

    public String getStatus() 
    {
        return status;
    }

    public void setCallingThread(Thread ct) 
    {
        callingThread = ct;
    }

    public boolean action(Event evt, Object action) 
    {
        if (action instanceof String) {
	    String cmd = (String) action;
	    status = new String(cmd);
	    hide();
	    // callingThread must be set through setCallingThread before any button is pressed; resume
	    // lets that thread continue.
	    callingThread.resume();
	    debug_println(" resume calling thread");
	    return true;
	}
	return false;
    }
}
