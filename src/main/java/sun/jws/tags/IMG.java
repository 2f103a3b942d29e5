package sun.jws.tags;

import java.awt.Container;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.ImageObserver;
import java.net.MalformedURLException;
import java.net.URL;

import sun.jws.base.Globals;
import sun.jws.web.ColumnView;
import sun.jws.web.ImageCache;
import sun.jws.web.RectangleView;

/**
 * Implements the &lt;IMG&gt; HTML tag.
 *
 * &lt;IMG&gt; tags identify images and their attributes.
 */

public class IMG extends RectangleView implements ImageObserver {

   /**
    * True when the attribute is absent. The image's own size then drives rwidth and rheight.
    */
   boolean useImageWidth;	// use image's width,height for
   boolean useImageHeight;	// layout (no attribs for them)

   Image image;
   Image errorImage;	// property img.errimg used when unable to load;
			// non-null once the error image has been tried

   boolean iAmAMap = false;
   public boolean isMap() {
      return iAmAMap;
   }

/**
 * Implementation of java.lang.Object#toString method. Displays
 * x, y, width, height, the SRC attribute (URL) and the ISMAP flag.
 * Helpful during debugging.
 */

   public String toString() {
      return ("sun.jws.tags.IMG[" + x
	      + "," + y
	      + "," + width + "x" + height
	      + ",SRC=" + (String)tag.attributes.get("SRC")
	      + ",ISMAP=" + new Boolean(iAmAMap).toString()
	      + "]");
   }

/**
 * Constructs a new &lt;IMG&gt; tag.
 */
   public IMG()
   {
   }

/**
 * Method that captures and processes the value of the SRC attribute.
 * Initiates the process of resolving the URL in the SRC attribute
 * to an image.
 */
   public void completed() {
      super.completed();

      // In case no size explicitly specified, note
      // that we will need to use image size

      useImageWidth = tag.attributes.get("WIDTH")==null;
      useImageHeight = tag.attributes.get("HEIGHT")==null;

      // setImage reads useImageWidth and useImageHeight, so those flags must be set first.
      String srcURLname  = (String)tag.attributes.get("SRC");
      setImage(srcURLname);

      // remember whether this image is a server-side image map
      iAmAMap = tag.attributes.get("ISMAP") != null;
   }

   /**
    * In case of an error when building a URL or when we have no
    * URL resource, set the image to null.
    * Otherwise set it.
    * The URL is resolved against the URL of the current document.
    * @param urlName URL of the image
    */

   void setImage(String urlName) {
      // With no SRC there is no image and paintSegmentX draws nothing.
      if (urlName==null) {
	 image = null;
	 return;
      }
      URL srcURL = null;
      try {
	 srcURL = new URL(getPage().getDocument().getURL(),
			  urlName);
      } catch (MalformedURLException e) {
	 srcURL = null;
      }
      if (srcURL==null) {
	 image = null;
      } else {
	 image = ImageCache.getImage(srcURL);
	 if (useImageWidth) {
	    // AWT returns -1 while the size is unknown. imageUpdate supplies it later.
	    int imageWidth = image.getWidth(this);
	    // rwidth and actualWidth are set together so painting uses the unscaled path.
	    if (imageWidth >= 0) rwidth = actualWidth = imageWidth;
	 };

	 if (useImageHeight) {
	    int imageHeight = image.getHeight(this);
	    if (imageHeight >= 0) rheight = actualHeight = imageHeight;
	 };
      };
   }

/**
 * Size of the image as last reported by the image itself.
 */

   int actualWidth, actualHeight;

   /**
    * Implementation of ImageObserver.imageUpdate. The image can both
    * change size and load more data and hence need more painting.
    * On an error, switches once to the error image
    * (see property img.errimg).
    *
    * @param img the image that was updated. Not necessarily the
    * same object as this.image
    *
    * @return true if further updates are wanted, false otherwise
    */

   public boolean imageUpdate(Image img, int flags, int xarg, int yarg,
			      int width, int height) {
      // Image loading calls this from other threads. The lock from getSynchObj serializes it.
      synchronized(this.getSynchObj()) {
	 // Updates for an image no longer current, such as one replaced by the error image, stop their
	 // notifications.
	 if (img != image) {
	    return false;		// we're not expecting this one!
	 }
	 // first deal with error image stuff
	 if ( (flags & ImageObserver.ERROR) !=0 ) {
	    // A non-null errorImage means the error image was already tried, so a second failure does
	    // not loop.
	    if (errorImage != null) {
	       // the error image itself failed: give up
	       return false;
	    }
	    // Replaces image with the error image. A missing property leaves it null and ends updates.
	    setImage(Globals.getProperty("img.errimg"));
	    return (errorImage = image) != null;
	 }

	 // update image size if necessary.
	 if ( (flags & 3) != 0) {

	    // The mask 3 above is WIDTH | HEIGHT, which is 1 | 2.
	    if ( (flags & ImageObserver.WIDTH) != 0) {
	       actualWidth = img.getWidth(this);
	       if (useImageWidth) rwidth = actualWidth;
	    }
	    if ( (flags & ImageObserver.HEIGHT) != 0) {
	       actualHeight = img.getHeight(this);
	       if (useImageHeight) rheight = actualHeight;
	    }
	    // A size change invalidates this view and its parent's layout, then redraws the page.
	    invalidate();
	    parent.invalidateChild();

	    getPage().dodraw();
	 }

	 if ( (flags & ImageObserver.ALLBITS) != 0) {
	    Graphics g = getGraphics();
	    // If the image cannot be drawn yet, flags are cleared so updates continue.
	    if (g != null && !paintSegmentX(g)) {
	       flags = 0;
	    }
	    if (g != null)
	       g.dispose();
	 }
	 // Stops further updates once the image errored or fully arrived.
	 return (flags & (ERROR | ALLBITS))==0;
      }
   }

   public void paintSegment(Graphics g,
			    int firstCharIndex, int lastCharIndex,
			    int x, int y, int endOfLineHspace) {
      // The segment arguments are ignored, and the whole image is drawn each time.
      paintSegmentX(g);
   }

   /* Return true if the image was drawn, or if there is nothing
      to draw. If the image can't be prepared yet, return false.
      */
   public boolean paintSegmentX(Graphics g) {
      ColumnView cv = getColumn();
      Rectangle va = cv.getViewArea();

      if (image == null) {
	 /* Since we have no image, report success with no effect */
	 return true;
      }

      Container w = cv.getWindow();
      // Without a window there is nothing to prepare against, which counts as success.
      if (w == null ) {
	 return true;
      }

      // draw at natural size, or scaled when the layout size differs

      if (rwidth == actualWidth && rheight == actualHeight) {
	 // This is the natural-size path, and ascent is subtracted to place the image's top edge.
	 if (! w.prepareImage(image, this)) return false;
	 g.drawImage(image,
		     x + hspace - va.x, y + vspace - va.y
		     - ascent,
		     this);
      } else {
	 // The layout size differs from the image, so the image is prepared and drawn scaled.
	 if (! w.prepareImage(image,
			      rwidth, rheight, this)) {
	    return false;
	 }
	 g.drawImage(image,
		     x + hspace - va.x, y + vspace - va.y
		     - ascent,
		     rwidth, rheight,
		     this);
      }
      return true;
   }
}
