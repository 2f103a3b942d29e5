package sun.jws.util;

public class FileNameUtil
{
    /**
     * Determine whether the given name is a URL.
     */
    public static boolean isURL(String filename) {
	// Prefix tests are case-sensitive, so "HTTP:" is not recognised, and "https:" is not an http
	// URL. A null name throws NullPointerException.
	if (isHttpURL(filename) || isFileURL(filename) || isDocURL(filename))
	    return true;
	return false;
    }
    
    /**
     * Determine whether the given name is a file URL.
     */
    public static boolean isFileURL(String filename) {
	if (filename.startsWith("file:"))
	    return true;
	return false;
    }

    /**
     * Determine whether the given name is a doc URL.
     */
    public static boolean isDocURL(String filename) {
	if (filename.startsWith("doc:"))
	    return true;
	return false;
    }

    /**
     * Determine whether the given name is an http URL.
     */
    public static boolean isHttpURL(String filename) {
	if (filename.startsWith("http:"))
	  return true;
	return false;
}

}
