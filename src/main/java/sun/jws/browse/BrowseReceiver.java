package sun.jws.browse;

import java.awt.Event;

import sun.jws.base.DeveloperDispatch;
import sun.jws.base.DocumentController;
import sun.jws.base.SuperAppletContext;

/**
 *      BrowseReceiver
 *
 *      This class handles the super applet communications between the
 *      Browse super applet and the developer super applet
 *
 * @see sun.jws.browse.BrowsePanel
 * @see sun.jws.browse.Browse
 * @see sun.jws.base.DeveloperDispatch
 */

public class BrowseReceiver
    implements DeveloperDispatch {

    Browse browseFrame;
    DocumentController controller;
    String name;

    public BrowseReceiver(SuperAppletContext context, Browse browseFrame, String name, DocumentController controller) {
        this.browseFrame = browseFrame;
        this.controller = controller;
        this.name = name;
        // Registers itself under the "jws.sbrowser." prefix as soon as it is built.
        context.register(this, "jws.sbrowser.");
    }

    public boolean action(String id, Event event) {

        // Only next and prev are handled, and both go to the finder panel. Any other id returns
        // false, meaning it was not handled.
        if (id.equals("jws.sbrowser.next")) {
            this.browseFrame.getFinderPanel().getNextAnchor();
            return true;
        } else if (id.equals("jws.sbrowser.prev")) {
            this.browseFrame.getFinderPanel().getPrevAnchor();
            return true;
        }
        return false;
    }
}
