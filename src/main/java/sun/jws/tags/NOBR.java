/*
 * Inline font element whose text style forbids line breaks.
 */
package sun.jws.tags;

import sun.jws.web.FontView;
import sun.jws.web.TextStyle;

public class NOBR extends FontView {

	public void getTextStyle(TextStyle s) {
		s.breakAllowed = false;
		super.getTextStyle(s);
	}
}
