/*
 * Modal dialog that collects a remote host name and a process password. When OK is pressed, the
 * dialog asks Debugger to run "popupRemoteOK" while it is still open, so that command can read the
 * fields through getHostName and getPassword. The dialog hides only if that command succeeds.
 */
package sun.jws.Debugger;

import java.awt.Button;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextField;

import sun.jws.awt.ColumnLayout;

class RemoteDialog extends Dialog 
{
    Debugger deb;
    TextField password;
    TextField hostname;
    
    public RemoteDialog(Frame parent, String title, Debugger deb) {
	// The true argument makes the dialog modal.
	super(parent, title, true);

	this.deb = deb;

	setLayout(new ColumnLayout());
	Panel p = new Panel();
	p.setLayout(new ColumnLayout());
	add(new Label("Enter Remote Host Name:"));
	add(hostname = new TextField(40));
	add(new Label("Enter Remote Process Password:"));
	add(password = new TextField(40));
	add(p);
	p = new Panel();
	p.setLayout(new FlowLayout());
	p.add(new Button("OK"));
	p.add(new Button("Cancel"));
	p.add(new Button("Help"));
	add(p);
	// A fixed 300 by 200 size is set here instead of packing, and resizing is turned off.
	resize(300, 200);
	setResizable(false);
    }

    public synchronized void show() {
	Container parent = this.getParent();
	if (parent == null)
	    return;
	// Centres the dialog over its parent in the same way as QuestionDialog; a dialog with no
	// parent is never shown.
	Rectangle bounds = getParent().bounds();
	Rectangle abounds = this.bounds();
	move(bounds.x + (bounds.width  - abounds.width ) / 2,
	     bounds.y + (bounds.height - abounds.height) / 2);
	super.show();
    }

    /**
     * Wakes one thread that is waiting on this dialog's monitor.
     */
    public synchronized void wakeUp() {
	notify();
    }

    public synchronized boolean handleEvent(Event e) {
	if (e.id == Event.WINDOW_DESTROY) {
	    // Closing the window only hides the dialog and runs no debugger command, unlike Cancel in
	    // QuestionDialog, which may run one.
	    hide();
	    return true;
	} else {
	    return super.handleEvent(e);
	}
    }

    public synchronized boolean action(Event evt, Object arg) {
	String label = (String)arg;
	if (label.equals("OK")) {
	    // If execute returns false, the dialog stays open so the user can correct the entries.
	    if (deb.execute("popupRemoteOK", null))
		hide();
	    return true;
	}
	else if (label.equals("Cancel")) {
	    hide();
	    return true;
	}
	return false;
    }

	
    /**
     * The getters return the current field text at the time of the call.
     */
    public synchronized String getHostName() { return hostname.getText(); }
    public synchronized String getPassword() { return password.getText(); }
}
