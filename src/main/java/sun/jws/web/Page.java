package sun.jws.web;

import java.awt.Color;
import java.awt.Container;
import java.awt.Event;
import java.awt.Font;
import java.awt.Graphics;
import java.net.URL;
import java.util.Properties;
import java.util.Vector;

import sun.jws.base.DocumentController;
import sun.jws.base.Globals;

/**
 * Backing store for a hypertext page object
 */


public class Page extends ColumnView implements DocumentView {
    DocumentController controller;
    String title;
    boolean showTags;
    PageParser parser;
    URL inputURL;
    PageSource inputSource;
    String seekAnchor;
    /**
     * A value of -1 means no saved position. reload() sets it so the old scroll position is
     * restored as content arrives.
     */
    int oldYPos = -1; // index to start painting at
    Object syncObj;
    Container buttonBar;
    Vector anchors = new Vector();

    public Color bgColor;
    public Color textColor;
    public Color linkColor;
    public Color linkVisitedColor;
    public Color linkSelectColor;
    public String defaultFontName;
    public Integer defaultFontSize;
    public Font defaultFont;
    
    public boolean reuse = false;

        
    /**
     * Create a new empty page
     */
    public Page() {
	super(new Document());
	init();
    }
    /**
     * Load a new page from a URL
     */
    public Page(URL template, Properties props) {
	// Attributes are set before setURL so the document carries them from the start.
	super(new Document());
	tag.attributes = props;
	setURL(template);
	inputURL = template; 
	init();
    }
    /**
     * Load a new page from a URL
     */
    public Page(URL url) {
	super(new Document());
	setURL(url);
	inputURL = url;
	init();
    }

    /**
     * Load a new page from a data source
     */
    public Page(PageSource src) {
	super(new Document());
	// Loading is deferred until show() consumes inputSource.
	init();
	inputSource = src;
    }

    /**
     * Builds views for an existing document and completes at once; no parser runs.
     */
    public Page(Document d ) {
	super(d);
	init();
	tag.instantiate(this);
	completed();
    }

    void init() {
	setGeometry(new ScrollableRectangleGeometry());
	setLeftMargin(Integer.getInteger("html.leftMargin",20).intValue());
	setRightMargin(Integer.getInteger("html.rightMargin",20).intValue());
	bgColor =
            Color.getColor("html.default.background",new Color(0xcccccc));
	textColor =
            Color.getColor("html.default.textcolor",Color.black);
	linkColor =
            Color.getColor("html.default.linkcolor",Color.blue);
	linkSelectColor =
            Color.getColor("html.default.linkselectcolor",Color.red);
	linkVisitedColor =
            Color.getColor("html.default.linkvisitedcolor",new Color(0x88));
	defaultFontName = Globals.getProperty("html.default.font");
	setDefaultFontSize(Integer.getInteger("html.default.size"));
        if (inputURL != null) {
            String s = inputURL.getRef();
            if (s != null) {
                gotoAnchor(s);
            }
        }
    }
    /**
     * defaultFont is rebuilt only when both name and size are set; otherwise the previous font
     * stays. A redraw is forced only when a scroller is attached.
     */
    public void setDefaultFontSize(Integer fsize) {
        defaultFontSize = fsize;
	if (defaultFontName != null && defaultFontSize != null)
	    defaultFont = new Font(defaultFontName, Font.PLAIN, 
				    defaultFontSize.intValue());
	broadcastEvent("reset.text.style");
	invalidate();
	if (scroller != null) {
	    // we need to force a redraw of the window
	    scroller.innerPanel.clear();
	    dodraw();
	    updateViewAreaSize(viewarea.width, viewarea.height);
	}
    }
    public Container getButtonBar() {
	return buttonBar;
    }
    public Container setButtonBar(Container c) {
	// Returns the previous bar. The event is posted before the field changes.
	Container old = buttonBar;
	synchronized (getSynchObj()) {
	    if (scroller != null) {
		scroller.postEvent(new Event(c,Event.ACTION_EVENT,
					     "jws.set.buttonbar"));
	    }
	    buttonBar = c;
	}
	return old;
    }
    public boolean getTagsState() {
	return showTags;
    }
    /**
     * The view needs to implement this to return any
     * page specific URL, failing if it can't be found
     * via the docuemnt view.
     */
    public URL getURL() {
	if (tag != null) {
	    return ((Document) tag).getURL();
	} else {
	    return null;
	}
    }
    /**
     * Set the page URL, seeking its anchor and notifying the
     * views when the URL changes.
     */
    public void setURL(URL x) {
	// Captured before the change. Views are notified only when a previous URL existed and differs,
	// so the first setURL from a constructor does not notify. x must not be null.
	URL oldurl = getURL();
	if (tag != null) {
	    ((Document) tag).setURL(x);
	}
        String s = x.getRef();
        if (s != null) {
            gotoAnchor(s);
        }
	if (oldurl != null && !oldurl.equals(x)) {
	    getDocument().setURL(x);
	    if (scroller != null)
		scroller.notifyViews(2, this);	// new URL
	}
    }
    /**
     * The view needs to implement this to set the title of
     * the page.   This is at the discretion of the backing class.
     * If it can handle it, it should.
     */
    public void setTitle(String t) {
	title = t;
	if (window != null)
	    window.postEvent(new Event(t, Event.ACTION_EVENT, "set-title"));
	if (scroller != null)
	    scroller.notifyViews(3, this);	// new title
    }
    /**
     * Return the page title
     */
    public String getTitle() {
	return title;
    }
    public Document getDocument() {
	return (Document) tag;
    }
    /**
     * Get the controller to which we will send events, letting them
     * bubble up the appropriate hierarchy
     */
    public DocumentController getController() {
	return controller;
    }
    /**
     * Parse the given characters onto the end of the page
     */
    public void append(char[] buf, int offset, int length) {
	new PageParser(this,buf,offset,length);
    }

