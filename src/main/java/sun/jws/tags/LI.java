/*
 * Draws the marker of a list item. layout finds the nearest UL or OL ancestor, counts the list
 * nesting and numbers ordered items. paint draws a bullet image or that number to the left of the
 * first paragraph, and imageUpdate repaints once the image has loaded.
 */
package sun.jws.tags;

import java.awt.Container;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.ImageObserver;

import sun.jws.awt.ImageLoader;
import sun.jws.web.ColumnView;
import sun.jws.web.Paragraph;
import sun.jws.web.StackedView;
import sun.jws.web.TagView;
import sun.jws.web.TextStyle;

public class LI extends StackedView implements ImageObserver {

	/**
	 * Nearest UL or OL ancestor; when it is null, paint draws nothing.
	 */
	TagView enclosingList;
	int nestingLevel;
	int index;	// OL list index
	TextStyle style = new TextStyle();

	public LI() {
		super(null);
	}

	public int getLeftMargin() {
		return 50 + super.getLeftMargin();
	}

	public void layout() {
		enclosingList = null;
		nestingLevel = 0;
		for (TagView t = parent; t != null; t = t.parent) {
			if (t instanceof UL || t instanceof OL) {
				if (enclosingList == null) {
					enclosingList = t;
					if (t instanceof OL)
						getTextStyle(style);
				}
				nestingLevel += 1;
			}
		}
		if (enclosingList == null || !(enclosingList instanceof OL))
			return;
		// The number is one plus the LI siblings before this one, so the third LI child of the
		// parent gets 3.
		index = 1;
		for (TagView t = parent.child; t != this; t = t.sibling)
			if (t instanceof LI)
				index += 1;
	}

	public void paint(Graphics g) {
		if (enclosingList == null)
			return;
		if (child == null)
			return;
		if (!(child instanceof Paragraph))
			return;
		// The marker sits 20 pixels left of the paragraph, translated into the column's view
		// coordinates.
		int mx = child.x - 20;
		int my = ((Paragraph)child).getFirstRowY();
		ColumnView cv = getColumn();
		Rectangle r = cv.getViewArea();
		mx -= r.x;
		my -= r.y;
		if (enclosingList instanceof UL) {
			int n;
			// Deeper lists reuse the third bullet, so a list nested five levels deep still loads
			// UL.bullet3.
			if (nestingLevel > 3)
				n = 3;
			else
				n = nestingLevel;
			Image i = ImageLoader.getImage("UL.bullet" + n);
			if (i == null)
				return;
			Container win = cv.getWindow();
			if (win == null)
				return;
			// An image that is not ready is drawn later, when imageUpdate calls paint after all
			// bits arrive.
			if (!win.prepareImage(i, this))
				return;
			g.drawImage(i, mx + 3, my - 9, this);
		} else if (enclosingList instanceof OL) {
			g.setFont(style.font);
			g.drawString(index + ".", mx, my);
		}
	}

	public boolean imageUpdate(Image img, int imgflags, int x, int y, int w, int h) {
		if ((imgflags & ImageObserver.ALLBITS) != 0) {
			Container win = getColumn().getWindow();
			Graphics g = win != null ? win.getGraphics() : null;
			if (g != null) {
				try {
					paint(g);
				} finally {
					g.dispose();
				}
			}
		}
		// Returning false after a full load or an error stops further image notifications.
		return (imgflags & (ImageObserver.ALLBITS | ImageObserver.ERROR)) == 0;
	}

	static String[] context = { "flow", "text", "block" };
	public String[] encloses(TagView t) {
		return context;
	}

	static String[] fits = { "LI" };
	public String[] canAppearIn(TagView t) {
		return fits;
	}
}
