package sun.jws.env;

import java.net.URL;
import java.util.Vector;

import sun.jws.base.FontChangeNotice;
import sun.jws.base.Session;
import sun.jws.web.Document;
import sun.jws.web.DocumentWatch;
import sun.jws.web.Page;

/**
 * Model that keeps track of visited pages and provides the
 * navigational model over them.
 */
public class History implements DocumentWatch, FontChangeNotice {

    HistoryWindow viewer;
    HistoryMenu menu;
    BasicFrame frame;
    Page pageBeingParsed;
    private Vector historyVector = new Vector();
    private HistoryEntry current;

    public History(BasicFrame parent) {
        frame = parent;
        parent.addWindowView(this);
	Session.getFontChangeRegistry().register(this);
    }

    /**
     * Notification by which pages notify interested parties
     * of pertinent changes.
     */
    public void windowNotify(int op, Page p) {

	// Ops 4 and 5 bracket the parsing of a page. While that page is recorded, op 1 skips view
	// updates, and op 3 refreshes the selection instead of titles. Unknown ops are ignored.
	switch (op) {
	  case 1:
	    if (p != pageBeingParsed) {
		int i = historyVector.indexOf(current);
		if (viewer != null) {
		    viewer.updateSelection(i);
		}
		if (menu != null) {
		    menu.updateSelection(i);
		}
	    } else {
		// currently loading; skip updates since they will catch up
	    }
	    break;

	  case 2:
	    // refresh the stored URL of every entry showing this page
	    for (int i = 0; i < size(); i++) {
		HistoryEntry e;
		if ((e = elementAt(i)).page == p) {
		    e.url = p.getURL();
		}
	    }
	    break;

	  case 3:   // new page title
	    if (p == pageBeingParsed) {
		int i = historyVector.indexOf(current);
		if (viewer != null) viewer.updateSelection(i);
		if (menu != null) menu.updateSelection(i);
	    } else {
		// update the title for the matching page in history
		int n = size();
		for (int i = 0; i < n; i++) {
		    if (elementAt(i).page == p) {
			if (viewer != null) viewer.updateTitle(titleOf(p),i);
			if (menu != null) menu.updateTitle(titleOf(p),i);
		    }
		}
	    }
	    break;

	  case 4:
	    pageBeingParsed = p;
	    break;

	  // Only an untitled page refreshes the selection here, because a titled one was already
	  // handled by op 3.
	  case 5:
	    if (pageBeingParsed != null &&
		pageBeingParsed.getTitle() == null) {

		// no title, notify selection w/ partial label
		int i = historyVector.indexOf(current);
		if (viewer != null) viewer.updateSelection(i);
		if (menu != null) menu.updateSelection(i);
	    }
	    pageBeingParsed = null;
	    break;

	  default:
	    break;
	}
    }

    /**
     * Registers either a HistoryWindow or a HistoryMenu as a view.
     */
    public synchronized void addView(Object o) {
        // Anything that is not a HistoryWindow is cast to HistoryMenu, so any other type throws
        // ClassCastException.
        if (o instanceof HistoryWindow) viewer = (HistoryWindow)o;
	else menu = (HistoryMenu)o;
    }

    /**
     * Saves the url, page and top so that it can be
     * later resumed on a back, forward, or select.
     */
    public void pushPage(URL url, Page page) {
	// A top of -1 means the scroll position is not yet recorded. equals also compares top, so the
	// push is skipped only while current still has top -1.
	HistoryEntry newEntry = new HistoryEntry(page, url, -1);
	if (current != null && current.equals(newEntry)) return;

	if (current != null) {
	    /*
	     * Remove the tail of the history vector, up until
	     * the current history entry. These will no longer
	     * be needed because a new page is being loaded
	     * *after* the current loaded page.
	     */
	    HistoryEntry e;
	    while ((e = (HistoryEntry)historyVector.lastElement()) != null
		   && e != current) {
		historyVector.removeElement(e);
		/*
		 * If the page value of this history entry is not the
		 * same as any in the remaining history vector then
		 * this page is no longer needed and can be destroyed.
		 */
		boolean found = false;
		int n = size();
		for (int i = 0; i < n; i++) {
		    if (elementAt(i).page == e.page) {
			found = true;
			break;
		    }
		}
		if (!found) e.page.destroy();
	    }
	    /*
	     * Also remove the first page in the vector if it does
	     * not have a URL.
	     */
	    if (size() == 1 && elementAt(0).url == null) {
		elementAt(0).page.destroy();
		historyVector.removeElementAt(0);
	    }
	}

	// This only appends; current does not move until gotoEntry or gotoLast is called.
	historyVector.addElement(newEntry);
	GC.collect();
    }

