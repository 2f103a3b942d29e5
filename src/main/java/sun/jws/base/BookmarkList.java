/*
 * Keeps an ordered list of bookmarks backed by a text file and tells registered watchers of each
 * change. Each mutation updates the vector, rewrites the whole file, then calls bookmarkEvent with
 * a code (1 add, 2 retitle, 3 delete, 4 move up, 5 move down) and a position. The file holds the
 * version line followed by alternating URL and title lines.
 */
package sun.jws.base;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.URL;
import java.util.Vector;

public class BookmarkList {
    final static String versionString = "jws-bookmark-version-1.0";
    Vector items = new Vector();
    String filename;
    /**
     * Listeners called through bookmarkEvent after each change.
     */
    Vector watchers = new Vector();

    /**
     * The path comes from jws.bookmark.list, or else .jws/bookmarks under user.home.
     */
    public BookmarkList() {
	filename = Globals.getProperty("jws.bookmark.list");
	if (filename == null) {
	    filename = (Globals.getProperty("user.home")
			+ File.separator
			+ ".jws"
			+ File.separator
			+ "bookmarks");
	}
	if (filename != null) {
	    load();
	}
    }

    /**
     * URLs compare by external form, so re-adding a known URL only retitles it in place instead of
     * adding a duplicate.
     */
    public void addItem(URL url, String title) {
	String urlStr = url.toExternalForm();
	BookmarkItem item;
	int index;
	for (index = 0; index < items.size(); index++) {
	    item = getItem(index);
	    if (item.url.equals(urlStr)) {
		item.title = title;
		save();
		bookmarkEvent(2, index, item);
		return;
	    }
	}
	item = new BookmarkItem(urlStr, title);
	items.addElement(item);
	save();
	// index now equals the old size, which is the new item's position.
	bookmarkEvent(1, index, item);
    }

    public void moveupItem(int pos) {
	// Position 0 cannot move up, and out-of-range positions are ignored; the event reports the old
	// position, so moving 3 up places it at 2 but reports 3.
	if ((pos < 1) || (pos >= items.size())) {
	    return;
	}
	BookmarkItem bookmark = (BookmarkItem) items.elementAt(pos);
	items.removeElementAt(pos);
	items.insertElementAt(bookmark, pos - 1);
	save();
	bookmarkEvent(4, pos, bookmark);
    }

    public void movedownItem(int pos) {
	// The last element cannot move down, so pos must be below size - 1.
	if ((pos < 0) || (pos >= (items.size() - 1))) {
	    return;
	}
	BookmarkItem bookmark = (BookmarkItem) items.elementAt(pos);
	items.removeElementAt(pos);
	items.insertElementAt(bookmark, pos + 1);
	save();
	bookmarkEvent(5, pos, bookmark);
    }

    public void deleteItem(int pos) {
	if ((pos < 0) || (pos >= items.size())) {
	    return;
	}
	BookmarkItem bookmark = (BookmarkItem) items.elementAt(pos);
	items.removeElementAt(pos);
	save();
	bookmarkEvent(3, pos, bookmark);
    }

    public void addWatcher(BookmarkWatch w) {
	watchers.addElement(w);
    }

    public void removeWatcher(BookmarkWatch w) {
	int pos;
	if ((pos = watchers.indexOf(w)) >= 0) {
	    watchers.removeElementAt(pos);
	}
    }

    /**
     * Watchers are called in registration order, on the caller's thread.
     */
    public void bookmarkEvent(int code, int position, BookmarkItem item) {
	for (int i = 0; i < watchers.size(); i++) {
	    BookmarkWatch w = (BookmarkWatch)watchers.elementAt(i);
	    w.bookmarkEvent(code, position, item);
	}
    }

    public void load() {
	load(filename);
    }

    public void load(String fileName) {
	File bFile = null;
	BufferedInputStream bInStrm = null;
	DataInputStream dataIn;

	try {
	    bFile = new File(fileName);
	    bInStrm = new BufferedInputStream(new FileInputStream(fileName));
	} catch (FileNotFoundException e) {
	    // A missing file is not an error: the name is still adopted so the next save creates it.
	    filename = fileName;
	    return;
	}

	dataIn = new DataInputStream(bInStrm);
	try {
	    String str = dataIn.readLine();
	    if (str != null) {
		// A wrong stamp stops loading with nothing added and filename unchanged.
		if (!str.equals(versionString)) {
		    System.out.println( "Bookmark file '" + fileName
			      + "' has an incorrect version stamp" );
		    dataIn.close();
		    return;
		}

		for (;;) {
		    String title;
		    String url = dataIn.readLine();
		    if (url == null) {
			break;
		    }
		    title = dataIn.readLine();
		    if (title == null) {
			break;
		    }
		    // Blank title lines become null, and a trailing URL with no title line is dropped.
		    if (title.length() == 0) {
			title = null;
		    }
		    BookmarkItem item = new BookmarkItem(url, title);
		    items.addElement(item);
		}
	    }
	    dataIn.close();
	    filename = fileName;
	} catch (IOException e) {
	    try {
		dataIn.close();
	    } catch (IOException ee) { }
	}
    }

    public void save() {
	save(filename);
    }

    public void save(String fileName) {
	File file = new File(fileName);
	// Only the immediate parent directory is created.
	File dir = new File(file.getParent());
	PrintStream out = null;
	try {
	    dir.mkdir();
	    out = new PrintStream(new BufferedOutputStream(
				      new FileOutputStream(file)));
	    out.println(versionString);
	    for (int i = 0; i < items.size(); i++) {
		BookmarkItem item = getItem(i);
		out.println(item.url);
		if (item.title != null) {
		    out.println(item.title);
		} else {
		    out.println("");
		}
	    }
	    out.close();
	} catch (IOException e) {
	}
	if (out != null) {
	    out.close();
	}
    }

    /**
     * Throws ArrayIndexOutOfBoundsException for an out-of-range i, unlike the mutators, which
     * ignore bad positions.
     */
    public BookmarkItem getItem(int i) {
	return (BookmarkItem) items.elementAt(i);
    }

    public int itemCount() {
	return items.size();
    }
}
