package sun.jws.web;

import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A static collection of the html documents that are cached by URL.
 */
public class DocumentCache {
    /**
     * flushCache replaces this table, so an enumeration taken earlier keeps walking the old one.
     */
    static Hashtable hash = new Hashtable();

    /**
     * Is the given URL in the cache?
     */
    public static boolean seenDocument(URL url) {
	if (url != null) {
	    // Null URLs are never stored, and a null lookup gives false or null instead of reaching
	    // Hashtable, which rejects null keys.
	    return hash.get(url) != null;
	}
	return false;
    }

    /**
     * Put a document into the cache.
     * Do not put() entries into the Hashtable outside of this class.
     */
    public static void putDocument(Document doc) {
	// A document whose URL is null is not cached.
	putDocument(doc.getURL(), doc);
    }

    /**
     * Put a document into the cache.
     * Do not put() entries into the Hashtable outside of this class.
     */
    public static synchronized void putDocument(URL cacheURL, Document doc) {
	if (cacheURL != null) {
	    hash.put(cacheURL, doc);
	}
    }

    /**
     * Retrieve a document from the cache.
     * Do not get() entries into the Hashtable outside of this class.
     */
    public static synchronized Document getDocument(URL url) {
	if (url != null) {
	    return (Document) hash.get(url);
	}
	return null;
    }

    /**
     * Enumerate the documents currently in the cache.
     * Do not extract entries from the Hashtable outside of this class.
     */
    public static Enumeration getDocuments() {
	return hash.elements();
    }

    // Remove a document from the cache.
    public static void removeDocument(URL url) {
	if (url != null) {
	    hash.remove(url);
	}
    }

    public static void flushCache() {
	hash = new Hashtable();
    }
}
