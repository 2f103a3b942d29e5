package sun.jws.tags;

import sun.jws.web.HeadingView;

/**
 * Implements the &lt;H1&gt; HTML tag.
 *
 * &lt;H1&gt; tags identify level 1 heading text.
 *
 * @see  sun.jws.tags.H2
 * @see  sun.jws.tags.H3
 * @see  sun.jws.tags.H4
 * @see  sun.jws.tags.H5
 * @see  sun.jws.tags.H6
 */

public class H1 extends HeadingView
{
/**
 * Constructs a new &lt;H1&gt; tag.
 */
   public H1() {
   }

/**
 * Method that specifies how much the size of text identified by the
 * &lt;H1&gt; tag differs from normal text.
 *
 * Since the text identified by this tag signals the highest level of
 * heading, this takes on a positive value that is at the same time the
 * highest return value of any of the six heading subclasses.
 */
      
   public int fontSizeDelta() { return 3; }

/**
 * Top and bottom margins for this heading level.
 */

   public int getTopMargin() { return 15; }
   /**
    * H1 alone uses 15-pixel top and bottom margins, while H2 to H6 use 10. Its font delta is +3.
    */
   public int getBottomMargin() { return 15; }
}
