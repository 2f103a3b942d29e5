package sun.jws.awt;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ImageObserver;

public class ImageLabel extends Canvas implements ImageObserver {
    Image img;

    public ImageLabel() {
    }

    public ImageLabel(Image img) {
	setImage(img);
    }

    public void setImage(Image img) {
	this.img = img;
    }

    /**
     * Blocks the calling thread, polling every 200 ms until the image is loaded or has failed;
     * interrupts are ignored. The size is the image's own size, so img must be set first.
     */
    public Dimension minimumSize() {
	waitFor();
	return new Dimension(img.getWidth(this), img.getHeight(this));
    }

    public Dimension preferredSize() {
	return minimumSize();
    }

    /**
     * Draws the image centred and skips it while its size is still unknown.
     */
    public void paint(Graphics g) {
	int w = img.getWidth(this);
	int h = img.getHeight(this);
	if (w < 0 || h < 0)
	    return;		// incomplete meaningless image

	Dimension d = size();
	g.drawImage(img, (d.width - w) / 2, (d.height - h) / 2, this);
    }

    public void waitFor() {
	while (!prepareImage(img, null) && (checkImage(img, null) & (ERROR | ABORT)) == 0) {
	    try {
	        Thread.sleep(200);
	    } catch (InterruptedException e) {
	    }
	}
    }
}
