package sun.jws.tags;

import java.awt.Font;

import sun.jws.web.FontView;
import sun.jws.web.TextStyle;

/**
 * Implements the &lt;EM&gt; HTML tag.
 *
 * &lt;EM&gt; tags identify emphasized text.
 *
 * @see  sun.jws.web.FontView
 */

public class EM extends FontView
{
/**
 * Constructs a new &lt;EM&gt; tag.
 */
   public EM() {
   }

   public void getTextStyle( TextStyle style ) {
      // OR keeps any bold inherited from enclosing tags.
      style.fontStyle |= Font.ITALIC;
      super.getTextStyle( style );
   }
}
