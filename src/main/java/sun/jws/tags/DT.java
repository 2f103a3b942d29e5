package sun.jws.tags;

import sun.jws.web.StackedView;
import sun.jws.web.TagView;

/**
 * Implements the &lt;DT&gt; HTML tag.
 *
 * &lt;DT&gt; tags identify a term being defined in a definition list.
 *
 * @see  sun.jws.tags.DL
 * @see  sun.jws.tags.DD
 */

public class DT extends StackedView
{

/**
 * Constructs a new &lt;DT&gt; tag.
 */
   public DT()
   {
      super(null);
   }

/**
 * Called when this tag has received all of its children.
 * In this case, signals the end of the current paragraph.
 */
   public void putFinished() {
      // Ends the paragraph so the definition starts on its own line.
      parent.paragraphBreak(this);
   }

   /**
    * DT may enclose another DT.
    */
   final static String context[] = {"text", "DT"};
   public String[] encloses(TagView child)
   {
      return context;
   }

   final static String fits[] = {"DL", "body.content"};
   public String[] canAppearIn(TagView child)
   {
      return fits;
   }

}
