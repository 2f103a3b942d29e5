package sun.jws.env;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;
import java.util.Vector;

import sun.jws.awt.UserFrame;
import sun.jws.awt.UserMenuBar;
import sun.jws.base.BookmarkList;
import sun.jws.base.DocumentController;
import sun.jws.base.EventRegistry;
import sun.jws.base.Globals;
import sun.jws.base.PortfolioEvent;
import sun.jws.base.Session;
import sun.jws.source.SourceText;
import sun.jws.web.Document;
import sun.jws.web.DocumentCache;
import sun.jws.web.DocumentWatch;
import sun.jws.web.DocumentWindow;
import sun.jws.web.Page;
import sun.jws.web.SuperApplet;
import sun.jws.web.VisitedCache;

/**
 * Browser window: a page in a DocumentWindow with history, location field, progress meter,
 * status line and the page's button bar at the bottom. Commands posted by menus, pages, applets
 * and tool-bar buttons arrive in action(String, Event); those it does not handle go to registry.
 */
public class BasicFrame extends UserFrame implements DocumentWatch {
    public EventRegistry registry;
    DocumentController controller;
    int routingId;

    /**
     * North of the frame; subclasses add their labels at its top. infoPanel sits in its centre
     * and holds the tool bar (north) and the location field (south); the progress meter is east.
     */
    Container topPanel;
    Container infoPanel;
    Panel bottomPanel;
    Container buttonBar;
    Label statusLine;
    String statusMsg;

    DocumentWindow docWindow;
    History history;
    HistoryMenu historyMenu;
    HistoryWindow historyWindow;
    BookmarkWindow bookmarkWindow;
    UrlField urlField;
    ProgressPanel progress;
    DeveloperContext context;
    DevProtocolReceiver devReceiver;

    static final String footerPrefix = "jws.footer.message:";
    static final String helpPrefix = "jws.footer.help:";
    static final String historyPrefix = "history ";
    static final String buttonPrefix = "jws.main.";

    /**
     * A null dc (the help browser) gives the frame a controller of its own, which is not added
     * to the Session.
     */
    public BasicFrame(DocumentController dc, String name, String progressSize) {
	super(name);
	if (dc == null) {
	    DocumentControllerImpl d = new DocumentControllerImpl();
	    d.frm = this;
	    dc = d;
	}
	controller = dc;
	registry = new EventRegistry();
	routingId = Session.assignRoutingId(this);
	context = new DeveloperContext(this, controller);

	setLayout(new BorderLayout());
	topPanel = new Panel();
	topPanel.setLayout(new BorderLayout());
	infoPanel = new Panel();
	infoPanel.setLayout(new BorderLayout());
	topPanel.add("Center", infoPanel);
	add("North", topPanel);

	docWindow = new DocumentWindow(controller);
	add("Center", docWindow);

	bottomPanel = new Panel();
	bottomPanel.setLayout(new BorderLayout());
	bottomPanel.add("South", statusLine = new Label(""));
	add("South", bottomPanel);

	history = new History(this);
	urlField = new UrlField(this, docWindow);
	infoPanel.add("South", urlField);
	progress = new ProgressPanel(progressSize);
	topPanel.add("East", progress);
	docWindow.addView(urlField);
	docWindow.addView(progress);
	docWindow.addView(this);

	devReceiver = new DevProtocolReceiver(name, context);
    }

    /**
     * The menu named by HistoryMenu.propName, if the bar has one, lists the history.
     */
    void initializeMenus(String menubarProp) {
	UserMenuBar mb = new UserMenuBar(menubarProp);
	setMenuBar(mb);
	historyMenu = new HistoryMenu(history, mb.getMenu(HistoryMenu.propName));
	historyMenu.updateHistory();
    }

    void reLayout() {
	validate();
    }

    /* ---------------- pages ---------------- */

    public void push(String url) {
	push(url, 0);
    }

    /**
     * A relative spec is taken against the page shown.
     */
    public void push(String spec, int top) {
	try {
	    Page p = getPage();
	    URL base = (p == null) ? null : p.getURL();
	    push(new URL(base, spec), top);
	} catch (MalformedURLException e) {
	    showStatus(e.getMessage());
	}
    }

    /**
     * dev: URLs become commands. A cached document that is not out of date is shown again
     * without a parse, in the page of the history that shows it if there is one.
     */
    public void push(URL url, int top) {
	if (url == null || ProtocolInterceptor.intercepted(this, url)) {
	    return;
	}
	Page page;
	Document doc = DocumentCache.getDocument(url);
	if (doc != null && !doc.outOfDate()) {
	    page = history.getPage(doc);
	    if (page == null) {
		page = new Page(doc);
	    }
	} else {
	    page = new Page(url);
	    DocumentCache.putDocument(url, page.getDocument());
	}
	VisitedCache.put(url);
	history.pushPage(url, page);
	history.gotoLast();
	if (top != 0) {
	    push(page, url, top);
	}
    }

    /**
     * Shows a page; History calls this for back, forward and its entries.
     */
    public void push(Page page, URL url, int top) {
	docWindow.setPage(page, url, top);
    }

