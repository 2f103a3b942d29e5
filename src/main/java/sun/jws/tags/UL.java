/*
 * Unordered-list container holding only LI elements, with a 10-pixel top margin, a 5-pixel bottom
 * margin and a paragraph break at the end; MENU inherits all of it.
 */
package sun.jws.tags;

import sun.jws.web.StackedView;
import sun.jws.web.TagView;

public class UL extends StackedView {

	public UL() {
		super(null);
	}

	public void putFinished() {
		parent.paragraphBreak(this);
	}

	public void completed() {
	}

	public int getTopMargin() {
		return 10;
	}

	public int getBottomMargin() {
		return 5;
	}

	static final String[] context = { "LI" };
	public String[] encloses(TagView t) {
		return context;
	}

	static final String[] fits = { "block" };
	public String[] canAppearIn(TagView t) {
		return fits;
	}
}
