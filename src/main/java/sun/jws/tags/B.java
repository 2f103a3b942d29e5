package sun.jws.tags;

import java.awt.Font;

import sun.jws.web.FontView;
import sun.jws.web.TextStyle;

/**
 * Implements the &lt;B&gt; HTML tag.
 *
 * &lt;B&gt; tags identify text to be rendered in bold letterface.
 *
 * @see  sun.jws.web.FontView
 */

public class B extends FontView
{
/**
 * Constructs a new &lt;B&gt; tag.
 */
   public B() {
   }

   public void getTextStyle( TextStyle style ) {
      // OR keeps any italic inherited from enclosing tags.
      style.fontStyle |= Font.BOLD;
      super.getTextStyle( style );
   }
}
