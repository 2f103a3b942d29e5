/*
 * Stand-in for sun.applet.AppletViewer, the JDK's old applet viewer, which JDK 17 no longer has.
 * The debugger runs it in the debuggee as the main class with a page URL: it reads the page's
 * first <applet code width height> tag and its <param>s, loads the class through the system
 * class loader (so that breakpoints set on the class by name hold), and runs the applet in a
 * Frame with a stub and a context: init() and start(); closing the window stops and destroys it.
 */
package sun.applet;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class AppletViewer extends Frame implements AppletStub, AppletContext {
    public static String theVersion = "1.0.2";

    URL documentURL;
    URL codeBase;
    Hashtable atts = new Hashtable();	// attributes of <applet> and the <param>s, lower-case names
    Applet applet;

    AppletViewer(URL doc, String page) throws Exception {
	super("Applet Viewer: ");
	documentURL = doc;
	parse(page);
	String code = getParameter("code");
	if (code == null) {
	    throw new Exception("no <applet code=...> in " + doc);
	}
	if (code.endsWith(".class")) {
	    code = code.substring(0, code.length() - 6);
	}
	String cb = getParameter("codebase");
	codeBase = new URL(doc, cb == null ? "." : (cb.endsWith("/") ? cb : cb + "/"));
	setTitle("Applet Viewer: " + code);
	applet = (Applet)Class.forName(code.replace('/', '.')).newInstance();
	applet.setStub(this);
	setLayout(new BorderLayout());
	add("Center", applet);
	int width = intParameter("width", 100);
	int height = intParameter("height", 100);
	pack();
	resize(width + insets().left + insets().right, height + insets().top + insets().bottom);
	show();
	applet.init();
	validate();
	applet.start();
    }

    int intParameter(String name, int def) {
	try {
	    return Integer.parseInt(getParameter(name));
	} catch (Exception e) {
	    return def;
	}
    }

    /**
     * Reads the attributes of the first <applet> tag and the <param> tags up to </applet>.
     */
    void parse(String page) {
	String lower = page.toLowerCase();
	int i = lower.indexOf("<applet");
	if (i < 0) {
	    return;
	}
	int end = lower.indexOf("</applet", i);
	if (end < 0) {
	    end = page.length();
	}
	while (i >= 0 && i < end) {
	    int close = page.indexOf('>', i);
	    if (close < 0) {
		break;
	    }
	    Hashtable tag = attributes(page.substring(i, close));
	    if (lower.startsWith("<applet", i)) {
		for (Enumeration e = tag.keys(); e.hasMoreElements();) {
		    Object key = e.nextElement();
		    atts.put(key, tag.get(key));
		}
	    } else if (tag.get("name") != null) {
		atts.put(((String)tag.get("name")).toLowerCase(),
			 tag.get("value") == null ? "" : tag.get("value"));
	    }
	    i = lower.indexOf("<param", close);
	}
    }

    // name=value pairs of one tag (without its '>'), values may be quoted
    static Hashtable attributes(String tag) {
	Hashtable h = new Hashtable();
	int i = tag.indexOf(' ');
	int n = tag.length();
	while (i >= 0 && i < n) {
	    while (i < n && Character.isWhitespace(tag.charAt(i))) {
		i++;
	    }
	    int start = i;
	    while (i < n && tag.charAt(i) != '=' && !Character.isWhitespace(tag.charAt(i))) {
		i++;
	    }
	    String name = tag.substring(start, i).toLowerCase();
	    while (i < n && Character.isWhitespace(tag.charAt(i))) {
		i++;
	    }
	    String value = "";
	    if (i < n && tag.charAt(i) == '=') {
		i++;
		while (i < n && Character.isWhitespace(tag.charAt(i))) {
		    i++;
		}
		char q = (i < n) ? tag.charAt(i) : ' ';
		if (q == '"' || q == '\'') {
		    int e = tag.indexOf(q, i + 1);
		    e = (e < 0) ? n : e;
		    value = tag.substring(i + 1, e);
		    i = e + 1;
		} else {
		    start = i;
		    while (i < n && !Character.isWhitespace(tag.charAt(i))) {
			i++;
		    }
		    value = tag.substring(start, i);
		}
	    }
	    if (name.length() > 0) {
		h.put(name, value);
	    }
	}
	return h;
    }

    public boolean handleEvent(Event evt) {
	if (evt.id == Event.WINDOW_DESTROY) {
	    applet.stop();
	    applet.destroy();
	    dispose();
	    System.exit(0);
	    return true;
	}
	return super.handleEvent(evt);
    }

    // AppletStub
    public boolean isActive() {
	return true;
    }
    public URL getDocumentBase() {
	return documentURL;
    }
    public URL getCodeBase() {
	return codeBase;
    }
    public String getParameter(String name) {
	return (String)atts.get(name.toLowerCase());
    }
    public AppletContext getAppletContext() {
	return this;
    }
    public void appletResize(int width, int height) {
	resize(width + insets().left + insets().right, height + insets().top + insets().bottom);
	validate();
    }

    // AppletContext
    public AudioClip getAudioClip(URL url) {
	return Applet.newAudioClip(url);
    }
    public Image getImage(URL url) {
	return Toolkit.getDefaultToolkit().getImage(url);
    }
    public Applet getApplet(String name) {
	return name.equals(getParameter("name")) ? applet : null;
    }
    public Enumeration getApplets() {
	Vector v = new Vector();
	v.addElement(applet);
	return v.elements();
    }
    public void showDocument(URL url) {
    }
    public void showDocument(URL url, String target) {
    }
    public void showStatus(String status) {
	System.out.println(status);
    }
    public void setStream(String key, InputStream stream) {
    }
    public InputStream getStream(String key) {
	return null;
    }
    public java.util.Iterator getStreamKeys() {
	return new Vector().iterator();
    }

    public static void main(String args[]) throws Exception {
	if (args.length < 1) {
	    System.err.println("usage: appletviewer url");
	    System.exit(1);
	}
	URL url;
	try {
	    url = new URL(args[0]);
	} catch (java.net.MalformedURLException e) {
	    url = new java.io.File(args[0]).getAbsoluteFile().toURL();
	}
	InputStream in = url.openStream();
	java.io.ByteArrayOutputStream buf = new java.io.ByteArrayOutputStream();
	byte b[] = new byte[4096];
	int n;
	while ((n = in.read(b)) > 0) {
	    buf.write(b, 0, n);
	}
	in.close();
	new AppletViewer(url, buf.toString());
    }
}
