package belvolio.jws.visual.rt.awt;

import java.awt.Event;
import java.awt.Frame;

import belvolio.jws.visual.rt.base.AttributeManager;
import belvolio.jws.visual.rt.base.DesignerAccess;
import belvolio.jws.visual.rt.base.Message;

/**
 * The frame of a designed top-level window.
 */
public class RootFrame extends Frame {
    public RootFrame() {
	super();
    }

    public RootFrame(String title) {
	super(title);
    }

    public boolean handleEvent(Event evt) {
	if (evt.target == this && evt.id == Event.WINDOW_DESTROY) {
	    hide();
	    return true;
	}
	// An event of a designed component goes to its shadow as a message, up to the group.
	Object am = DesignerAccess.getShadowTable().get(evt.target);
	if (evt.target != this && am instanceof AttributeManager) {
	    Message msg = new Message((AttributeManager) am, "AWT", evt, true);
	    if (((AttributeManager) am).handleMessage(msg)) {
		return true;
	    }
	    AttributeManager parent = ((AttributeManager) am).getParent();
	    while (parent != null) {
		if (parent.handleMessage(msg)) {
		    return true;
		}
		parent = parent.getParent();
	    }
	}
	return super.handleEvent(evt);
    }
}
