package sun.jws.protocol.doc;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * The doc: URL scheme: doc:/path is the file jws.home + path. The connection keeps the
 * doc: URL as its own, and takes the content type from the file name. Found through
 * -Djava.protocol.handler.pkgs=sun.jws.protocol.
 */
public class Handler extends URLStreamHandler {

    protected URLConnection openConnection(URL u) throws IOException {
	return new DocURLConnection(u);
    }

    /**
     * doc:/x read from a string has the host "", and new URL("doc", null, "/x") has none:
     * both name the same file.
     */
    protected boolean hostsEqual(URL u1, URL u2) {
	String h1 = u1.getHost(), h2 = u2.getHost();
	return (h1 == null ? "" : h1).equalsIgnoreCase(h2 == null ? "" : h2);
    }

    static class DocURLConnection extends URLConnection {
	File file;

	DocURLConnection(URL u) {
	    super(u);
	    file = new File(System.getProperty("jws.home") + u.getPath());
	}

	public void connect() throws IOException {
	    if (!file.isFile())
		throw new java.io.FileNotFoundException(file.getPath());
	    connected = true;
	}

	public InputStream getInputStream() throws IOException {
	    connect();
	    return new FileInputStream(file);
	}

	public String getContentType() {
	    String t = guessContentTypeFromName(file.getName());
	    return (t != null) ? t : "content/unknown";
	}
    }
}
