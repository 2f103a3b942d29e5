/*
 * Ordered-list container holding only LI elements, which number themselves in LI.layout; it ends
 * with a paragraph break and adds 10 pixels above and 5 below.
 */
package sun.jws.tags;

import sun.jws.web.StackedView;
import sun.jws.web.TagView;

public class OL extends StackedView {

	public OL() {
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
