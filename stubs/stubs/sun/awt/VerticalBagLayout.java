/*
 * Stand-in for the old JDK's sun.awt.VerticalBagLayout, which JDK 17 does not have
 * (module java.desktop owns sun.awt, so it lives here as stubs.sun.awt). Stacks the
 * visible children top to bottom, each at the full width and its preferred height,
 * with vgap between them.
 */
package stubs.sun.awt;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

public class VerticalBagLayout implements LayoutManager {
    int vgap;

    public VerticalBagLayout() {
	this(0);
    }

    public VerticalBagLayout(int vgap) {
	this.vgap = vgap;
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
		dim.width = Math.max(d.width, dim.width);
		dim.height += d.height;
		if (n++ > 0) {
		    dim.height += vgap;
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
	int width = size.width - insets.left - insets.right;
	int y = insets.top;
	for (int i = 0; i < target.countComponents(); i++) {
	    Component comp = target.getComponent(i);
	    if (comp.isVisible()) {
		int h = comp.preferredSize().height;
		comp.reshape(insets.left, y, width, h);
		y += h + vgap;
	    }
	}
    }
}