    public Graphics getGraphics(int x, int y,int w,int h) {
	// While parsing with a pending anchor or restore position, painting is suppressed so the page
	// does not flash at the top.
	if ((parser != null) && (seekAnchor != null || oldYPos > -1))
	    return null;
	return super.getGraphics(x,y,w,h);
    }
    public void subPaint(Graphics g) {
	if ((parser != null) && (seekAnchor != null || oldYPos > -1))
	    return;
	super.subPaint(g);
    }
    /**
     * timer is shared by every Page, so all pages batch draws against one clock.
     */
    static long timer = -1;
    static int timerValue = Integer.getInteger("html.updateInterval",150).intValue();

    public void setUpdateInterval (int val) {
	timerValue = val;
    }

    /**
     * The first call arms the timer, calls within timerValue ms are dropped, and the next later
     * call draws and disarms. With 150: t=0 arms, t=100 is skipped, t=160 draws.
     */
    public void draw() {
	if (timer == -1) {
	    // we remember first time of &draw (w/o batching interval)
	    timer = System.currentTimeMillis();  
	    return;
	}
	if (System.currentTimeMillis() - timer < timerValue) {
	    return;
	}
	timer = -1;
	dodraw();
    }

    public void dodraw() {
	super.draw();
	// A saved position is applied once the content is tall enough to reach it. Until then, and
	// while an anchor is sought during the parse, the view is pinned to the bottom as content grows.
	if (oldYPos > -1) {
	    if (oldYPos < height - viewarea.height) {
		positionWindow(oldYPos);
		oldYPos = -1;
		invalidate();
		draw();
	    } else {
		positionWindow(height - viewarea.height);
	    }

	} else if (seekAnchor != null && parser != null) {
	    positionWindow(height - viewarea.height);
	}
    }

