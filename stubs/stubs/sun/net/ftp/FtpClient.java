/*
 * Stand-in for the proxy settings of the old JDK's sun.net.ftp.FtpClient, whose static
 * fields JDK 17 no longer has. It only holds the values the Preferences dialog
 * (sun.jws.env.ProxyPanel) shows and sets, starting from the properties that dialog
 * saves. JDK 17's proxy selector reads the same saved properties (ftpProxyHost,
 * ftpProxyPort) from the system properties for ftp: connections.
 */
package stubs.sun.net.ftp;

public class FtpClient {
    public static boolean useFtpProxy = Boolean.getBoolean("useFtpProxy");
    public static String ftpProxyHost = System.getProperty("ftpProxyHost", "");
    public static int ftpProxyPort = port("ftpProxyPort");

    /** The saved port text as a number, 0 when unset or not a number. */
    static int port(String key) {
	try {
	    return Integer.parseInt(System.getProperty(key, "0").trim());
	} catch (NumberFormatException e) {
	    return 0;
	}
    }
}
