package belvolio.jws.visual.rt.awt;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Hashtable;

/**
 * A grid-bag layout on GBConstraints: null insets count as none, hardinsets are added to the
 * insets, and after each layout every child's location, size and minimum size are written back
 * into its stored constraints, which getConstraints hands out as a copy.
 */
public class GBLayout extends GridBagLayout {
    private Hashtable table = new Hashtable();

    public GBLayout() {
	super();
    }

    public void removeLayoutComponent(Component comp) {
	table.remove(comp);
	super.removeLayoutComponent(comp);
    }

    public void setConstraints(Component comp, GBConstraints c) {
	c = (GBConstraints) c.clone();
	table.put(comp, c);
	Insets in = new Insets(0, 0, 0, 0);
	if (c.insets != null) {
	    in.top += c.insets.top; in.left += c.insets.left;
	    in.bottom += c.insets.bottom; in.right += c.insets.right;
	}
	if (c.hardinsets != null) {
	    in.top += c.hardinsets.top; in.left += c.hardinsets.left;
	    in.bottom += c.hardinsets.bottom; in.right += c.hardinsets.right;
	}
	super.setConstraints(comp, new GridBagConstraints(c.gridx, c.gridy,
	    c.gridwidth, c.gridheight, c.weightx, c.weighty, c.anchor, c.fill,
	    in, c.ipadx, c.ipady));
    }

    /**
     * A copy of the stored constraints, or null for a component that has none.
     */
    public GBConstraints getConstraints(Component comp) {
	GBConstraints c = (GBConstraints) table.get(comp);
	if (c == null) {
	    return null;
	}
	return (GBConstraints) c.clone();
    }

    public void layoutContainer(Container parent) {
	super.layoutContainer(parent);
	int count = parent.countComponents();
	for (int i = 0; i < count; i++) {
	    Component comp = parent.getComponent(i);
	    GBConstraints c = (GBConstraints) table.get(comp);
	    if (c != null) {
		c.location = comp.location();
		c.size = comp.size();
		c.minsize = comp.minimumSize();
	    }
	}
    }
}
