package sun.jws.base;

import java.awt.Event;
import java.util.Vector;

/**
 * Passes command strings to the receivers registered under a prefix of them, newest
 * first, until one handles it. What none handles goes on to the parent registry:
 * EventRegistry() has the session's registry as parent, looked up at each dispatch
 * because Session.setFactory replaces it; EventRegistry(null) has none.
 */
public class EventRegistry {
    EventRegistry parent;
    boolean sessionParent;
    Vector receivers = new Vector();
    Vector prefixes = new Vector();

    public EventRegistry() {
	sessionParent = true;
    }

    public EventRegistry(EventRegistry parent) {
	this.parent = parent;
    }

    EventRegistry getParent() {
	EventRegistry p = sessionParent ? Session.getRegistry() : parent;
	return p == this ? null : p;
    }

    public synchronized void register(DeveloperDispatch d, String prefix) {
	receivers.addElement(d);
	prefixes.addElement(prefix);
    }

    public synchronized void unregister(DeveloperDispatch d) {
	for (int i = receivers.size() - 1; i >= 0; i--) {
	    if (receivers.elementAt(i) == d) {
		receivers.removeElementAt(i);
		prefixes.removeElementAt(i);
	    }
	}
    }

    public synchronized void unregister(DeveloperDispatch d, String prefix) {
	for (int i = receivers.size() - 1; i >= 0; i--) {
	    if (receivers.elementAt(i) == d && prefixes.elementAt(i).equals(prefix)) {
		receivers.removeElementAt(i);
		prefixes.removeElementAt(i);
	    }
	}
    }

    /**
     * The newest receiver whose prefix cmd starts with, here or in the parents.
     */
    public DeveloperDispatch getReceiver(String cmd) {
	synchronized (this) {
	    for (int i = receivers.size() - 1; i >= 0; i--) {
		if (cmd.startsWith((String)prefixes.elementAt(i))) {
		    return (DeveloperDispatch)receivers.elementAt(i);
		}
	    }
	}
	EventRegistry p = getParent();
	return p == null ? null : p.getReceiver(cmd);
    }

    public boolean action(String cmd, Event evt) {
	Vector r;
	Vector p;
	// A receiver may register or unregister while it handles a command.
	synchronized (this) {
	    r = (Vector)receivers.clone();
	    p = (Vector)prefixes.clone();
	}
	for (int i = r.size() - 1; i >= 0; i--) {
	    if (cmd.startsWith((String)p.elementAt(i))
		&& ((DeveloperDispatch)r.elementAt(i)).action(cmd, evt)) {
		return true;
	    }
	}
	EventRegistry parent = getParent();
	return parent != null && parent.action(cmd, evt);
    }
}
