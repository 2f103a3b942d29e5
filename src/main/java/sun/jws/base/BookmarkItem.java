/*
 * Holds one bookmark's URL string and title; both fields are public and mutable, and the title is
 * null when stored blank.
 */
package sun.jws.base;

public class BookmarkItem {
    public String url;
    public String title;

    public BookmarkItem(String url, String title) {
	this.url = url;
	this.title = title;
    }

    public String toString() {
	return ("BookmarkItem[url=" + url +
		" title=" + title + "]");
    }
}
