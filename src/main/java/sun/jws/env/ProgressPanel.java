/*
 * Shows a resting image and cycles an animation between two document notifications. Images are
 * loaded once per size into static fields that all panels of that size share. windowNotify calls
 * go() on op 4 and stop() on op 5. go starts a thread running run(), which paints the next frame
 * about every 100 ms until stop clears animator. When no animation is configured, the panel is
 * filled green while on and cleared when off.
 */
package sun.jws.env;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import sun.jws.awt.ImageLoader;
import sun.jws.awt.RaisedPanel;
import sun.jws.base.Globals;
import sun.jws.web.DocumentWatch;
import sun.jws.web.Page;

/**
 * The progress meter.
 */
class ProgressPanel extends RaisedPanel implements DocumentWatch, Runnable {
    /**
     * Border width in pixels left free on each side for the raised edge.
     */
    static final int EDGE = 2;
    static Image rest_small;
    static Image rest_large;
    static Image[] animation_small;
    static Image[] animation_large;

    Image rest;
    Image[] animation;
    /**
     * Image now drawn; null makes paintAnimation draw a plain fill or clear instead.
     */
    Image current;
    int index;
    /**
     * Thread driving the animation. run compares this against itself each tick, so setting it to
     * null is how stop ends the thread.
     */
    Thread animator;
    /**
     * Used only when there is no animation: true paints green, false clears.
     */
    boolean on;
    int minSize = 68;
    /**
     * Inner drawing area, set by paint; paintAnimation draws nothing until paint has run once.
     */
    Dimension d;    

    public ProgressPanel(String progressSize) {
	// The static images are loaded only by the first panel of each size; later panels reuse them.
	if (progressSize.equals("small")) {
	    if (rest_small == null) {
		rest_small = ImageLoader.getImage("jws.progress_small.stop");
		prepareImage(rest_small, this);
		animation_small = loadAnimation(Globals.getProperty("jws.progress_small.animation"));
	    }
	    rest = rest_small;
	    animation = animation_small;
	} else {
	    if (rest_large == null) {
		rest_large = ImageLoader.getImage("jws.progress.stop");
		prepareImage(rest_large, this);
		animation_large = loadAnimation(Globals.getProperty("jws.progress.animation"));
	    }
	    rest = rest_large;
	    animation = animation_large;
	}
	current = rest;
    }

    /**
     * Splits a comma-separated list of image names. For example, "a,b,c" has two commas, so three
     * slots: the loop takes "a" and "b", and the text after the last comma gives "c". A null list
     * yields no animation, and entries that fail to load are left null and not prepared.
     */
    private Image[] loadAnimation(String s) {
	if (s == null) {
	    return null;
	}
	int i = 0;
	int comma = 1;
	while (i < s.length()) {
	    if (s.charAt(i) == ',') {
		comma++;
	    }
	    i++;
	}
	Image[] images = new Image[comma];
	int last = 0;
	for (i = 0; i < comma - 1; i++) {
	    int j = s.indexOf(",", last);
	    String x = s.substring(last, j);
	    images[i] = ImageLoader.getImage(x);
	    if (images[i] != null) {
		prepareImage(images[i], this);
	    }
	    last = j + 1;
	}
	images[i] = ImageLoader.getImage(s.substring(last));
	if (images[i] != null) {
	    prepareImage(images[i], this);
	}
	return images;
    }

    
    /* ---------DocumentWatch------------- */
    public void windowNotify(int op, Page p) {
	switch (op) {
	  case 4:
	    go();	// start animating
	    break;
	case 5:
	    stop();	// stop animating
	    break;
	}
    }

    /**
     * This is called to kick off an an animation.
     */
    public synchronized void go() {
	// Without frames, on is set and current cleared so that painting fills the area green.
	// getGraphics can return null before the panel is shown, which is why dispose is guarded.
	if (animation == null) {
	    on = true;
	    current = null;
	    Graphics g = getGraphics();
	    paint(g);
	    if (g != null) {
		g.dispose();
	    }
	} else if (animator == null) {
	    animator = new Thread(this);
	    animator.start();
	}
    }

    public void run() {
	Image[] images = animation;
	Thread.currentThread().setPriority(Thread.NORM_PRIORITY + 2);
	// Tracks which frames have finished preparing. A frame that is not ready is asked again each
	// time it comes round and is only drawn once it is ready.
	boolean[] ready = new boolean[images.length];
	index = 0;
	Graphics g = getGraphics();
	// Runs until stop() clears animator, about 10 frames a second. Graphics may be null until the
	// panel is shown, so it is retried each tick.
	while (true) {
	    if (g == null) {
		g = getGraphics();
	    }
	    // The check and the paint run under the panel's lock, so stop() cannot change current
	    // between them. Once stop has cleared animator, this thread disposes its graphics and
	    // exits on its next tick.
	    synchronized (this) {
	    if (animator != Thread.currentThread()) {
		if (g != null) {
		    g.dispose();
		}
		return;
	    }
	    if (g != null) {
		current = images[index];
		if (!ready[index]) {
		    ready[index] = prepareImage(current, this);
		}
		paintAnimation(g, ready[index]);
		index++;
		if (index >= images.length) {
		    index = 0;
		}
	    }
	    }
	    // The sleep is outside the lock so that go and stop are not held up.
	    try {
		Thread.sleep(100);	// 100 msec
	    } catch (java.lang.InterruptedException e) {
	    }
	}
    }
	
    /**
     * This is called to stop the animation.
     */
    public synchronized void stop() {
	if (animation == null) {
	    on = false;
	} else if (animator != null) {
	    animator = null;
	}
	// The rest image is painted at once rather than waiting for the next repaint.
	current = rest;
	Graphics g = getGraphics();
	paintAnimation(g, prepareImage(current, this));
	if (g != null) {
	    g.dispose();
	}
    }
    
    /**
     * Paint the progress meter.
     */
    public void paint(Graphics g) {
	// The area is inset by EDGE on both sides; for example, a 72x72 panel leaves 68x68.
	d = size();
	d.width -= EDGE * 2;
	d.height -= EDGE * 2;
	paintAnimation(g, current != null && prepareImage(current, this));
	super.paint(g);
    }

    /**
     * Paint the animation only.
     */
    public void paintAnimation(Graphics g, boolean prepared) {
	if (d == null) {
	    return;
	}
	if (current != null) {
	    if (prepared) {
		int size;
		// The image is drawn as the largest centred square that fits, scaled unless it already has
		// that size. For an inner area of 68x40, size is 40, x is 2 + 14 = 16 and y is 2.
		size = Math.min(d.width, d.height);
		if ((current.getWidth(this) == size) &&
		    (current.getHeight(this) == size)) {
		    g.drawImage(current, EDGE + (d.width - size) / 2,
				EDGE + (d.height - size) / 2, this);
		} else {
		    g.drawImage(current, EDGE + (d.width - size) / 2, EDGE + (d.height - size) / 2, size, size, this);
		}
	    }
	} else if (on) {
	    g.setColor(Color.green);
	    g.fillRect(EDGE, EDGE, d.width - EDGE * 2, d.height - EDGE * 2);
	} else {
	    g.clearRect(EDGE, EDGE, d.width - EDGE * 2, d.height - EDGE * 2);
	}
    }

    /**
     * The default inner size of 68 plus the edges gives 72x72. setSize changes the inner size, and
     * preferredSize always equals this.
     */
    public Dimension minimumSize() {
	return new Dimension(minSize + EDGE * 2, minSize + EDGE * 2);
    }

    public void setSize(int size) {
	minSize = size;
    }

    public Dimension preferredSize() {
	return minimumSize();
    }
}
