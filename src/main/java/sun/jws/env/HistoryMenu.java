/*
 * Mirrors a History as items appended to a UserMenu, with the newest page listed first. Each
 * update strips the items added since construction and re-adds one item per history page. Each
 * item carries the command "history N" for its history index and is marked with an asterisk when
 * it is the current entry. With a null menu, updates change nothing.
 */
package sun.jws.env;

import java.net.URL;
import java.util.Vector;

import sun.jws.awt.UserMenu;
import sun.jws.awt.UserMenuItem;
import sun.jws.web.Page;

/**
 * A widget for locating a document via the history mechanism.
 * The representation is a menu.
 */

public class HistoryMenu {

    static final String propName = "historymenu";
    History history;
    UserMenu menu;
    /**
     * The item count at construction; items below this count survive every rebuild.
     */
    int menuInitialCount;
    int currentHistoryI = -1;

    public HistoryMenu(History history, UserMenu menu) {
        this.history = history;
	history.addView(this);
        if (menu != null) {
	    this.menu = menu;
	    menuInitialCount = menu.countItems();
	}
    }

    void updateSelection(int i) {
        currentHistoryI = i;
	updateHistory();
    }
    /**
     * Both the title and the index are ignored; the whole menu is rebuilt from the history.
     */
    void updateTitle(String title, int i) {
        updateHistory();
    }

    public void updateHistory() {
        updateHistory(history.getHistoryPages());
    }
    public void updateHistory(Vector pages) {
	menuInit();
	int n = pages.size();
	for (int menuI = 0; menuI < n; menuI++) {
            // With 3 pages, menu position 0 gets history index 2 and position 2 gets history index
            // 0.
            int historyI = n-menuI-1; // menu 0th is added last, etc.
	    Page p = (Page)pages.elementAt(historyI);
	    String title = p.getTitle();
	    URL url = p.getURL();
	    if (title == null)
		title = (url != null) ? url.toString() : "(null)";
	    menuAdd(title, historyI, historyI == currentHistoryI);
        }
    }

    void menuInit() {
	if (menu == null) return;
	int n = menu.countItems();
	// Removes from the end, so the indices still to be removed stay valid.
	while (n > menuInitialCount) {
	    menu.remove(--n);
	}
    }
    void menuAdd(String title, int index, boolean current) {
	if (menu == null) return;
	menu.add(new UserMenuItem(
	    "history "+index,
	    (current ? "* " : "  ")+title));
    }
}