    /**
     * Flushes any batched draw and notifies views of new content once. It then applies a pending
     * restore, or scrolls to the top if the anchor was never reached.
     */
    public void completed() {
	super.completed();
	if (timer != -1) {
	    // we have a draw pending
	    timer = -1;  // force it to happen
	    dodraw();
	}
	if (parser != null) {
	    if (scroller != null) {
		scroller.notifyViews(5, this);	// new content
	    }
	    parser = null;
	}
	if (oldYPos > -1) {
	    positionWindow(oldYPos);
	    oldYPos = -1;
	    seekAnchor = null;  // we just did it with the prev. optimization
	    invalidate();
	    dodraw();
	} else if (seekAnchor != null) {
	    seekAnchor = null;  // we just did any scroll on the get
	    positionWindow(0);
	    invalidate();
	    dodraw();
	}
    }
    public boolean canStop() {
	return parser != null;
    }
    /**
     * A partly loaded document is removed from the cache.
     */
    public void stop() {
	if (parser != null) {
	    parser.stop();
	    parser = null;
	    DocumentCache.removeDocument( getDocument().getURL());
	}
    }
    public boolean canReload() {
	if (getDocument().getURL() != null) {
	    return true;
	}
	return false;
    }
    /**
     * Requires a scroller, since sc is dereferenced without a check. Scroller and window are saved
     * before setWindows(null,null) clears them, and the view chain is emptied before the windows
     * are reattached and a new parser starts.
     */
    public void reload() {
	synchronized (getSynchObj()) {
	    // stop current, and start up another inplace
	    // we want to remain boundwith scroller and window
	    URL inURL = getDocument().getURL();
	    if (inURL == null) {
		return;
	    }
	    oldYPos = getDocumentY();
	    DocumentWindow sc = scroller;   // remember these...
	    Container w = window;
	    if (parser != null)
		{
		    parser.stop();
		    parser = null;
		}
	    sc.innerPanel.clear();
	    setWindows(null,null);
	    broadcastEvent("applet.destroy");
	    title = null;
	    // prime the document with a new emmpty tag list
	    // get rid of old view chain
	    tag.child = null;
	    child = null;
	    // these notify views of use new empty docum ent
	    setWindows(sc,w);
	    sc.notifyViews(4, this);	// new page
	    // reload from the document URL
	    parser = new PageParser(this,inURL);	// let this complete gracefully 
	}
    }
    static private boolean solaris= Globals.getProperty("os.name").
        equals("Solaris");
    static private Color badColor = new Color(0xDCDCDC);
    static private Color goodColor = new Color(0xE0E0E0);
    
    /**
     * Helper to set bounding window pair
     */
    public void setWindows(DocumentWindow sw, Container dw) {
	if (sw != null) {
            // The substitution affects only the window background; bgColor keeps the requested
            // value.
            if ( !solaris && bgColor.equals(badColor)) {
                // off Solaris, substitute a lighter gray for this background
                sw.setBackground(goodColor);
            } else {
                sw.setBackground(bgColor);
            }
        }
	super.setWindows(sw,dw);
	if (sw != null) {
	    dodraw();
	}
    }
    public void setBgColor(Color c) {
	// A null colour is ignored here and in the setters below.
	if (c != null) {
	    bgColor = c;
            if (scroller != null) {
                if ( !solaris && bgColor.equals(badColor)) {
                    // off Solaris, substitute a lighter gray for this background
                    scroller.setBackground(goodColor);
                } else {
                    scroller.setBackground(bgColor);
                }
            }
	}
    }
    public void setTextColor (Color c) {
	if (c != null) {
	    textColor = c;
	}
    }
    public void setLinkColor (Color c) {
	if (c != null) {
	    linkColor = c;
	}
    }
    public void setLinkVisitedColor (Color c) {
	if (c != null) {
	    linkVisitedColor = c;
	}
    }
    public void setLinkSelectColor(Color c) {
	if (c != null) {
	    linkSelectColor = c;
	}
    }
    /**
     * Bind view objects to scroller and enclosing windows, locking
     * them against other thread changes.
     */
    public void show(DocumentWindow sw, Container dw,
		     DocumentController dc, int top) {
	synchronized (getSynchObj()) {
	    // syncObj is set only once, to the first window shown.
	    if (syncObj == null) {
		syncObj = sw;
	    }
	}
	synchronized (getSynchObj()) {
	    if (sw == null) {
		stop();
	    }
	    setWindows(sw,dw);
	    if (sw != null)
		sw.postEvent(new Event(title, Event.ACTION_EVENT, "set-title"));
	    controller = dc;
	    if (parser == null && sw != null)
	    {
		if (inputURL != null) {
                    URL url = inputURL;
                    String s = url.toExternalForm();
                    
                    // Cleared so that later show() calls do not load the URL again. The extension
                    // test is case-sensitive.
                    inputURL = null;	// load the URL only once

                    // image URLs are shown directly instead of being parsed
                    if (s.endsWith(".gif") || s.endsWith(".jpg") ||
                        s.endsWith(".jpeg")) {
                        imagePage(s);
                    } else {
                        sw.notifyViews(4, this);	// new page
                        parser = new PageParser(this,url);
                    }
		}  else if (inputSource != null) {
		    PageSource src = inputSource;
		    inputSource = null;
		    sw.notifyViews(4, this);	// new page
		    parser = new PageParser(this, src);
		}
	    }
	}
	// Positioning happens after the lock is released.
	if (getDocumentY() != top) {
	    positionWindow(top);
	}
    }
    private void imagePage(String urlstr) {
	Tag tg = new Tag("IMG");
	TagView t =TagView.getInstance("IMG",tg);
	tg.attributes.put("SRC",urlstr);
	put(t);
	t.completed();
	completed();
	setTitle(urlstr);
    }

