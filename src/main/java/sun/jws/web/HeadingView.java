/*
 * Lays out headings as paragraphs: getTextStyle forces bold and picks a size from a fixed table,
 * offset by fontSizeDelta, before Paragraph applies the style; finishing reports a paragraph break
 * to the parent.
 */
package sun.jws.web;

import java.awt.Font;

public class HeadingView extends Paragraph {
    static final int[] sizes = { 6, 8, 9, 10, 12, 14, 17, 18, 24, 36, 48, 56 }; 

    /**
     * Set style information.
     */
    public void getTextStyle(TextStyle style) {
	if ( style.fontSize == 0 )
	    style.fontSize = 
		Integer.getInteger("html.default.size", 12).intValue();

	int i = 0;
	// Stops at the first entry not below the current size, so 12 gives index 4 and 13 rounds up to
	// index 5 (14).
	while( i < sizes.length && sizes[i] < style.fontSize)
	    i++;
	int delta = fontSizeDelta();
	// Clamps to the table ends, so an oversized delta picks 6 or 56.
	if (i + delta < 0)
	    i = 0; 
	else if (i + delta >= sizes.length)
	    i = sizes.length-1; 
	else
	    i = i + delta;
	style.fontStyle |= Font.BOLD;
	style.fontSize = sizes[i];
	super.getTextStyle(style);
    }

    /**
     * Number of steps in the size table to move from the base size
     */
    public int fontSizeDelta() {
	return 0;
    }

    /**
     * Tell the parent we are done
     */
    public void putFinished() {
        parent.paragraphBreak(this);
    }

    static final String[] context = { "text" };
    public String[] encloses(TagView t) {
	return context;
    }

    static final String[] fits = { "file", "block", "html.content", "head.content", "body.content", "heading", "DT" };
    public String[] canAppearIn(TagView t) {
	return fits;
    }
}