    public void pushPage(Page page, int top) {
	history.pushPage(page.getURL(), page);
	history.gotoLast();
	if (top != 0) {
	    push(page, page.getURL(), top);
	}
    }

    /**
     * The template's attributes (props) fill in the page; see lib/templates.
     */
    public void pushTemplate(URL template, Properties props, int top) {
	pushPage(new Page(template, props), top);
    }

    public void reload() {
	Page p = getPage();
	if (p != null && p.canReload()) {
	    docWindow.reload();
	}
    }

    /**
     * The parse stops where it is; the views are told, so the meter stops too.
     */
    public void stop() {
	Page p = getPage();
	if (p != null && p.canStop()) {
	    p.stop();
	    docWindow.notifyViews(PARSE_DONE, p);
	}
    }

    public Page getPage() {
	return docWindow.getPage();
    }

    public History getHistory() {
	return history;
    }

    public void addWindowView(DocumentWatch view) {
	docWindow.addView(view);
    }

    /**
     * A new page brings its own button bar and title. The title is read under the lock that
     * setPageTitle takes, so a title the page's parser sets meanwhile is not overwritten.
     */
    public void windowNotify(int op, Page p) {
	if (op == DOC_NEW) {
	    setButtonBar(p == null ? null : p.getButtonBar());
	    synchronized (this) {
		setPageTitle(p == null ? null : p.getTitle());
	    }
	}
    }

    /* ---------------- bars, margins, status ---------------- */

    public DeveloperContext getDeveloperContext() {
	return context;
    }

    public DocumentController getDocumentController() {
	return controller;
    }

    public Container getToolBar() {
	return null;
    }

    public void repackBars() {
	topPanel.invalidate();
	bottomPanel.invalidate();
	validate();
    }

    void setButtonBar(Container c) {
	if (c == buttonBar) {
	    return;
	}
	if (buttonBar != null) {
	    bottomPanel.remove(buttonBar);
	}
	buttonBar = c;
	if (c != null) {
	    bottomPanel.add("Center", c);
	}
	repackBars();
    }

    synchronized void setPageTitle(String t) {
	String title = Globals.getProperty(name + ".title");
	if (t != null && t.length() > 0) {
	    title = t;
	}
	if (title != null) {
	    setTitle(title);
	}
    }

    public int setLeftDocMargin(int width) {
	return docWindow.setLeftMargin(width);
    }

    public int setRightDocMargin(int width) {
	return docWindow.setRightMargin(width);
    }

    public void setDocMargins(int leftWidth, int rightWidth) {
	docWindow.setMargins(leftWidth, rightWidth);
    }

    public int getLeftDocMargin() {
	return docWindow.getLeftMargin();
    }

    public int getRightDocMargin() {
	return docWindow.getRightMargin();
    }

    public Dimension getDocSize() {
	return docWindow.getDocSize();
    }

    public void scrollVertically(int y) {
	docWindow.scrollVertically(y);
    }

    public void showStatus(String s) {
	statusMsg = s;
	statusLine.setText(s == null ? "" : s);
    }

    public String getStatusMsg() {
	return statusMsg;
    }

    /**
     * Overridden by BrowserFrame, which knows the portfolio and project.
     */
    public void updateProjectInfo(DocumentController dc) {
    }

    /**
     * Overridden by BrowserFrame, whose notices leave the session registries on close.
     */
    public void unregisterNotices() {
    }

    /**
     * Same as the editor frame: kept only for a frame bigger than 100 x 100.
     */
    public void saveCoordinates() {
	Rectangle r = bounds();
	if (r.width > 100 && r.height > 100) {
	    Globals.putProperty(name + ".x", "" + r.x);
	    Globals.putProperty(name + ".y", "" + r.y);
	    Globals.putProperty(name + ".width", "" + r.width);
	    Globals.putProperty(name + ".height", "" + r.height);
	    Globals.save();
	}
    }

    /* ---------------- events ---------------- */

    public boolean handleEvent(Event evt) {
	switch (evt.id) {
	case Event.WINDOW_DESTROY:
	    return action("closewin", evt);
	case Event.WINDOW_ICONIFY:
	    Session.iconify(controller);
	    break;
	case Event.WINDOW_DEICONIFY:
	    Session.deiconify(controller);
	    break;
	}
	return super.handleEvent(evt);
    }

    /**
     * A String arg is the command. A PortfolioEvent (from BrowserProjectNotice) becomes the
     * palette command that PortfolioReceiver reads it under.
     */
    public boolean action(Event evt, Object arg) {
	if (arg instanceof String) {
	    return action((String)arg, evt);
	}
	if (arg instanceof PortfolioEvent) {
	    switch (((PortfolioEvent)arg).getAction()) {
	    case PortfolioEvent.ADD_PROJECT:
		return action("jws.portfolio.paletteadd", evt);
	    case PortfolioEvent.REMOVE_PROJECT:
		return action("jws.portfolio.paletteremove", evt);
	    case PortfolioEvent.SELECT_PROJECT:
		return action("jws.portfolio.paletteselect", evt);
	    }
	}
	return false;
    }

