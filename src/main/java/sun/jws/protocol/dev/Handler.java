package sun.jws.protocol.dev;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * The dev: URL scheme names an action of the program (dev:help doc:/..., 
 * dev:SourceText.findFile...); the browser hands it on and never loads it. Found through
 * -Djava.protocol.handler.pkgs=sun.jws.protocol.
 */
public class Handler extends URLStreamHandler {

    protected URLConnection openConnection(URL u) throws IOException {
	throw new IOException("dev: URLs are actions and are not loaded: " + u);
    }
}
