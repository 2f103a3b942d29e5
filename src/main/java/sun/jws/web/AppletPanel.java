package sun.jws.web;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import sun.awt.image.URLImageSource;
import sun.jws.awt.ImageLoader;

/**
 * A Panel for embedding an applet in another document.
 * <p>
 * This component serves two functions. It provides a place where the
 * user interface reflects the applet state, and it loads and runs applets.
 */
public class AppletPanel implements AppletStub, AppletContext, Runnable {
    Page page;
    URL baseURL;
    Properties params;
    Applet applet;
    AppletView appletTag;
    AppletClassLoader loader;
    int status;
    boolean loadErrorOccurred;

    static Image errimg = ImageLoader.getImage("applet.errimg");

    Thread handler;

    /**
     * Construct an applet panel for the specified page and attributes.
     * Resolves the code base against the document base.
     */
    public AppletPanel(Page page, Properties atts, AppletView appletTag) {
	// CODEBASE is resolved against the document URL. A malformed value falls back to the document
	// base instead of failing construction.
	this.page = page;
	this.params = atts;
	this.appletTag = appletTag; 
	String att = getParameter("CODEBASE");
	if (att != null) {
	    // Without the trailing slash, URL resolution would treat the last segment as a file and
	    // drop it. For example, "classes" under "/doc/page.html" would resolve to "/doc/" rather
	    // than "/doc/classes/".
	    if (!att.endsWith("/")) {
		att = att + "/";
	    }
	    try {
		baseURL = new URL(getDocumentBase(), att);
	    } catch (MalformedURLException e) {
		baseURL = getDocumentBase();
	    }
	} else {
	    baseURL = getDocumentBase();
	}
    }

    public Dimension minimumSize() {
	return new Dimension(appletTag.rwidth, appletTag.rheight);
    }

    public Dimension preferredSize() {
 	return minimumSize();
    }

    public void sendEvent(int id) {
	sendEvent(new Event(null, id, null));
    }

    Event queue;

    /**
     * Queue a new event for the applet.
     * Besides the real applet events, this also handles applet 
     * creation.
     */
    public synchronized void sendEvent(Event evt) {
	// The queue is a singly linked list threaded through Event.evt. Clearing the link makes the
	// new event the tail.
	evt.evt = null;
	// Events are appended at the tail so they are handled in the order sent.
	if (queue != null) {
	    Event q;
	    for (q = queue ; q.evt != null ; q = q.evt) {
	    }
	    q.evt = evt;
	    return;
	}
	// Waiters only block on an empty queue, so a wakeup is needed only when the queue goes from
	// empty to one event.
	queue = evt;
	notifyAll();
    }

    public static final int APPLET_DISPOSE = 0;
    public static final int APPLET_LOAD = 1;
    public static final int APPLET_INIT = 2;
    public static final int APPLET_START = 3;
    public static final int APPLET_STOP = 4;
    public static final int APPLET_DESTROY = 5;
    public static final int APPLET_SEND = 6;
    public static final int APPLET_RESIZED = 7;
    public static final int APPLET_LAYOUT = 8;
    public static final int APPLET_RESIZE = 51234;
	
    /**
     * Get an event from the queue. Block if there
     * are not any pending events
     */
    synchronized Event getNextEvent() throws InterruptedException {
	// Blocks until sendEvent queues something. Events are handed out oldest first.
	while (queue == null) {
	    wait();
	}
	Event evt = queue;
	queue = queue.evt;
	return evt;
    }

    public void start() {
	// The thread group takes its name from the CODE attribute. The group also caps this thread's
	// priority.
	handler = new Thread(new AppletThreadGroup("applet-" + params.get("CODE")), this);
	handler.start();
    }


