package sun.jws.web;

import java.awt.Dimension;
import java.awt.Event;
import java.net.URL;

import sun.jws.awt.ScrollingWindow;
import sun.jws.base.DocumentController;

/**
 * DocumentWindow is a window that can show a web page.
 * The window is scrollable and can have horizontal and vertical
 * margins added to the displayed page.
 */
public class DocumentWindow extends ScrollingWindow {

    protected Page page;
    protected PagePanel innerPanel;
    /**
     * There is room for six watchers at first, and the array grows as needed;
     * nviews counts the filled slots.
     */
    protected DocumentWatch views[] = new DocumentWatch[6];
    protected int nviews;
    protected DocumentController controller;

    public DocumentWindow(DocumentController controller) {
	setCenter(innerPanel = new PagePanel(this, controller));
	this.controller = controller;
    }

    public Page getPage() {
	return page;
    }

    public Dimension getDocSize() {
	return innerPanel.size();
    }

    public PagePanel getInnerPanel() {
	return innerPanel;
    }

    /**
     * Set the current page for this window, using the page's own URL.
     */
    public void setPage(Page p, int top) {
        URL url = p == null ? null : p.getURL();
        setPage(p, url, top);
    }

    /**
     * Set the current page for this window.
     * If the page is already showing, don't reload it; just position it.
     */
    public void setPage(Page p, URL newURL, int top) {
	String oldref = null;
	String newref = null;

	// oldref is read before setURL replaces the page's URL.
	if (p != null && newURL != null) {
	    oldref = p.getURL() == null ? null : p.getURL().getRef();
	    newref = newURL == null ? null : newURL.getRef();
	    p.setURL(newURL);
	}

	/*
	 * If p is already the showing page, then don't load it again.
	 */
	if (page != null && p == page) {
	    /*
	     *  While still parsing, go to the anchor or position directly;
	     *  otherwise reload if an anchor is missing.
	     */
	    if (p.parser != null) {
		// While the parser runs, an anchor is used only when no explicit top is given.
		if (top == 0 && newref != null) {
		    p.gotoAnchor(newref);
		} else {
		    p.positionWindow(top);
		}
	    } else if ((newref == null || p.hasAnchor(newref)) &&
		       (oldref == null || p.hasAnchor(oldref))) {
		// After parsing, the page is only repositioned if both the old and new anchors exist;
		// otherwise the panel shows it again.
		p.positionWindow(top);
	    } else {
		innerPanel.setPage(p, top);
	    }
	} else {
	    page = p;	// showing starts the page's applets, which may ask for the page at once
	    innerPanel.setPage(p, top);
	}
	// DOC_NEW is sent even when the same page was only repositioned.
	page = p;
	notifyViews(DocumentWatch.DOC_NEW, page);
    }

    public int setLeftMargin(int width) {
	int old = 0;
	if (page != null) {
	    // The page is redrawn only if the margin changed; with no page, 0 is returned.
	    if ((old = page.setLeftMargin(width)) != width) {
		page.dodraw();
	    }
	}
	return old;
    }

    public int setRightMargin(int width) {
	int old = 0;
	if (page != null) {
	    if ((old = page.setRightMargin(width)) != width) {
		page.dodraw();
	    }
	}
	return old;
    }

    public void setMargins(int leftWidth, int rightWidth) {
	if (page != null) {
	    int oldl = page.setLeftMargin(leftWidth);
	    int oldr = page.setRightMargin(rightWidth);
	    // Both margins are set before a single redraw.
	    if (oldl != leftWidth || oldr != rightWidth) {
		page.dodraw();
	    }
	}
    }

    public int getLeftMargin() {
	if (page != null) {
	    return page.getLeftMargin();
	}
	return 0;
    }

    public int getRightMargin() {
	if (page != null) {
	    return page.getRightMargin();
	}
	return 0;
    }

    public void addView(DocumentWatch view) {
	if (nviews == views.length) {
	    DocumentWatch nv[] = new DocumentWatch[views.length * 2];
	    System.arraycopy(views, 0, nv, 0, nviews);
	    views = nv;
	}
	views[nviews++] = view;
    }

    public void notifyViews(int op, Page p) {
	for (int i=0; i<nviews; i++) {
	    views[i].windowNotify(op, p);
	}
    }

    /**
     * Notification that a tag has been added to a Document. Does nothing here.
     */
    public void notify(Document doc, int op, Object obj) {
    }

    /**
     * Notification that an area of a Document has changed. Does nothing here.
     */
    public void notify(Document doc, int op, int pos, int len) {
    }

    public void reload() {
	// The panel is cleared before the reload; this needs a page to be set.
	innerPanel.clear();
	page.reload();
    }

    public boolean handleEvent(Event evt) {
        switch (evt.id) {
        // The target must be an AppletPanel and arg a Dimension; the resize runs while holding the
        // controller lock.
        case 51234: {
            // an applet panel asks for its applet tag to be resized
            synchronized(controller) {
                ((AppletPanel)evt.target).getAppletTag().resize(((Dimension)evt.arg).width, ((Dimension)evt.arg).height);
            }
	    return true;
            }
        default:
	    return super.handleEvent(evt);
        }
    }

    /**
     * Scroll the innerPanel.
     *
     * If one physically scrolls the main scrollbars, this message is sent.
     */
    public void scrollVertically(int y) {
	// This needs a page to be set.
	page.positionWindow(y);
    }

    /**
     * Return the document being displayed.
     */
    public Document getDoc() {
	return page.getDocument();
    }
}
