/*
 * Configures a Frame from properties keyed by a name, then reports bounds, location and size
 * corrected by an offset learned from window-move events. handleEvent fills boundsDiff once;
 * bounds applies it, and location and size derive from bounds, so all three agree. A nesting
 * counter switches the wait cursor on and off.
 */
package sun.jws.awt;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;

import sun.jws.base.Globals;

// A common feature of awt Frame implementations is that the coordinates
// refer to the client area rather the outer frame area. The difference is
// measured on the second move event and taken out in bounds().

public
class UserFrame extends Frame {
    protected String name;
    /**
     * Null until measured; while it is null, bounds are reported unchanged.
     */
    Rectangle boundsDiff;
    boolean movedOnce = false;
    /**
     * Depth of nested setBusy calls.
     */
    int busyLevel;

    public UserFrame(String name) {
	this.name = name;
	Font f = Font.getFont(name+".font");
        if (f != null) {
            setFont(f);
        }
        Color c = Color.getColor(name+".background");
        if (c != null) {
            setBackground(c);
        }
        c = Color.getColor(name+".foreground");
        if (c != null) {
            setForeground(c);
        }
	Integer X = Integer.getInteger(name+".x");
	Integer Y = Integer.getInteger(name+".y");
	if (X != null && Y != null) {
	    // don't allow off-screen placements.
	    int x = X.intValue();
	    int y = Y.intValue();
	    // Negative coordinates are clamped: x = -30 places the frame at 0.
	    move(x > 0 ? x : 0, y > 0 ? y : 0);
	}
	Integer W = Integer.getInteger(name+".width");
	Integer H = Integer.getInteger(name+".height");
	if (W != null && H != null) {
	    resize(W.intValue(), H.intValue());
	}
	String title = Globals.getProperty(name+".title");
	if (title != null)
	    setTitle(title);

	// The icon is optional; a missing image leaves the default icon.
	Image img = ImageLoader.getImage(name+".icon");
        if (img != null)
            setIconImage(img);
    }

    public boolean handleEvent(Event evt) {
	boolean status = super.handleEvent(evt);
	// Only the second move event is measured; the first one sets movedOnce and is consumed.
	if (evt.id == Event.WINDOW_MOVED && boundsDiff == null) {
	    if (!movedOnce) {
		movedOnce = true;
		return true;
	    }
	    // The gap between what the superclass reports and the configured properties becomes the
	    // offset; an axis without both properties keeps 0. Example: configured x 100 and reported
	    // x 104 give an offset of 4.
	    boundsDiff = new Rectangle(0,0,0,0);
	    Integer x = Integer.getInteger(name+".x");
	    Integer y = Integer.getInteger(name+".y");
	    if (x != null && y != null) {
		boundsDiff.x = 
		    super.location().x - x.intValue();
		boundsDiff.y = 
		    super.location().y - y.intValue();
	    }
	    Integer w = Integer.getInteger(name+".width");
	    Integer h = Integer.getInteger(name+".height");
	    if (w != null && h != null) {
		boundsDiff.width = super.size().width - w.intValue();
		boundsDiff.height = super.size().height - h.intValue();
	    }
	}
	return status;
    }

    public Rectangle bounds() {
        Rectangle r = super.bounds();
        if (boundsDiff != null) {
	    // refer to client area, not entire frame
	    if (r.x != 0)
		r.x -= boundsDiff.x;
	    if (r.y != 0)
		r.y -= boundsDiff.y;
	    r.width -= boundsDiff.width;
	    r.height -= boundsDiff.height;
	}
        return r;
    }

    public Point location() {
        Rectangle r = bounds();
        return new Point(r.x, r.y);
    }

    public Dimension size() {
        Rectangle r = bounds();
        return new Dimension(r.width, r.height);
    }

    public void setBusy() {
        // Only the outermost call changes the cursor. Example: two setBusy calls and one
        // setNotBusy keep the wait cursor; a second setNotBusy restores the default.
        if (busyLevel == 0) {
            setCursor(Frame.WAIT_CURSOR);
        }
        ++busyLevel;
    }

    public void setNotBusy() {
        // Extra setNotBusy calls at level 0 are ignored, so the counter never goes negative.
        if (busyLevel > 0) {
            --busyLevel;
            if (busyLevel == 0) {
                setCursor(Frame.DEFAULT_CURSOR);
            }
        }
    }

}
