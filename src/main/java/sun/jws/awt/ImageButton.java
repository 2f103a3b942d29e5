package sun.jws.awt;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;

/**
 * Canvas button that shows centred up, down and disabled images, with an optional 3D border
 * border3D pixels deep. Pressing sets depressed, dragging toggles it as the pointer leaves or
 * re-enters, and releasing while depressed calls action, which posts an ACTION_EVENT with a null
 * argument. Subclasses can override action. The minimum and preferred sizes are the current size,
 * so the caller must size the button.
 */
public class ImageButton extends Canvas {
    boolean    depressed;
    Image      up   = null;
    Image      down = null;
    Image      dis  = null;
    int        border3D = 0;

    public ImageButton() {
    }

    public ImageButton(Image up) {
	this(up, null, null, 0);
    }

    public ImageButton(Image up, Image down) {
	this(up, down, null, 0);
    }

    public ImageButton(Image up, Image down, Image dis) {
	this(up, down, dis, 0);
    }

    public ImageButton(Image up, Image down, Image dis, int border3D) {
	images(up, down, dis, border3D);
    }

    public void images(Image up, Image down, Image dis, int border3D) {
	this.up = up;
	this.down = down;
	this.dis = dis;
	this.border3D = border3D;
	// Without a disabled image, one is made by stippling up with the color named by the
	// browser.background system property.
	if (this.dis == null)
	    this.dis = stippleImage(this.up);
	prepareImage(this.up, null);
	prepareImage(this.down, null);
	prepareImage(this.dis, null);
    }

    private Image stippleImage(Image src) {
	// stipple the image
	if (src == null)
	    return src;
	ImageFilter colorfilter = new StippleFilter(Color.getColor("browser.background"));
	Image img = Toolkit.getDefaultToolkit().createImage(new FilteredImageSource(src.getSource(),
										    colorfilter));
	return img;
    }

    public Dimension minimumSize() {
	return size();
    }

    public Dimension preferredSize() {
	return size();
    }

    public void paint(Graphics g) {
	update(g);
    }

    public void update(Graphics g) {
	Image img = isEnabled() ? (depressed ? down : up) : dis;
	if (img == null)
	    img = up;

	int w = img.getWidth(this);
	// Width and height are -1 until known, so painting waits until imageUpdate triggers a repaint.
	if (w < 0)
	    return;		// incomplete meaningless image
	int h = img.getHeight(this);
	if (h < 0)
	    return;		// incomplete meaningless image

	if (!prepareImage(img, this))
	    return;

	// paint image
	Dimension d = size();
	g.clearRect(0, 0, d.width, d.height);
	// The image is centred: a 24x16 image on a 40x30 canvas is drawn at (8,7).
	g.drawImage(img, (d.width - w) / 2, (d.height - h) / 2, this);

	g.setColor(getBackground());
	// Each pass insets the rectangle by one pixel, and the border is raised except while enabled
	// and depressed.
	for (int i = 0; i < border3D; i++) {
	    g.draw3DRect(i, i, 
			 d.width - i * 2 - 1, d.height - i * 2 - 1,
			 !isEnabled() || !depressed);
	}
    }

    /**
     * Repaints only for the image now shown; returning true keeps its updates coming until it
     * aborts or errors, while other images stop receiving updates.
     */
    public boolean imageUpdate(Image img, int flags, int x, int y, int w, int h) {
	Image buttonimg = isEnabled() ? (depressed ? down : up) : dis; // image in use
	if (img == buttonimg) {
	    repaint();
	    return ((flags & (ABORT | ERROR)) == 0);
	}
	return false;
    }

    public synchronized boolean inside(int x, int y) {
	Dimension d = size();
	return (x >= 0) && (x < d.width) && (y >= 0) && (y < d.height);
    }
	
    public boolean mouseDown(Event e, int x, int y) {
	depressed = true;
	repaint();
	return true;
    }

    public boolean mouseDrag(Event e, int x, int y) {
	if (depressed != inside(x, y)) {
	    depressed = !depressed;
	    repaint();
	}
	return true;
    }

    public boolean mouseUp(Event evt, int x, int y) {
	if (depressed) {
	    try {
		// An exception from action is printed, so the button is still reset and repainted.
		action();
	    } catch(Exception e) {
		e.printStackTrace();
	    }
	    depressed = false;
	    repaint();
	}
	return true;
    }

    public void enable() {
	// Repaints only when the state actually changes.
	if (!isEnabled()) {
	    super.enable();
	    repaint();
	}
    }

    public void disable() {
	if (isEnabled()) {
	    super.disable();
	    repaint();
	}
    }

    public void action() {
	postEvent(new Event(this, Event.ACTION_EVENT, null));
    }
}
