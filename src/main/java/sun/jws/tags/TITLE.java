/*
 * Gives the text of a TITLE element to the page as its title when the element completes; the
 * element stays out of layout and needs no paragraph.
 */
package sun.jws.tags;

import sun.jws.web.TagView;
import sun.jws.web.Text;
import sun.jws.web.TextView;

public class TITLE extends TagView {

    public boolean mustBeInParagraph() {
	return false;
    }

    public void completed() {
	if (child == null)
	    getPage().setTitle("");
	else if (child instanceof TextView) {
            // Whitespace is cleaned before the text is read; a first child that is not text leaves
            // the title unset.
            cleanWhiteSpace(true);
	    TextView ft = (TextView)child;
	    Text tt = (Text)ft.tag;
	    getPage().setTitle(new String(tt.contents));
	}
    }
    
    public boolean includeChildrenInLayout() {
      return false;
    }


    static final String[] context = { "PCDATA" };
    public String[] encloses(TagView t)
    {
	return context;	    
    }

    static final String[] fits = { "file", "html.content", "head.content", "body.content" };
    public String[] canAppearIn(TagView t)
    {
	return fits;
    }
}
