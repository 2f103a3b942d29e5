package sun.jws.web;

import java.io.InputStream;

/**
 * Callback to grant parser of Page access to a Page source
 */
public interface PageSource {
    /**
     * Called once, on the parser's own thread, when the Page is first shown. The stream is wrapped
     * in a BufferedInputStream and parsed as HTML.
     */
    public InputStream openPageSource();
}
