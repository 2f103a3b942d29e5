/*
 * Preformatted block whose text style keeps whitespace, forbids breaks and defaults to Courier; it
 * ends with a paragraph break.
 */
package sun.jws.tags;

import sun.jws.web.Paragraph;
import sun.jws.web.TagView;
import sun.jws.web.TextStyle;

public class PRE extends Paragraph {

	public void getTextStyle(TextStyle s) {

		// A font name already set in s is kept; only a null name becomes Courier.
		if (s.fontName == null)
			s.fontName = "Courier";
		s.preformatted = true;
		s.breakAllowed = false;
		super.getTextStyle(s);
	}

	public void putFinished() {
		parent.paragraphBreak(this);
	}

	static final String[] context = { "pre.content", "PCDATA" };
	public String[] encloses(TagView t) {
		return context;
	}

	static final String[] fits = { "flow", "preformatted", "block" };
	public String[] canAppearIn(TagView t) {
		return fits;
	}
}
