package sun.jws.awt;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;

/**
 * A panel with a raised 3-D border; insets() keeps the children clear of it.
 */
public class RaisedPanel extends Panel {

    public RaisedPanel() {
	super();
    }

    public Insets insets() {
	return new Insets(2, 2, 2, 2);
    }

    public void paint(Graphics g) {
	Dimension d = size();
	Color bg = getBackground();
	if (bg == null) {
	    bg = Color.lightGray;
	}
	g.setColor(bg);
	g.draw3DRect(0, 0, d.width - 1, d.height - 1, true);
	super.paint(g);
    }
}
