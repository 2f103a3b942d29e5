/*
 * Builds a top-level Frame titled as an error or a warning that shows a message above an OK
 * button, with each newline-separated line in its own centered Label. The window takes its
 * preferred size and is centered over parent when one is given. Pressing OK or closing the window
 * only hides it.
 */
package sun.jws.awt;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;

public class ErrDialog extends Frame implements ErrorConstants {

    Graphics g;

    public ErrDialog(Frame parent, String msg, int type) {
	super(type == ERROR_DIALOG ? "Error!" : "Warning!");

	setLayout(new BorderLayout());

	setFont(Font.getFont("jws.font"));

        Panel p = new Panel();
        p.setLayout(new ColumnLayout(1, 2, 2));
	int endIndex;

	// Example: "a\nb" gives labels "a" and "b", while "a\n" gives only "a" because begIndex then
	// reaches the message length. An empty msg adds one empty label.
	int begIndex = 0;
	endIndex = msg.indexOf('\n');
	if (endIndex == -1)
	    endIndex = msg.length();
	while (true) {
	    String txt = msg.substring(begIndex, endIndex);
            p.add(new Label(txt, Label.CENTER));
	    begIndex = endIndex + 1;
	    if (begIndex >= msg.length())
		break;
	    endIndex = msg.indexOf('\n', begIndex);
	    if (endIndex == -1)
		endIndex = msg.length();
	}
        add("Center", p);

	p = new Panel();
	p.setLayout(new FlowLayout());

	p.add(new Button ("OK"));

        add("South", p);

        // pack and center the window over the parent

	addNotify();
	// addNotify runs first so that preferredSize can measure the labels with real font metrics.
	Dimension dialogSize = preferredSize ();

	if (parent != null) {
	    Rectangle parentBounds = parent.bounds();
	    // Example: a parent at x 100 with width 400 and a dialog width of 200 give x = 100 + (400
	    // - 200) / 2 = 200.
	    int x = parentBounds.x + (parentBounds.width - dialogSize.width)/2;
	    int y = parentBounds.y + (parentBounds.height - dialogSize.height)/2;
	    reshape (x, y, dialogSize.width, dialogSize.height);
	} else
	    resize (dialogSize.width, dialogSize.height);

 	validate();
	pack();
    }

    public boolean action(Event e, Object arg) {
	hide();
	return true;
    }

    public boolean handleEvent(Event e) {
	if (e.id == Event.WINDOW_DESTROY) {
            hide();
	    return true;
	}
	return super.handleEvent(e);
    }
}