    /**
     * evt may be null (ProtocolInterceptor). Posted page events carry their payload as target.
     */
    public boolean action(String cmd, Event evt) {
	Object target = (evt == null) ? null : evt.target;

	if (cmd.equals("set-title")) {
	    setPageTitle((String)target);
	} else if (cmd.equals("show.status")) {
	    showStatus((String)target);
	} else if (cmd.startsWith(footerPrefix)) {
	    showStatus(cmd.substring(footerPrefix.length()));
	} else if (cmd.startsWith(helpPrefix)) {
	    showStatus(cmd.substring(helpPrefix.length()));
	} else if (cmd.equals("jws.set.buttonbar")) {
	    setButtonBar((Container)target);
	} else if (cmd.equals("set-context")) {
	    if (target instanceof SuperApplet) {
		((SuperApplet)target).setContext(getDeveloperContext());
	    }
	} else if (cmd.equals("follow.link")) {
	    push((URL)target, 0);
	} else if (cmd.equals("hand.cursor")) {
	    setCursor(Frame.HAND_CURSOR);
	} else if (cmd.equals("normal.cursor")) {
	    setCursor(Frame.DEFAULT_CURSOR);
	} else if (cmd.equals("back")) {
	    history.back();
	} else if (cmd.equals("forward")) {
	    history.forward();
	} else if (cmd.equals("reload")) {
	    reload();
	} else if (cmd.equals("stop")) {
	    stop();
	} else if (cmd.equals("home")) {
	    push(Globals.getProperty("home.url"), 0);
	} else if (cmd.startsWith(historyPrefix)) {
	    history.gotoEntry(Integer.parseInt(cmd.substring(historyPrefix.length())));
	} else if (cmd.equals("historywin")) {
	    if (historyWindow == null) {
		historyWindow = new HistoryWindow(this, history);
	    }
	    historyWindow.show();
	} else if (cmd.equals("bookmarkwin")) {
	    if (bookmarkWindow == null) {
		bookmarkWindow = new BookmarkWindow(this, controller);
	    }
	    bookmarkWindow.show();
	} else if (cmd.equals("addbookmark")) {
	    Page p = getPage();
	    BookmarkList bml = Session.getBookmarkList();
	    if (p != null && p.getURL() != null && bml != null) {
		bml.addItem(p.getURL(), p.getTitle());
	    }
	} else if (cmd.startsWith(PropertiesWindow.menuName)) {
	    PropertiesWindow.show(this, cmd);
	} else if (cmd.equals("newwin")) {
	    controller.clone();
	} else if (cmd.equals("closewin")) {
	    // The page leaves the window and the frame's pages are destroyed, as History drops pages.
	    Vector pages = history.getHistoryPages();
	    pages.addElement(getPage());
	    docWindow.getInnerPanel().setPage(null, 0);
	    for (int i = 0; i < pages.size(); i++) {
		if (pages.elementAt(i) != null) ((Page)pages.elementAt(i)).destroy();
	    }
	    controller.close();
	    unregisterNotices();
	    Session.destroyRoutingId(routingId);
	    dispose();
	} else if (cmd.equals("quit")) {
	    if (SourceText.hasUnsavedEdits(this, "Unsaved Edits", this, this,
					   "jws.browser.save", "jws.browser.nosave")) {
		new UnsavedEditsWhileQuit(this, "Unsaved Edits");
	    } else {
		Session.exit(0);
	    }
	} else if (cmd.equals("help") || cmd.startsWith("help ")) {
	    Frame h = Session.getHelpBrowser();
	    h.postEvent(new Event(h, Event.ACTION_EVENT, cmd));
	} else if (cmd.startsWith(buttonPrefix)
		   && Globals.getProperty("button." + cmd + ".url") != null) {
	    push(Globals.getProperty("button." + cmd + ".url"), 0);
	} else {
	    return registry.action(cmd, evt);
	}
	return true;
    }

    /**
     * Keys that the location field passes on: reload, back and forward, stop, scrolling and help.
     */
    public boolean keyUp(Event evt, int key) {
	int line = 16;
	int y = (getPage() == null) ? 0 : getPage().getDocumentY();
	if ((evt.modifiers & (Event.ALT_MASK|Event.META_MASK|Event.CTRL_MASK)) != 0) {
	    switch (key) {
	    case 'r': case 'R':
		return action("reload", evt);
	    case Event.LEFT:
		return action("back", evt);
	    case Event.RIGHT:
		return action("forward", evt);
	    }
	}
	if (getPage() != null) {
	    switch (key) {
	    case Event.UP:
		scrollVertically(Math.max(0, y - line));
		return true;
	    case Event.DOWN:
		scrollVertically(y + line);
		return true;
	    case Event.PGUP:
		scrollVertically(Math.max(0, y - getDocSize().height + line));
		return true;
	    case Event.PGDN:
		scrollVertically(y + getDocSize().height - line);
		return true;
	    }
	}
	switch (key) {
	case 18:
	    return action("reload", evt);
	case Event.ESCAPE:
	    return action("stop", evt);
	case Event.F1:
	    return action("jws.main.help", evt);
	}
	return super.keyUp(evt, key);
    }
}
