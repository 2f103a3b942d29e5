package sun.jws.tags;

import java.awt.Color;

import sun.jws.web.Page;
import sun.jws.web.StackedView;
import sun.jws.web.TagView;

/**
 * Implements the &lt;BODY&gt; HTML tag.
 *
 * &lt;BODY&gt; tags enclose the body content in HTML documents.
 */

public class BODY extends StackedView
{

/**
 * Constructs a new &lt;BODY&gt; tag.
 */
   public BODY()
   {
      super(null);
   }

/**
 * Sets colors and attributes specified as body attributes on the
 * page object that encloses this body.
 */
   public void putFinished() {
      // The superclass runs first, and the page settings are applied afterward.
      super.putFinished();

      // Without attributes the page keeps all its defaults.
      if (tag.attributes != null) {
         Page page = getPage();
         Color c;
         // Each page color changes only when colorAttr returns non-null. The others keep their
         // current values.
         if ( (c = colorAttr("BGCOLOR")) != null )
            page.setBgColor(c);
         if ( (c = colorAttr("TEXT")) != null )
            page.setTextColor(c);
         if ( (c = colorAttr("LINK")) != null )
            page.setLinkColor(c);
         if ( (c = colorAttr("VLINK")) != null )
            page.setLinkVisitedColor(c);
         if ( (c = colorAttr("ALINK")) != null )
            page.setLinkSelectColor(c);
	 String reuseString = (String)tag.attributes.get("REUSE");
	 // Only a case-insensitive "yes" sets reuse. Nothing here ever clears it.
	 if ( reuseString != null
	      && reuseString.equalsIgnoreCase("YES") ) {
	    page.reuse = true;
	 }
	 // Text laid out before BODY ended is styled again with the page's colours.
	 page.broadcastEvent("reset.text.style");
	 page.dodraw();
      }
   }


   final static String context[] = {"body.content", "heading", "text", "block"};
   public String[] encloses(TagView child) {
      return context;
   }
   final static String fits[] = {"block"};
   public String[] canAppearIn(TagView child) {
      return fits;
   }
}
