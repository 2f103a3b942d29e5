/*
 * Drives one browser window: it owns a BasicFrame and forwards navigation, margin, bar, title and
 * registry calls to it, and it also loads the portfolio and project state. Cloning builds a new
 * controller with its own BrowserFrame and adds it to the Session. It then hands over the current
 * project list, sends a menu-setup action, and finally loads an empty Page or a URL. Many
 * accessors are synchronized, so calls into one controller made through them run one at a time.
 * close saves the window coordinates and visited links, then removes the controller from the
 * Session.
 */
package sun.jws.env;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Properties;

import sun.jws.awt.ErrorDialog;
import sun.jws.base.DeveloperDispatch;
import sun.jws.base.DocumentController;
import sun.jws.base.PortfolioGlobals;
import sun.jws.base.PortfolioGlobalsImpl;
import sun.jws.base.ProjectList;
import sun.jws.base.Session;
import sun.jws.base.SuperAppletContext;
import sun.jws.web.DocumentCache;
import sun.jws.web.Page;
import sun.jws.web.VisitedCache;

/**
 * Implementation of independent document presentation context.
 */
public class DocumentControllerImpl extends DocumentController {

    /**
     * Must be set before any forwarding call; cloneUnmapped assigns it right after constructing
     * the new controller.
     */
    protected BasicFrame frm;	// presentation machinery

    /**
     * cloneUnmapped reads portfolio.getCurrent(), so this field must be set before cloning.
     */
    public PortfolioGlobals portfolio;

    /**
     * An IOException from opening or reading the master file is rethrown; any other Throwable is
     * only printed to standard error. A non-empty status string from readMaster is shown in an
     * error dialog but does not stop initialization.
     */
    public void initMasterPortfolios() throws IOException {
	try {
	    portfolio = new PortfolioGlobalsImpl();
	    BufferedInputStream in = portfolio.openMasterForRead();
	    String status = portfolio.readMaster(in);
	    if (status != null && status.length() > 0) {
		ErrorDialog.show(getSuperAppletContext().getFrame(), status);
	    }
	    initPortfolios();
	} catch(IOException e) {
	    throw e;
	} catch(Throwable e) {
	    System.err.println("initMasterPortfolios() error: "+e.getMessage());
	}
    }

    /**
     * Does nothing when portfolio is null. Otherwise it asks the frame, which must be a
     * BasicFrame, to refresh its project info from this controller; errors are printed, not
     * thrown.
     */
    void initPortfolios() {
	if (portfolio != null) {
	    try {
	    ProjectList pl = portfolio.getCurrent();
	    if (pl != null) pl.getCurrent();
	    Frame frm = getSuperAppletContext().getFrame();
	    ((BasicFrame)frm).updateProjectInfo(this);
	    } catch (Throwable e) {
		System.err.println("initPortfolios() error: "+e.getMessage());
	    }
	}
    }

    /**
     * Clone a new copy of the implementation machinery and
     * re-initialize its portfolios.
     */
    public DocumentController cloneUnmapped() {
        frm.setBusy();
        DocumentControllerImpl dc = new DocumentControllerImpl();
	// The new frame is built around the new controller, and the controller is added to the Session
	// before its portfolio is set up.
	dc.frm = new BrowserFrame(dc);
	Session.addController(dc);
	try {
	    dc.setPortfolioGlobals(new PortfolioGlobalsImpl());
	    // Hands this controller's current ProjectList to the clone's new portfolio globals.
	    dc.getPortfolioGlobals().setCurrent(portfolio.getCurrent(), false);
	    dc.initPortfolios();
	} catch (IOException e) {}
	// The setup action goes through this controller's frame, with the new controller as the event
	// target.
	frm.handleEvent(new Event(dc, Event.ACTION_EVENT, "jws.menuinit.setup"));
        // The clone starts on an empty Page at top 0, and it is not shown here.
        dc.pushPage(new Page(), 0);
	frm.setNotBusy();
        return dc;
    }

    /**
     * Clone with the same URL and scroll position as this controller.
     */
    public Object clone() {
        // Passes the current document URL and scroll offset, so the clone opens at the same place.
        return clone(frm.getPage().getDocument().getURL(),
		     frm.getPage().getDocumentY());
    }

    /**
     * Clone using given URL.
     */
    public DocumentController clone(URL url) {
	return clone(url, 0);
    }

