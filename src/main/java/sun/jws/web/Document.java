/*
 * Acts as the root tag of a whole page, holding its title, its URL and that URL's last-modified
 * time, and passes each edit notification on to every registered DocumentView. Views sit in a
 * growable array: addView appends, removeView drops the first identical entry and shifts the rest
 * down, and each tag or text method calls the first viewCount entries in order. setURL records
 * urlDate at that moment, so outOfDate compares it with a fresh lookup. Writing emits only the
 * children.
 */
package sun.jws.web;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;

import sun.jws.base.Globals;

/**
 * The Document tag is a hook to attach attributes to an entire Document.
 */
public class Document extends Tag implements DocumentView {
    String title;
    DocumentView views[];
    int viewCount;
    URL thisURL;
    long date;

    public Document() {
	super("document");
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String s) {
        title = s;
    }

    public URL getURL() {
        return thisURL;
    }

    public void setURL(URL url) {
        thisURL = url;
        date = urlDate(url);
    }

    public void addView(DocumentView dv) {
	if (views == null) {
	    // Storage starts at eight slots and doubles when full, so the ninth add copies 8 entries
	    // into a 16-slot array.
	    views = new DocumentView[8];
	    viewCount = 0;
	}
	if (viewCount >= views.length) {
	    DocumentView x[] = new DocumentView[views.length * 2];
	    System.arraycopy(views, 0, x, 0, views.length);
	    views = x;
	}
	views[viewCount] = dv;
	viewCount++;
    }

    public void removeView(DocumentView dv) {
	for (int i=0; i<viewCount; i++) {
	    if (views[i] == dv) {
		System.arraycopy(views, i+1, views, i, (viewCount - (i+1)));
		viewCount--;
		// Nulling the freed last slot drops the stale reference, and an emptied list resets views
		// to null so the next add allocates again.
		views[viewCount] = null;
		break;
	    }
	}
	if (viewCount == 0) {
	    views = null;
	}
    }

    public void tagOperation(int op, Tag target, Tag operand) {
	for (int i=0; i<viewCount; i++) {
	    views[i].tagOperation(op, target, operand);
	}
    }

    public void textSplit(Text target, int index) {
	for (int i=0; i<viewCount; i++) {
	    views[i].textSplit(target, index);
	}
    }

    public void textInsert(Text target, int index, int len) {
	for (int i=0; i<viewCount; i++) {
	    views[i].textInsert(target, index, len);
	}
    }

    public void textDelete(Text target, int index, int len) {
	for (int i=0; i<viewCount; i++) {
	    views[i].textDelete(target, index, len);
	}
    }

    public boolean writeToOwnURL() {
        return false;
    }

    /**
     * Detect if we are out-of-date with the page on disk.
     */
    public boolean outOfDate() {
        return date != urlDate(thisURL);
    }

    /**
     * Return the last-modified date for a local URL.
     */
    public static long urlDate(URL url) {
    	if (url == null) {
    	    return -1;
    	}

	String protocol = url.getProtocol();

	if (protocol.equals("file")) {
	    return new File(url.getFile()).lastModified();
	} else if (protocol.equals("doc")) {
	    return new File(Globals.getProperty("jws.home") +
				url.getFile()).lastModified();
	}

	// A null URL gives -1 and any protocol other than file or doc gives 0, so outOfDate stays
	// false for these while the URL is unchanged.
	return 0;
    }

    public void write(OutputStream out) throws IOException {
	writeChildren(out);
    }
}
