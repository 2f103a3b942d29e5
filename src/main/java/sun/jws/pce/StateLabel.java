/*
 * Raised panel showing one of a fixed number of image-and-text states: add fills slot i, and
 * setCurrent picks the slot and repaints at once. preferredSize waits for every image, then sizes
 * the panel to the widest text plus the widest image and the tallest of font height and images,
 * adding insets and margins; it also sets textx and texty, which paint uses, so text sits at zero
 * offsets until it has run.
 */
package sun.jws.pce;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;

import sun.jws.awt.RaisedPanel;

/**
 * A StateLabel displays one of several images, each with a textual
 * label; setCurrent selects which one is shown.
 * <P>
 * @see UserLabel
 */
class StateLabel extends RaisedPanel {

	String strings[];
	Image images[];
	int   current;
	int textx, texty, lmargin, rmargin, tmargin, bmargin;

	void debug_println(Object obj) {
	}

	public StateLabel(int choiceCount) {
		strings = new String[choiceCount];
		images = new Image[choiceCount];
		// System properties, each defaulting to 2 pixels when unset or not an integer.
		lmargin = Integer.getInteger("jws.pce.state.left", 2).intValue();
		rmargin = Integer.getInteger("jws.pce.state.right", 2).intValue();
		tmargin = Integer.getInteger("jws.pce.state.top", 2).intValue();
		bmargin = Integer.getInteger("jws.pce.state.bottom", 2).intValue();
	}

	public void add(int i, String label, Image img) {
		strings[i] = label;
		images[i] = img;
	}

	public void setCurrent(int i) {
		current = i;

		/* repaint */
		Graphics g = getGraphics();
		// There are no graphics before the panel is displayed; then only current changes and the
		// next paint shows it.
		if (g != null) {
			Dimension d = size();
			g.clearRect(0, 0, d.width, d.height);
			paint(g);
		}
	}

	public Dimension preferredSize() {
		Graphics g = getGraphics();
		Font f = getFont();
		FontMetrics fm = g.getFontMetrics(f);
		Dimension d = new Dimension();
		int i, j, k, max, maximg;

		Insets in = insets();

		d.height = fm.getHeight();
		max = 0;
		maximg = 0;

		for (i = 0; i < strings.length; i++) {
			if (strings[i] != null) {
				j = fm.stringWidth(strings[i]);
			} else {
				j = 0;
			}
			// Blocks, polling every 200 ms, until each image is ready or has failed, so every
			// slot needs an image.
			while (!prepareImage(images[i], null) && (checkImage(images[i], null) & (ERROR | ABORT)) == 0) {
				// Ensure that image is loaded!
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
				}
			}
			k = images[i].getWidth(this);
			if (maximg < k)
				maximg = k;
			if (max < j)
				max = j;
			j = images[i].getHeight(this);
			if (d.height < j)
				d.height = j;
		}
		// E.g. font height 15, tallest image 16, zero insets: 16+2+2 = 20 high; widest text 40 and
		// image 16 give textx 18 and width 40+18+4 = 62.
		d.height += in.top + in.bottom + tmargin + bmargin;
		texty = fm.getAscent();
		textx = maximg + 2;
		d.width = max + textx + in.left + in.right + lmargin + rmargin;
		return d;
	}

	public void paint(Graphics g) {
		if (g == null)
			return;
		super.paint(g);
		Insets in = insets();
		Dimension d = size();
		if (prepareImage(images[current], this))
			g.drawImage(images[current], in.left+lmargin, in.top+tmargin, this);
		if (strings[current] != null) {
			g.setColor(getForeground());
			g.drawString(strings[current], in.left+textx+lmargin, in.top + texty + tmargin);
		}
	}
}
