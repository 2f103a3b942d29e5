package sun.jws.help;

import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.ImageObserver;
import java.net.URL;

//
// The AnimatedRegion class handles the animation details of 
// a single animation region.
//
class AnimatedRegion implements Runnable, ImageObserver {
  AnimationApplet  applet;              // needed for an image update method
  MediaTracker     tracker;             // need this to wait for images to load
  String           pattern;             // the pattern used to load these images
  int              pausePerFrame = 100; // time to pause between frames
  int              pausePerLoop = 4000; // pause between loops
  Thread           animator;            // the animation thread
  Image[]          imgs;                // the array of images for this region
  int              nimgs;               // the number of images
  int              x;					// the coordinates for the upper left corner
  int              y;					// our animation region
  int              frame;               // frame number we're on

  // initialize all the global variables
  //
  AnimatedRegion(AnimationApplet app, String p, int n, int xc, int yc) {
	applet = app;
	pattern = p;
	nimgs = n;
	x = xc;
	y = yc;
	// The applet must be a RegionAnimator, because the tracker is built on it as a component; any
	// other AnimationApplet fails this cast.
	tracker = new MediaTracker ((RegionAnimator) app);
  }
    
  //
  // callers can set how much time to pause between frames
  //
  void setPausePerFrame(int p) { pausePerFrame = p; }

  void setPausePerLoop(int p) { pausePerLoop = p; }

  //
  // getImagesFromPattern() loads the frames one after another, waiting
  // for each one to finish loading and drawing it as soon as it is
  // loaded.
  //
  // If the pattern contains a "*", it is replaced by the frame number
  // (starting at 1); otherwise every frame uses the pattern as is.
  //
  private Image[] getImagesFromPattern(URL u, String p, int n) {
	Image[] retval = new Image[n];                      // the return value
	int     star = p.indexOf('*');                      // find the '*'
	URL     base = applet.getDocumentBase();
	
	// This only warns. Loading goes on, and every frame then loads the same image.
	if (star == -1 && n > 1) {
	  applet.showStatus("AnimatedRegion: more than 1 frame and no * in the pattern?");
	}
	
 	for (int i = 0 ; i < n; i++) {
	  String src;                  // name of the image we want to retrieve
 	  if (star != -1) {
 		src = new String();
 		if (star > 0) {                                          // part before the "*"
 		  src = src + p.substring(0, star);
 		}
		
 		// Frame numbers start at 1. With the pattern "T*.gif", i = 0 loads "T1.gif" and i = 4
 		// loads "T5.gif".
 		src = src + Integer.toString(i+1);         // right here is where we place the digits
		
 		if (star < (p.length() -1)) {                            // part after the "*"
 		  src = src + p.substring(star+1);
		}
 	  } else {                                      // there's no * in the pattern
 		src = p;
 	  }
	  
 	  retval[i] = applet.getImage(base, src);       // start the transfer and
 	  // The frame index is used as the tracker ID, so waitForID(i) blocks only on this frame.
 	  tracker.addImage(retval[i], i);               // add the image to a MediaTracker
 	  try {
		tracker.waitForID(i);
 	  } catch (InterruptedException e) {
		applet.showStatus("Error waiting for image" + i + " to load");
 	  }
 	  // Each frame is drawn as soon as it loads, so the region fills in while the rest are still
 	  // loading.
 	  applet.updateAnimation(this, retval[i], x, y);// that image is now loaded fully
 	}
	
 	return retval;
  }
  
  void start() {
	// A second start() while a thread exists does nothing.
	if (animator == null) {
	  animator = new Thread(this);
	  animator.start();
	}
  }
  
  void stop() {
	if (animator != null) {
	  animator.interrupt();
	  animator = null;
	}
  }
  
  // refresh()
  //
  // call this method to refresh the current frame.
  //
  public void refresh() {
	// imgs stays null until run() has loaded every frame, so earlier refreshes draw nothing.
	if (imgs != null) {
	  if (imgs.length < nimgs) {
		applet.showStatus("Waiting for rest of images");
		return;
	  } else {
		applet.updateAnimation(this, imgs[frame], x, y);
	  }
	} else {
		return;
	}
  }
  
  // run()
  //
  // here is the main event loop for this animation thread
  //		
  public void run() {
	Thread.currentThread().setPriority(Thread.MIN_PRIORITY + 3);
	
	// Frames load only on the first run; a restart after stop() reuses them.
	if (imgs == null) {
	  imgs = getImagesFromPattern(applet.getDocumentBase(), pattern, nimgs);
	}
	
	while (animator == Thread.currentThread()) {
	  // The increment happens before the first draw. With nimgs = 3 the order shown is 1, 2, 0, 1,
	  // 2, 0, and so on.
	  frame++;                                // get to the next frame
	  if (frame >= nimgs) {                   // are we off the end of the loop?
		frame = 0;                            // yes. Reset to the first frame.
	  }
	  
	  refresh();                              // show the next frame
	  
	  try {
		// The longer loop pause follows the last frame (index nimgs - 1), before the frame index
		// wraps to 0.
		if (frame == (nimgs - 1)) {           // pause between loops
		  Thread.sleep (pausePerLoop);
		} else {
		  Thread.sleep (pausePerFrame);		// pause between frames
		}
	  } catch (InterruptedException e) {
		break;
	  }
	}
  }
  
  // imageUpdate()
  //
  // if a frame is in the process of loading, then we have to react to
  // those reports.
  //
  public boolean imageUpdate(Image img, int flags, int x, int y, int w, int h) {
	// Only progress on the frame currently shown triggers a redraw.
	if ( (flags & (ImageObserver.SOMEBITS | ImageObserver.FRAMEBITS | ImageObserver.ALLBITS)) != 0 
		 &&  imgs != null && img == imgs[frame]	) {
	  refresh();
	}
  
	// Returning false once ALLBITS or ERROR is set asks for no further updates on that image.
	return ((flags & (ImageObserver.ALLBITS | ImageObserver.ERROR)) == 0);
  }
}
