package sun.jws.web;

import java.awt.Graphics;

/**
 * This view is used to render anything that wants to flow
 * with text, and cannot have a line break.
 */
public class FlowView extends TagView {

    public FlowView(Tag t) {
	super(t);
    }

    public int getAlignedAscent(int textAscent) {
	// The ascent becomes the full height, so the view sits entirely above the baseline.
	return ascent = height;
    }

    /**
     * Nothing is painted here.
     */
    public void paintSegment(Graphics g, int start, int end,
			    int x, int y, int width) {
    }

    static final String fits[] =
	{ "text", "font", "phrase", "pre.content" };

    public String[] canAppearIn(TagView t) {
	return fits;
    }
}
