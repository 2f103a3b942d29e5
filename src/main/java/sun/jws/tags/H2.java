package sun.jws.tags;

import sun.jws.web.HeadingView;

/**
 * Implements the &lt;H2&gt; HTML tag.
 *
 * &lt;H2&gt; tags identify level 2 heading text.
 *
 * @see  sun.jws.tags.H1
 * @see  sun.jws.tags.H3
 * @see  sun.jws.tags.H4
 * @see  sun.jws.tags.H5
 * @see  sun.jws.tags.H6
 */

public class H2 extends HeadingView
{
/**
 * Constructs a new &lt;H2&gt; tag.
 */
   public H2() {
   }

/**
 * Method that specifies how much the size of text identified by the
 * &lt;H2&gt; tag differs from normal text.
 */

   public int fontSizeDelta() { return 2; }

/**
 * Top and bottom margins for this heading level.
 */

   public int getTopMargin() { return 10; }
   /**
    * H2 uses the same 10-pixel margins as H3 to H6. Only its font delta of +2 sets it apart.
    */
   public int getBottomMargin() { return 10; }
}
