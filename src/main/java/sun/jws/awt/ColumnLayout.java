package sun.jws.awt;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Stacks the visible components top to bottom in one column, each at its preferred
 * height. With fill set (the first argument, 1) each is stretched to the full width
 * and the last one also takes the height left below it; with 0 each keeps its
 * preferred size at the left. hgap is the margin left and right,
 * vgap the space between components.
 */
public class ColumnLayout implements LayoutManager {
    int fill;
    int hgap;
    int vgap;

    public ColumnLayout() {
	this(1, 0, 0);
    }

    public ColumnLayout(int fill) {
	this(fill, 0, 0);
    }

    public ColumnLayout(int fill, int hgap, int vgap) {
	this.fill = fill;
	this.hgap = hgap;
	this.vgap = vgap;
    }

    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
    }

    Dimension layoutSize(Container parent, boolean preferred) {
	Insets in = parent.insets();
	int w = 0;
	int h = 0;
	int n = 0;
	int count = parent.countComponents();
	for (int i = 0; i < count; i++) {
	    Component c = parent.getComponent(i);
	    if (c.isVisible()) {
		Dimension d = preferred ? c.preferredSize() : c.minimumSize();
		w = Math.max(w, d.width);
		h += d.height;
		if (n++ > 0) {
		    h += vgap;
		}
	    }
	}
	return new Dimension(w + 2 * hgap + in.left + in.right,
			     h + in.top + in.bottom);
    }

    public Dimension preferredLayoutSize(Container parent) {
	return layoutSize(parent, true);
    }

    public Dimension minimumLayoutSize(Container parent) {
	return layoutSize(parent, false);
    }

    public void layoutContainer(Container parent) {
	Insets in = parent.insets();
	Dimension size = parent.size();
	int x = in.left + hgap;
	int width = size.width - in.left - in.right - 2 * hgap;
	int y = in.top;
	int count = parent.countComponents();
	int last = -1;
	for (int i = 0; i < count; i++) {
	    if (parent.getComponent(i).isVisible()) {
		last = i;
	    }
	}
	for (int i = 0; i < count; i++) {
	    Component c = parent.getComponent(i);
	    if (c.isVisible()) {
		Dimension d = c.preferredSize();
		int w = fill != 0 ? width : Math.min(d.width, width);
		int h = d.height;
		if (fill != 0 && i == last) {
		    h = Math.max(h, size.height - in.bottom - y);
		}
		c.reshape(x, y, w, h);
		y += d.height + vgap;
	    }
	}
    }
}
