/*
 * Draws one help link as an image button whose normal, pressed and mouse-in images are loaded from
 * docbase by adding suffixes to an image base name. Mouse events switch which image is current and
 * repaint. Releasing the mouse after a press, without leaving the button, opens the link through
 * the parent applet's context. The button's size is the size of the image currently shown.
 */
package sun.jws.help;

import java.applet.Applet;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.image.ImageObserver;
import java.net.MalformedURLException;
import java.net.URL;

import sun.jws.web.ImageCache;

class ActiveLinkButton extends Panel implements ImageObserver {
    private URL url;		/* url associated with the button */
    private Image normal_;	/* image for normal  state */
    private Image pressed_;	/* image for pressed state */
    private Image active_;	/* image for active  state */
    private Image current;
    MediaTracker  tracker; 
    private boolean button_active_;
    private boolean button_pressed_;
    private Applet parent;

    static final String docbase = "doc:/lib/html/help/";

    public ActiveLinkButton(Applet parent, String imagePath, String href) 
    {
	super();

	this.parent = parent;
	try {
	    url = new URL(docbase + href);
	} catch (MalformedURLException e) {
	    // With a malformed link the constructor stops here, so url and all images stay null.
	    return;
	}
	imagePath = "images/" + imagePath;
	
	// Set current button color (red vs. blue) 
	// Compare base of current document with base of destination
	String base = parent.getDocumentBase().toString();
	// For a page at doc:/lib/html/help/build/build.html and href build/build.html, both bases
	// become doc:/lib/html/help/build, so the button is current and its normal image is the _down
	// one. Href toc.html is never current, because its base plus a slash is docbase itself.
	base = base.substring(0, base.lastIndexOf('/') );
	String destbase = url.toString();
	destbase = destbase.substring(0, destbase.lastIndexOf('/') );
	
	boolean isCurrent = (!(docbase.equals(destbase + "/")) 
			     && destbase.equals(base));
	
	button_active_  = false;
	button_pressed_ = false;
	
	tracker  = new MediaTracker (this);
	
	try {
	    normal_  = ImageCache.getImage(new URL(docbase + imagePath + (isCurrent ? "_down.gif" : "_up.gif")));
	    tracker.addImage (normal_, 0);

	    pressed_  = ImageCache.getImage(new URL(docbase + imagePath + "_down.gif"));
	    tracker.addImage (pressed_, 0);

	    active_  = ImageCache.getImage(new URL(docbase + imagePath + "_mousein.gif"));
	    tracker.addImage (active_, 0);
	} catch (MalformedURLException e) {}

	current = normal_;
	try {
	    // Blocking until the images load lets minimumSize read real widths and heights.
	    tracker.waitForAll();
	} catch (InterruptedException ex) {}
    }

    public void paint (Graphics g) {
	if (current != null) { 
	    g.drawImage (current, 0, 0, this);
	}
    }

    public boolean imageUpdate (Image img, int flags, int x, int y, int w, int h) 
    {
	if (((flags & (SOMEBITS | FRAMEBITS | ALLBITS)) != 0) && (img == current)) {
	    repaint (200);
	}
	// Returning false once ALLBITS or ERROR arrives stops further update calls for that image.
	return ((flags & (ALLBITS | ERROR)) == 0);
    }

    public boolean mouseEnter (Event evt, int x, int y)
    {
	button_active_ = true;
	current = (button_pressed_) ? pressed_ : active_;
	repaint();
	return (true);
    }

    public boolean mouseExit (Event evt, int x, int y)
    {
	button_active_ = false;
	// Clearing the press here means leaving the button cancels the click.
	button_pressed_ = false;
	current = normal_; 
	repaint();
	return (true);
    }

    public boolean mouseDown (Event evt, int x, int y)
    {
	button_pressed_ = true;
	current = pressed_;
	repaint();
	return (true);
    }

    public boolean mouseUp (Event evt, int x, int y)
    {
	if (button_pressed_ && button_active_ && url != null) {
	    parent.getAppletContext().showDocument( url ); 
	}

	button_pressed_ = false;
	return (true);
    }

    public Dimension preferredSize()
    {
	return minimumSize();
    }

    public Dimension minimumSize() 
    {
	return new Dimension(current.getWidth(null), current.getHeight(null) );
    }
}
