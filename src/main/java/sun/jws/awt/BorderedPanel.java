package sun.jws.awt;

import java.awt.Color;
import java.awt.Event;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Rectangle;

/**
 * Panel that draws one of the border styles plus an optional centred title; insets() reserves
 * matching space so child components stay clear of both.
 */
public class BorderedPanel extends Panel {

    public final static int NO_BORDER = 0;
    public final static int STANDARD_BORDER = 1;
    public final static int DOUBLE_BORDER = 2;
    public final static int BOLD_BORDER = 11;
    public final static int TITLE_BORDER = 21;
    public final static int STANDARD_SEPARATOR = 22;

    Color background;
    Color foreground;

    String title;

    int borderStyle = STANDARD_BORDER;

    /**
     * Creates a BorderedPanel object with the specified type of border and
     * colors.
     * @param title The title of this panel.  Can be null.
     * @param borderStyle One of the constants NO_BORDER, STANDARD_BORDER,
     * DOUBLE_BORDER, BOLD_BORDER, TITLE_BORDER, or STANDARD_SEPARATOR.
     * @param foreground The foreground color of the border.
     */

    public BorderedPanel(String title, int borderStyle, Color foreground)  {
	this.foreground = foreground;
	this.title = title;
	this.borderStyle = borderStyle;
    }


    /**
     * The amount of space that should be left on each side 
     * of the component to allow for the border and title of this panel.
     */

    public Insets insets() {

	// define border areas

	int topWidth = 0;
	int otherWidth = 0;

        // Font metrics come from the panel's font, so the panel need not be displayable when
        // insets are asked for.
	FontMetrics fm = this.getFontMetrics(this.getFont());

	// A style value other than the six constants leaves both widths at 0.
	switch (borderStyle) {
	case NO_BORDER:
	    topWidth = 0;
	    otherWidth = 0;
	    break;

	case STANDARD_BORDER:
	    topWidth = 7;
	    otherWidth = 3;
	    break;

	case DOUBLE_BORDER:
	    topWidth = 5;
	    otherWidth = 5;
	    break;

	case BOLD_BORDER:
	    topWidth = 4;
	    otherWidth = 4;
	    break;

	case TITLE_BORDER:
	    topWidth = 5;
	    otherWidth = 0;
	    break;

	case STANDARD_SEPARATOR:
	    topWidth = 3;
	    otherWidth = 0;
	    break;
	}

	// A non-empty title replaces the style's top width with the text height plus 2, e.g. ascent 11
	// and descent 3 give 16.
	if (title != null && title.length() > 0) {
	     topWidth = fm.getAscent() + fm.getDescent() + 2;
	}

        return new Insets(topWidth, otherWidth, otherWidth, otherWidth);
    }


    public synchronized boolean action(Event e, Object arg) {
        return false;
    }

    /**
     * Calls paint() directly, without clearing the background first.
     */

    public void update(Graphics g)  {
        // paint() fills the whole area with the background itself, so the usual clear would only
        // add a second repaint.
        paint(g);
    }

    /**
     * Overrides Panel's paint() method to draw border and title.
     */

    public void paint(Graphics g) {
	super.paint(g); 

	FontMetrics fm = g.getFontMetrics();
	Rectangle r = bounds();
        int topHeight = fm.getAscent() + fm.getDescent();

	// Kept so the title step below can erase the border behind the text.
	background = getBackground();

	g.setColor(background);
	g.fillRect(0, 0, r.width, r.height);

	switch (borderStyle) {

	case NO_BORDER:
	    return;

	case STANDARD_BORDER:
	{
	    g.setColor(foreground);

	    // The border starts half a text line down so a title sits across its top edge, e.g.
	    // topHeight 14 gives offy 7.
	    int offy = topHeight / 2;
	    g.drawRect(1, offy, r.width-2, r.height-offy-1);
	}
	break;

	case DOUBLE_BORDER:
	{
	    g.setColor(foreground);

	    // Two rectangles two pixels apart; the inner one is inset by 2 on every side.
	    int offy = topHeight / 2 - 1;
	    g.drawRect(1, offy, r.width-2, r.height-offy-1);

	    offy = topHeight / 2 + 1;
	    g.drawRect(3, offy, r.width-6, r.height-offy-3);
	}
	break;

	case BOLD_BORDER:
	{
	    int borderWidth = 2;
	    g.setColor(foreground);

	    g.fillRect(0, 0, r.width-1, borderWidth);
	    g.fillRect(0, 0, borderWidth, r.height-1);
	    g.fillRect(0, r.height - borderWidth - 1, r.width-1, r.height-1);
	    g.fillRect(r.width - 1 - borderWidth, 0, r.width-1, r.height-1);
	}
	break;

	case TITLE_BORDER:
	{
	    g.setColor(foreground);

	    // Three lines 2 pixels apart, centred on the middle of the title line.
	    int offy = topHeight / 2 - 2;
	    g.drawLine(0, offy, r.width-1, offy);

	    offy = topHeight / 2;
	    g.drawLine(0, offy, r.width-1, offy);

	    offy = topHeight / 2 + 2;
	    g.drawLine(0, offy, r.width-1, offy);
	}
	break;

	case STANDARD_SEPARATOR:
	{
	    g.setColor(foreground);

	    int offy = topHeight / 2 - 2;
	    g.drawLine(0, offy, r.width-1, offy);
	}
	break;
	}

	// draw title

	if (title != null && title.length() > 0) {
	    // The title is centred, and its background patch cuts the border so the text does not sit
	    // on a line.
	    int x = (r.width - fm.stringWidth(title)) / 2;
	    int y = fm.getAscent();

	    g.setColor(background);
	    g.fillRect(x, 0, fm.stringWidth(title), topHeight);

	    g.setColor(foreground);
	    g.drawString(title, x, y);
	}
    }
}
