package sun.jws.tags;

import sun.jws.web.FontView;
import sun.jws.web.TextStyle;

/**
 * Implements the &lt;CODE&gt; HTML tag.
 *
 * &lt;CODE&gt; tags identify source code samples to be rendered in a
 * fixed-width letterface, such as Courier.
 */

public class CODE extends FontView
{
/**
 * Constructs a new &lt;CODE&gt; tag.
 */
   public CODE() {
   }

   public void getTextStyle( TextStyle style ) {
      // Courier applies only when no enclosing tag has chosen a font.
      if ( style.fontName == null )
	 style.fontName = "Courier";
      super.getTextStyle(style);
   }

}
