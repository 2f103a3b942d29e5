package sun.jws.tags;

import sun.jws.web.HeadingView;

/**
 * Implements the &lt;H6&gt; HTML tag.
 *
 * &lt;H6&gt; tags identify level 6 heading text.
 *
 * @see  sun.jws.tags.H1
 * @see  sun.jws.tags.H2
 * @see  sun.jws.tags.H3
 * @see  sun.jws.tags.H4
 * @see  sun.jws.tags.H5
 */

public class H6 extends HeadingView
{
/**
 * Constructs a new &lt;H6&gt; tag.
 */
   public H6() {
   }

/**
 * Method that specifies how much the size of text identified by the
 * &lt;H6&gt; tag differs from normal text.
 *
 * Since the text identified by this tag signals the lowest level of
 * heading, this takes on a negative value that is at the same time the
 * lowest return value of any of the six heading subclasses.
 */

   public int fontSizeDelta() { return -3; }

/**
 * Top and bottom margins for this heading level.
 */

   public int getTopMargin() { return 10; }
   /**
    * H6 is the smallest heading, three steps below normal text. It still uses the same 10-pixel
    * margins as H2 to H5.
    */
   public int getBottomMargin() { return 10; }
}
