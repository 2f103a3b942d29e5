/*
 * Stand-in for the proxy settings of the old JDK's sun.net.www.http.HttpClient, whose
 * static fields JDK 17 no longer has. It only holds the values the Preferences dialog
 * (sun.jws.env.ProxyPanel) shows and sets, starting from the properties that dialog
 * saves. The connections themselves use JDK 17's proxy selector, which reads the same
 * saved properties (proxyHost, proxyPort) from the system properties.
 */
package stubs.sun.net.www.http;

public class HttpClient {
    public static boolean useProxyForFirewall = Boolean.getBoolean("firewallSet");
    public static String firewallProxyHost = System.getProperty("firewallHost", "");
    public static int firewallProxyPort = port("firewallPort");

    public static boolean useProxyForCaching = Boolean.getBoolean("proxySet");
    public static String cachingProxyHost = System.getProperty("proxyHost", "");
    public static int cachingProxyPort = port("proxyPort");

    /** The saved port text as a number, 0 when unset or not a number. */
    static int port(String key) {
	try {
	    return Integer.parseInt(System.getProperty(key, "0").trim());
	} catch (NumberFormatException e) {
	    return 0;
	}
    }
}
