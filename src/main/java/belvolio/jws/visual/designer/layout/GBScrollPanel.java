/*
 * Places a single child, the window's top panel, at an offset read from two scrollbars and sizes
 * it to at least the view. Layout and preview mode are passed on to a GBPanel child, including one
 * added later. In layout mode, a press that reaches this panel selects the window's shadow. The
 * clipboard, select and delete operations do nothing here, while shadow add and remove go to the
 * window's shadow.
 */
package belvolio.jws.visual.designer.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Panel;

import belvolio.jws.visual.designer.VJUtil;
import belvolio.jws.visual.rt.awt.GBConstraints;
import belvolio.jws.visual.rt.awt.GBPanel;
import belvolio.jws.visual.rt.awt.VJScrollbar;
import belvolio.jws.visual.rt.base.AttributeManager;
import belvolio.jws.visual.rt.base.DesignerAccess;
import belvolio.jws.visual.rt.shadow.java.awt.ContainerShadow;

/**
 * The centre of a designer window: it holds the window's top panel, scrolled by the window's
 * scrollbars when it is larger than the view. Selected, it stands for the window itself, whose
 * shadow it edits.
 */
public class GBScrollPanel extends Panel implements LayoutPanel {
    private VJScrollbar hbar;
    private VJScrollbar vbar;
    /**
     * Remembered so that addImpl can put a panel added later into the same mode.
     */
    private boolean layoutMode;

    public GBScrollPanel(VJScrollbar hbar, VJScrollbar vbar) {
	super();
	// With no layout manager, layout() places the child itself.
	setLayout(null);
	this.hbar = hbar;
	this.vbar = vbar;
    }

    /**
     * Only the first component counts as the scrolled content.
     */
    private Component child() {
	return (countComponents() > 0) ? getComponent(0) : null;
    }

    protected void addImpl(Component comp, Object constraints, int index) {
	super.addImpl(comp, constraints, index);
	// A top panel put in while the window is in layout mode joins that mode.
	if (layoutMode && comp instanceof GBPanel) {
	    ((GBPanel) comp).layoutMode();
	}
    }

    public Dimension preferredSize() {
	Component c = child();
	return (c == null) ? new Dimension(100, 100) : c.preferredSize();
    }

    public Dimension minimumSize() {
	return new Dimension(20, 20);
    }

    /**
     * Example: view 300 wide, child preferred 500, so w is 500 and the largest value is 200; a
     * value of 250 is clamped to 200 and the child sits at x -200. A child preferred 200 wide gets
     * w 300 and value 0.
     */
    public void layout() {
	Component c = child();
	if (c == null) {
	    return;
	}
	Dimension view = size();
	Dimension d = c.preferredSize();
	int w = Math.max(d.width, view.width);
	int h = Math.max(d.height, view.height);
	hbar.setValues(Math.min(hbar.getValue(), w - view.width), view.width, 0, w);
	vbar.setValues(Math.min(vbar.getValue(), h - view.height), view.height, 0, h);
	c.reshape(-hbar.getValue(), -vbar.getValue(), w, h);
    }

    /**
     * Only moves the child; its size is left as layout() set it.
     */
    public void scroll(Event evt) {
	Component c = child();
	if (c != null) {
	    c.move(-hbar.getValue(), -vbar.getValue());
	}
    }

    public void layoutMode() {
	layoutMode = true;
	Component c = child();
	if (c instanceof GBPanel) {
	    ((GBPanel) c).layoutMode();
	}
	// Invalidating makes the next validation run layout() again with the child's new preferred
	// size.
	invalidate();
    }

    public void previewMode() {
	layoutMode = false;
	Component c = child();
	if (c instanceof GBPanel) {
	    ((GBPanel) c).previewMode();
	}
	invalidate();
    }

    /**
     * The cast throws if the enclosing window is not a VJLayout.
     */
    private VJLayout window() {
	return (VJLayout) VJUtil.util.getWindow(this);
    }

    private ContainerShadow windowShadow() {
	return (ContainerShadow) DesignerAccess.getShadowTable().get(window());
    }

    public boolean mouseDown(Event evt, int x, int y) {
	// A press that no panel took (beside the grids) selects the window.
	if (layoutMode) {
	    VJUtil.getDesigner(this).AMTracker().setSelected((AttributeManager) windowShadow());
	    return true;
	}
	// In preview mode, returning false lets the press go on to default handling.
	return false;
    }

    public void select() {
    }

    public void unselect() {
    }

    public boolean isEmptyCellSelected() {
	return false;
    }

    public void cut() {
    }

    public void copy() {
    }

    public void paste() {
    }

    public boolean needDeleteWarning() {
	return false;
    }

    public void delete() {
    }

    public void removeShadow(AttributeManager am) {
	windowShadow().remove(am);
    }

    public void addShadow(AttributeManager am) {
	windowShadow().add(am);
    }

    /**
     * Components without a shadow in the table are skipped.
     */
    public void setShadowConstraints(Component comp, GBConstraints c) {
	AttributeManager am = (AttributeManager) DesignerAccess.getShadowTable().get(comp);
	if (am != null) {
	    am.set("GBConstraints", c);
	}
    }
}
