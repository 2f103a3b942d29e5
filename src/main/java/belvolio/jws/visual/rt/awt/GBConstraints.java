package belvolio.jws.visual.rt.awt;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Point;

/**
 * Grid-bag constraints of the runtime. Insets may be null (no insets). The designer adds
 * hardinsets around a child in layout mode, and GBLayout writes the child's laid-out location,
 * size and minimum size back here after each layout.
 */
public class GBConstraints extends GridBagConstraints {
    public boolean shrinkx;
    public boolean shrinky;
    public Insets hardinsets;
    public Point location;
    public Dimension size;
    public Dimension minsize;

    public GBConstraints() {
	super();
    }

    public Object clone() {
	// GridBagConstraints.clone() copies insets and cannot take null ones.
	Insets save = insets;
	if (save == null) {
	    insets = new Insets(0, 0, 0, 0);
	}
	GBConstraints c = (GBConstraints) super.clone();
	insets = save;
	if (save == null) {
	    c.insets = null;
	}
	if (hardinsets != null) c.hardinsets = (Insets) hardinsets.clone();
	if (location != null) c.location = new Point(location.x, location.y);
	if (size != null) c.size = new Dimension(size.width, size.height);
	if (minsize != null) c.minsize = new Dimension(minsize.width, minsize.height);
	return c;
    }
}
