package belvolio.jws.visual.rt.awt;

import java.awt.Scrollbar;

/**
 * A scrollbar; 0 is horizontal, 1 vertical.
 */
public class VJScrollbar extends Scrollbar {
    public VJScrollbar(int orientation) {
	super(orientation);
    }
}
