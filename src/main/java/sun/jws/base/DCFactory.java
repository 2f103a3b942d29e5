/*
 * Abstract factory for a document controller and a help browser frame.
 */
package sun.jws.base;

import java.awt.Frame;

public abstract class DCFactory {
    public abstract DocumentController createDocumentController();
    public abstract Frame createHelpBrowser();
}
