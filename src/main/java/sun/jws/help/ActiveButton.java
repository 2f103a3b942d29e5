package sun.jws.help;

import java.applet.Applet;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.ImageObserver;
import java.util.StringTokenizer;
import java.util.Vector;

import sun.jws.web.ImageCache;

//
// Description: Animated Image Button 
//


//
// Param:
//	NORMAL=<Normal state image file>
//	PRESSED=<Pressed state image file>
//	ACTIVE=<active/mouse-in state image file>
//	FRAMES=<image1>|<image2>|...|<imagen>
//	    (frame names are separated by bars "|")
//	FRAMEBASE=<prefix prepended to each frame name>
//	DELAY=<delay set in milliseconds>


class ActiveButton extends Applet implements ImageObserver, Runnable {
    private Image normal_;	/* image for normal  state */
    private Image pressed_;	/* image for pressed state */
    private Image active_;	/* image for active  state */
    private Image[] anim_;	/* table of images for animation */
    private Image current_;
    MediaTracker  tracker; 
    private Thread thread_;
    private int delay_;
    private static int DEFAULT_DELAY = 200;
    private boolean button_active_;
    private boolean button_pressed_;

    
    /**
     * Splits the names on "|" and prefixes each with FRAMEBASE. For example, "a.gif|b.gif" with
     * "img/" gives img/a.gif and img/b.gif. Null images are skipped, so anim_ may be shorter than
     * the list or empty.
     */
    private void getFrames (String frames) 
    {
	String frame;
	int idx = 0;
	int len = 0;
	StringTokenizer tokenizer = new StringTokenizer (frames, "|");
	Vector vec = new Vector();
	Image im;
	String fb = getParameter( "FRAMEBASE" );
	
	while (tokenizer.hasMoreTokens()) {
	    frame = tokenizer.nextToken();
	    if (fb != null ){
		frame = fb + frame;
	    }
	    im = ImageCache.getImage (getDocumentBase(), frame);
	    if (im != null) {	
		// Frames use tracker id 1 and state images use id 0; waitForAll in init waits for both.
		tracker.addImage (im, 1);
		vec.addElement (im);
	    }
	}
	vec.trimToSize();
	anim_ = new Image[vec.size()];
	vec.copyInto (anim_);
    }


    /**
     * Shows the image for the current hover state once the animation ends. ActiveLink overrides
     * this.
     */
    protected void action()
    {
	current_ = (button_active_) ? active_ : normal_; 
	repaint();
    }


    public void init() 
    {
	String attr;

	normal_  = null;
	pressed_ = null;
	active_  = null;
	anim_    = null;
	current_ = null;
	thread_  = null;
	delay_   = DEFAULT_DELAY;
	button_active_  = false;
	button_pressed_ = false;

	tracker  = new MediaTracker (this);

	// Get normal state image
	attr = getParameter ("NORMAL");
	if (attr != null) {
	    normal_ = ImageCache.getImage (getDocumentBase(), attr);
	    tracker.addImage (normal_, 0);
	}  

	// Get pressed state image
	attr = getParameter ("PRESSED");
	if (attr != null) {
	    pressed_ = ImageCache.getImage (getDocumentBase(), attr);
	    tracker.addImage (pressed_, 0);
	}
	// A missing PRESSED or ACTIVE image falls back to the normal image.
	if (pressed_ == null) { 
	    pressed_ = normal_;
	}

	// Get active (mouse-in) state image
	attr = getParameter ("ACTIVE");
	if (attr != null) {
	    active_ = ImageCache.getImage (getDocumentBase(), attr);
	    tracker.addImage (active_, 0);
	}  
	if (active_ == null) { 
	    active_ = normal_;
	}

	// Get animation frames
	attr = getParameter ("FRAMES");
	if (attr != null) {
	    getFrames (attr);
	}
	
	// Find any delay parameter
	attr = getParameter ("DELAY");
	// A DELAY that is not a number falls back to 200.
	if (attr != null) {
	    try {
		delay_ = Integer.parseInt (attr);
	    } catch (NumberFormatException e) {
		delay_ = DEFAULT_DELAY;
	    }
	}

	// Make sure that the normal image is valid
	current_ = normal_;
	try {
	    // init blocks until every tracked image has loaded; an interrupt only shows a status
	    // message.
	    tracker.waitForAll();
	} catch (InterruptedException e) {
	    showStatus ("Error waiting for background image to load");
	}
    }    

 
    public void start() 
    {
	current_ = normal_;
	repaint();
    }   
     
    public void stop() 
    {
	// Clearing thread_ lets mouse events act again, but a run() already under way still plays its
	// remaining frames.
	thread_ = null;
	button_active_ = false;
	button_pressed_ = false;
	current_ = normal_;
    }    
   
    public void destroy() 
    {
	
    }
    
    public void paint (Graphics g) 
    {
	/* Draw the current image */
	if (current_ != null) { 
	    g.drawImage (current_, 0, 0, this);
	}
    }

    public boolean imageUpdate (Image img, int flags, int x, int y, int w, int h) 
    {
	// Repaints only when the updated image is the one on display. Returning false after ALLBITS or
	// ERROR ends further updates for that image.
	if (((flags & (SOMEBITS | FRAMEBITS | ALLBITS)) != 0) && (img == current_)) {
	    repaint (200);
	}
	return ((flags & (ALLBITS | ERROR)) == 0);
    }

    
    /**
     * Plays each frame once, then calls action(). thread_ is cleared last so mouse presses stay
     * ignored until the animation is done.
     */
    public void run()
    {
	if (anim_ != null) {
	    for (int i=0; i<anim_.length; i++) {
		current_ = anim_[i];
		repaint();
		try {
		    Thread.sleep (delay_);
		} catch (InterruptedException e) {
		}
	    }
	}
	action();
	thread_ = null;
    }

 
    public boolean mouseEnter (Event evt, int x, int y)
    {
	// This is set even during an animation, so action() at the end still sees whether the pointer
	// is inside.
	button_active_ = true;
	if (thread_ == null) {	// don't degrade an animation.
	    button_active_ = true;
	    current_ = (button_pressed_) ? pressed_ : active_;
	    repaint();
	    return (true);
	}
	return (false);
    }

    public boolean mouseExit (Event evt, int x, int y)
    {
	button_active_ = false;
	button_pressed_ = false;
	if (thread_ == null) { // don't degrade an animation
	    current_ = normal_;
	    repaint();
	    return (true);
	}
	return (false);
    }

    public boolean mouseDown (Event evt, int x, int y)
    {
	if (thread_ == null) { // don't degrade an animation.
	    button_pressed_ = true;
	    current_ = pressed_;
	    repaint();
	    return (true);
	}
	return (false);
    }

    public boolean mouseUp (Event evt, int x, int y)
    {
	if (thread_ == null) { // don't degrade an animation.
	    // The animation starts only when the press and the release both happen inside, because
	    // mouseExit clears the pressed flag.
	    if (button_pressed_ && button_active_) {
		thread_ = new Thread (this);
		thread_.start();
	    }
	    button_pressed_ = false;
	    return (true);
	}
	return (false);
    }

}
