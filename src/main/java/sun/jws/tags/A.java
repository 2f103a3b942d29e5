package sun.jws.tags;

import java.awt.Container;
import java.awt.Event;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

import sun.jws.web.FlowView;
import sun.jws.web.Page;
import sun.jws.web.Paragraph;
import sun.jws.web.Tag;
import sun.jws.web.TagView;
import sun.jws.web.TextStyle;
import sun.jws.web.VisitedCache;

/**
 * Implements the &lt;A&gt; HTML tag.
 *
 * &lt;A&gt; tags enclose the source and destination of hypertext links. When
 * the "href" attribute is present, &lt;A&gt; tags act as hypertext link
 * SOURCES, and when the "name" attribute is present, they act as hypertext
 * link DESTINATIONS.
 *
 * @see  A#layout
 * @see  A#handleEvent
 */

public class A extends FlowView
{
   /**
    * Null when the tag has no HREF attribute. A null href makes this a destination-only anchor,
    * and the click, select and mouse events are then ignored.
    */
   String href;                       // The URL of the destination associated
                                      //    with this link, if any
   String name;                       // The anchor name for this link, if any

   boolean clicked = false;           // Is the mouse button held down on this
                                      //    link? Selects the link color
   boolean visited = false;
   /**
    * Resolved only in completed() and only when href is set. getTextStyle uses it for the
    * visited-cache lookup, while handleEvent resolves the link again.
    */
   URL url;                           // The destination (href) associated with
                                      //    this link

/**
 * Constructs a new &lt;A&gt; tag.
 */
   public A()
   {
      super(null);
   }

   /**
    * Builds its own Tag holding only HREF, so completed() will still find the link target without
    * parsed markup.
    */
   public A(String href) {
      super(null);
      Properties attributes = new Properties();
      attributes.put("HREF", href);
      tag = new Tag("A", attributes, false);
   }

/**
 * Captures the target of the hypertext link for use by the
 * {@link sun.jws.tags.A#handleEvent handleEvent} method.
 */
   public void completed()
   {
      // Attribute keys are upper case. Until this runs, href and name stay null and the tag acts
      // as neither source nor destination.
      href = (String)tag.attributes.get("HREF");
      name = (String)tag.attributes.get("NAME");
      if (href != null)
         url = getURL();
   }

/**
 * Look for an immediate IMG child. If find one return it;
 * else return null.
 */
   protected IMG findImageView() {
      return child == null? null : findImageViewRecurse(child);
   }

   /**
    * Follows only the sibling chain of the first child, so an IMG nested deeper is not found. The
    * first IMG in order wins.
    */
   private IMG findImageViewRecurse(TagView descendant) { 
      while (descendant != null) {
	 if (descendant instanceof IMG) return (IMG) descendant;
	 descendant = descendant.sibling;
      }
      return null;
   }

/**
 * Called when an &lt;A&gt; tag is laid out.
 */
   public void layout()
   {
      //
      // If I am a destination (target) link, register my anchor name with
      // the page.  If the page is currently seeking this anchor, scroll
      // to my paragraph.
      //
      String descr;

      if (name != null) {
         Page page = getPage();
         page.addAnchor(name);

         descr = page.getSeekAnchor();
         // This match is exact, but goto.anchor compares names ignoring case.
         if (descr != null && descr.equals(name)) {
            Paragraph para = getParagraph();
            // An anchor outside any paragraph is registered but never scrolled to.
            if (para != null) {
               page.scrollToAnchor(para.y);
            }
         }
      }
   }

   public boolean handleEvent(String event, Object arg1, Object arg2)
   {

      URL url;
      Event e;

      if (event.equals("click")) {

         //
         // If I am a destination link (no href), return false. 
         //
         if (href == null)
            return false;

         //
         // The user clicked on me: generate a Follow Hypertext Link event.
         //
         url = getURL();
         // Click coordinates are added only for an ISMAP image child hit inside its bounds.
         if (url != null)
            url = transformURLForImageMap(url, arg1, arg2);

         // Redraws only on the first visit or while pressed, so the switch to the visited color is
         // drawn once and later clicks skip it.
         if (clicked || !visited) {
            clicked = false;
            visited = true;
            // As hack, if no Image child, we redraw the text
            // so that the underlining is updated.
            if (findImageView() == null) {
               // Redrawing makes getTextStyle pick up the new color. Image links skip this because
               // their look does not change.
               getParagraph().invalidateChild();
               getParagraph().draw();
            }
         }

         e = new Event(url, Event.ACTION_EVENT, "follow.link");
         getPage().getWindow().postEvent(e);
         return true;

      } else if (event.equals("start.select"))	{

	 if (href == null) return false; 

         // Must be set before the redraw so getTextStyle picks the link-select color.
         clicked = true;
	 //
	 // draw text *only if there is no image child*
	 //
	 if (findImageView() == null) {
	    getParagraph().invalidateChild();
	    getParagraph().draw();
	 }
	 return true;

      } else if (event.equals("mouse.enter")) {

         //
         // If I am a destination link (no href), return false.
         //
         if (href == null)
            return false;

         //
         // If the user has positioned the mouse over me, put up the
         // hand cursor.
         //
         url = getURL();
         // The hand cursor is requested even when the URL failed to resolve.
         e = new Event(url, Event.ACTION_EVENT, "hand.cursor");
         getPage().getWindow().postEvent(e);

         //
         // Display the destination associated with me in the status line.
         //
         if (url != null)
            getPage().showStatus("Go to " + url.toExternalForm());
         else if ( href.equals( "dev:SourceText.findFile") )
            getPage().showStatus( "href" );
         else
            getPage().showStatus("Malformed url: " + href);
         return true;

      } else if (event.equals("mouse.leave")) {
         
         //
         // If I am a destination link (no href), return false.
         //
         if (href == null)
            return false;

         //
         // If the user has moved the mouse off me, put up the normal
         // cursor.
         //
         if (clicked) {
            // Leaving while pressed drops the select color without marking the link visited.
            clicked = false;
	    if (findImageView() == null) {
	       getParagraph().invalidateChild();
	       getParagraph().draw();
	    }
         }
         Container window = getPage().getWindow();
         // The cursor reset is skipped when the page has no window.
         if (window != null)
            window.postEvent( new Event(null, Event.ACTION_EVENT, "normal.cursor") );

         //
         // Display blank status line.
         //
         getPage().showStatus("");

         return true;

      } else if (event.equals("goto.anchor")) {
	
         //
         // If I am not a destination link (no name), return false.
         //
         if (name == null)
            return false;

         //
         // Determine if my name matches the target anchor specified to
         // go to.  If so, scroll to me.
         //
         if (name.equalsIgnoreCase((String)arg1)) {
            
            //
            // Determine if I am in a paragraph.
            //
            Paragraph para = getParagraph();
            // A matching anchor outside a paragraph reports the event as not handled.
            if (para == null)
               return false;

            //
            // Ask the page to scroll to my paragraph.
            //
            getPage().scrollToAnchor(para.y);
         }

         // Every named anchor returns true, matched or not. Only the name test decides whether to
         // scroll.
         return true;
      }

      return false;

   }

/**
 * Resolves the destination of this hypertext link against the URL of
 * the current document.
 *
 * @return  The destination of this hypertext link, or null if the
 *          destination is a bad URL
 */
   public URL getURL()
   {
      URL u;

      try {
         u = getPage().getDocument().getURL();
         u = new URL(u, href);
      }
      catch (MalformedURLException e) {
         u = null;
      }
      return u;
   }

/**
 * Determine if there's a contained (map) image and, if so,
 * determine if this click occurred in the image.
 * If so, add the coordinates (as ?x,y) to the file name of
 * the given url.
 * If not, return the given url.
 * @param url the destination of this link
 */

