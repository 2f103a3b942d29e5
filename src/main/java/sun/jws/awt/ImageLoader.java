/*
 * Caches images by URL in a shared table. getImage(String) turns a name into a URL resolved
 * against a base, which is read from the images.url property the first time it is needed.
 */
package sun.jws.awt;

import java.awt.Image;
import java.awt.Toolkit;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;

import sun.awt.image.URLImageSource;
import sun.jws.base.Globals;

public class ImageLoader {
    static URL imgBase;
    static Hashtable imgHash = new Hashtable();

    public static synchronized Image getImage(URL url) {
	Image img = (Image)imgHash.get(url);
	if (img == null) {
	    img = Toolkit.getDefaultToolkit().createImage(new URLImageSource(url));
	    imgHash.put(url, img);
	}
	return img;
    }

    public static synchronized Image getImage(String nm) {
	if (nm == null)
	    return null;

	// The base is itself built against a null base, so images.url must be absolute; if the
	// property is absent, the lookup is tried again on the next call.
	if (imgBase == null)
	    imgBase =  getURL("images.url", null);
	try {
	    // A name that has its own property uses that property's value, resolved against the base;
	    // otherwise the name itself is resolved.
	    URL url = getURL(nm, new URL(imgBase, nm));
	    if (url != null)
		return getImage(url);
	    else
		return null;
	} catch (MalformedURLException e) {
	    return null;
	}
    }

    public static synchronized Image getImageIfInCache(URL url) {
	return (Image)imgHash.get(url);
    }

    public static void flushImageCache() {
	imgHash = new Hashtable();
    }

    static URL getURL(String nm, URL val) {
	String s = Globals.getProperty(nm);

	if (s != null) {
	    try {
		return new URL(imgBase, s);
	    } catch (MalformedURLException e) {
		return null; 
	    }
	}

	return val;
    }
}
