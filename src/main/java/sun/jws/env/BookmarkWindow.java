/*
 * Shows the session bookmark list in a dialog and keeps the on-screen rows in step with it. The
 * constructor fills the rows through updateBookmarks, which replays every stored item through
 * bookmarkEvent as an add. It then registers as a watcher, so later changes arrive through that
 * same method. selectedItem mirrors the list selection, with -1 meaning none, and decides which
 * buttons are enabled and which bookmark the visit, delete and move actions use.
 */
package sun.jws.env;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Event;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;

import sun.jws.awt.UserDialog;
import sun.jws.awt.UserTextButton;
import sun.jws.base.BookmarkItem;
import sun.jws.base.BookmarkList;
import sun.jws.base.BookmarkWatch;
import sun.jws.base.DocumentController;
import sun.jws.base.Session;

public class BookmarkWindow extends UserDialog 
				implements BookmarkWatch {
    static final String propName = "bookmarkwin";
    /**
     * Index of the selected row, or -1 after selectNothing; row i always shows bookmark i, so this
     * index serves for both.
     */
    int selectedItem;
    TextField urlValue;
    BookmarkList bml;
    List scrollingList;
    Button visitButton;
    Button deleteButton;
    Button moveupButton;
    Button movedownButton;
    DocumentController controller;

    public BookmarkWindow(BasicFrame c, 
			  DocumentController controller) {
	super(propName, c);
	Panel p, buttons;

	setLayout(new BorderLayout());
	scrollingList = new List(14, false);
	add("Center", scrollingList);
	add("South", p = new Panel());
	p.setLayout(new BorderLayout());
	p.add("Center", urlValue = new TextField());
	
	p.add("South", buttons = new Panel());
	buttons.add(new UserTextButton("bookmarkwin.addcurrent"));
	buttons.add(visitButton = new UserTextButton("jws.visit"));
	buttons.add(deleteButton = new UserTextButton("jws.delete"));
	buttons.add(moveupButton = new UserTextButton("jws.moveup"));
	buttons.add(movedownButton = new UserTextButton("jws.movedown"));
	buttons.add(new UserTextButton("jws.close"));

	pack();

	this.controller = controller;
	bml = Session.getBookmarkList();
	// The rows are filled before the watcher is added, so the initial rows come only from the
	// replay in updateBookmarks.
	updateBookmarks();
	bml.addWatcher(this);
	// Starts with nothing selected, so the action buttons stay disabled until a row is picked.
	selectNothing();
    }

    void updateBookmarks() {
	int n = bml.itemCount();
	// Clearing first lets this run again without duplicating rows; each item is then appended
	// through the op 1 path of bookmarkEvent.
	scrollingList.clear();
	for (int i = 0; i < n; i++)
	    bookmarkEvent(1, i, bml.getItem(i));
    }

    /**
     * Applies one bookmark list change to the displayed rows; ops outside 1 to 5 do nothing, and
     * an item with a null title is shown by its URL.
     */
    public void bookmarkEvent(int op, int index, BookmarkItem bmi) {
	String title = ((bmi.title != null) 
			? bmi.title 
			: bmi.url);
	switch (op) {
	  case 1: // new item
	    scrollingList.addItem(title);
	    break;

	  case 2: // replaced item
	    scrollingList.replaceItem(title, index);
	    if (index == selectedItem) {
		scrollingList.select(selectedItem); // in case it changed
		selectedSomething();
	    }
	    break;

	  case 3: // deleted item
	    scrollingList.delItem(index);
	    if (index == selectedItem)
		selectNothing();
	    break;

	  case 4: // item moved up
	    scrollingList.delItem(index);
	    // E.g. moving index 3 up removes row 3 and reinserts it at 2; if row 3 was selected, the
	    // selection follows to 2 and the move buttons are rechecked.
	    scrollingList.addItem(title, index-1);
	    if (index == selectedItem) {
		selectedItem--;
		scrollingList.select(selectedItem);
		selectedSomething();
	    }
	    break;

	  case 5: // item moved down
	    scrollingList.delItem(index);
	    scrollingList.addItem(title, index+1);
	    if (index == selectedItem) {
		selectedItem++;
		scrollingList.select(selectedItem);
		selectedSomething();
	    }
	    break;
	}
    }

    /**
     * A List action (a double-click on a row) visits that row at once. Buttons are matched by the
     * suffix of their argument string; delete and the moves only ask the bookmark list to change,
     * and the rows are updated later through the bookmarkEvent callback.
     */
    public boolean action(Event evt, Object whato) {
	String str = ((String)evt.arg);
	Object target = evt.target;
	if (target instanceof List) {
	    selectedItem = scrollingList.getSelectedIndex();
	    visitDocument();
	    return false;
	} else {
	    // Adding the current page is not done here; an addbookmark action event is posted to the
	    // parent instead.
	    if (str.endsWith("addcurrent"))
		getParent().postEvent(new Event((Object)null,
					Event.ACTION_EVENT,
					"addbookmark"));
	    else if (str.endsWith("visit"))
		visitDocument();
	    else if (str.endsWith("delete"))
		bml.deleteItem(selectedItem);
	    else if (str.endsWith("moveup"))
		bml.moveupItem(selectedItem);
	    else if (str.endsWith("movedown"))
		bml.movedownItem(selectedItem);
	    else if (str.endsWith("close"))
		hide();
	    else
		return false;
	}

	return true;
    }

    void selectedSomething() {
	visitButton.enable();
	deleteButton.enable();
	
	// Move up needs a row above and move down a row below, so with a single row both stay
	// disabled.
	if (selectedItem > 0)
	    moveupButton.enable();
	else
	    moveupButton.disable();

	if (selectedItem < scrollingList.countItems()-1)
	    movedownButton.enable();
	else
	    movedownButton.disable();

	showURL(selectedItem);
    }

    private void selectNothing() {
	selectedItem = -1;
	urlValue.setText("");
	visitButton.disable();
	deleteButton.disable();
	moveupButton.disable();
	movedownButton.disable();
    }

    private void showURL(int pos) {
	urlValue.setText((bml.getItem(pos)).url);
    }

    /**
     * Single clicks only update the selection and the buttons; closing the window hides it, so it
     * can be shown again.
     */
    public boolean handleEvent(Event evt) {
	if (evt.id == Event.WINDOW_DESTROY) {
	    hide();
	    return true;
	}

	if (evt.id == Event.LIST_SELECT) {
	    int pos = scrollingList.getSelectedIndex();

	    selectedItem = pos; // index "pos" is selected
	    selectedSomething();
	    return true;
	}

	if (evt.id == Event.LIST_DESELECT) {
	    selectNothing();
	    return true;
	}

	return super.handleEvent(evt);
    }

    /**
     * Needs a valid selectedItem; the visit button is disabled while it is -1.
     */
    void visitDocument() {
	controller.push((bml.getItem(selectedItem)).url);
    }
}
