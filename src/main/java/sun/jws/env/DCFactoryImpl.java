/*
 * Creates document controllers, each paired with its own new BrowserFrame, and creates help
 * browsers as HelpFrame windows.
 */
package sun.jws.env;

import java.awt.Frame;

import sun.jws.base.DCFactory;
import sun.jws.base.DocumentController;

public class DCFactoryImpl extends DCFactory {
    public DocumentController createDocumentController() {
	DocumentControllerImpl dc = new DocumentControllerImpl();
	// The frame is built with the controller, then stored on it.
	dc.frm = new BrowserFrame(dc);
	return dc;
    }

    public Frame createHelpBrowser() {
	return new HelpFrame();
    }
}
