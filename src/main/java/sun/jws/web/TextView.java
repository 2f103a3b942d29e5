package sun.jws.web;

import java.awt.Container;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * View over a Text tag. It splits the text into row items for a Paragraph and paints ranges of it
 * in the style found by format().
 */
public class TextView extends FlowView {
    TextStyle       style;
    FontMetrics     fontMetrics;
    boolean         justWhiteSpace;
    ColumnView      myColumn; // the ColumnView I was most recently formatted into

    public TextView(char[] buf, int offset, int length) {
        super(new Text(buf, offset, length));

        // Figure out if this entire string is just white space
        checkForWhite(buf, offset, length);

        style = new TextStyle();
    }

    public TextView(String s) {
        super(new Text(s.toCharArray(), 0, s.length()));

        // Figure out if this entire string is just white space
        char[] x = ((Text)tag).contents;
        checkForWhite(x, 0, x.length);

        this.style = new TextStyle();
    }

    public TextView(Text t) {
        super(t);

        // Figure out if this entire string is just white space
        checkForWhite(t.contents, 0, t.contents.length);

        this.style = new TextStyle();
    }

    public void putFinished() {
    }

    /**
     * Text that is only white space never forces a paragraph; any other text does.
     */
    public boolean mustBeInParagraph() {
        if (justWhiteSpace) return false;
        return true;
    }

    /** Go through and clean-up any white space in the Text.
     * 
     *@param dontPrependSpace this is set to true if a leading ' ' would be
     *  pointless (time saver)
     *@return true if the text ends with a space
     */
    public boolean cleanWhiteSpace(boolean dontPrependSpace) {
        char[] x = ((Text)tag).contents;
        int i, dep;
        char c;
        boolean seenWhite = false;

        // reformat() runs first so that style.preformatted is current; preformatted text is
        // returned untouched.
        reformat(); // get style info (preformatted)
        if (style.preformatted) return false;
        
        // Skip any initial white space, except for a single space.
        for (i = 0; i < x.length; i++) {
            c = x[i];
            if (c != ' ' && c != '\t' && c != '\r' && c != '\n') break;
        }

        // A leading run of white space becomes one ' ', unless the caller said a leading space is
        // pointless. Writing over x in place works because dep never passes i.
        dep = 0;    // add back a single ' '
        if (i != 0 && !dontPrependSpace) {
            x[dep] = ' ';
            dep++;
            dontPrependSpace = true;
        }
        // For all-white text the loop never runs, so the result is true when a space was written
        // or the caller passed true.
        seenWhite = dontPrependSpace;
        // Each run of white space collapses to a single ' '. Example: "  a\n\tb " with false
        // becomes " a b " and returns true.
        while (i < x.length) {
            c = x[i];
            // Suppress spaces, tabs, cr's, and LF's
            if (c == ' ' || c == '\t' || c == '\r' || c == '\n') {
                if (!seenWhite) {
                    x[dep] = ' ';
                    dep++;
                    seenWhite = true;
                }
            } else {
                seenWhite = false;
                x[dep] = c;
                dep++;
            }
            i++;
        }
        
        // compact it by creating a new shorter array
        char[] nx = new char[dep];
        System.arraycopy(x, 0, nx, 0, dep);
        ((Text)tag).contents = nx;

        return seenWhite;
    }

    /**
     * This only ever sets justWhiteSpace and never clears it. A zero length counts as white.
     */
    void checkForWhite(char[] x, int offset, int length) {
        for (int i = 0; i < length; i++) {
            char c = x[offset+i];
            if (c != ' ' && c != '\t' && c != '\r' && c != '\n')
                return;
        }
        justWhiteSpace = true;
    }

    /**
     * fontMetrics, height and ascent are set only when the column has a window; otherwise they
     * keep their previous values.
     */
    public int format() {
        style.init();
        getTextStyle(style);

        myColumn = getColumn();
        Container w = myColumn.getWindow();
        if (w != null) {
            fontMetrics = w.getFontMetrics(style.font);
            height = fontMetrics.getHeight();
            ascent = fontMetrics.getAscent();
        }
        return 0;
    }

