package sun.jws.web;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import sun.jws.awt.ScrollReceiver;

/**
 * ColumnView is a View that handles layout of a collection of
 * child views vertically.  The children are of a class derived from
 * StackedView.  ColumnView is designed to be used in conjunction
 * with a scrolling window to produce a continuously layed out
 * column of child views.
 */
public class ColumnView extends StackedView implements ScrollReceiver {

    static final int VERTICAL_JUMP = 14;
    /**
     * Integer arithmetic gives 14*2/3 = 9 pixels.
     */
    static final int HORIZONTAL_JUMP = VERTICAL_JUMP*2/3;

    /* This Container will be scrolled to synchronously with this column. */
    protected DocumentWindow scroller;

    /* This Window will have us as its ScrollReceiver event generator. */
    protected Container window;

    /* Max Y beyond which drawing should not occur due to layout elsewhere. */
    protected int drawAfterY;

    /**
     * This must be set through setGeometry before setWindows or getWidth is called, because both
     * use it.
     */
    GeometryManager geometry;

    /* Visible area of the window in page coordinates */
    Rectangle viewarea = new Rectangle();

    /* Size of the laid-out column */
    int columnWidth;
    int columnHeight;
    int leftMargin;
    int rightMargin;

    public ColumnView(Tag t) {
	super(t);
    }

    /**
     * Associate the viewarea with a (scrollable) window.
     */
    public void setWindows(DocumentWindow sw, Container dw) {
	scroller = sw;
	window = dw;
	// The scroller gets the receiver, size and position first; "new.window" is broadcast only
	// after viewarea has the new window's size.
	geometry.setContainer(dw);
	if (scroller != null) {
	    scroller.setReceiver(this);
	    scroller.sizeChange(columnWidth, columnHeight);
	    scroller.scrollViewport(viewarea.x, viewarea.y);
	}
	if (window != null) {
	    // The scroll position in viewarea is kept across windows; only the size comes from the new
	    // window.
	    Dimension d = window.size();
	    viewarea.width = d.width;
	    viewarea.height = d.height;
	}
	broadcastEvent("new.window", dw);
	if (dw != null && workDone > 0) {
	    Graphics g = dw.getGraphics();
	    if (g != null) {
		subPaint(g);
	    }
	}
    }

    public int setLeftMargin(int width) {
	int old = leftMargin;
	leftMargin = width;
	invalidate();
	return old;
    }

    public int setRightMargin(int width) {
	int old = rightMargin;
	rightMargin = width;
	invalidate();
	return old;
    }

    public int getLeftMargin() {
	return leftMargin;
    }

    public int getRightMargin() {
	return rightMargin;
    }

    public int getDocumentY() {
	return viewarea.y;
    }

    public Container getWindow() {
	return window;
    }

    public boolean isShowing() {
	if (window != null) {
	    return window.isShowing();
	}
	return false;
    }

    /**
     * Put the given point at the top of the viewable area. The
     * coordinate is in terms of the entire column layout.
     */
    public void positionWindow(int y) {
	if (scroller != null) {
	    // Op 5 is the absolute vertical position case in scrollAction.
	    scrollAction(5, y);
	}
    }

    /**
     * A scroller window is reporting one of the standard scroll messages.
     */
    public void scrollAction(int op, int value) {
	switch (op) {
	case 1:
	    verticalScroll(-VERTICAL_JUMP);
	    break;
	case 2:
	    verticalScroll(VERTICAL_JUMP);
	    break;
	case 3:
	    // Page moves keep 10 pixels of overlap: a 400-pixel view area scrolls by 390.
	    verticalScroll(-(viewarea.height-10));
	    break;
	case 4:
	    verticalScroll(viewarea.height-10);
	    break;
	case 5:
	    // absolute vertical position
	    verticalScroll(value - viewarea.y);
	    break;
	case 6:
	    horizontalScroll(-HORIZONTAL_JUMP);
	    break;
	case 7:
	    horizontalScroll(HORIZONTAL_JUMP);
	    break;
	case 8:
	    horizontalScroll(-viewarea.width);
	    break;
	case 9:
	    horizontalScroll(viewarea.width);
	    break;
	case 10:
	    // absolute horizontal position
	    horizontalScroll(value - viewarea.x);
	    break;
	}
	// The scroller gets the final position even when the move was clamped or the op was not
	// matched.
	if (scroller != null) {
	    scroller.scrollViewport(viewarea.x, viewarea.y);
	}
    }

    void verticalScroll(int delta) {
	if (delta == 0) {
	    return;
	}

	if (window == null) {
	    return;
	}

	/* Stop scrolling at start or end of document. */
	if (delta < 0) {
	    // The move is clamped at the top: at y=30, a delta of -50 becomes -30.
	    if (viewarea.y < -delta) {
		delta = -viewarea.y;
	    }
	} else {
	    // maxY never drops below 0, so a document shorter than the window never scrolls down.
	    int maxY = height - viewarea.height;
	    if (maxY < 0)
		maxY = 0;

	    if (viewarea.y + delta > maxY) {
		delta = maxY - viewarea.y;
	    }
	}
	/* Nothing to do */
	if (delta == 0) {
	    return;
	}

	/* Scroll hidden line segments off from view */
	verticalPartialScroll(viewarea.y, 0, viewarea.y + viewarea.height, delta);

	/* Scroll the window to the new location. */
	Graphics g = window.getGraphics();
	// Only the uncovered band is repainted: scrolling down 14 in a 400-pixel view area redraws the
	// bottom 14 rows. The band is capped at the view area height.
	if (delta < 0) {
	    int dy = (-delta < viewarea.height) ? -delta : viewarea.height;
	    g.clipRect(0, 0, viewarea.width, dy);
	} else if (delta > 0) {
	    int dy = (delta < viewarea.height) ? delta : viewarea.height;
	    g.clipRect(0, viewarea.height-dy, viewarea.width, dy);
	}

	// viewarea moves before the "scroll" broadcast, so applet views place themselves against the
	// new position.
	viewarea.y += delta;
	broadcastEvent("scroll", viewarea);
	subPaint(g);
	g.dispose();
    }

