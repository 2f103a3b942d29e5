package sun.jws.tags;

import sun.jws.web.FontView;
import sun.jws.web.TextStyle;

/**
 * Implements the &lt;KBD&gt; HTML tag.
 *
 */

public class KBD extends FontView
{
/**
 * Constructs a new &lt;KBD&gt; tag.
 */
   public KBD()
   {
   }

   public void getTextStyle( TextStyle style ) {
      // Courier applies only when no enclosing tag has chosen a font.
      if ( style.fontName == null )
	 style.fontName = "Courier";
      super.getTextStyle(style);
   }
}
