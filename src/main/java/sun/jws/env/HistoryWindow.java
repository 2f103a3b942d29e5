package sun.jws.env;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Event;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.net.URL;
import java.util.Vector;

import sun.jws.awt.UserDialog;
import sun.jws.awt.UserList;
import sun.jws.awt.UserTextButton;
import sun.jws.web.Page;

/**
 * Lists the history newest first, so list rows and history entries are mirrored: row = n - entry -
 * 1. With 5 pages, history entry 4 is row 0.
 */
class HistoryWindow extends UserDialog {
    static final String propName = "historywin";
    /**
     * The selected item in the list
     */
    int selectedItem;
    /**
     * The value of the url
     */
    TextField urlValue;
    /**
     * The history being shown...
     */
    History history;
    /**
     * The scrolling list
     */
    UserList scrollingList;
    /**
     * The "visit" button
     */
    Button visitButton;
    /**
     * Construct a history window
     */
    public HistoryWindow(BasicFrame parent, History history) {
	super(propName, parent);	this.history = history;

	// set the "view" (the scrolling list)
	setLayout(new BorderLayout());
	scrollingList = new UserList(14, false);
	add("Center", scrollingList);
	history.addView(this);	// cross link with the history object

	// put the text field and buttons next
	Panel p = new Panel();
	add("South", p);
	p.setLayout(new BorderLayout());

	// Put the url value into the window, and buttons next to it
	p.add("Center", urlValue = new TextField(60));

	// Add the Visit button
	Panel buttons = new Panel();
	p.add("South", buttons);
	buttons.add(visitButton = new UserTextButton("jws.visit"));
	buttons.add(new UserTextButton("jws.close"));
	pack();
	updateHistory();
    }

    /**
     * i is a history index, not a list row. If the list is out of step with the history it is
     * rebuilt instead, and the rebuild calls back here.
     */
    void updateSelection(int i) {
	// make sure the number of history items is accurate
	int n = scrollingList.countItems();
	if (n != history.size()) {
	    updateHistory();
	} else {
	    // i is the current entry; when it is the newest its title can still change, so it is
	    // refreshed from the current page.
	    if (i == n - 1) {
		updateTitle(history.titleOf(history.getCurrentPage()), i);
	    }
	    i = n - i - 1;	// flip the index
	    if ((i < 0) || (i > n - 1)) {
		return;
	    }
	    selectedItem = i;
	    // A programmatic selection clears the URL field and disables Visit until the user picks a
	    // row.
	    urlValue.setText("");
	    visitButton.disable();
	    scrollingList.select(selectedItem);
	}
    }

    /**
     * Update the title of an item.
     */
    void updateTitle(String title, int i) {
	int n = scrollingList.countItems();
	i = n - i - 1;	// flip the index
	if ((i < 0) || (i > n - 1)) {
	    return;
	}
	if (!scrollingList.getItem(i).equals(title)) {
	    scrollingList.replaceItem(title, i);
	}
    }

    void updateHistory() {
	updateHistory(history.getHistoryPages());
    }

    /**
     * Reset the history list and update it with the argument.
     */
    void updateHistory(Vector pages) {
	scrollingList.clear();
	int n = pages.size();
	// Filled in reverse so the newest page is on top: pages a,b,c give rows c,b,a.
	for (int i = 0; i < n; i++) {
	    Page p = (Page)pages.elementAt(n - i - 1);
	    scrollingList.addItem(history.titleOf(p));
	}
	// Selects the current page's row. With no current page the index checks reject it and
	// nothing is selected.
	updateSelection(history.getCurrentIndex());
    }

    public boolean action(Event evt, Object obj) {
	String name = (String)evt.arg;
	Object target = evt.target;
	if (target instanceof List) {
	    selectedItem = scrollingList.getSelectedIndex();
	    visitDocument();
	} else if (name.endsWith("visit")) {
	    visitDocument();
	    return true;
	} else if (name.endsWith("close")) {
	    hide();
	    return true;
	}
	return false;
    }

    void selectedSomething() {
	visitButton.enable();
	showURL(selectedItem);
    }

    private void showURL(int pos) {
	// selectedItem is a list row; convert it back to a history index. With 5 entries, row 1 is
	// entry 3.
	URL url = history.getURL(history.size() - pos - 1);
	urlValue.setText(url.toExternalForm());
    }

    public boolean handleEvent(Event evt) {
	if (evt.id == Event.WINDOW_DESTROY) {
	    hide();
	    return true;
	}
	if (evt.id == Event.LIST_SELECT) {
	    int pos = scrollingList.getSelectedIndex();
	    selectedItem = pos;
	    selectedSomething();
	    return true;
	}
	// Re-selects the previous row, so one row always stays selected.
	if (evt.id == Event.LIST_DESELECT) {
	    // Make sure it is kept selected
	    scrollingList.select(selectedItem);
	    selectedSomething();
	    return true;
	}
	return super.handleEvent(evt);
    }

    /**
     * Go to the selected page.
     */
    void visitDocument() {
	// Same mirroring as showURL: with 5 rows, row 0 visits entry 4.
	int listPos = scrollingList.countItems() - selectedItem - 1;
	history.gotoEntry(listPos);
    }
}
