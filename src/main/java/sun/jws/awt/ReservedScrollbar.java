/*
 * Keeps a Scrollbar in the centre of a BorderLayout panel, reports the scrollbar's sizes as its
 * own and passes value updates straight through. hide and show act on the inner scrollbar only, so
 * the panel keeps its place in the parent's layout.
 */
package sun.jws.awt;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Panel;
import java.awt.Scrollbar;

/**
 * A panel wrapping a scrollbar that re-posts the scrollbar's events
 * as its own.
 */    

class ReservedScrollbar extends Panel {
    Scrollbar sb;
    Component sibling;
    boolean hidden = false;
    boolean wasEnabled;
    
    public ReservedScrollbar(int orientation, Component win) {
	this.setLayout(new BorderLayout());
        sb = new Scrollbar(orientation);
        add("Center", sb);
	sb.show();
	sibling = win;
    }

    public void setSibling(Component win) {
	sibling = win;
    }

    public void hide() {
	sb.hide();
    }
    
    /**
     * layout re-runs the BorderLayout so the re-shown scrollbar gets its bounds again.
     */
    public void show() {
	sb.show();
	layout();	
    }
    
    public Dimension minimumSize() {
	return sb.minimumSize();
    }

    public Dimension preferredSize() {
	return sb.preferredSize();
    }

    public void setValues(int value, int visible, int minimum, int maximum) {
	sb.setValues(value, visible, minimum, maximum);
    }

    public void setValue(int value) {
	sb.setValue(value);
    }

    /**
     * The copy's target is this panel, so handleEvent returns false for it and AWT passes it up to
     * the parent; returning true stops the original.
     */
    public boolean handleEvent(Event evt) {
	if (evt.target == sb) {
	    // Re-post the scrollbar event with this panel as its target:
	    postEvent(new Event(this, evt.when, evt.id,
				evt.x, evt.y, evt.key, evt.modifiers,
				evt.arg));
	    return true;
	} else {
	    return false;
	}
    }
}
