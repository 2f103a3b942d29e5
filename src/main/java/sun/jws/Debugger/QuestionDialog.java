/*
 * Modal yes/no dialog that centres itself over its parent. When the user answers, it hides and
 * passes the chosen action string to Debugger.execute, and that call's result becomes the event
 * result. Closing the window is treated the same as answering No.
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

import sun.jws.awt.ColumnLayout;

class QuestionDialog extends Dialog 
{
    Debugger deb;
    Button yesButton, noButton;
    String message;
    String noAction;
    String yesAction;

    public QuestionDialog(Frame parent, Debugger deb,
			  String message,
			  String yesAction,
			  String noAction,
			  String title) {
	// The true argument makes the dialog modal.
	super(parent, title, true);

	this.deb = deb;
	this.message = message;
	this.noAction = noAction;
	this.yesAction = yesAction;

	setLayout(new ColumnLayout());
	Panel p = new Panel();
	p.setLayout(new ColumnLayout());
	p.add(new Label(message));
	add(p);
	p = new Panel();
	p.setLayout(new FlowLayout());
	p.add(yesButton = new Button("Yes"));
	p.add(noButton = new Button("No"));
	add(p);
	pack();
	resize(preferredSize());
	setResizable(false);
    }

    public void show() {
	Container parent = this.getParent();
	// A dialog with no parent is never shown.
	if (parent == null)
	    return;
	    
	// Centring example: a parent at x=100 with width 600 and a dialog of width 200 gives x = 100 +
	// (600 - 200) / 2 = 300.
	Rectangle bounds = getParent().bounds();
	Rectangle abounds = this.bounds();
	move(bounds.x + (bounds.width  - abounds.width ) / 2,
	     bounds.y + (bounds.height - abounds.height) / 2);
	super.show();
    }

    /**
     * Wakes one thread that is waiting on this dialog's monitor; the caller has to be waiting on
     * this same object.
     */
    public synchronized void wakeUp() {
	notify();
    }

    public synchronized boolean handleEvent(Event e) {
	if (e.id == Event.WINDOW_DESTROY) {
	    hide();
	    // A null action means no debugger call is made, but the event still counts as handled.
	    if (noAction != null)
		return deb.execute(noAction, null);
	    else
		return true;
	} else {
	    return super.handleEvent(e);
	}
    }

    public synchronized boolean action(Event evt, Object arg) {
	String label = (String)arg;
	// The cast assumes that arg is a String; a match on either the button label or the button
	// reference counts as Yes.
	if (label.equals("Yes") || evt.target == yesButton) {
	    hide();
	    if (yesAction != null)
		return deb.execute(yesAction, null);
	    else
		return true;
	}
	else if (label.equals("No") || evt.target == noButton) {
	    hide();
	    if (noAction != null)
		return deb.execute(noAction, null);
	    else
		return true;
	} else
	    return false;
    }
}
