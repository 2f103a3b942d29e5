package sun.jws.tags;

import sun.jws.web.HeadingView;

/**
 * Implements the &lt;H5&gt; HTML tag.
 *
 * &lt;H5&gt; tags identify level 5 heading text.
 *
 * @see  sun.jws.tags.H1
 * @see  sun.jws.tags.H2
 * @see  sun.jws.tags.H3
 * @see  sun.jws.tags.H4
 * @see  sun.jws.tags.H6
 */

public class H5 extends HeadingView
{
/**
 * Constructs a new &lt;H5&gt; tag.
 */
   public H5() {
   }

/**
 * Method that specifies how much the size of text identified by the
 * &lt;H5&gt; tag differs from normal text.
 */

   public int fontSizeDelta() { return -1; }

/**
 * Top and bottom margins for this heading level.
 */

   public int getTopMargin() { return 10; }
   /**
    * H5 is one step below normal size, with a delta of -1, and uses the shared 10-pixel margins.
    */
   public int getBottomMargin() { return 10; }
}
