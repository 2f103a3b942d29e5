package sun.jws.tags;

import sun.jws.web.StackedView;
import sun.jws.web.TagView;

/**
 * Implements the &lt;DD&gt; HTML tag.
 *
 * &lt;DD&gt; tags define the description in HTML definition lists,
 * as specified by &lt;DL&gt; tags.
 *
 * @see  sun.jws.tags.DT
 */

public class DD extends StackedView
{

 /**
 * Constructs a new &lt;DD&gt; tag.
 */
   public DD()
   {
      super(null);
   }

/**
 * Called when this tag has received all of its children.
 * In this case, signals the end of the current paragraph.
 */
   public void putFinished() {
      parent.paragraphBreak(this);
   }

/**
 * Get style parameter left margin for this object: the description
 * is indented 40 pixels beyond the inherited left margin.
 */

   public int getLeftMargin() {
      // For example, an inherited margin of 50 gives 90.
      return 40 + super.getLeftMargin();
  }

   final static String context[] = {"flow", "text", "block"};
   public String[] encloses(TagView child)
   {
      return context;
   }

   /**
    * Only inside a definition list or directly in body content.
    */
   final static String fits[] = {"DL", "body.content"};
   public String[] canAppearIn(TagView child)
   {
      return fits;
   }

}
