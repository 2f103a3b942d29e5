package sun.jws.web;

import java.applet.Applet;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Properties;
import java.util.Vector;

/**
 * This view is used to render an instance of &lt;APPLET&gt;.
 */

public class AppletView extends RectangleView {
    // The panel that runs this applet.
    AppletPanel appletPanel;
    // Window in which this applet is displayed.
    Container window;

    // Combination of all attributes for this applet.
    Properties combinedAttributes;

    // True when the applet has been loaded.
    boolean appletLoaded;
    // True when the applet has been sent the start event.
    boolean appletStarted;

    // False only if COPYAPPLET=NO, in which case the applet panel is kept
    // with the tag and reused between browses of this document.
    boolean copyApplet;

    /**
     * Every attribute below is read from a clone, so "collect.parameters" listeners can change it
     * without touching the tag's own attributes.
     */
    public void completed() {
	super.completed();
	combinedAttributes = (Properties)tag.attributes.clone();
 
	// Prepare combined attributes first, so they are
	// available to init() and any other bindings.
	String copy;
	// COPYAPPLET is matched case-insensitively; if it is absent or any value but NO, the applet is
	// copied.
	if ((copy = (String) combinedAttributes.get("COPYAPPLET")) != null
	    && copy.equalsIgnoreCase("NO"))
	    copyApplet = false;
	else
	    copyApplet = true;

	// give a chance to modify attributes of this applet
	broadcastEvent("collect.parameters", combinedAttributes);
 
	// This sets "window" to the window of the page,
	// or null if there is no such window.

	Page p = getPage();

	// The window, panel and flags are changed under the same lock as "new.window",
	// "applet.destroy" and dolayout, so a window change never sees them half set.
	synchronized (getSynchObj()) {
	    window = p.getWindow();

	    if (!copyApplet && tag.rawData != null) {
		AppletPanel ap = (AppletPanel)tag.rawData;
		// An active panel is left alone; this view then keeps no panel and its layout requests do
		// nothing.
		if (!ap.isActive()) {
		    appletPanel = ap;
		    appletLoaded = true;
		    // With no window, the reused panel counts as loaded but not started, and a later
		    // "new.window" starts it without loading it again.
		    if (window == null) {
			return;
		    }

		    // fix the parent
		    if (window != ap.applet.getParent()) {
			// The applet is taken out of its old container before it joins the new one, and stays
			// hidden until dolayout shows it in place.
			ap.applet.getParent().remove(ap.applet);
			ap.applet.hide();
			window.add(ap.applet);
		    }

		    // start
		    ap.sendEvent(3);
		    appletStarted = true;
		}
	    } else {
		appletPanel = new AppletPanel(p, combinedAttributes, this);
		// If there is a window, load and start the applet right here.
		// Otherwise the "new.window" event will load and start it.
		if (window != null) {
		    loadApplet();
		    appletPanel.sendEvent(3);
		    appletStarted = true;
		}
		// Only a non-copied panel is stored on the tag, so a later view of the same tag can reuse
		// it.
		if (!copyApplet) {
		    tag.rawData = appletPanel;
		}
	    }
	}
    }

    /**
     * Load the applet to make it ready to run.
     */
    void loadApplet() {
	// The panel is started before events 1 and 2 are sent, and appletLoaded is set only after both
	// are sent.
	appletPanel.start();
	appletPanel.sendEvent(1);
	appletPanel.sendEvent(2);
	appletLoaded = true;
    }

