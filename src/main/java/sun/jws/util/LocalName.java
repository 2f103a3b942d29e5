package sun.jws.util;

import java.io.File;

/**
 * Converts between local file names and the '/' form used in URLs and jar indexes.
 */
public class LocalName {

    /** Local separators become '/'. */
    public static String replace(String name) {
	if (name == null) {
	    return null;
	}
	return name.replace(File.separatorChar, '/');
    }

    /** '/' becomes the local separator. */
    public static String get(String name) {
	if (name == null) {
	    return null;
	}
	return name.replace('/', File.separatorChar);
    }
}