    public boolean handleEvent(String s, Object helpr, Object arg) {
        if (s.equals("reset.text.style")) {
            style = new TextStyle();
            invalidate();
            return true;
        }
        if (s.equals("collect.row.items")) {
            if (!includeChildrenInLayout()) return true;
            reformat();
            // Formats once if metrics are missing; with still no window, no row items are added.
            if (fontMetrics == null) {
                format();
                if (fontMetrics == null) return true;
            }

            Paragraph p = (Paragraph)helpr;
            char[] contents = ((Text)tag).contents;
            int i = 0;
            // need to stop at LF or '\t' if it's preformatted
            while (i < contents.length) {
                // break into little words at one space at a time
                int start = i;
                int spaceW = 0;
                if (!style.preformatted) {
                  if (contents[i] == ' ') {
                      spaceW = fontMetrics.charWidth(' ');
                      i++;
                  }
                  while (i < contents.length && contents[i] != ' ')
                      i++;
                } else {
                  // In preformatted text a newline becomes a zero-width item with both break flags
                  // set.
                  if (contents[i] == '\n') {
                    p.addRowItem(this, 0, 0, i, i, true, true);
                    i++;
                    continue;
                  }
                  // A tab is left out of the measured range (start++) and counted as one space
                  // width.
                  if (contents[i] == '\t') {
                    spaceW = fontMetrics.charWidth(' ');
                    start++;
                    i++;
                  }
                  while (i < contents.length && contents[i] != '\n'
                                             && contents[i] != '\t') i++;
                }
                int w = fontMetrics.charsWidth(contents,start,i-start);
                p.addRowItem(this, w, spaceW, start, i, false, style.breakAllowed);
            }
            return true;
        }
        return super.handleEvent(s, helpr, arg);
    }

    /** Try to fuse together this Text object with the specified Text.
     * If the text cannot be appended, the default put is used instead.
     * 
     *@param t the Text object to melt this with
     *@return the (possibly combined) object
     */
    public TagView put(TagView t) {
        // Adjacent text views are merged by appending; if insert throws DocException, the default
        // put is used instead.
        if (t instanceof TextView) {
            Text thisText = (Text)tag;
            Text otherText = (Text)t.tag;
            try {
                thisText.insert(thisText.contents.length, otherText.contents);
            } catch (DocException e) {
                /* could not append .. go standard */
                return super.put(t);
            }
            invalidate();
            return this;
        }
        return super.put(t);
    }

    public void paintSegment(Graphics g, int start, int end, int x, int y, int width) {
        char[] chars = ((Text)tag).contents;
	// Ranges are clamped to the current contents, so a range past the end never indexes outside
	// the array.
	if (end > chars.length) end = chars.length;
	if (start >= chars.length) return;
        Rectangle r = myColumn.getViewArea();
        // Converts to column-relative coordinates; myColumn is set only by format(), so painting
        // needs a prior format.
        x -= r.x; y -= r.y;
        g.setFont(style.font);
        if (style.hilightColor != null) {
            g.setColor(style.hilightColor);
            // The highlight box is baseline-relative: from y - ascent, one line height tall.
            g.fillRect(x, y - ascent, width, height);
        }
        g.setColor(style.textColor);
        g.drawChars(chars, start, end - start, x, y);
        // underline if this text is an anchor
        if (style.underline) g.drawLine(x, y + 1, x + width - 1, y + 1);
    }

        static final String[] appears = {"text", "pre.content", "PCDATA"};
        public String[] canAppearIn(TagView t) {
                // Text that is only white space may go wherever t.encloses(null) allows; other
                // text only in the listed contexts.
                if (justWhiteSpace) return t.encloses(null);
                return appears;
        }
}
