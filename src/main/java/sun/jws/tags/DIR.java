package sun.jws.tags;

/**
 * Implements the &lt;DIR&gt; HTML tag.
 *
 * &lt;DIR&gt; tags structure directory listings. Currently, works exactly the
 * same way as the &lt;UL&gt; tag (unordered list).
 *
 * @see  sun.jws.tags.UL
 */

public class DIR extends UL
{
/**
 * Constructs a new &lt;DIR&gt; tag.
 */
   public DIR()
   {
   }

}
