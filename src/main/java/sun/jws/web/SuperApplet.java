package sun.jws.web;

import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Image;
import java.net.MalformedURLException;
import java.net.URL;

import sun.jws.base.SuperAppletContext;

/**
 * This is the superclass of all SuperApplets.  If a class is to be
 * a SuperApplet, it must extend this class.
 * <p>
 * A <code>SuperApplet</code> extends the Applet class, and has almost all
 * the functionality of an applet plus some more.  Some methods are different,
 * though.  For instance, when you are referring to a parameter or the 
 * document base, you should use the <code>getParameter</code> and
 * <code>getDocumentBase</code> methods in the <code>SuperAppletContext.</code>
 * To get a reference to the SuperAppletContext, use the
 * <code>getSuperAppletContext</code> method.
 *
 * <p>Here is an example of SuperAppletContext use.</p>
 *
 * <pre>
 * String example() {
 *	String localParam = "foo";
 *	SuperAppletContext cxt = getSuperAppletContext();
 * 	return cxt.getParameter(localParam);
 * }
 *
 *
 * URL otherExample() {
 *	String filename = "image.dat";
 *	SuperAppletContext cxt = getSuperAppletContext();
 *      URL codeBase = cxt.getCodeBase();
 *      URL DataURL = new URL(codeBase, filename);
 *      return DataURL;
 * }
 *
 * </pre>
 *
 * @see sun.jws.base.SuperAppletContext
 */
public class SuperApplet extends Applet {
    /**
     * Shared by all instances. register adds to the front, so searches meet the newest
     * registration first.
     */
    private static SuperAppletList list; // all the registered SuperApplets
    protected SuperAppletContext context;
    protected String name; // name of this superapplet
    protected Frame frame; // which frame this superapplet is in
    AppletPanel apanel;

    /**
     * Register a SuperApplet by name.
     *
     * @param name name of the SuperApplet to register
     * @param sa a reference to the SuperApplet to register
     * @exception SuperAppletError when you attempt to register a SuperApplet
     	under a name already in use.
     */
    public static void register(String name, SuperApplet sa) 
	throws SuperAppletError
    {
	try {
	    // Registers with no frame, so a lookup that names a frame never finds this applet.
	    register(name, sa, null);
	} catch (SuperAppletError e) {
	    throw e;
	}
    }

    /**
     * Register a SuperApplet by name and Frame.
     *
     * @param name name of the SuperApplet to register
     * @param sa a reference to the SuperApplet to register
     * @param frame the frame this SuperApplet belongs to
     * @exception SuperAppletError when you attempt to register a SuperApplet
     	under a name already in use.
     */
    public static void register(String name, SuperApplet sa, Frame frame) 
	throws SuperAppletError 
    {
        SuperAppletList s;

	// Names must be unique across all frames, not only within one frame.
	for (s = list; s != null; s = s.next) {
	    if (s.it.name.equals(name)) {
		throw new SuperAppletError();
	    }
	}
	// The name and frame are set on the applet only after it is in the list.
	list = new SuperAppletList(list, sa);
	sa.name = name;
	sa.frame = frame;
    }
    
    /**
     * This gets all the registration nums posted so far to this name.
     * However, this is assuming you pipe your registration nums
     * with a "." in between them.
     */
    public static String getRegistrationNum(String name) {
	// Counts every registered name that starts with the given one, including the name itself and
	// longer names such as "editor" for "edit". With "edit.1" and "edit.2" registered, "edit"
	// yields "3".
	SuperAppletList s;
	
	int count = 0;
    	for (s = list; s != null; s = s.next) {
	    if (s.it.name.startsWith(name)) {
		count++;
	    }
	}
	return String.valueOf(count+1);
    }

