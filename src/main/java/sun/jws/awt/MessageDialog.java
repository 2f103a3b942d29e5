/*
 * Shows a non-modal dialog with a message label and a close button labelled from
 * Globals.getProperty. The constructor lays it out, resizes it and shows it at once, centred on
 * the parent frame; the button only hides it.
 */
package sun.jws.awt;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;

import sun.jws.base.Globals;

public class MessageDialog extends Dialog {

    final static String propName = "jws.messagewin.";
    final static int DEFAULT_WIDTH = 400;
    final static int DEFAULT_HEIGHT = 100;

    Button closeButton;
    Panel panel;

    public MessageDialog(Frame parent, String title, String msg) {
	super(parent, title, false);
	setLayout(new BorderLayout());
	Panel bottomButtons = new Panel();
	bottomButtons.setLayout(new FlowLayout());
	bottomButtons.add(closeButton = 
			  new Button(Globals.getProperty
				     ("jws.close.button.text")));
	add("Center", new Label(msg));
	add("South", bottomButtons);
	pack();
	// System properties jws.messagewin.width and height set the size, defaulting to 400 by 100;
	// reshape overrides the packed size.
	Integer width = Integer.getInteger(propName + "width");
	if (width == null)
	    width = new Integer(DEFAULT_WIDTH);
	Integer height = Integer.getInteger(propName + "height");
	if (height == null)
	    height = new Integer(DEFAULT_HEIGHT);
	reshape(0, 0, width, height);
        show();
    }
    
    /**
     * A dialog larger than its parent gets negative offsets and extends past the parent's top-left
     * edge.
     */
    public synchronized void show() {
	Rectangle bounds = getParent().bounds();
	Rectangle abounds = bounds();
	move(bounds.x + (bounds.width - abounds.width)/2,
	     bounds.y + (bounds.height - abounds.height)/2);
	super.show();
    }
    
    /**
     * Returning false for other targets lets AWT pass the event on to the container.
     */
    public boolean action(Event evt, Object arg) {
	if (evt.target == closeButton) {
	    hide();
	    return true;
	}
	return false;
    }
}