    /**
     * Clone using given URL and scroll position.
     */
    public DocumentController clone(URL url, int y) {
        frm.setBusy();
        DocumentControllerImpl dc = (DocumentControllerImpl)cloneUnmapped();
	// A null url shows an empty Page instead of navigating; otherwise the clone loads url scrolled
	// to y. In both cases the clone is shown afterwards.
	if (url == null) dc.frm.push(new Page(), null, 0);
	else dc.push(url, y);
        dc.show();
        frm.setNotBusy();
        return dc;
    }

    /**
     * Set the URL property of this controller.
     */
    public void setURL(URL url) {
	// Re-keys the document cache: the entry under the old URL is dropped before the page's URL
	// changes, then the same document is stored under the new URL.
	DocumentCache.removeDocument(frm.getPage().getURL());
	frm.getPage().setURL(url);
	DocumentCache.putDocument(url, frm.getPage().getDocument());
    }

    public void pushTemplate(URL template, Properties props, int y) {
	frm.pushTemplate(template, props, y);
    }

    public void push(URL url) {
	frm.push(url, 0);
    }
    public void push(String url) {
	frm.push(url, 0);
    }
    public void push(String url, int y) {
        frm.push(url, y);
    }
    public void push(URL url, int y) {
        frm.push(url, y);
    }
    public void pushPage(Page page, int top) {
	frm.pushPage(page, top);
    }
    public synchronized void reload() {
	frm.reload();
    }
    public synchronized void show() {
        frm.show();
	// After the frame is shown, the current page, if any, is redrawn.
	if (frm.getPage() != null) frm.getPage().draw();
    }
    public synchronized void hide() {
        frm.hide();
    }

    public synchronized void scrollVertically(int y) {
        frm.scrollVertically(y);
    }

    public synchronized URL getDocumentBase() {
        return frm.getPage().getDocument().getURL();
    }
    public synchronized Dimension getDocSize() {
	return frm.getDocSize();
    }
    public synchronized int getRightDocMargin() {
	return frm.getRightDocMargin();
    }
    public synchronized int getLeftDocMargin() {
        return frm.getLeftDocMargin();
    }
    public synchronized int setRightDocMargin(int x) {
	return frm.setRightDocMargin(x);
    }
    public synchronized int setLeftDocMargin(int x) {
	return frm.setLeftDocMargin(x);
    }
    public synchronized void setDocMargins(int leftWidth, int rightWidth) {
	frm.setDocMargins(leftWidth, rightWidth);
    }

    public DeveloperDispatch getReceiver(String s) {
	return frm.registry.getReceiver(s);
    }
    public void register(DeveloperDispatch d, String prefix) {
        frm.registry.register(d, prefix);
    }
    public void unregister(DeveloperDispatch d) {
	frm.registry.unregister(d);
    }
    public void unregister(DeveloperDispatch d, String s) {
	frm.registry.unregister(d, s);
    }

    public boolean action(String cmd, Event arg) {
	return frm.registry.action(cmd, arg);
    }
    public void showStatus(String s) {
	frm.showStatus(s);
    }

    public synchronized SuperAppletContext getSuperAppletContext() {
	// The context comes from the frame, so it always refers to this controller's own window.
	return frm.getDeveloperContext();
    }
    public synchronized void repackBars() {
	frm.repackBars();
    }
    public synchronized Container getToolBar() {
	return frm.getToolBar();
    }
    public synchronized Container getButtonBar() {
	return frm.getPage().getButtonBar();
    }
    public synchronized Container setButtonBar(Container c) {
	return frm.getPage().setButtonBar(c);
    }
    public synchronized void setTitle(String title) {
	frm.getPage().setTitle(title);
    }
    public synchronized String getTitle() {
	return frm.getPage().getTitle();
    }

    public synchronized Page getCurrentPage() {
	return frm.getPage();
    }

    public synchronized void footerMessage(String msg) {
	// Builds the command "jws.footer.message:" followed by msg and routes it through the frame's
	// registry as an action event with no target.
	String act = "jws.footer.message:"+msg;
	action(act, new Event(null, Event.ACTION_EVENT, act));
    }

    public synchronized void close() {
	// Saves the frame geometry and the visited-link cache before leaving the Session; the frame
	// itself is not hidden here.
	frm.saveCoordinates();
	VisitedCache.save();
	Session.removeController(this);
    }

    public void setPortfolioGlobals(PortfolioGlobals p) {
	portfolio = p;
    }
    public PortfolioGlobals getPortfolioGlobals() {
	return portfolio;
    }
    public BasicFrame getFrame() {
	return frm;
    }

}
