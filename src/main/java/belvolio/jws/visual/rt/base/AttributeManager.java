package belvolio.jws.visual.rt.base;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A model object with named attributes and a parent. Subclasses push attribute changes to what
 * they stand for.
 */
public class AttributeManager {
    protected Hashtable attributes = new Hashtable();
    protected Vector names = new Vector();	// attribute names in the order first set
    protected AttributeManager parent;
    protected boolean created;

    public Object get(String key) {
	return attributes.get(key);
    }

    public void set(String key, Object value) {
	if (value == null) {
	    attributes.remove(key);
	    names.removeElement(key);
	    return;
	}
	if (!attributes.containsKey(key)) {
	    names.addElement(key);
	}
	attributes.put(key, value);
    }

    public Enumeration getAttributeNames() {
	return names.elements();
    }

    public AttributeManager getParent() {
	return parent;
    }

    public void setParent(AttributeManager parent) {
	this.parent = parent;
    }

    public void create() {
	created = true;
    }

    public void destroy() {
	created = false;
    }

    /**
     * The message goes up the parent chain until an object handles it.
     */
    public void postMessage(Message msg) {
	if (handleMessage(msg)) {
	    return;
	}
	if (parent != null) {
	    parent.postMessage(msg);
	}
    }

    public boolean handleMessage(Message msg) {
	return false;
    }
}
