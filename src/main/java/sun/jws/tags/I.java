package sun.jws.tags;

import java.awt.Font;

import sun.jws.web.FontView;
import sun.jws.web.TextStyle;

/**
 * Implements the &lt;I&gt; HTML tag.
 *
 * &lt;I&gt; tags identify text to be rendered in italic letterface.
 *
 * @see  sun.jws.web.FontView
 */

public class I extends FontView
{
/**
 * Constructs a new &lt;I&gt; tag.
 */
   public I()
   {
   }

 /**
  * Overrides the {@link sun.jws.web.FontView#getTextStyle
  * getTextStyle} method with an implementation that sets the font
  * style to italic.
  */
   public void getTextStyle( TextStyle style )
   {
      // OR keeps any bold inherited from enclosing tags.
      style.fontStyle |= Font.ITALIC;
      super.getTextStyle( style );
   }

}
