/*
 * Document window that shows the pages of search results on a white background, with teletype
 * scrolling turned on.
 */
package sun.jws.browse;

import java.awt.Color;

import sun.jws.base.DocumentController;
import sun.jws.web.DocumentWindow;

public class FinderWindow extends DocumentWindow {

    /**
     * Read from the system property named ccolor, falling back to 0xf0f000 when it is unset or not
     * a number.
     */
    static Color ccolor = java.awt.Color.getColor("ccolor", 0xf0f000);
    Browse browseSA;

    public FinderWindow(DocumentController controller, Browse br) {
	super(controller);
	browseSA = br;
	setBackground(Color.white); 
	setTeletypeScroll(true);
    }
}
