package sun.jws.tags;

import sun.jws.web.StackedView;
import sun.jws.web.TagView;

/**
 * Implements the &lt;DL&gt; HTML tag.
 *
 * &lt;DL&gt; tags provide for the definition of terms in documents. They
 * always enclose a related series of definitions.
 *
 * @see  sun.jws.tags.DD
 * @see  sun.jws.tags.DT
 */

public class DL extends StackedView
{

/**
 * Constructs a new &lt;DL&gt; tag.
 */
   public DL()
   {
      super(null);
   }

/**
 * Get style parameter left margin for this object. A DL nested
 * inside another DL is indented by 50 pixels beyond the
 * inherited left margin.
 */

   public int getLeftMargin() {
      TagView ancestor;
      int dlLevel=0;
      // Counts every DL ancestor, but any depth of one or more adds the same flat 50.
      for (ancestor=parent; ancestor != null; ancestor=ancestor.parent)
	 if (ancestor instanceof sun.jws.tags.DL) dlLevel++;
      // A top-level DL adds 0. A DL inside a DL adds 50 to the inherited margin.
      return (dlLevel>0?50:0) + super.getLeftMargin();
   }

/**
 * Called when this tag has received all of its children.
 * Signals the end of the current paragraph.
 */
   public void putFinished() {
      // Ends the paragraph so the list is separated from following text.
      parent.paragraphBreak(this);
   }

/**
 * Does nothing.
 */
   public void completed() {
   }

   final static String context[] = {"DL"};
   public String[] encloses(TagView child)
   {
      return context;
   }

   final static String fits[] = {"DL", "block"};
   public String[] canAppearIn(TagView child)
   {
      return fits;
   }
}
