package belvolio.jws.visual.designer.layout;

import java.awt.Event;

/**
 * A move that was let go over a panel which did not see the release: the first mouse event that
 * panel gets soon after completes the drop there.
 */
public class PendingDrop {
    private static final long DELAY = 2000;
    private GBLayoutBuilder source;
    private long when;

    public synchronized void registerPanel(GBLayoutBuilder panel, long when) {
	source = panel;
	this.when = when;
    }

    public synchronized void check(GBLayoutBuilder target, Event evt) {
	if (source == null) {
	    return;
	}
	GBLayoutBuilder from = source;
	source = null;
	if (from == target || evt.when - when > DELAY) {
	    return;
	}
	Event drop = new Event(evt.target, evt.when, Event.MOUSE_UP, evt.x, evt.y,
	    evt.key, evt.modifiers, evt.arg);
	from.drop(target, drop);
    }
}