    /**
     * The applet's event dispatcher machinery. Accepts events from
     * the applet's context.
     */
    public void run() {
 	int priority = Thread.currentThread().getPriority();
	ThreadGroup tg = Thread.currentThread().getThreadGroup();
	// Raises the dispatcher one step, but never above its group's maximum.
	if (priority < tg.getMaxPriority()) {
	    Thread.currentThread().setPriority(priority + 1);
	}
	for (;;) {
	    Event evt;
	    try {
 	        evt = getNextEvent();
	    } catch (InterruptedException e) {
		showStatus("bailing out...");
		return;
	    }
	    try {
	        // The status field encodes a state machine. It starts at 0 (APPLET_DISPOSE), then goes
	        // LOAD -> INIT -> START. STOP returns to INIT, DESTROY returns to LOAD, and DISPOSE
	        // ends the thread. Out-of-order events only report a status and are otherwise ignored.
	        switch (evt.id) {
		case APPLET_DISPOSE:
		    if (status != APPLET_LOAD) {
			showStatus("dispose: applet not destroyed");
			continue;
		    }
			    
		    status = APPLET_DISPOSE;
		     
		    appletTag = null;
		    if (inAppletViewer()) {
			showStatus("applet disposed");
		    }

		    // quit this thread after the applet is disposed
		    return;

		case APPLET_LOAD:
		    if (status != APPLET_DISPOSE) {
			showStatus("load: not disposed");
			continue;
	   	    }

		    /* Find the class loader
		     */
		    loader = getClassLoader(baseURL);

		    /* Remove .class or .java suffix from code name
		     */
		    String code = getParameter("code");
		    // Turns a path into a class name, for example "pkg/Foo.class" becomes "pkg.Foo".
		    // Slashes are only converted when one of these suffixes is present.
		    if (code.endsWith(".class")) {
			code = code.substring(0, code.length() - 6);
			code = code.replace('/', '.');
		    }
		    if (code.endsWith(".java")) {
			code = code.substring(0, code.length() - 5);
			code = code.replace('/', '.');
		    }
		    loadErrorOccurred = false;
		    Applet loaded = null;
		    try {
			// locate and load the main applet
		        loaded = (Applet) loader.loadClass(code).newInstance();
		    } catch (ClassNotFoundException e) {
			showStatus("Class " +code+ " not found in " + baseURL);
			loadErrorOccurred = true;
		    } catch (InstantiationException e) {
			showStatus("load: " + code +
				   " can't be instantiated");
			System.out.println("load: " + code + " can't be instantiated");
			showAppletException(e);
			loadErrorOccurred = true;
			// status stays APPLET_DISPOSE, so a later APPLET_LOAD can try again.
			continue;
		    } catch (IllegalAccessException e) {
			showStatus("load: " + code + 
				   " is not public or has no public constructor");
			System.out.println("load: " + code + " is not public or has no public constructor");
			showAppletException(e);
			loadErrorOccurred = true;
			continue;
		    } catch (Exception e) {
			showStatus("exception: " + e.getMessage());
			showAppletException(e);
			loadErrorOccurred = true;
			continue;
		    } catch (ThreadDeath death) {
			showStatus("killed");
			return;
		    } catch (Error e) {
			showStatus("error: " + e.getMessage());
			showAppletException(e);
			loadErrorOccurred = true;
			continue;
		    }
		    if (loadErrorOccurred) {
			    status = APPLET_DISPOSE;
			    applet = new ErrorApplet();
			    return;
		    } else {
			// Setting and attaching the applet and setting APPLET_LOAD happen together under the
			// tag's lock, so code holding that lock sees all or none.
			synchronized (appletTag.getSynchObj()) {
                            loaded.setStub(this);
                            loaded.hide();
                            // A page that has already left its window keeps its applets there, hidden.
                            (page.getWindow() != null ? page.getWindow()
                             : ((DocumentWindow)page.syncObj).getInnerPanel()).add(loaded);
                            applet = loaded;
                            status = APPLET_LOAD;
                            if (inAppletViewer()) {
	            	        showStatus("applet loaded");
		            }
		            appletTag.initializeContext(applet, this);
			}
		    }
		    continue;

		case APPLET_INIT:
		    if (status != APPLET_LOAD) {
			showStatus("init: applet not loaded");
			continue;
		    }
		    applet.resize(preferredSize());
		    debugAppletInitHook(applet);
		    applet.init();
		    status = APPLET_INIT;
		    if (inAppletViewer()) {
			showStatus("applet initialized");
		    }
		    continue;
		  
		case APPLET_START:
		    if (status != APPLET_INIT) {
			showStatus("start: applet not initialized");
			continue;
		    }
		    applet.start();
		    applet.show();
		    applet.validate();
		    status = APPLET_START;
		    if (inAppletViewer()) {
			showStatus("applet started");
		    }
		    continue;

		case APPLET_STOP:
		    if (status != APPLET_START) {
			showStatus("stop: applet not started");
			continue;
		    }
		    // status moves back before the applet is stopped, so isActive() is already false while
		    // stop() runs.
		    status = APPLET_INIT;
		    applet.hide();
		    applet.stop();
		    if (inAppletViewer()) {
                        showStatus("applet stopped");
                    }
		    continue;

		case APPLET_DESTROY:
		    // Destroy is only accepted from the stopped state (APPLET_INIT), never while started.
		    if (status != APPLET_INIT) {
			showStatus("destroy: applet not stopped");
			continue;
	   	    }
		    status = APPLET_LOAD;
		    applet.destroy();
		    if (inAppletViewer()) {
			showStatus("applet destroyed");
		    }
		    continue;

		case APPLET_SEND:
		    if (status !=  APPLET_INIT && status != APPLET_START) {
			showStatus("send: applet not running");
			continue;
		    }
		    // The applet receives the event as an ACTION_EVENT, not as APPLET_SEND.
		    evt.id = Event.ACTION_EVENT;
		    applet.handleEvent(evt);
		    continue;
		case APPLET_RESIZED:
		    windowResized();
		    continue;
		case APPLET_LAYOUT:
		    appletTag.dolayout();
		    continue;
	        }
	    } catch (Exception e) {
		showStatus("exception: " +
			   e.getClass().getName() + ": " +
			   e.getMessage());
		showAppletException(e);
	    } catch (ThreadDeath death) {
		showStatus("killed");
		return;
	    } catch (Error e) {
	        showStatus("error: " + e.getClass().getName() + ": " + e.getMessage());
	        showAppletException(e);  	    	    	 
	    } 
        }
    }