    /**
     * Retrieves a SuperApplet from the list, and returns the first one matching
     * this name only.
     *
     * @param appletName name of the SuperApplet to retrieve
     * @return the superapplet matching the name, null if not found
     */
    public static SuperApplet getSuperApplet(String appletName, Frame frame) {
        SuperAppletList s;
        
        // Matches the exact name. A null frame accepts the newest match from any frame.
        for (s = list; s != null; s = s.next) {
            if (s.it.name.equals(appletName)) {
		if (frame == null) { 
		    return s.it; 
		} else if (frame.equals(s.it.frame))
		    return s.it;
	    }
        }
	return null;
    }
    
    /**
     * Retrieves a SuperApplet from the list, and returns the first one matching
     * this name only.
     *
     * @param appletName name of the SuperApplet to retrieve
     * @return the superapplet matching the name, null if not found
     */
    public static SuperApplet getSuperApplet(String appletName) {
	return getSuperApplet(appletName, null);
    }
    
    /**
     * Retrieves a SuperApplet from the list and returns the first one
     * matching this name only. The SuperApplet also is active in the container.
     *
     * @param appletName name of the SuperApplet to retrieve
     * @return the superapplet matching the name, null if not found
     */
    public static SuperApplet getActiveSuperApplet(String appletName) {
	return getActiveSuperApplet(appletName, null);
    }
    
    /*
     * Retrieves a SuperApplet from the list, and returns the first one matching
     * this name only. The SuperApplet is also active in the frame.  If it is not
     * active, it exists but it is not shown to the frame AND it is registered.
     *
     * @param appletName name of the SuperApplet to retrieve
     * @return the superapplet matching the name, null if not found
     */
    public static SuperApplet getActiveSuperApplet(String appletName, Frame frame) {
	SuperAppletList s;
	
	// Unlike getSuperApplet, this matches by prefix and skips applets that are not active. It
	// returns null when only inactive matches exist.
	for (s = list; s != null; s = s.next) {
	    if (s.it.name.startsWith(appletName) && s.it.isActive()) {
		if (frame == null) { 
		    return s.it; 
		} else if (frame.equals(s.it.frame)) {
		    return s.it;
		}
	    }
	}
	return null; 
	/* 
	 * The superapplet does exist, but in a background frame, so
	 * we want to return null.
	 */
    }

    public void initializeContext(AppletPanel panel) {
	// The panel is stored before the event is posted. context stays unset until setContext runs,
	// and every method that reads it depends on that.
	apanel = panel; // our back-pointer to our AppletPanel
	Event set_context = new Event(this, 1001, "set-context");
	postEvent(set_context);
    }
    
    public void setContext(SuperAppletContext context) {
	this.context = context;
    }
    
    public void openProject(String substring) {
    }
    
    public void docSizeUpdate(Dimension d) {
       // d is not used; the applet resizes to the full document area.
       resizeRelative(100, 100);
    }
    
    /**
     * Sizes are percentages of the document: an 800-wide document with margins of 20 each at 50
     * gives 380. Height at 100 with y at 40 on a 600-high document gives 560. Neither size goes
     * below minimumSize.
     */
    public void resizeRelative(int relWidth, int relHeight) {
	Dimension minsize = minimumSize();
	Dimension docsize = context.getDocSize();
	int w = docsize.width - context.getLeftDocMargin() 
	    - context.getRightDocMargin();
	int h = docsize.height;
	w = w * relWidth / 100;
	h = h * relHeight / 100;
	h -= location().y;
	resize(new Dimension(Math.max(minsize.width, w),
			     Math.max(minsize.height, h)));
    }

    /**
     * Get the URL of the document that is a part of this SuperApplet.
     *
     * @return the document's base URl
     */
    public URL getDocumentBase() {
	return context.getDocumentBase();
    }
    
    /**
     * Get a parameter value.
     *
     * @param name the name of the parameter to look for
     * @return the value of the parameter, null if not found
     */
    public String getParameter(String name) {
	// Read from the panel, so initializeContext must have run.
	return apanel.getParameter(name);
    }
    
    /**
     * Get the <code>SuperAppletContext</code> object for this
     * <code>SuperApplet</code>.  Use the <code>SuperAppletContext</code>
     * object to get information like the parameters and the applet's code
     * and document bases.
     *
     * @return the <code>SuperAppletContext</code> object.
     */
    public SuperAppletContext getSuperAppletContext() {
	return context;
    }
    
