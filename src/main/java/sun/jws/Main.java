package sun.jws;

import java.awt.Event;
import java.io.IOException;

import sun.jws.awt.ErrorDialog;
import sun.jws.base.BookmarkList;
import sun.jws.base.BrowserMenuFactory;
import sun.jws.base.ChangeManager;
import sun.jws.base.DeveloperDispatch;
import sun.jws.base.DocumentController;
import sun.jws.base.Globals;
import sun.jws.base.Session;
import sun.jws.env.BrowserFrame;
import sun.jws.env.DCFactoryImpl;
import sun.jws.env.DocumentControllerImpl;
import sun.jws.pce.PCEFileLoader;
import sun.jws.project.BrowserMenuFactoryImpl;
import sun.jws.source.SourceText;
import sun.jws.web.VisitedCache;

/**
 * Starts the program: `bin/jws [url]` runs it with the page to show first. With debug.browser
 * set (`bin/jws -debug`) it runs inside a debuggee: no portfolios, no tool menus, and the frame
 * goes to the debugger agent. Windows opened later ask for their menus with jws.menuinit.setup,
 * which this object answers from the session registry.
 */
public class Main implements DeveloperDispatch {
    BrowserMenuFactory factory;

    Main(BrowserMenuFactory factory) {
	this.factory = factory;
    }

    public boolean action(String cmd, Event evt) {
	if (cmd.equals("jws.menuinit.setup")) {
	    // The new window's portfolio was read before its menus existed: its menus fill in
	    // the portfolio last, which blanks the project, so the project is shown again.
	    DocumentControllerImpl dc = (DocumentControllerImpl)evt.target;
	    factory.createBrowserMenus(dc);
	    BrowserFrame f = (BrowserFrame)dc.getFrame();
	    f.setProject(f.getCurrentProject());
	    return true;
	}
	return false;
    }

    public static void main(String argv[]) {
	// Properties first: classes read them as they load.
	try {
	    Globals.init();
	} catch (Exception e) {
	    System.err.println(e.getMessage());
	    System.exit(1);
	}
	if (!licensed()) {
	    System.exit(1);
	}
	boolean debuggee = Globals.getProperty("debug.browser") != null;

	Session.setRegistries();
	Session.setFactory(new DCFactoryImpl());
	Session.setBookmarkList(new BookmarkList());
	String cm = Globals.getProperty("changeManagerClass");
	if (cm != null && cm.length() > 0) {
	    try {
		Session.setChangeManager((ChangeManager)Class.forName(cm).newInstance());
	    } catch (Throwable e) {
		System.err.println(cm + ": " + e);
	    }
	}
	SourceText.registerLoader(new PCEFileLoader());
	SourceText.init();
	VisitedCache.load();

	DocumentController dc;
	if (debuggee) {
	    dc = Session.createDocumentController();
	} else {
	    BrowserMenuFactory factory = new BrowserMenuFactoryImpl();
	    Session.register(new Main(factory), "jws.menuinit.");
	    dc = Session.createDocumentController();
	    // The menus must exist before the portfolios fill them.
	    factory.createBrowserMenus(dc);
	    try {
		dc.initMasterPortfolios();
	    } catch (IOException e) {
		ErrorDialog.show(dc.getSuperAppletContext().getFrame(), e.toString());
	    }
	}
	// The agent's applet probes go in before the page can load and start its applets.
	if (debuggee) {
	    setAgentBrowser(dc);
	}
	dc.push(argv.length > 0 ? argv[0] : Globals.getProperty("home.url"));
	dc.show();
    }

    /**
     * A serial number, when there is one, must not have expired.
     */
    static boolean licensed() {
	String serial = Session.getSerialNumber();
	if (serial == null) {
	    return true;
	}
	boolean expired;
	try {
	    expired = Session.expired(serial);
	} catch (RuntimeException e) {
	    expired = true;
	}
	if (expired) {
	    System.err.println("The serial number " + serial + " has expired"
			       + (Session.licenseExpirationDate(serial) == null ? "" :
				  " (" + Session.licenseExpirationDate(serial) + ")")
			       + "; the program does not start.");
	    return false;
	}
	return true;
    }

    /**
     * The debugger agent is this JVM's main class in a debuggee, and its native library is
     * loaded by then; it is reached by name so that no other mode loads it.
     */
    static void setAgentBrowser(DocumentController dc) {
	try {
	    java.lang.reflect.Method m = Class.forName("sun.jws.Debugger.Agent")
		.getMethod("setBrowser", new Class[] { sun.jws.env.BasicFrame.class });
	    m.setAccessible(true);
	    m.invoke(null, new Object[] { dc.getSuperAppletContext().getFrame() });
	} catch (Exception e) {
	    System.err.println("Agent.setBrowser: " + (e.getCause() != null ? e.getCause() : e));
	}
    }
}