   protected URL transformURLForImageMap( URL url, Object arg1, Object arg2 ) {
      IMG imageView;
      int coordX;   // relative-to-IMG window coords, y=0 at top of image.
      int coordY;

      if ( ( (imageView = findImageView()) != null )
	   && imageView.isMap() ) {

	 Event e = null;
	 // The mouse Event may come as either argument. With neither, the url is returned unchanged.
	 if (arg1 != null && arg1 instanceof Event) e = (Event) arg1;
	 else if (arg2 != null && arg2 instanceof Event) {
	    e = (Event) arg2;
	 }
	 else {
	    return url;
	 }

         // imageView.y is treated as the image bottom. Image at (100,200) with height 50 and a
         // click at (110,160) gives (10,10).
         coordX = e.x - imageView.x;
         coordY = e.y - imageView.y + imageView.height;
         // Clicks outside the image rectangle leave the url unchanged.
         if ( coordX >= 0
	      && coordX < imageView.width
              && coordY >= 0
              && coordY < imageView.height) {

	    url = addMapInfoToURL( url, coordX, coordY );
         }
      }
      return url;
   }
/**
 * For image map processing. Given the current URL associated with this
 * Anchor, and some ?x,y values, transform the URL.
 * The "?x,y" is inserted into the file part of the URL, ahead of any
 * trailing slashes.
 */
   public URL addMapInfoToURL(URL url, int coordX, int coordY)
   {
      String protocol = url.getProtocol();
      String host = url.getHost();
      int port = url.getPort();
      StringBuffer file = new StringBuffer(url.getFile());
      String mapString = "?" + coordX + "," + coordY;

      // skip trailing slashes so the map info goes before them
      int lastCharPos = file.length() - 1;
      // File "/cgi/map/" with (10,20) becomes "/cgi/map?10,20/". An empty file becomes "?10,20".
      while (lastCharPos >= 0 && file.charAt( lastCharPos ) == '/')
	 lastCharPos--;
      file.insert(lastCharPos + 1, mapString );

      URL newURL = null;
      try {
	 // Port -1 is passed through and keeps the protocol default.
	 newURL = new URL(protocol, host, port, file.toString());
      } catch (MalformedURLException e) {
	 // If the rebuilt URL is rejected, the coordinates are dropped and the original is returned.
	 newURL = url;
      }
      return newURL;
   }

/**
 * If this tag has a "href" attribute, sets the text color to the
 * page's link select color while clicked, to the visited link color
 * once the link has been visited (or is in the global visited cache),
 * and to the link color otherwise; the text is underlined.
 * Then calls the superclass.
 */

   public void getTextStyle( TextStyle style ) {
      if ( href != null ) {
         if ( clicked ) {
            style.textColor = getPage().linkSelectColor;
	 }
         else if ( visited ||
		   (url != null && VisitedCache.visited( url )) ) {
	    // Latched once the cache reports the link, so later calls skip the lookup.
	    visited = true;
            style.textColor = getPage().linkVisitedColor;
	 }
         else
            style.textColor = getPage().linkColor;
         style.underline = true;
      }
      // Link colors are set before the superclass call, whereas FONT sets its color after it.
      super.getTextStyle( style );
   }

/**
 * Returns true, meaning that this tag's text should be underlined.
 */

   public boolean underlineText() {
      return true;
   }

   final static String context[] = {"text", "heading"};
   public String[] encloses(TagView child) {
      return context;
   }

   final static String fits[] = {"text", "pre.content"};
   public String[] canAppearIn(TagView child) {
      // For an A argument this returns null rather than the list, so links do not nest.
      if (child instanceof A) return null;
      return fits;
   }

}
