/*
 * Keeps one shared table that maps URL strings to the date each was last visited, and stores it in
 * a visited file under the user's .jws directory. Before each lookup or store, a URL that starts
 * with "dev:help doc:" is cut down to its "doc:" form, so both spellings share one entry. load
 * reads the file back through put, and save writes out only entries younger than maxAge.
 */
package sun.jws.web;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import sun.jws.base.Globals;

public class VisitedCache {
    /**
     * One day in milliseconds, 86,400,000; the product fits in an int before it is widened to
     * long.
     */
    static final long DAY = 1000*60*60*24;
    static final String fname =
           Globals.getProperty("user.home") + File.separator + ".jws" +
           File.separator+"visited";
    /**
     * Read in days from the html.linksmaxage system property, default 30, so 30 * DAY =
     * 2,592,000,000 ms; the multiply is done in long because DAY is long.
     */
    static long maxAge =
                Integer.getInteger("html.linksmaxage", 30).intValue() * DAY;
                                // age beyond which entries are not saved
    static Hashtable hash = new Hashtable();

    public static boolean visited(URL url)  {
            if (url != null) {
                    /* check for a remapped URL */
                    if (url.toString().startsWith("dev:help doc:")) {
                            try {
                                    // substring(9) drops the nine characters "dev:help ", so
                                    // "dev:help doc:/a.html" becomes "doc:/a.html".
                                    url = new URL(url.toString().substring(9));
                            } catch (MalformedURLException e) {
                                    return false;
                            }
                    }

                    // Only whether the key is present matters here; the stored date is ignored.
                    return hash.get(url.toString()) != null;
            } else {
                    return false;
            }
    }
    
    public synchronized static void put(URL url) {
        // Stamps the entry with the current time, replacing any earlier date for the same key.
        put(url, new Date());
    }

    public synchronized static void put(URL url, Date date) {
        if (url != null) {
                if (url.toString().startsWith("dev:help doc:")) {
                        try {
                                url = new URL(url.toString().substring(9));
                        } catch (MalformedURLException e) {
                                return;
                        }
                }
                hash.put(url.toString(), date);
        }
    }

    public synchronized static Date getDate(URL url) {
        if (url != null) {
            if (url.toString().startsWith("dev:help doc:")) {
                try {
                    url = new URL(url.toString().substring(9));
                } catch (MalformedURLException e) {
                    return null;
                }
            }
            return (Date)hash.get(url.toString());
        }
        return null;
    }
        
    public static Enumeration getURLs() {
        return hash.keys();
    }
    
    public static void flushCache() {
        // Swaps in a new empty table; enumerations taken earlier still walk the old one.
        hash = new Hashtable();
    }
    
    public static void load() {
        DataInputStream in = null;
        try {
                in =
                        new DataInputStream(new BufferedInputStream(
						new FileInputStream(fname)));
                String key;
                // The file holds pairs of lines, a URL then milliseconds since the epoch. A
                // malformed URL, an unparsable number or a missing second line ends loading
                // silently, and entries already read are kept.
                while ((key = in.readLine()) != null) {
                        VisitedCache.put(new URL(key),
                              new Date(Long.parseLong(in.readLine())));
                }
                in.close();
        } catch (Throwable t) {
        } finally {
                if (in != null) {
                        try {
                                in.close();
                        } catch (IOException e) {}
                }
        }
    }

    public static void save() {
        Enumeration keys = hash.keys();
        String key;
        String fname = Globals.getProperty("user.home") + File.separator + ".jws" + File.separator+"visited";
        PrintStream out;
        try {
            // If the file cannot be opened, nothing is written.
            out = new PrintStream(new BufferedOutputStream(new FileOutputStream(fname)));
        } catch (IOException e) {
            return;
        }
        long today = (new Date()).getTime();
        while (keys.hasMoreElements()) {
            key = (String)keys.nextElement();
            long date = ((Date)hash.get(key)).getTime();
            // An entry is kept only if it is strictly newer than now minus maxAge; with the 30-day
            // default, a visit 31 days old is dropped.
            if (date > today - maxAge) {
                out.println(key);
                out.println(date);
            }
        }
        out.close();
    }
}
