package sun.jws.base;

import java.util.Vector;

/**
 * A list of listeners in the order they registered. Callers that notify walk it
 * backwards, newest first.
 */
class HandlerRegistry {
    Vector registered = new Vector();

    synchronized void add(Object o) {
	if (!registered.contains(o)) {
	    registered.addElement(o);
	}
    }

    synchronized void remove(Object o) {
	registered.removeElement(o);
    }

    public Vector getRegistered() {
	return registered;
    }
}
