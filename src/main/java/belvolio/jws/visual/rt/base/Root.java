package belvolio.jws.visual.rt.base;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Root of a shadow tree: its children are the top-level windows. getGroup() is the group the tree
 * belongs to, or null for a design being edited.
 */
public class Root extends AttributeManager {
    private Group group;
    private Vector children = new Vector();

    public Root() {
	super();
    }

    public Root(Group group) {
	this.group = group;
    }

    public Group getGroup() {
	return group;
    }

    /**
     * Messages that reach the root go to its group.
     */
    public boolean handleMessage(Message msg) {
	return group != null && group.handleMessage(msg);
    }

    public void add(AttributeManager child) {
	if (!children.contains(child)) {
	    children.addElement(child);
	}
	child.setParent(this);
    }

    public void remove(AttributeManager child) {
	children.removeElement(child);
	child.setParent(null);
    }

    public Enumeration getChildList() {
	return children.elements();
    }

    public int getChildCount() {
	return children.size();
    }

    public void create() {
	for (int i = 0; i < children.size(); i++) {
	    ((AttributeManager) children.elementAt(i)).create();
	}
	super.create();
    }

    public void destroy() {
	for (int i = 0; i < children.size(); i++) {
	    ((AttributeManager) children.elementAt(i)).destroy();
	}
	super.destroy();
    }
}