    /*
     * Add an anchor defn to the current set. 
     */
    public void addAnchor(String anchor) {
        // Duplicate names are stored once.
        if (anchors.indexOf(anchor) == -1) {
            anchors.addElement(anchor);
        }
    }
    /**
     * Find out if this specified named anchor exists.
     */
    public boolean hasAnchor(String anchor) {
        return anchors.indexOf(anchor) != -1;
    }

    /**
     * Go to a named anchor in the document -- may back up
     * a little bit, if it hasn't drawn it yet.
     */

    public void gotoAnchor(String name) {
	synchronized (getSynchObj()) {
	    // The scroll happens later, when the scroller calls scrollToAnchor.
	    seekAnchor = name;
	    broadcastEvent("goto.anchor", name);
	}
    }
    public String getSeekAnchor() {
	synchronized (getSynchObj()) {
	    return seekAnchor;
	}
    }
    /**
     * Scroller informs us we have done an anchor
     */
    public void scrollToAnchor(int y) {
	synchronized (getSynchObj()) {
	    if (parser == null ) {
		seekAnchor = null;
		positionWindow(y);
	    } else {
		// While parsing, the scroll happens only if y is already reachable. Otherwise seekAnchor
		// stays set so dodraw() keeps the view pinned to the bottom.
		if ( y < height-viewarea.height) {
		    seekAnchor = null;
		    positionWindow(y);
		    invalidate();
		    draw();
		}  // hide it...
	    }
	}
    }
    /**
     * Send destroy message to page
     */
    public void destroy() {
	broadcastEvent("applet.destroy");
    }
    public void showStatus(String s) {
	if (window != null)
	    window.postEvent(new Event(s, Event.ACTION_EVENT,
				       "show.status"));
    }
    /* encloses() declares what tags we will allow inside of us. 
       Being a document, we need a mixture of markup of block and 
       logical styles.  My means of allowing adjacent text items
       to share a common parent is to permit the zero length
       TextTag "text" to enclose them.  The parsing logic is 
       smart enough to pretend to insert a "text" as the parent
       of an out of context logical — the opposite pretense —
       a block markup out of context, results in the completions
       of the outer group of styles, and a warning issued
       by the view. */
    static final String[] context = { "file", "body.content", "heading", "text", "block", "html.content" };
    public String[] encloses(TagView t) {
	return context;
    }
    /**
     * Tag operations are ignored by the page.
     */
    public void tagOperation(int op, Tag target, Tag operand) {
    }
    
    /**
     * Insert text into the document
     */
    public void textInsert(Text target, int offset, int len) {

    }

    /**
     * "Delete" text from the document
     */
    public void textDelete(Text target, int offset, int len) {
    }

    /**
     * Break a given bit of text 
     */

    public void textSplit(Text target, int offset) {
    }
}
