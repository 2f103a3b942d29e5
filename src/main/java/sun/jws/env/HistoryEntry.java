/*
 * Holds one history slot: a page, its URL and the saved scroll top. equals requires the same page
 * object, the same URL text and the same top.
 */
package sun.jws.env;

import java.net.URL;

import sun.jws.web.Page;

class HistoryEntry {
    Page page;
    URL url;
    int top;

    HistoryEntry(Page page, URL url, int top) {
	this.page = page;
	this.url = url;
	this.top = top;
    }

    public boolean urlEquals(HistoryEntry e) {
	return e.url.toString().equals(url.toString());
    }

    public boolean equals(HistoryEntry e) {
	return page == e.page && urlEquals(e) && top == e.top;
    }
}
