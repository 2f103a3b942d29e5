/*
 * Paragraph-break element that starts with height 15. When its paragraph collects row items, it
 * adds a leading space and a breakpoint, and in putFinished it asks its parent for a paragraph
 * break.
 */
package sun.jws.tags;

import sun.jws.web.FlowView;
import sun.jws.web.Paragraph;
import sun.jws.web.TagView;

public class P extends FlowView {

    public P() {
	super(null);
	height = 15;
    }

    public void putFinished()
    {
	parent.paragraphBreak(this);
    }

  public boolean handleEvent(String id, Object arg1, Object arg2) {
    if (id.equals("collect.row.items")) {
      Paragraph p = (Paragraph)arg1;
      p.addRowItem(this, 1, 0, 0, 0, false, false); // leading space
      p.addRowItem(this, 0, 0, 0, 0, true, true);	// breakpoint
    }

    return super.handleEvent(id, arg1, arg2);
  }


    static final String[] fits =	{ "block", "ADDRESS", "body.content", "DL" };
    public String[] canAppearIn(TagView t)
    {
	return fits;
    }
}
