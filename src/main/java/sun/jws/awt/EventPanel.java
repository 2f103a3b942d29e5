/*
 * Subclasses override the four hook methods, which all return false here. mouseDown, mouseDrag and
 * mouseUp choose which hook to call and return its result. The fields carry state from one press
 * to the following drag and release.
 */
package sun.jws.awt;

import java.awt.Event;
import java.awt.Panel;

/**
 * EventPanel turns mouse events into selection and click callbacks,
 * counting presses that follow each other within 300 ms as one
 * multiple click.
 */
public class EventPanel extends Panel {
    boolean selectStarted;
    int downX;
    int downY;
    long downWhen;
    int clickCount;
    boolean mouseMoved;

    public boolean mouseDown(Event evt, int x, int y) {
        downX = x;
        downY = y;
        mouseMoved = false;
        // The test is for exact equality, so shift combined with another modifier is treated as a
        // plain press.
        if (evt.modifiers == Event.SHIFT_MASK) {
            return mouseStartExtendSelect(x, y);
        }
        // A downWhen of 0 means no press yet. Presses at 1000, then 1250, then 1500 give click
        // counts 1, 2 and 3, because each press is timed from the one before it.
        if ((downWhen != 0) && (evt.when < downWhen + 300)) {
            clickCount++;
            downWhen = evt.when;
            return mouseClick(evt, x, y, clickCount, 0);
        } else {
            clickCount = 1;
            downWhen = evt.when;
            return mouseStartSelect(evt, x, y);
        }
    }

    public boolean mouseDrag(Event evt, int x, int y) {
        if (!mouseMoved) {
            // Drags of under 5 pixels on both axes are ignored. Once the limit is passed, every
            // later drag in the same press extends the selection.
            if ((Math.abs(x - downX) < 5) && (Math.abs(y - downY) < 5)) {
    	    return false;
            } else {
                mouseMoved = true;
            }
        }
        return mouseExtendSelect(x, y);
    }

    public boolean mouseUp(Event evt, int x, int y) {
        if (evt.modifiers == Event.SHIFT_MASK) {
            return true;
        }
        // A single click is reported on release only when there was no drag. Multiple clicks were
        // already reported at press time.
        if (!mouseMoved && clickCount <= 1) {
            this.selectStarted = false;
            return mouseClick(evt, x, y, 1, 0);
        }
        return false;
    }

    public boolean mouseStartExtendSelect(int x, int y) {
        return false;
    }

    public boolean mouseStartSelect(Event event, int x, int y) {
        return false;
    }

    public boolean mouseExtendSelect(int x, int y) {
        return false;
    }

    public boolean mouseClick(Event e, int x, int y, int clickCount, int busy) {
        return false;
    }

}
