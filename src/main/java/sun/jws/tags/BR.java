package sun.jws.tags;

import sun.jws.web.FlowView;
import sun.jws.web.Paragraph;

/**
 * Implements the &lt;BR&gt; HTML tag.
 *
 * &lt;BR&gt; tags signal the end of a line.
 *
 * @see  sun.jws.web.FlowView
 * @see  sun.jws.web.Paragraph
 */

public class BR extends FlowView
{

/**
 * Constructs a new &lt;BR&gt; tag.
 */
   public BR() {
      super(null);
   }

/**
 * On a collect row items event, adds this tag to the paragraph as an
 * empty row item that ends the line.
 *
 * @param event  The name of the event
 * @param arg1   The paragraph that this tag appears in
 * @param arg2   Unused
 */
   public boolean handleEvent(String event, Object arg1, Object arg2) {
      if ( event.equals("collect.row.items") ) {
	 // When layout excludes children, no row item is added but the event still counts as handled.
	 if ( !includeChildrenInLayout() )
	    return true;
	 Paragraph p = (Paragraph )arg1;
	 // A zero-sized item that takes no space and only marks the end of the line.
	 p.addRowItem(this, 0, 0, 0, 0, true, true);
	 return true;
      }
      return false;
   }

}
