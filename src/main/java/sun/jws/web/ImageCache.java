/*
 * Resolves image names or URLs to AWT images, memoising by URL in a static table. Name lookups
 * resolve against a base URL from the images.url property, and a property named like the image can
 * replace that URL outright.
 */
package sun.jws.web;

import java.awt.Image;
import java.awt.Toolkit;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;

import sun.awt.image.URLImageSource;
import sun.jws.awt.ImageLoader;
import sun.jws.base.Globals;

/**
 * We cache images based on URL -- There may be some issues
 * with long lived images...
 */
public
class ImageCache {
    static URL imgBase = null;
    static Hashtable imgHash = new Hashtable();

    public static synchronized Image getImage(URL url) {
	Image img = (Image) imgHash.get(url);
	if (img == null) {
	    // An image found in the loader's cache is returned without being stored in the table.
	    img = ImageLoader.getImageIfInCache(url);
	}
        if (img == null) {
            img = Toolkit.getDefaultToolkit().createImage(new URLImageSource(url));
            imgHash.put(url, img);
        }
	return img;
    }


    public static synchronized Image getImage(String nm) {
	if (nm == null) return null;
	if (imgBase == null) {
	    imgBase = getURL("images.url", null);
	}
	try {
	    // A malformed base or name, or a malformed override property, yields null rather than
	    // throwing.
	    URL url = getURL(nm,new URL(imgBase,nm));
	    return url == null ? null : getImage(url);
	} catch (MalformedURLException e) {
	    return null;
	}
    }
    public static Image getImage(URL url, String name) {
	try {
	    return getImage(new URL(url, name));
	} catch (MalformedURLException e) {
	    return null;
	}
    }
    public static void flushCache() {
	// Replaces the table instead of clearing it, so images already handed out are unaffected.
	imgHash = new Hashtable();
    }

    static URL getURL(String nm, URL val) {
	String s = Globals.getProperty(nm);
	if (s != null ) {
	    try {
		return new URL(s);
	    } catch (MalformedURLException e) {
		return null;
	    }
	} else {
	    return val;
	}
    }
}
