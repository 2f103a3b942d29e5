package sun.jws.browse;

import java.awt.Color;

import sun.jws.base.DocumentController;
import sun.jws.web.DocumentWindow;

/**
 * 		BrowseWindow
 *
 *		This is the window that displays the browsing result.  Very simple
 *		extension of DocumentWindow.
 *
 * @see sun.jws.web.DocumentWindow
 * @see sun.jws.browse.BrowsePanel
 */

public class BrowseWindow  extends DocumentWindow {

	static Color c = Color.getColor("ccolor", 15790080);

	Browse browseSA;
	
	/**
	 * 	Constructor
	 */

	public BrowseWindow(DocumentController c, Browse browse) {
		super(c);
		browseSA = browse;
		// BrowsePanel paints its pages with this background, and Browse.start copies it to the
		// inner panel.
		this.setBackground(Color.white);
	}

}
