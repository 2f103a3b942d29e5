package sun.jws.tags;

import sun.jws.web.HeadingView;

/**
 * Implements the &lt;H3&gt; HTML tag.
 *
 * &lt;H3&gt; tags identify level 3 heading text.
 *
 * @see  sun.jws.tags.H1
 * @see  sun.jws.tags.H2
 * @see  sun.jws.tags.H4
 * @see  sun.jws.tags.H5
 * @see  sun.jws.tags.H6
 */

public class H3 extends HeadingView
{
/**
 * Constructs a new &lt;H3&gt; tag.
 */
   public H3() {
   }

/**
 * Method that specifies how much the size of text identified by the
 * &lt;H3&gt; tag differs from normal text.
 */

   public int fontSizeDelta() { return 1; }

/**
 * Top and bottom margins for this heading level.
 */

   public int getTopMargin() { return 10; }
   /**
    * H3 uses the same 10-pixel margins as H2 to H6, with a font delta of +1.
    */
   public int getBottomMargin() { return 10; }
}
