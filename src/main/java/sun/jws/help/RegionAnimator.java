package sun.jws.help;

import java.applet.Applet;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.ImageObserver;
import java.net.MalformedURLException;
import java.net.URL;

//
// the RegionAnimator class puts up an optional background image and
// then allows an arbitrary number of animation regions to be
// placed over that.
//
public class RegionAnimator extends Applet implements ImageObserver, AnimationApplet {
  /**
   * Entries stay null when init() stops partway, so every loop over region skips nulls.
   */
  AnimatedRegion[] region;
  MediaTracker     tracker;
  Image            backImage;
  
  // init() --
  //
  // It's up to init() to set up all the
  // AnimatedRegion objects in the region[] array.
  //
  public void init() {
	String  att;                  // for reading attributes
	
	tracker = new MediaTracker (this);
	
	// The background image is optional.  if no "backimg" attribute is
	// found, no background image is displayed.
	//
	if ( (att = getParameter("backimg")) != null) {
	  try {
		URL u = new URL(getDocumentBase(), att);
		backImage = getImage(u);
		tracker.addImage(backImage, 0);
	  } catch (MalformedURLException e) {
		showStatus("RegionAnimator: bad background image URL");
	  }
		try {
		  // Blocks init() until the background has loaded, so the first paint can draw it.
		  tracker.waitForID(0);    // wait for the background image to load
		} catch (InterruptedException e) {
		  showStatus("Error waiting for background image to load");
		}
	}
	
	// the attribute labeled "nregions" is mandatory and tells how
	// many animation regions are associated with this applet.  The
	// region[] variable will be set to an array of this many
	// regions.
	//
	if ( (att = getParameter("nregions")) != null) {
	  try {
		// Per-region parameters are numbered from 1: region[0] reads frames1, nframes1, x1 and y1.
		int nregions = Integer.valueOf(att).intValue();
		
		region = new AnimatedRegion[nregions];
		for (int i = 0; i < nregions; i++) {
		  String num = Integer.toString(i+1);
		  // the region number added to "frames" gives the name of
		  // the attribute which specifies the pattern for loading
		  // the animation frames for this region.
		  //
		  String pattern = getParameter("frames" + num);
		  // An early return keeps the regions already built and leaves the remaining entries null.
		  if (pattern == null)  return;  // bail out
		  
		  // this attribute says how many frames are associated with
		  // the given region.  If the region, the frame pattern and
		  // the number of frames are all specified, it's presumed
		  // to be a valid request for this particular region.
		  //
		  att = getParameter("nframes" + num);
		  if (att == null)  return;  // bail out
		  int nframes = Integer.valueOf(att).intValue();
		  
		  // and this attribute says where to put the upper left
		  // corner of the animation for this region.
		  //
		  att = getParameter("x" + num);
		  if (att == null)  return;
		  int x = Integer.valueOf(att).intValue();
		  
		  att = getParameter("y" + num);
		  if (att == null)  return;
		  int y = Integer.valueOf(att).intValue();
		  
		  region[i] = new AnimatedRegion(this, pattern, nframes, x, y);
		  
		  // We allow two parameters to control the behavior of an
		  // animation region.  First, how much time to pause between
		  // frames; second, how much time to pause between each
		  // loop.  if either of these parameters is missing, the
		  // default is used.
		  //
		  if ( (att = getParameter("betweenframes" + num)) != null) {
			region[i].setPausePerFrame(Integer.valueOf(att).intValue());
		  }
		  if ( (att = getParameter("betweenloops" + num)) != null) {
			region[i].setPausePerLoop(Integer.valueOf(att).intValue());
		  }
		}
	  } catch (NumberFormatException e) {
		showStatus("RegionAnimator: one of the integer parameters cannot be parsed as a number!");
		// One unparsable number discards every region, including those already built.
		region = null;
	  }
	} else {
	  showStatus("RegionAnimator: nregions parameter not supplied!");
	}
  }
  
  // imageUpdate
  // if a repaint of the underlying image is needed, then we report
  // that.  the animations should take care of themselves.
  //
  public boolean imageUpdate(Image img, int flags, int x, int y, int w, int h) {
	if ( (flags & (ImageObserver.SOMEBITS | ImageObserver.FRAMEBITS | ImageObserver.ALLBITS)) != 0) {
	  // repaint(200) lets updates arriving within 200 ms merge into a single repaint.
	  repaint(200); // delay the repaint till no more getImage() updates
	}
	
	// Returning false once ALLBITS or ERROR is set asks for no further updates on the background.
	return ((flags & (ImageObserver.ALLBITS | ImageObserver.ERROR)) == 0);
  }
  
  // paint()
  // again, this handles the background image if there is one.
  // and refreshes the display for the various animated regions.
  //
  public void paint (Graphics g) {
	if (backImage != null)
	  g.drawImage(backImage, 0, 0, this);		  // erase the background and refresh
	
	if (region != null) {
	  for (int i = 0; i < region.length; i++) { // refresh the current frame of each animation
		if (region[i] != null) {
		  region[i].refresh();
		}
	  }
	}
  }
  
  // updateAnimation()
  // this allows an AnimatedRegion to request a repaint of
  // its current frame.
  //
  public void updateAnimation(ImageObserver caller, Image img, int x, int y) {
	// A null image is skipped and nothing is drawn.
	if (img != null) {                  // is it loaded?
	  Graphics g = getGraphics();
	  // This draws straight through getGraphics, outside paint. The calling region is the
	  // observer, so its imageUpdate receives load progress.
	  g.drawImage(img, x, y, caller);
	  g.dispose();
	}
  }
  
  // start()
  // start all of the animation threads.
  //
  public void start() {
	if (region != null) {
	  for (int i = 0; i < region.length; i++) {
		if (region[i] != null) {
		  // Each region runs its own thread; calling start() on a running region adds none.
		  region[i].start();
		}
	  }
	}
  }
  
  // stop()
  // stop all the animated regions from animating.
  //
  public void stop() {
	if (region != null) {
	  for (int i = 0; i < region.length; i++) {
		if (region[i] != null) {
		  region[i].stop();
		}
	  }
	}
  }
}
