/*
 * Keeps a container shadow's children in order and mirrors them onto its AWT body. A child with a
 * body is attached as soon as it is added. create builds this body first, then creates and
 * attaches each child in list order, and destroy tears children down before this body. attach adds
 * a child body only when it has no parent, setting its grid-bag constraints before adding it.
 */
package belvolio.jws.visual.rt.shadow.java.awt;

import java.awt.Component;
import java.awt.Container;
import java.util.Enumeration;
import java.util.Vector;

import belvolio.jws.visual.rt.awt.GBConstraints;
import belvolio.jws.visual.rt.awt.GBPanel;
import belvolio.jws.visual.rt.base.AttributeManager;
import belvolio.jws.visual.rt.base.Shadow;

/**
 * The shadow of a container. Its children are shadows; a created child's body is added to this
 * shadow's body.
 */
public class ContainerShadow extends ComponentShadow {
    protected Vector children = new Vector();

    public ContainerShadow() {
	super();
    }

    public ContainerShadow(String className) {
	super(className);
    }

    public void add(AttributeManager child) {
	// A duplicate add keeps one entry but still sets the parent and attaches.
	if (!children.contains(child)) {
	    children.addElement(child);
	}
	child.setParent(this);
	if (child instanceof Shadow && ((Shadow) child).getBody() != null) {
	    attach((Shadow) child);
	}
    }

    public void remove(AttributeManager child) {
	children.removeElement(child);
	// The parent is cleared only while it is still this shadow.
	if (child.getParent() == this) {
	    child.setParent(null);
	}
	if (child instanceof Shadow && ((Shadow) child).getBody() instanceof Component) {
	    Component comp = (Component) ((Shadow) child).getBody();
	    if (comp.getParent() != null) {
		comp.getParent().remove(comp);
	    }
	}
    }

    public Enumeration getChildList() {
	return children.elements();
    }

    /**
     * Adds a created child's body to this body, with its grid-bag constraints first.
     */
    public void attach(Shadow child) {
	if (body == null || !(child.getBody() instanceof Component)) {
	    return;
	}
	Component comp = (Component) child.getBody();
	// A body already placed stays put, so attach calls from add, create and ComponentShadow.create
	// add it once.
	if (comp.getParent() != null) {
	    return;
	}
	GBConstraints c = (GBConstraints) child.get("GBConstraints");
	if (body instanceof GBPanel && c != null) {
	    ((GBPanel) body).setConstraints(comp, c);
	}
	((Container) body).add(comp);
    }

    public void create() {
	// This body exists before the loop, so attached children have a container.
	super.create();
	for (int i = 0; i < children.size(); i++) {
	    AttributeManager child = (AttributeManager) children.elementAt(i);
	    child.create();
	    if (child instanceof Shadow) {
		attach((Shadow) child);
	    }
	}
    }

    public void destroy() {
	for (int i = 0; i < children.size(); i++) {
	    ((AttributeManager) children.elementAt(i)).destroy();
	}
	super.destroy();
    }
}
