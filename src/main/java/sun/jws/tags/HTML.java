package sun.jws.tags;

import sun.jws.web.StackedView;
import sun.jws.web.TagView;

/**
 * Implements the &lt;HTML&gt; HTML tag.
 *
 * &lt;HTML&gt; tags always enclose the entire HTML document and
 * identify the content as HTML.
 */

public class HTML extends StackedView
{
 /**
  * Constructs a new &lt;HTML&gt; tag.
  */
   public HTML()
   {
      super(null);
   }

   /**
    * HTML may enclose head, body and bare text.
    */
   final static String context[] = {"html.content", "head.content",
				    "body.content", "text"};
   public String[] encloses(TagView child) {
      return context;
   }
   
   /**
    * HTML is valid only at the top level of the file.
    */
   final static String fits[] = {"file"};
   public String[] canAppearIn(TagView child) {
      return fits;
   }

}
