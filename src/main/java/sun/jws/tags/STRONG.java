/*
 * Inline element that adds bold to the inherited font style before delegating.
 */
package sun.jws.tags;

import java.awt.Font;

import sun.jws.web.FontView;
import sun.jws.web.TextStyle;

public class STRONG extends FontView {

	public void getTextStyle(TextStyle s) {
		s.fontStyle |= Font.BOLD;
		super.getTextStyle(s);
	}
}
