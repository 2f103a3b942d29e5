/*
 * Stand-in for the old JDK's sun.awt.HorizBagLayout, which JDK 17 does not have
 * (module java.desktop owns sun.awt, so it lives here as stubs.sun.awt). Lays the
 * visible children out left to right, each at its preferred width and the full
 * height, with hgap between them.
 */
package stubs.sun.awt;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

public class HorizBagLayout implements LayoutManager {
    int hgap;

    public HorizBagLayout() {
	this(0);
    }

    public HorizBagLayout(int hgap) {
	this.hgap = hgap;
    }

    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
    }

    Dimension layoutSize(Container target, boolean preferred) {
	Dimension dim = new Dimension(0, 0);
	int n = 0;
	for (int i = 0; i < target.countComponents(); i++) {
	    Component comp = target.getComponent(i);
	    if (comp.isVisible()) {
		Dimension d = preferred ? comp.preferredSize() : comp.minimumSize();
		dim.height = Math.max(d.height, dim.height);
		dim.width += d.width;
		if (n++ > 0) {
		    dim.width += hgap;
		}
	    }
	}
	Insets insets = target.insets();
	dim.width += insets.left + insets.right;
	dim.height += insets.top + insets.bottom;
	return dim;
    }

    public Dimension preferredLayoutSize(Container target) {
	return layoutSize(target, true);
    }

    public Dimension minimumLayoutSize(Container target) {
	return layoutSize(target, false);
    }

    public void layoutContainer(Container target) {
	Insets insets = target.insets();
	Dimension size = target.size();
	int height = size.height - insets.top - insets.bottom;
	int x = insets.left;
	for (int i = 0; i < target.countComponents(); i++) {
	    Component comp = target.getComponent(i);
	    if (comp.isVisible()) {
		int w = comp.preferredSize().width;
		comp.reshape(x, insets.top, w, height);
		x += w + hgap;
	    }
	}
    }
}
