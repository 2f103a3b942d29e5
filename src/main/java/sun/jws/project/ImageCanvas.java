/*
 * Draws one palette icon, scaled to a square cell, with a nested-rectangle frame when selected. A
 * press and release inside the icon posts a "jws.portfolio.select" action event and marks it
 * selected. Entering the canvas posts its description as a footer message, and leaving clears that
 * message.
 */
package sun.jws.project;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;

import sun.jws.awt.ImageLoader;

class ImageCanvas extends Canvas {
	Image	image;
	boolean	down;
	boolean selected;
	String	description;
	String	name;
	int	x,y;

	public ImageCanvas(String imageFile, String desc, String labelText) {
		description = desc;
		down = false;
		selected = false;
		
		name = labelText;
		
		image = ImageLoader.getImage(imageFile);
		
		// Cell side is the image size plus a gap on both sides; with the defaults of 36 and 4 that
		// is 44.
		resize(getImageGap() * 2 + getImageSize(), getImageGap() * 2 + getImageSize());
		
		// Start loading the image asynchronously
		prepareImage(image, null);

		// Starting x of 14 is clamped in paint; in a 44-wide canvas, 14 + 36 + 4 > 44, so x
		// becomes 4.
		x = 14;
		y = getImageGap();
	}

	static int getImageSize() {
		Integer imageSize = Integer.getInteger("jws.palette.imagesize");
		if (imageSize == null)
			imageSize = new Integer(36);

		return imageSize.intValue();
	}
	
	static int getImageGap() {
		Integer imageGap = Integer.getInteger("jws.palette.imagegap");
		if (imageGap == null)
			imageGap = new Integer(4);

		return imageGap.intValue();
	}
	
	public void deselect() {
		if (selected == true) {
			selected = false;
			repaint();
		}
	}

	public void select() {
		if (selected == false) {
			selected = true;
			repaint();
		}
	}

  	/**
  	 * Repaints once the image is complete or has failed, unless loading was aborted. It returns
  	 * false after ALLBITS or ABORT so no more updates arrive.
  	 */
  	public boolean imageUpdate(Image img, int imgflags, int x, int y, int w, int h) {

  		if ((imgflags & ERROR) != 0)
  			System.out.println("" + name + ":\tERROR");
  		if ((imgflags & (ERROR | ALLBITS)) != 0)
  			if ((imgflags & ABORT) == 0)
  				repaint();

  		return ((imgflags & (ALLBITS | ABORT)) == 0);
  	}


	public void paint(Graphics g) {
		Dimension d = size();
		int	w, h, gap;
		int	x, y, imw, imh;

		w = h = getImageSize();
		imw = image.getWidth(null);
		imh = image.getHeight(null);
		gap = getImageGap();

		g.clearRect(0, 0, d.width, d.height);
		
		// RIGHT JUSTIFY AND ADJUST SO THE ENTIRE IMAGE/LABEL
		// IS IN THE CELL.
		if (this.x + getImageSize() + gap > d.width)
			this.x = d.width - getImageSize() - gap;
		
		if ((w == imw) && (h == imh))
			g.drawImage(image, this.x, this.y, this);
		else {
			// Fits a non-square image inside the square keeping its aspect ratio. For example, a
			// 72x36 image in a 36 cell gets h = 36*36/72 = 18 and y = (36 - 18)/2 = 9, centring it
			// vertically.
			x = y = 0;
			if (imw > imh) {
				y = (h - (h * imh) / imw) / 2;
				h = (h * imh) / imw;
			} else {
				x = (w - (w * imw) / imh) / 2;
				w = (w * imw) / imh;
			}

			g.drawImage(image, this.x + x, this.y + y, w, h, this);
		}
		
		if (selected) {
			// Draws gap - 1 nested outlines shrinking inward by one pixel each. With gap 4, three
			// squares of side 43, 41 and 39 start at offsets -4, -3 and -2.
			for (int i = 0; i < gap - 1; i++) {
				int rectSize = getImageSize() + gap * 2 -i * 2 - 1;
			
				g.drawRect(this.x - gap + i, 
					   this.y - gap + i,
					   rectSize, 
					   rectSize);
			}
		}
	}

	public boolean mouseUp(Event evt, int x, int y) {
		// Selects only when both press and release fell inside the icon; releasing outside just
		// cancels the pending press.
		if (x >= this.x && x <= this.x + getImageSize() - 1 && y >= this.y && y <= this.y + getImageSize() - 1) {
			if (down) {
				try {
					postEvent(new Event(this, Event.ACTION_EVENT,"jws.portfolio.select"));
				} catch (Exception e) {
					e.printStackTrace();
				}

				selected = true;
				down = false;
				
				repaint();
			}
			return true;
		}
		else if (down) {
			down = false;
		}
		return true;
	}

	public boolean mouseDown(Event evt, int x, int y) {
		if (x >= this.x && x <= this.x + getImageSize() - 1 && y >= this.y && y <= this.y + getImageSize() - 1)
			down = true;
		return true;
	}

	public boolean mouseDrag(Event evt, int x, int y) {
		if (x < this.x || x > this.x + getImageSize() - 1 || y < this.y  || y > this.y + getImageSize() - 1)
			if (down)
				down = false;
		return true;
	}

	public boolean mouseEnter(Event evt, int x, int y) {
		if (description != null && description.length() > 0)
			postEvent(new Event(this, Event.ACTION_EVENT,"jws.footer.message:" + description));
		return true;
	}

	public boolean mouseExit(Event evt, int x, int y) {
		postEvent(new Event(this, Event.ACTION_EVENT,"jws.footer.message:"));
		return true;
	}

}
