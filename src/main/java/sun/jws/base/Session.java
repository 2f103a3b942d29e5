package sun.jws.base;

import java.awt.Frame;
import java.io.IOException;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

/** Holds the session state.  All of it is static.
 */
public class Session {

static final String serialNoAttr = new String("jws.serialno");
static final Date timeZero = new Date(96, 06, 01);
public static final String release = "JWS100";
/**
 * Milliseconds per day: 1000*60*60*24 = 86,400,000.
 */
static final long DAY = 1000 * 60 * 60 * 24; 

static ChangeManager      manager;          // abstract Change Manager
static DCFactory          factory;          // customised Factory
static EventRegistry      registry;         // intra: dc events
static FontChangeRegistry fontChangeRegistry;
static PortfolioRegistry  portfolioRegistry;
static ProjectRegistry	  projectRegistry;
static BuildRegistry      buildRegistry;
static ExitRegistry	      exitRegistry;
static IconifyRegistry    iconifyRegistry;
static DocumentController controllers[];
static Frame              helpBrowser;
static int                ncontrollers;
static BookmarkList       bookmarkList;

/**
 * Also replaces the event registry, dropping every handler registered before.
 */
public static void setFactory(DCFactory f) {
    factory = f;
    registry = new EventRegistry(null);
}

public static void setChangeManager(ChangeManager m) {
    manager = m;
}

public static void setBookmarkList(BookmarkList g) {
    bookmarkList = g;
}

public static void setRegistries() {
    fontChangeRegistry = new FontChangeRegistry();
    portfolioRegistry = new PortfolioRegistry();
    projectRegistry = new ProjectRegistry();
    exitRegistry = new ExitRegistry();
    iconifyRegistry = new IconifyRegistry();
    buildRegistry = new BuildRegistry();
}

public static void setHelpBrowser(Frame h) {
    helpBrowser = h;
}

public static ChangeManager getChangeManager() { 
    return manager; 
}

public static EventRegistry getRegistry() { 
    return registry; 
}

public static FontChangeRegistry getFontChangeRegistry() { 
    return fontChangeRegistry; 
}

public static PortfolioRegistry getPortfolioRegistry() { 
    return portfolioRegistry; 
}

public static ProjectRegistry getProjectRegistry() { 
    return projectRegistry; 
}

public static BuildRegistry getBuildRegistry() { 
    return buildRegistry; 
}

public static ExitRegistry getExitRegistry() { 
    return exitRegistry; 
}

public static IconifyRegistry getIconifyRegistry() { 
    return iconifyRegistry; 
}

public static BookmarkList getBookmarkList() {
    return bookmarkList;
}


/**
 * Created lazily through the factory, so setFactory must have run first.
 */
public static Frame getHelpBrowser() { 
    if (helpBrowser == null) {
        setHelpBrowser(factory.createHelpBrowser());
    }
    return helpBrowser; 
}

public static boolean helpBrowserCreated() {
	return helpBrowser != null;
}

public static DocumentController createDocumentController() {
    DocumentController dc =  factory.createDocumentController();
    addController(dc);
    return dc;
}

public static void register(DeveloperDispatch handler, String prefix) {
    registry.register(handler, prefix);
}

/**
 * The array starts at 4 slots and doubles when full: 4, 8, 16.
 */
public static void addController(DocumentController dc) {
    if (controllers == null) {
	controllers = new DocumentController[4];
    }
    if (ncontrollers >= controllers.length) {
	DocumentController a[] = new DocumentController[ncontrollers * 2];
	System.arraycopy(controllers, 0, a, 0, ncontrollers);
    	controllers = a;
    }
    controllers[ncontrollers] = dc;
    ncontrollers += 1;
}

/**
 * Removal shifts later entries down to keep the array packed. Removing the last controller, or
 * calling this before any were added, calls exit(0).
 */
public static void removeController(DocumentController dc) {
    if (controllers == null) {
    	exit(0);
    }
    for (int i = 0 ; i < ncontrollers ; i++) {
	if (controllers[i] == dc) {
            System.arraycopy(controllers, i + 1, controllers, 
			     i, ncontrollers - (i + 1));
	    ncontrollers -= 1;
	    break;
	}
    }
    if (ncontrollers == 0) {
    	exit(0);
    }
}

/**
 * Returns the backing array. Only the first getControllerCount() entries are valid, and later
 * slots may hold stale references.
 */
public static DocumentController[] getControllers() {
    return controllers;
}

public static int getControllerCount() {
    return ncontrollers;
}

/**
 * With exactly one controller, only that controller is closed and no ExitThread is started here.
 * Otherwise the first controller, if any, is closed and an ExitThread starts with the registered
 * exit handlers.
 */
public static void exit(int status) {
    boolean doExit = ncontrollers != 1;

    if (ncontrollers >= 1) {
        controllers[0].close();
    }
 
    if (doExit) {
        ExitThread exitThread = new ExitThread(exitRegistry, status);
        exitThread.start();
    }
}

/**
 * Like deiconify, this notifies the most recently registered handler first.
 */
public static void iconify(DocumentController dc) {
    if(iconifyRegistry != null) {
       Vector registered = iconifyRegistry.getRegistered();
       for (int i = registered.size() - 1; i >= 0; i--) {
            IconifyHandler ih = (IconifyHandler)registered.elementAt(i);
            ih.onIconify(dc);
       }
    }
}

public static void deiconify(DocumentController dc) {
    if(iconifyRegistry != null) {
        Vector registered = iconifyRegistry.getRegistered();
        // notify the later registered handlers first
        for (int i = registered.size() - 1; i >= 0; i--) {
            IconifyHandler ih = (IconifyHandler)registered.elementAt(i);
            ih.onDeiconify(dc);
        }
    }
}

/**
 * Double quotes must come in pairs. A quoted run stays one argument, without its quotes. Example:
 * a "b c" d gives a, b c, d.
 */
public static Process exec(String cmd) throws IOException {
    if (cmd.indexOf("\"") == -1) {
        // no double quotes so just exec() the command
        return Runtime.getRuntime().exec(cmd);
    }

    // count number of params
    int paramCount = 0;
    int doubleQuoteOn = 0;
    // This counting pass must agree exactly with the split below, because it sizes the command
    // array.
    if (!String.valueOf(cmd.charAt(0)).equals(" ") &&
	!String.valueOf(cmd.charAt(0)).equals("\"")) {
        paramCount++;
    }
    for (int i = 0; i < cmd.length(); i++) {
        if (String.valueOf(cmd.charAt(i)).equals(" ") &&
	    i < cmd.length()-1 &&
            String.valueOf(cmd.charAt(i+1)).equals(" ")) {
	    // bypass if two space in a row
            continue;
        }
        if (String.valueOf(cmd.charAt(i)).equals("\"")) {
            if (doubleQuoteOn == 0) {
	        // beginning of double quote
                paramCount++;
                doubleQuoteOn = 1;
            }
            else {
		// ending of double quote
                doubleQuoteOn = 0;
            }
        }
        else if (String.valueOf(cmd.charAt(i)).equals(" ") && doubleQuoteOn == 0
                && i < cmd.length()-1
                && !String.valueOf(cmd.charAt(i+1)).equals("\"")) {
	    // end of normal param with no double quote
            paramCount++;
        }
    }

    String command[] = new String[paramCount];
    StringTokenizer st = new StringTokenizer(cmd, "\"", true);
    int tokenCnt = st.countTokens();
    int argn = 0;
    for (int i = 0; i < tokenCnt; i++) {
        String token = new String (st.nextToken());
        if (!token.equals("\"")) {
            StringTokenizer st2 = new StringTokenizer (token);
            while (st2.hasMoreTokens()) {
                command[argn++] = st2.nextToken();
            }
        }
        else {
            // A quote token is followed by the quoted text and the closing quote. The text is one
            // argument, and i skips the two tokens consumed.
            command[argn++] = st.nextToken();
            st.nextToken();
            i += 2;
        }
    }

    return Runtime.getRuntime().exec(command);
}

public static String getSerialNumber() {
    return Globals.getProperty(serialNoAttr);
}

public static void setSerialNumber(String s) {
    Globals.putProperty(serialNoAttr, s);
    Globals.save();
}

/** Return the expiration date for this session. */
public static Date licenseExpirationDate() {
    return licenseExpirationDate(getSerialNumber());
}

/** Decode the expiration date out of the license string. */
public static Date licenseExpirationDate(String s) {
    // Serial numbers are exactly 23 characters long.
    if (s == null || s.length() != 23) {
        return null;
    }

    // Check TNB
    if (!s.substring(7,10).equals("TNB")) {
        return null;
    }

    // 6 letters for the release.
    if ((s.length() < 6) || !s.substring(0,6).equals(release)) {
        return null;
    }

    // Pull the date digits out of the serial number.
    String exp = s.substring(10, 13) + s.substring(14, 21);
    // The parsed value counts 10 ms units after timeZero. For example, 8,640,000 units is one DAY.
    long i;
    try {
	i = Long.parseLong(exp);
    } catch (NumberFormatException e) {
	return null;
    }

    // Return the date, reflected off of timeZero.
    return (new Date(timeZero.getTime() + 10 * i));
}

/** Determine if a serial number has expired. */
public static boolean expired(String s) {
    // Check TNB
    if (!s.substring(7,10).equals("TNB")) {
        return false;
    }

    // Serial number.
    String exp = s.substring(10,13) + s.substring(14,21);
    // s must be non-null and at least 21 characters. Today is expressed in the same 10 ms units
    // and compared as a string. It is padded to 10 digits, and more than 10 digits counts as
    // expired.
    String today = "" + ((new Date().getTime() - timeZero.getTime()) / 10);

    if (today.length() > 10) {
        return true;
    }

    // Pad the string so lexical sort works.
    while (today.length() < 10) {
	today = "0" + today;
    }

    return (exp.compareTo(today) < 0);
}

/** Return a serial number that will expire in 30 days. */
public static long trialSerialNumber() {
    // The current count plus 30 days in 10 ms units, which is 259,200,000 units.
    return ((new Date().getTime()-timeZero.getTime()+30*DAY)/10);
}

static Frame routes[] = new Frame[8];

/**
 * Returns the lowest free slot. When all slots are taken, the array doubles and the old length is
 * the new id, so 8 full slots give id 8 in an array of 16.
 */
public static synchronized int assignRoutingId(Frame f) {
    int i;
    for (i = 0 ; i < routes.length ; i++) {
 	if (routes[i] == null) {
	    routes[i] = f;
	    return i;
	}
    }
    Frame r[] = new Frame[2 * routes.length];
    System.arraycopy(routes, 0, r, 0, routes.length);
    routes = r;
    routes[i] = f;
    return i;
}
/**
 * Ids are array indices; a destroyed id is handed out again by assignRoutingId.
 */
public static synchronized void destroyRoutingId(int id) {
    routes[id] = null;
}

public static synchronized Frame routeToFrame(int id) {
    return routes[id];
}


}