    /**
     * Handle all events from outside world. The AppletView is
     * notified of a new window.
     * Other events relating to the applet are sent directly to the
     * applet thread.
     */
    public boolean handleEvent(String event, Object arg1, Object arg2) {

        if (event.equals("new.window")) {
	    synchronized (getSynchObj()) {

		// Before completed() has built a panel, only the window is recorded.
		if (appletPanel == null) {
		    window = (Container) arg1;
		    return true;
		}

		// A null window means the page left its window: the applet is hidden, sent stop, and
		// marked not started so a later window restarts it.
		if (arg1 == null) {
		    if (window != null) {
			if (appletPanel != null) {
			    if (appletPanel.applet != null) {
				appletPanel.applet.hide();
			    }
			    // stop
			    appletPanel.sendEvent(4);
			}
			appletStarted = false;
		    }
		    window = null;
		} else {
		    window = (Container) arg1;

		    // Already running, nothing more to do.
		    if (appletStarted) {
			return true;
		    }
		    // An applet is loaded once per panel; showing it again only moves and restarts it.
		    if (!appletLoaded)
			loadApplet();
		    if (appletPanel.applet != null) {
			if (window != appletPanel.applet.getParent()) {
			    appletPanel.applet.getParent().remove(appletPanel.applet);
			    window.add(appletPanel.applet);
			    invalidate();
			}
		    }
		    // Layout is requested before the start event is sent.
		    layout();
		    appletPanel.sendEvent(3);
		    appletStarted = true;
		}
		return true;
	    }
	}

	// AppletContext.getApplet(name) and getApplets() ask each applet of the page.
	if (event.equals("find.applet")) {
	    String name = (String) tag.attributes.get("NAME");
	    if (appletPanel != null && name != null && name.equalsIgnoreCase((String) arg2)) {
		((AppletPanel) arg1).setFoundApplet(appletPanel.applet);
	    }
	    return true;
	}
	if (event.equals("collect.applets")) {
	    if (appletPanel != null && appletPanel.applet != null) {
		((Vector) arg1).addElement(appletPanel.applet);
	    }
	    return true;
	}

	// Re-layout the applet when the view scrolls.
	if (event.equals("scroll")) {
	    layout();
	    return true;
	}

	// Put the window size change on the queue of events being processed
	// on the applet thread.
	if (event.equals("window.resize")) {
	    if (appletPanel != null) {
		appletPanel.sendEvent(7);
	    }
	    return true;
	}

	// "applet.destroy" is sent to all applet views when a document is
	// about to be destroyed. If there is no window and the applet is
	// a copy (copyApplet is true), it is disposed and destroyed.
	if (event.equals("applet.destroy")) {
	    synchronized (getSynchObj()) {
		if (window == null) {
		    if (appletPanel != null && copyApplet) {
			appletPanel.sendEvent(5);
			appletPanel.sendEvent(0);
			// With the panel cleared, later layout and resize requests do nothing.
			appletPanel = null;
		    }
		    return true;
		}
		return true;
	    }
	}
        return super.handleEvent(event, arg1, arg2);
    }

    public void layout() {
	if (appletPanel != null) {
	    // Ask the applet thread to lay out the applet again.
	    appletPanel.sendEvent(8);
	}

    }

    /**
     * Move and resize the AWT Applet as required.
     */
    public void dolayout() {
	synchronized (getSynchObj()) {
	    if (appletPanel != null) {
		Rectangle va = getColumn().getViewArea();
		// For example, x=100, hspace=5 and a view area at x=20 give rx=85; y is the baseline, so
		// ascent is subtracted to reach the top.
		int rx = x + hspace - va.x;
		int ry = y + vspace - ascent - va.y;
		// The applet is hidden only when it lies wholly outside the view area, such as rx+rwidth
		// <= 0.
		if (rx + rwidth <= 0 || rx >= va.width || ry + rheight <= 0 || ry >= va.height) {
		    appletPanel.applet.hide();
		} else {
		    appletPanel.applet.show();
		    appletPanel.applet.move(rx, ry);
		    windowResized(va);
		    appletPanel.applet.resize(new Dimension(rwidth, rheight));
		}
	    }
	}
    }

    public void initializeContext(Applet applet, AppletPanel panel) {
    }

    /**
     * Window has been resized.  Override to inform the applet.
     */
    public void windowResized(Rectangle r) {
    }

    /**
     * Contexts this view encloses.
     */
    static final String context[] = {"text", "block", "APPLET"};

    /**
     * @return List of valid contexts the specified view can appear in,
     * or this view's own contexts if none is given.
     */
    public String[] encloses(TagView t) {
	// Given a view, the answer comes from that view's own canAppearIn.
	if (t != null) {
	    return t.canAppearIn(this);
	}
	return context;
    }
}
