/*
 * A fixed-size box in the text flow, sized by the WIDTH, HEIGHT, HSPACE and VSPACE attributes.
 * completed parses them and format adds the spacing on both sides. On collect.row.items it formats
 * itself and adds one row item to the paragraph, whose alignImages then calls getAlignedAscent to
 * place it vertically.
 */
package sun.jws.web;

public class RectangleView extends FlowView {

    protected int               hspace;
    protected int               vspace;
    protected int               rwidth;
    protected int               rheight;
    TextStyle	        		style = new TextStyle();

	public RectangleView() {
    	super(null);
	}

    /**
     * Each attribute is parsed as decimal; a missing or non-numeric value becomes 0.
     */
    public void completed() {
        String w = (String)tag.attributes.get("WIDTH");
        String h = (String)tag.attributes.get("HEIGHT");
        String hs = (String)tag.attributes.get("HSPACE");
        String vs = (String)tag.attributes.get("VSPACE");

        if (w != null) {
            try {
                rwidth = Integer.parseInt(w, 10);
            }
            catch (NumberFormatException e) {
                rwidth  = 0;
            }
        }
        else {
            rwidth = 0;
        }
        if (h != null) {
            try {
                rheight = Integer.parseInt(h, 10);
            }
            catch (NumberFormatException e) {
                rheight = 0;
            }
        }
        else {
            rheight = 0;
        }

        if (hs != null) {
            try {
                hspace = Integer.parseInt(hs, 10);
            }
            catch (NumberFormatException e) {
                hspace = 0;
            }
        }
        else {
            hspace = 0;
        }
        if (vs != null) {
            try {
                vspace = Integer.parseInt(vs, 10);
            }
            catch (NumberFormatException e) {
                vspace = 0;
            }
        }
        else {
            vspace = 0;
        }
    }

    public int format() {
        // Spacing is added on both sides: HSPACE 5 and WIDTH 100 give a width of 110.
        width = 2 * hspace + rwidth;
        height = 2 * vspace + rheight;
        return(height);
    }

	/**
	 * Sets only the inner size, keeps the spacing, and marks the view for reformatting.
	 */
	public void resize(int width, int height) {
		invalidate();
		rwidth = width;
		rheight = height;
	}

    public int getAlignedAscent(int textAscent) {
    	String align = (String)tag.attributes.get("ALIGN");
    	
    	if (align == null) align = "BOTTOM";
    	
    	if (align.equalsIgnoreCase("TOP")) {
    		ascent = textAscent;
    	}
    	else if (align.equalsIgnoreCase("MIDDLE")) {
    		// MIDDLE example: text ascent 10 and height 30 give ascent 20, leaving 10 below the
    		// baseline.
    		ascent = (textAscent + height) / 2;
    	}
    	else if (align.equalsIgnoreCase("BOTTOM")) {
    		// The whole box sits above the baseline.
    		ascent = height;
    	}
    	else if (align.equalsIgnoreCase("TEXTTOP")) {
    		ascent = textAscent;
    	}
    	else {
    		ascent = height;				// Same as bottom
    	}
    	
    	return(ascent);
    }


    public boolean handleEvent(String event, Object arg1, Object arg2) {
        if (event.equals("collect.row.items")) {
        	// Returns true without adding an item when the parent excludes its children from
        	// layout.
        	if (!parent.includeChildrenInLayout()) return(true);
        	Paragraph p = (Paragraph)arg1;
            getTextStyle(style);
	    	reformat();
            // One item with no leading space and an empty segment range; it never forces a line
            // break, and the text style decides whether a line may break before it.
            p.addRowItem(this, width, 0, 0, 0, false, style.breakAllowed);
            return(true);
    	}
        else {
        	return(super.handleEvent(event, arg1, arg2));
        }
    }
    
    /**
     * Children of this view add no row items of their own.
     */
    public boolean includeChildrenInLayout() {
    	return(false);
    }

	static final String	appears[] = { "text", "pre.content"};
	
    public String[] canAppearIn(TagView t) {
    	return(appears);
    }

}