    void horizontalScroll(int delta) {
	if (delta == 0) {
	    return;
	}

	if (window == null) {
	    return;
	}

	/* Scroll the window to the new location. */
	Graphics g = window.getGraphics();
	if (delta < 0) {
	    if (viewarea.x < -delta) {
		delta = -viewarea.x;
	    }

	    int dx = -delta;
	    if (dx < viewarea.width) {
		g.copyArea(0, 0, viewarea.width + delta, viewarea.height,
		    -delta, 0);
	    } else {
		dx = viewarea.width;
	    }
	    g.clipRect(0, 0, dx, viewarea.height);
	} else if (delta > 0) {
	    if (viewarea.x + delta > (columnWidth - viewarea.width)) {
		delta = Math.max(0, (columnWidth - viewarea.width) - viewarea.x);
	    }

	    int dx = delta;
	    if (dx < viewarea.width) {
		g.copyArea(delta, 0, viewarea.width - delta, viewarea.height,
			    -delta, 0);
	    } else {
		dx = viewarea.width;
	    }
	    g.clipRect(viewarea.width-dx, 0, dx, viewarea.height);
	    g.clearRect(viewarea.width-dx, 0, dx, viewarea.height);
	}
	g.clearRect(0, 0, viewarea.width, viewarea.height);

	viewarea.x += delta;
	broadcastEvent("scroll", viewarea);
	subPaint(g);	// should do partial scroll and call subpaint
	g.dispose();
    }

    /**
     * Set a layout geometry for a range of TagViews.
     */
    public void setGeometry(GeometryManager gm) {
	geometry = gm;
    }

    public GeometryManager getGeometry() {
	return geometry;
    }

    /**
     * Return the visible area of the window in column coordinates.
     */
    public Rectangle getViewArea() {
	return viewarea;
    }

    /**
     * Walk the display tree, returning the view object found
     * at the given window point.
     */
    public TagView findTag(int x, int y) {
	// The window point is converted to column coordinates; the first child holding it wins, and
	// null means none does.
	x += viewarea.x;
	y += viewarea.y;

	for (TagView t = child; t != null; t = t.sibling) {
	    if (x >= t.x && x < (t.x + t.width) &&
		y >= t.y && y < (t.y + t.height)) {
		return t.findTag(x, y);
	    }
	}
	return null;
    }

    public void draw() {
	synchronized (getSynchObj()) {
	    if (scroller == null) {
		return;
	    }

	    // Setting the limit just past the column height puts no limit inside the column.
	    drawAfterY = height+1;
	    super.draw();
	    updateSize(width);
	    workDone = 3;
	}
    }

    public int format() {
	int i = super.format();
	updateSize(i);
	return i;
    }

    /**
     * If the format results in a change to the overall size of the view,
     * we have to tell the panel.
     */
    void updateSize(int i) {
	// The scroller is told only when the width or height actually changed.
	if (i != columnWidth || height != columnHeight) {
	    columnWidth = i;
	    columnHeight = height;
	    if (scroller != null) {
		scroller.sizeChange(i, height);
	    }
	}
    }

    /**
     * The real window has changed size.  We might have to move the
     * contents to compensate.  Should we update windows elsewhere
     * on the screen that correspond to us?
     */
    public void updateViewAreaSize(int newWidth, int newHeight) {
	viewarea.width = newWidth;
	viewarea.height = newHeight;

	// The column width changed, so the document has to be reformatted.
	invalidate();

	// Fix up x/y coords in the face of new view size.
	if (viewarea.x > (columnWidth - viewarea.width)) {
	    if (columnWidth < viewarea.width) {
		scrollAction(10, 0);
	    } else {
		scrollAction(10,
			    columnWidth - viewarea.width);
	    }
	}
	if (viewarea.y > (columnHeight - viewarea.height)) {
	    if (columnHeight < viewarea.height) {
		scrollAction(5, 0);
	    } else {
		scrollAction(5,
			    columnHeight - viewarea.height);
	    }
	}

	// The broadcast comes after the scroll corrections, so listeners see the final viewarea.
	broadcastEvent("window.resize", viewarea, null);
    }

    /**
     * Return a clipped Graphics object for drawing into a window.
     */
    public Graphics getGraphics(int gx, int gy, int gwidth, int gheight) {
	// Returns null with no window or when the region misses the view area, so callers must check
	// for null.
	if (window == null ||
	    (gy + gheight) <= viewarea.y ||
	    gy >= (viewarea.y + viewarea.height) ||
	    (gx + gwidth) <= viewarea.x ||
	    gx >= (viewarea.x + viewarea.width)) {
	    return null;
	}

	gx -= viewarea.x;
	gy -= viewarea.y;

	Graphics g = window.getGraphics();
	g.clipRect(gx, gy, gwidth, gheight);

	return g;
    }

    public ColumnView getColumn() {
	return this;
    }

    /**
     * Needs setGeometry to have been called first.
     */
    public int getWidth(int y1, int y2) {
	return geometry.getWidth(y1, y2);
    }
}
