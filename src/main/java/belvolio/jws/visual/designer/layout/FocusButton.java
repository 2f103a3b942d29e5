package belvolio.jws.visual.designer.layout;

import java.awt.Canvas;
import java.awt.Dimension;

/**
 * A tiny component of the designer window that holds the keyboard focus, so key strokes reach the
 * selected layout panel.
 */
public class FocusButton extends Canvas {
    public FocusButton() {
	super();
    }

    public Dimension preferredSize() {
	return new Dimension(2, 2);
    }

    public Dimension minimumSize() {
	return preferredSize();
    }
}
