package sun.jws.tags;

import sun.jws.web.FontView;

/**
 * Implements the &lt;CITE&gt; HTML tag.
 *
 * &lt;CITE&gt; tags signal citations, such as titles and references, in text.
 */

public class CITE extends FontView
{
/**
 * Constructs a new &lt;CITE&gt; tag.
 */
   public CITE()
   {
   }

}