    /**
     * Vector.contains and indexOf use Object.equals, which the HistoryEntry overload does not
     * replace, so entries are found by identity.
     */
    public boolean canBack() {
	return current != null
	    && historyVector.contains(current)
	    && current != historyVector.firstElement();
    }
    public boolean canForward() {
	return current != null
	    && historyVector.contains(current)
	    && current != historyVector.lastElement();
    }

    public void back() {
	if (canBack()) gotoEntry(historyVector.indexOf(current)-1);
    }
    public void forward() {
	if (canForward()) gotoEntry(historyVector.indexOf(current)+1);
    }
    public void gotoEntry(int index) {
	gotoEntry(elementAt(index));
    }

    /**
     * The current entry's scroll position is saved before current is replaced. The null checks run
     * before urlEquals, which reads both URLs. A -1 top is filled with the page's present position
     * only when moving to a different URL.
     */
    public void gotoEntry(HistoryEntry e) {
	if (current != null && current.page != null) {
	    // marks the exit of the current page
	    current.top = current.page.getDocumentY();
        }
        if (e.url != null &&
	    (current == null || current.url == null || !e.urlEquals(current))
	    && e.top == -1) {
	    // marks the initial entry of the page
	    e.top = e.page.getDocumentY();
	}
	current = e;
        frame.push(current.page, current.url, current.top);
    }

    public void gotoLast() {
        gotoEntry(size() - 1);
    }

    public Page getCurrentPage() {
	return current != null ? current.page : null;
    }

    public int getCurrentIndex() {
	// Returns -1 while no entry is current.
	return historyVector.indexOf(current);
    }

    public synchronized Vector getHistoryPages() {
	Vector v = new Vector();
	int n = size();
        for (int i = 0; i < n; i++) {
            v.addElement(elementAt(i).page);
        }
        return v;
    }

    public URL getURL(int i) {
	return elementAt(i).url;
    }

    public int size() {
	return historyVector.size();
    }

    private HistoryEntry elementAt(int i) {
	return (HistoryEntry)historyVector.elementAt(i);
    }

    public String titleOf(Page p) {
	String title = p.getTitle();
	if (title == null) {
	    URL url = p.getURL();
	    title = (url != null) ? url.toString() : "(null)";
	}
	return title;
    }

    /**
     * Returns the last page in history showing doc, unless the current page shows it, which is
     * returned at once. Returns null if no page shows doc.
     */
    public Page getPage(Document doc) {
	Page foundPage = null;
	int n = size();
	for (int i = 0; i < n; i++) {
	    Page p = elementAt(i).page;
	    if (p.getDocument() == doc) {
		foundPage = p;
		// prefer the current page when it shows this document
		if (current != null && p == current.page) return p;
	    }
	}
	return foundPage;
    }

    public Page getPage(int i) {
	// An out-of-range index gives null instead of throwing.
	return (i >= 0 && i < size()) ? elementAt(i).page : null;
    }

    // implement FontChangeNotice

    /**<P>
     * Resets the default font size of all the history pages.
     */
    public void fontChangeNoticeEvent() {
        // Integer.getInteger returns null if the property is missing or not a number, and that
        // null is passed to every page unchanged.
        Integer fsize = Integer.getInteger("html.default.size");
        int n = size();
        for (int i = 0; i < n; i++) {
            elementAt(i).page.setDefaultFontSize(fsize);
        }
    }
}