    /**
     * Is the applet in running state ?
     */
    public boolean isActive() {
        return status == APPLET_START;
    }

    /**
     * Always false; this panel is not a standalone applet viewer.
     */
    public boolean inAppletViewer() {
	return false;
    }
	
    
    /**
     * Return the host applet tag 
     */
    public AppletView getAppletTag() {
	return appletTag;
    }

    /*
     * Interface for applet
     */

    /**
     * Get a named parameter from the attributes saved
     * at startup
     */
    public String getParameter(String name) {
	// Lookups are upper-cased, so attributes must be stored with upper-case keys. For example,
	// "code" and "CODE" find the same entry.
	return (String) params.get(name.toUpperCase());
    }

    /**
     * Get document URL from the page
     */
    public URL getDocumentBase()  {
	return page.getDocument().getURL();
    }

    /**
     * Get base of code
     */
    public URL getCodeBase()  {
	return baseURL;
    }

    /**
     * Be your own applet context.
     */
    public AppletContext getAppletContext()  {
 	return this;
    }

    /**
     * Resize the applet tag to the given width and height and redraw the page
     */
    public void appletResize(int width, int height)  {
	appletTag.resize(width, height);
	// The tag is resized first so that the redraw lays out with the new size.
	page.dodraw();
    }

    /**
     * Window has changed, adjust the layout
     */
    void windowResized() {
	appletTag.windowResized(appletTag.getColumn().getViewArea());
    } 

    /*
     * Interface for AppletContext
     */
    public AudioClip getAudioClip(URL url)  {
	return new AppletAudioClip(url);
    }

    
    /*
     * Image cache
     */
    static Hashtable imgHash = new Hashtable();

