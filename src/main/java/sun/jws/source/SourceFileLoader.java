/*
 * Opens new editor windows when SourceText finds no editor flagged for reuse.
 */
package sun.jws.source;

import sun.jws.base.DocumentController;
import sun.jws.web.Document;

/**
 * SourceFileLoader interface
 */
public interface SourceFileLoader {

    /**
     * SourceText.launchNew passes a null controller.
     */
    public void launch(DocumentController dc, String file, boolean addToCache);

    public void launchDocument(DocumentController dc, Document d, boolean used);

}
