package belvolio.jws.visual.rt.awt;

import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * A panel laid out by a GBLayout. With a GBContainer set (the designer's editor), children,
 * layout, painting, events and the grid arrays go through the container; without one the panel
 * works on its GBLayout itself.
 */
public class GBPanel extends VJPanel {
    private GBContainer gbc;
    private GBLayout gridbag;
    private boolean layoutMode;
    private ChildMouse childMouse = new ChildMouse(this);

    public GBPanel() {
	super();
	gridbag = new GBLayout();
	super.setLayout(gridbag);
    }

    public void setGBContainer(GBContainer c) {
	gbc = c;
	if (gbc != null) {
	    gbc.setGBPanel(this);
	}
    }

    public GBContainer getGBContainer() {
	return gbc;
    }

    public void setLayoutSuper(LayoutManager lm) {
	super.setLayout(lm);
	if (lm instanceof GBLayout) {
	    gridbag = (GBLayout) lm;
	}
    }

    public void setLayout(LayoutManager lm) {
	if (gbc != null) {
	    gbc.setLayout(lm);
	} else if (gridbag == null) {
	    super.setLayout(lm);
	}
    }

    public void setConstraints(Component comp, GBConstraints c) {
	if (gbc != null) {
	    gbc.setConstraints(comp, c);
	} else {
	    gridbag.setConstraints(comp, c);
	    invalidate();
	}
    }

    public GBConstraints getConstraints(Component comp) {
	if (gbc != null) {
	    return gbc.getConstraints(comp);
	}
	return gridbag.getConstraints(comp);
    }

    public void setColumnWidths(int[] a) {
	if (gbc != null) gbc.setColumnWidths(a);
	else if (a != null) { gridbag.columnWidths = a; invalidate(); }
    }

    public void setRowHeights(int[] a) {
	if (gbc != null) gbc.setRowHeights(a);
	else if (a != null) { gridbag.rowHeights = a; invalidate(); }
    }

    public void setColumnWeights(double[] a) {
	if (gbc != null) gbc.setColumnWeights(a);
	else if (a != null) { gridbag.columnWeights = a; invalidate(); }
    }

    public void setRowWeights(double[] a) {
	if (gbc != null) gbc.setRowWeights(a);
	else if (a != null) { gridbag.rowWeights = a; invalidate(); }
    }

    /**
     * Layout and preview mode go to the container and to every nested GBPanel.
     */
    public void layoutMode() {
	layoutMode = true;
	if (gbc != null) gbc.layoutMode();
	for (int i = 0; i < countComponents(); i++) {
	    if (getComponent(i) instanceof GBPanel) {
		((GBPanel) getComponent(i)).layoutMode();
	    }
	}
	invalidate();
    }

    public void previewMode() {
	layoutMode = false;
	if (gbc != null) gbc.previewMode();
	for (int i = 0; i < countComponents(); i++) {
	    if (getComponent(i) instanceof GBPanel) {
		((GBPanel) getComponent(i)).previewMode();
	    }
	}
	invalidate();
    }

    public boolean isLayoutMode() {
	return layoutMode;
    }

    public void addNotify() {
	super.addNotify();
	if (gbc != null) {
	    // The container's off-screen buffer can only be made now that the panel has a peer.
	    gbc.reshape(location().x, location().y, -1, -1);
	    gbc.reshape(location().x, location().y, size().width, size().height);
	}
	// A panel added inside a panel in layout mode joins that mode.
	Container parent = getParent();
	if (parent instanceof GBPanel && ((GBPanel) parent).isLayoutMode()
	    && !layoutMode) {
	    layoutMode();
	}
    }

    protected void addImpl(Component comp, Object constraints, int index) {
	super.addImpl(comp, constraints, index);
	if (gbc != null) {
	    // On this JDK a control posts no 1.0 mouse events to its parent; the container needs
	    // them to select and move the child.
	    if (!(comp instanceof Container)) {
		comp.addMouseListener(childMouse);
		comp.addMouseMotionListener(childMouse);
	    }
	    gbc.add(comp, index);
	}
    }

    public void remove(Component comp) {
	// The container lets go of the child while its constraints still exist.
	if (gbc != null) {
	    gbc.remove(comp);
	}
	comp.removeMouseListener(childMouse);
	comp.removeMouseMotionListener(childMouse);
	super.remove(comp);
    }

    public void removeAll() {
	if (gbc != null) {
	    gbc.removeAll();
	}
	super.removeAll();
    }

    public void layout() {
	super.layout();
	if (gbc != null) {
	    gbc.validate();
	}
    }

    public void invalidate() {
	super.invalidate();
	if (gbc != null) {
	    gbc.invalidate();
	}
    }

    public void update(Graphics g) {
	if (gbc != null) {
	    gbc.update(g);
	} else {
	    super.update(g);
	}
    }

    public void paint(Graphics g) {
	if (gbc != null) {
	    gbc.paint(g);
	} else {
	    super.paint(g);
	}
    }

    public boolean handleEvent(Event evt) {
	if (gbc != null && gbc.handleEvent(evt)) {
	    return true;
	}
	return super.handleEvent(evt);
    }

    public void reshape(int x, int y, int w, int h) {
	super.reshape(x, y, w, h);
	if (gbc != null) {
	    gbc.reshape(x, y, w, h);
	}
    }

    /**
     * Moves the event's coordinates from those of from to those of its parent to.
     */
    public void translateEvent(Event evt, Component from, Container to) {
	if (from.getParent() == to) {
	    evt.translate(from.location().x, from.location().y);
	}
    }
}

/**
 * Posts a child control's mouse events to its panel as 1.0 events in the panel's coordinates.
 */
class ChildMouse implements MouseListener, MouseMotionListener {
    GBPanel panel;

    ChildMouse(GBPanel panel) {
	this.panel = panel;
    }

    void post(MouseEvent e, int id) {
	Component c = e.getComponent();
	int mods = 0;
	if ((e.getModifiers() & InputEvent.SHIFT_MASK) != 0) mods |= Event.SHIFT_MASK;
	if ((e.getModifiers() & InputEvent.CTRL_MASK) != 0) mods |= Event.CTRL_MASK;
	if ((e.getModifiers() & InputEvent.META_MASK) != 0) mods |= Event.META_MASK;
	// The panel is the target, as for a press on the panel itself: the editor then takes the
	// keyboard focus back from the control.
	Event evt = new Event(panel, e.getWhen(), id, e.getX() + c.location().x,
	    e.getY() + c.location().y, 0, mods, null);
	evt.clickCount = e.getClickCount();
	panel.postEvent(evt);
    }

    public void mousePressed(MouseEvent e) { post(e, Event.MOUSE_DOWN); }
    public void mouseReleased(MouseEvent e) { post(e, Event.MOUSE_UP); }
    public void mouseDragged(MouseEvent e) { post(e, Event.MOUSE_DRAG); }
    public void mouseMoved(MouseEvent e) { post(e, Event.MOUSE_MOVE); }
    public void mouseEntered(MouseEvent e) { }
    public void mouseExited(MouseEvent e) { }
    public void mouseClicked(MouseEvent e) { }
}