    /**
     * Get the Image from the internal Image hash.
     */
    public static synchronized Image getImageFromHash(URL url) {
	// The cache is static and keyed by URL, so all panels share one Image per URL. A failed
	// creation is not stored, returns null, and is retried on the next request.
	Image img = (Image) imgHash.get(url);
	if (img == null) {
	    try {
		imgHash.put(url, img = Toolkit.getDefaultToolkit().createImage(new URLImageSource(url)));
	    } catch (Exception e) {
		System.out.println("problem trying to get image");
	    }
	}
	return img;
    }

    public Image getImage(URL url)  {
	return getImageFromHash(url);
    }

    /*
     * Find the applet for a given name.
     * It goes through the page broadcast mechanism. A
     * matching applet reports itself back through
     * setFoundApplet.
     */
    Applet foundApplet;
    public Applet getApplet(String name)  {
	// The result is cleared first so that null means no applet answered. This relies on the
	// broadcast calling setFoundApplet before broadcastEvent returns.
	foundApplet = null;
	page.broadcastEvent("find.applet", this, name);
	return foundApplet;
    }

    /*
     * This is a callback from the find.applet broadcaster
     * It registers with the sender, whether this applet
     * is the one the caller is looking for.
     */
    public void setFoundApplet(Applet applet) {
        foundApplet = applet;
    }

    /*
     * Enumerate through applets in this page.
     * That is accomplished by broadcasting on the
     * page.
     */
    public Enumeration getApplets() {
	Vector v = new Vector();
        page.broadcastEvent("collect.applets", v);
	return v.elements();
    }

    /*
     * Show an exception for this applet
     */
    protected void showAppletException(Throwable t) { 
	t.printStackTrace();
    }

    /*
     * Utilities
     */

    /**
     * Class loaders, one per code base.
     */
    private static Hashtable classloaders = new Hashtable();
    
    static synchronized void flushClassLoader(URL codebase) {
	// The next getClassLoader call for this code base creates a fresh loader.
	classloaders.remove(codebase);
    }
	
   /**
    * Get the class loader for a code base. If one does not exist,
    * create it. A class loader is reused by all applets in the
    * same code base.
    */
    static synchronized AppletClassLoader getClassLoader(URL codebase) {
	// Keyed by code base URL. Applets sharing a code base share one loader and therefore its
	// loaded classes.
	AppletClassLoader c =  (AppletClassLoader) classloaders.get(codebase);
	if (c == null) {
	    c = new AppletClassLoader(codebase);
	    classloaders.put(codebase, c);
	}
	return c;
    }

    /*
     * Icing
     */

    /**
     * Show URL
     */ 
    public void showDocument(URL url) {
	// 1001 is Event.ACTION_EVENT. The window named by target is not used.
	applet.postEvent(new Event(url, 1001, "follow.link"));
    }

    public void showDocument(URL url, String target) {
	applet.postEvent(new Event(url, 1001, "follow.link"));
   }

    /**
     * status message
     */
    public void showStatus(String status) {
	Event evt = new Event(status, Event.ACTION_EVENT, "show.status");
 	// Before an applet exists, or after a load failure, messages go to the page window.
 	if (applet != null) {
 	    applet.postEvent(evt);
 	} else {
 	    page.getWindow().postEvent(evt);
 	}
    }

    /*
     * Streams an applet keeps in its context, by code base and key
     */
    static Hashtable streams = new Hashtable();

    private Hashtable codebaseStreams() {
	synchronized (streams) {
	    Hashtable h = (Hashtable) streams.get(baseURL);
	    if (h == null) {
		h = new Hashtable();
		streams.put(baseURL, h);
	    }
	    return h;
	}
    }

    public void setStream(String key, InputStream stream) {
	if (stream == null)
	    codebaseStreams().remove(key);
	else
	    codebaseStreams().put(key, stream);
    }

    public InputStream getStream(String key) {
	return (InputStream) codebaseStreams().get(key);
    }

    public Iterator getStreamKeys() {
	return codebaseStreams().keySet().iterator();
    }

    /**
     * Can be used for debugging the applet initialization
     */
    public void debugAppletInitHook(Applet applet) {
    }

}
