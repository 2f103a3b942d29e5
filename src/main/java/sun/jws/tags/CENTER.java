package sun.jws.tags;

import sun.jws.web.StackedView;
import sun.jws.web.TagView;

/**
 * Implements the &lt;CENTER&gt; HTML tag. &lt;CENTER&gt; tags cause the
 * enclosed text to be centered.
 */

public class CENTER extends StackedView {

/**
 * Constructs a new &lt;CENTER&gt; tag.
 */
   public CENTER()
   {
      super(null);
   }

   public void putFinished() {
      // Ends the paragraph so centered text does not run into what follows.
      parent.paragraphBreak(this);
   }

   public boolean centerText() {
      return true;
   }

   static String context[] = {"flow", "text", "block"};
   public String[] encloses(TagView child)
   {
      return context;
   }

   /**
    * Unlike ADDRESS, CENTER may also appear within text.
    */
   static String fits[] = {"block", "text"};
   public String[] canAppearIn(TagView child)
   {
      return fits;
   }
}
