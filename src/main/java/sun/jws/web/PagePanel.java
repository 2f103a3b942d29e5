package sun.jws.web;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Rectangle;

import sun.jws.base.DocumentController;

/**
 * The panel a Page is painted in, inside a DocumentWindow. Applets of the page are its
 * children, placed by hand (no layout). Mouse events become the view events "start.select",
 * "click", "mouse.enter" and "mouse.leave", sent to the view under the pointer and then to
 * its ancestors until one handles them.
 */
public class PagePanel extends Panel {
    DocumentWindow window;
    DocumentController controller;
    Page page;
    TagView over;		// the view under the pointer

    public PagePanel(DocumentWindow w, DocumentController dc) {
	setLayout(null);
	window = w;
	controller = dc;
    }

    /**
     * Shows a page, unbinding the one shown before.
     */
    public void setPage(Page p, int top) {
	Page old = page;
	over = null;
	if (old != null && old != p)
	    old.show(null, null, controller, 0);
	page = p;
	setCursor(Cursor.getDefaultCursor());
	clear();
	if (p != null)
	    p.show(window, this, controller, top);
    }

    public Page getPage() {
	return page;
    }

    /**
     * Erases the panel.
     */
    public void clear() {
	Graphics g = getGraphics();
	if (g != null) {
	    Rectangle r = bounds();
	    g.clearRect(0, 0, r.width, r.height);
	    g.dispose();
	}
    }

    public void update(Graphics g) {
	g.clearRect(0, 0, size().width, size().height);
	paint(g);
    }

    public void paint(Graphics g) {
	Page p = page;
	if (p != null) {
	    synchronized (p.getSynchObj()) {
		p.subPaint(g);
	    }
	}
    }

    /**
     * A new size is passed to the page after the layout that sets it: layout holds the AWT
     * tree lock, and a parser thread may hold the page lock while it waits for that one.
     */
    public void reshape(int x, int y, int w, int h) {
	Rectangle r = bounds();
	super.reshape(x, y, w, h);
	if (page != null && (r.width != w || r.height != h)) {
	    EventQueue.invokeLater(new Runnable() {
		public void run() {
		    resized();
		}
	    });
	}
    }

    void resized() {
	Page p = page;
	if (p != null) {
	    synchronized (p.getSynchObj()) {
		Dimension d = size();
		Rectangle va = p.getViewArea();
		if (va.width != d.width || va.height != d.height) {
		    p.updateViewAreaSize(d.width, d.height);
		    p.dodraw();
		}
	    }
	}
    }

    /**
     * Sends a view event to v and then to its ancestors, until one handles it. The mouse
     * event goes along in column coordinates.
     */
    boolean sendUp(TagView v, String name, Event e) {
	for (; v != null; v = v.parent) {
	    if (v.handleEvent(name, e, null))
		return true;
	}
	return false;
    }

    public boolean handleEvent(Event e) {
	Page p = page;
	switch (e.id) {
	case Event.MOUSE_DOWN:
	case Event.MOUSE_UP:
	case Event.MOUSE_MOVE:
	case Event.MOUSE_ENTER:
	case Event.MOUSE_DRAG:
	case Event.MOUSE_EXIT:
	    if (p == null)
		return false;
	    TagView v = null;
	    Event ce = null;
	    synchronized (p.getSynchObj()) {
		Rectangle va = p.getViewArea();
		ce = new Event(e.target, e.when, e.id, e.x + va.x, e.y + va.y,
			       e.key, e.modifiers, e.arg);
		ce.clickCount = e.clickCount;
		if (e.id != Event.MOUSE_EXIT)
		    v = p.findTag(e.x, e.y);
	    }
	    if (v != over && e.id != Event.MOUSE_DRAG) {
		TagView old = over;
		over = v;
		sendUp(old, "mouse.leave", ce);
		sendUp(v, "mouse.enter", ce);
	    }
	    if (e.id == Event.MOUSE_DOWN)
		return sendUp(v, "start.select", ce);
	    if (e.id == Event.MOUSE_UP)
		return sendUp(v, "click", ce);
	    return false;
	case Event.ACTION_EVENT:
	    if ("hand.cursor".equals(e.arg)) {
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		return true;
	    }
	    if ("normal.cursor".equals(e.arg)) {
		setCursor(Cursor.getDefaultCursor());
		return true;
	    }
	    return false;
	}
	return super.handleEvent(e);
    }
}
