package sun.jws.tags;

import sun.jws.web.HeadingView;

/**
 * Implements the &lt;H4&gt; HTML tag.
 *
 * &lt;H4&gt; tags identify level 4 heading text.
 *
 * @see  sun.jws.tags.H1
 * @see  sun.jws.tags.H2
 * @see  sun.jws.tags.H3
 * @see  sun.jws.tags.H5
 * @see  sun.jws.tags.H6
 */

public class H4 extends HeadingView
{
/**
 * Constructs a new &lt;H4&gt; tag.
 */
   public H4() {
   }

/**
 * Method that specifies how much the size of text identified by the
 * &lt;H4&gt; tag differs from normal text.
 */

   public int fontSizeDelta() { return 0; }

/**
 * Top and bottom margins for this heading level.
 */

   public int getTopMargin() { return 10; }
   /**
    * A font delta of 0 keeps H4 at normal text size. Margins are the shared 10 pixels.
    */
   public int getBottomMargin() { return 10; }
}