    /**
     * Prints the message to the status area of the window.
     *
     * @param msg the message to display
     */
    public void showStatus(String msg) {
	context.showStatus(msg);
    }
    
    /**
     * Gets an image from a URL.
     *
     * @param url image's URL
     */
    public Image getImage(URL url) {
	return context.getImage(url);
    }
    
    /**
     * Can get the image by first getting the URL of a file and then 
     * finding the file in a directory specified by <code>name</code>.
     *
     * @param url URL of the file
     * @param name name of the file (should be a GIF file that has a *.gif)
     */
    public Image getImage(URL url, String name) {
	try {
	    // name is resolved against url; a malformed result gives null.
	    return(getImage(new URL(url, name)));
	} catch (MalformedURLException e) {
	    return null;
	}
    }
    
    /**
     * Gets the audio clip given the URL and the name of the audio file.
     *
     * @param url the URL of the audio file is needed
     * @param name name of the audio file
     */
    public AudioClip getAudioClip(URL url, String name) {
	try {
	    return getAudioClip(new URL(url, name));
	} catch (MalformedURLException e) {
	    return null;
	}
    }
    
    /**
     * Get the author and version info of the SuperApplet, formatted
     * in one long string.
     *
     * @return a <code>String</code> representing the author and
     *	version of the applet that is currently running.
     */
    public String getAppletInfo() {
	return null;
    }
    
    /**
     * This should return a 2-dimensional string, where each line
     * is an array containing the name of the parameter, the type
     * of the parameter value, and a description of the parameter.
     *
     * <pre>
     *   String paraminfo[][] = {
     *     {"Title", "String", "Document Title."},
     *     {"Font",  "String", "Type of Font. (TimesRoman...)"},
     *     {"Size",  "Int",    "Size of Font. (12, 24,...)"                },
     *     {"Size of Run", "Int",    "For n digit # use n."              }};
     *   return paraminfo;
     * }
     * </pre>
     *
     * @return an array of strings describing the parameters this
     *		SuperApplet takes.
     */
    public String[][] getParameterInfo() {
	return null;
    }
    
    /**
     * Play the audio clip at the absolute URL specified.
     *
     * @param url where the audio clip is located
     */
    public void play(URL url) {
	// A null clip is ignored.
	AudioClip audioClip = getAudioClip(url);
	
	if (audioClip != null) {
	    audioClip.play();
	}
    }
    
    /**
     * Play the audio clip at the URL specified with the current
     * document base.
     *
     * @param url base URL
     * @param name name of the audio clip (and other tagging info)
     */
    public void play(URL url, String name) {
	AudioClip audioClip = getAudioClip(url, name);
	
	if (audioClip != null) {
	    audioClip.play();
	}
    }
    
    public void init() {
    }
    
    public void start() {
    }
    
    public void stop() {
    }

    public void destroy() {
    }

    /**
     * Send an event to this SuperApplet.
     *
     * @param action what not what method the event invokes.
     * @param anything can be any object you like, like an OutputStream.
     */
    public void sendEvent(Object action, Object anything) {
	// anything becomes the event's target and action its argument.
	apanel.sendEvent(new Event(anything, 6, action));
    }

    /**
     * Get the button bar for this SuperApplet.  The button bar
     * is displayed at the bottom of the window.
     * 
     * @return a <code>java.awt.Container</code> that contains the various
     *	 buttons that are on the button bar.  
     */
    public Container getButtonBar() {
	// Goes through the panel's page, so initializeContext must have run.
	return apanel.page.getButtonBar();
    }
    
    /**
     * Register a custom button bar for this SuperApplet.
     * 
     * @param bar is the Container for the SuperApplet's custom button bar,
     *     which is positioned at the bottom of the window.
     * @return the old button bar.
     */
    public Container setButtonBar(Container bar) {
	return apanel.page.setButtonBar(bar);
    }
}
