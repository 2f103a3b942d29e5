package sun.jws.tags;

import java.awt.Font;

import sun.jws.web.StackedView;
import sun.jws.web.TagView;
import sun.jws.web.TextStyle;

/**
 * Implements the &lt;ADDRESS&gt; HTML tag. <ADDRESS> tags specify address
 * or signature blocks or other text to be italicized. They force a line
 * break at the end.
 */

public class ADDRESS extends StackedView
{


/**
 * Constructs a new &lt;ADDRESS&gt; tag.
 */
   public ADDRESS() {
      super(null);
   }

   /* When all my children are completed, force a line break */

   public void putFinished() {
      // Ends the paragraph so following text starts on a new line. The superclass putFinished is
      // not called.
      parent.paragraphBreak(this);
   }

   public void getTextStyle( TextStyle style ) {
      // OR keeps any bold inherited from enclosing tags.
      style.fontStyle |= Font.ITALIC;
      super.getTextStyle( style );
   }

   final static String context[] = {"flow", "text", "block"};
   public String[] encloses(TagView child) {
      return context;
   }

   final static String fits[] = {"block"};
   public String[] canAppearIn(TagView child) {
      return fits;
   }

}
