package sun.jws.web;

import java.awt.Container;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Stacks Paragraph and StackedView children vertically with their margins. Other child kinds are
 * not placed.
 */
public class StackedView extends TagView {

	public StackedView(Tag t) {
		super(t);
    }

    public void completed() {
    	paragraphBreak(null);
    }

    public boolean mustBeInParagraph() {
        return(false);
    }
    
	public void draw() {
		ColumnView 	cv = getColumn();
		
		// A child that is already drawn and ends above drawAfterY needs no work.
		if (workDone == 3 && y + height <= cv.drawAfterY) return;
		
		GeometryManager		geometry = getGeometry();
		if (geometry == null) return;
		
		int w = geometry.getWidth(0, 0);
		if (w <= 0) return;

		// Width changed: fall back to a full redraw.
		if (w != width) {
			super.draw();
			return;
		}
		width = w;
    	int h = 0;
    	if (!geometry.hasFixedVerticalSides(h)){
    		super.draw();
    		return;
    	}
    	
		Rectangle r = cv.getViewArea();
		for(TagView t = child; t != null; t = t.sibling) {
			if (t instanceof StackedView || t instanceof Paragraph) {
            	// The old height is kept so that a change in height scrolls the rest of the column
            	// by the difference instead of repainting it.
            	int oldheight = t.height;
	    		h += t.getTopMargin();
            	t.y = y + h;
	    		if (t instanceof StackedView) {
	    			t.draw();
	    		}
            	else if (t.workDone < 3) {
	    			t.reformat();
                	// The scroll must come before draw: content below the child's old bottom
                	// shifts by the height change, and drawAfterY limits repainting to the child
                	// and below.
                	verticalPartialScroll(t.y, oldheight + t.getBottomMargin(), r.y + r.height, oldheight - t.height);
                	cv.drawAfterY = t.y;
	    			t.draw();
				}
	    		h += t.height + t.getBottomMargin();
	    		if (t.width > width) width = t.width;
	    	}
    	}
    	height = h;
    	layout();
    	workDone = 3;
		Graphics g = getGraphics();
		if (g != null) {
		    paint(g);
		    g.dispose();
		}
    }

    protected void subPaint(Graphics g) {
    	Rectangle va = getColumn().getViewArea();
    	// Rectangles are turned into view coordinates by subtracting the view origin. A null clip
    	// paints every child.
    	Rectangle thisRect = new Rectangle(x - va.x, y - va.y, width, height);
    	Rectangle clipRect = g.getClipRect();
    	
    	if (clipRect != null && ! thisRect.intersects(clipRect)) return;
    	
    	paint(g);
		for(TagView tv = child; tv != null; tv = tv.sibling) {
		    thisRect.x = tv.x - va.x;
		    thisRect.y = tv.y - va.y;
		    thisRect.width = tv.width;
		    thisRect.height = tv.height;
		    if (clipRect == null || thisRect.intersects(clipRect))
				tv.subPaint(g);
		}
    }

    /**
     * delta is the old height minus the new one. A negative delta moves content down (a child grew
     * by 20 gives delta -20, so content is copied 20 down). A positive delta moves it up and
     * clears the gap left at the bottom.
     */
    protected void verticalPartialScroll(int startY, int hy, int endY, int delta) {
    	/*
    		This area is scrolling between startY and endY.
    		The part above startY does not change (copies or clears not necessary).
    		Everything below startY + hy is moved by delta and the
    		uncovered gap is cleared.
    	*/

    	if (startY >= endY) return;     // No change.
    	
    	ColumnView c = getColumn();
    	Container  w = c.getWindow();
    	if (w == null) return;
    	Rectangle viewarea = c.getViewArea();
    	int h = viewarea.height;
    	int scrollY = startY + hy;
    	
    	// Nothing to view.
    	if (endY <= viewarea.y) return;
    	Graphics   g = w.getGraphics();
    	
    	// All pixels copy and clear are out of the view.
    	if (scrollY >= viewarea.y + h) {
        	// Convert to window coordinates before clearing.
        	startY -= viewarea.y;
	    	if (startY >= h) {
	    		g.dispose();
	    		return;
	    	}
	        hy = h - startY;
	    	if (hy != 0) g.clearRect(0, startY, viewarea.width, hy);
	    	g.dispose();
	    	return;
        }
        
        // Clip h by viewarea and endY.
    	if (endY < viewarea.y + h) {
    		h = endY - viewarea.y;				// Clip by endY
    	}
        // startY indicates where the clearing background will begin.
        
        // Clip top by viewarea.
        if (scrollY > viewarea.y) {
        	h -= (scrollY - viewarea.y);
        	scrollY -= viewarea.y;
        	startY -= viewarea.y;
        }
        else {
        	/*
	        	scrollY would go negative.  Force erase from top.
        	*/
        	scrollY = startY = hy = 0;
        }    	
    	if (delta == 0) {              		// In place
            if (hy != 0) g.clearRect(0, startY, viewarea.width, hy);
    	}
		else if (delta < 0) {
        	int dy;

        	if (-delta < h) {
    	    	// The copy leaves the top -delta rows exposed, and they are cleared together with
    	    	// hy.
    	    	g.copyArea(0, scrollY, viewarea.width, h + delta, 0, -delta);
				dy = -delta;
			}
			else {
				// Moving so much there is no more to copy.
				dy = h;
			}
		    g.clearRect(0, startY, viewarea.width, dy+hy);
		}
		else if (delta > 0) {
        	int dy;

    		if (delta < h) {
    	    	g.copyArea(0, scrollY, viewarea.width, h, 0, -delta);
				dy = delta;
			}
			else {
				// We're moving up so much there is no more to copy.
				dy = h;
			}
			if (hy != 0) g.clearRect(0, startY, viewarea.width, hy-dy);
			g.clearRect(0, scrollY + h - dy, viewarea.width, dy);
		}
    	g.dispose();
    }
	
	/**
	 * Full layout. A change in width invalidates every child, because wrapping depends on it.
	 * Returns the width, which widens to any child reaching further right.
	 */
	public int format() {
		int w;
		
		GeometryManager		geometry = getGeometry();
		if (geometry == null) return(0);
		
		w = geometry.getWidth(0, 0);
		if (w != width) {
			for(TagView t2 = child; t2 != null; t2 = t2.sibling) {
				t2.invalidate();
			}
		}
		width = w;
		height = 0;
		for(TagView t2 = child; t2 != null; t2 = t2.sibling) {
			if (t2 instanceof StackedView || t2 instanceof Paragraph) {
		    	height += t2.getTopMargin();
		    	t2.y = y + height;
		    	// Sides at this height are not fixed, so the child must be laid out again.
		    	if (!geometry.hasFixedVerticalSides(height)) {
		    		t2.invalidate();
		    	}
		    	t2.reformat();
		    	height += t2.height + t2.getBottomMargin();
		    	if (t2.x + t2.width > width) width = t2.x + t2.width;
    		}
		}
		return(width);
    }
	
	/**
	 * Takes absolute coordinates. The first child containing the point wins, and the search goes
	 * on into it.
	 */
	public TagView findTag(int x, int y) {
        for(TagView t = child; t != null; t = t.sibling) {
        	if (x >= t.x && x < t.x + t.width && y >= t.y && y < t.y + t.height) {
	        	return(t.findTag(x, y));
        	}
        }
		return(null);
	}

}
