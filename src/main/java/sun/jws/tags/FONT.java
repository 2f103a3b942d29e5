package sun.jws.tags;

import java.awt.Color;

import sun.jws.web.FontView;
import sun.jws.web.TextStyle;

/**
 * Implements the &lt;FONT&gt; HTML tag.
 *
 * &lt;FONT&gt; tags identify font information for delimited text.
 *
 * Currently only the COLOR attribute is recognized.
 */

public class FONT extends FontView
{

   Color color;

/**
 * Constructs a new &lt;FONT&gt; tag.
 */
   public FONT()
   {
   }


/**
 * Captures the value of the color attribute for use in drawing
 * text appearing under this font.
 */
   public void putFinished() {
      super.putFinished();
      // Without attributes the color stays null and the inherited text color is used.
      if (tag.attributes != null) {
         color = colorAttr("COLOR");
      }
   }

 /**
   * Applies the inherited style first, then overrides the text color
   * with this tag's COLOR attribute, if any.
   */

   public void getTextStyle( TextStyle style ) {
      // The superclass runs first so this COLOR overrides whatever it set.
      super.getTextStyle(style);
      if ( color != null ) {
	 style.textColor = color;
      }
   }
}
