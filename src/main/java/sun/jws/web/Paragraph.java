/*
 * Lays out a paragraph of flow views into wrapped rows and paints them. format broadcasts an event
 * so that each child calls addRowItem. It then packs those items into rows that fit the column
 * width minus the margins. Each row's ascent and descent come first from its text items and then
 * from its aligned non-text items, and finally row and item positions and the paragraph's width
 * and height are set. The rows and rowItems arrays grow by doubling and are reused across formats;
 * rcount and ricount mark the valid entries that paint and findTag read.
 */
package sun.jws.web;

import java.awt.Graphics;

public class Paragraph extends TagView {

    FlowView		        tlist[];
    Row                 	rows[] = new Row[4];
    RowItem                 rowItems[] = new RowItem[8];
    int 		    		tcount, rcount, ricount;
    int                     drawnRows;          // How many rows have been drawn.
    /**
     * Available line width, set by packRows and used by placeRows to center rows.
     */
    int                     wrapWidth;

    public Paragraph() {
        super(null);
    }


    public boolean mustBeInParagraph() {
        return false;
    }
    
    public void completed() {
    	invalidate();
    	cleanWhiteSpace(true);
    	getPage().draw();
    }

    public int format() {
        synchronized (getSynchObj()) {
	    	// A detached or childless paragraph returns its previous width without laying out.
	    	if (parent == null || child == null) {
        		return(width);
	    	}
	    	// The order matters: baselines need the packed rows, image alignment needs the text
	    	// ascent, and placement needs the final ascent and descent.
	    	buildRowItems();
	    	packRows();
	    	setTextBaseline();
        	alignImages();
	    	placeRows();
	    	return(width);
		}
    }

    void buildRowItems() {
    	ricount = 0;		// Not an invalidate -- we keep old memory
        // Children answering this event call addRowItem with this paragraph, and the order of
        // those calls becomes the item order.
        broadcastEvent("collect.row.items", this, null);
    }

    /**
     * Appends one item; its width includes leadSpaceWidth, which is dropped when the item starts a
     * row. A new RowItem is made on each call, and only the array is reused, doubling when full
     * (8, 16, 32...).
     */
    public void addRowItem(FlowView item, int width, int leadSpaceWidth, int start, int end, boolean lineBreak, boolean breakAllowed) {
        RowItem ri = new RowItem();

        ri.item = item;
        ri.start = start;
        ri.end = end;
        ri.width = width;
        ri.leadSpaceWidth = leadSpaceWidth;
        ri.lineBreak = lineBreak;
        ri.breakAllowed = breakAllowed;
        if (ricount >= rowItems.length) {
            RowItem xs[] = new RowItem[rowItems.length*2];
            
            System.arraycopy(rowItems, 0, xs, 0, rowItems.length);
            rowItems = xs;
        }
        
        rowItems[ricount] = ri;
        ricount++;
    }

	void packRows() {
    	ColumnView cv = getColumn();
    	int        i;
    	int        j;
    	int		   w, nw;
    	int		   leftMargin, columnWidth;
    	
    	columnWidth = cv.getWidth(0, 0);
    	// Sets the paragraph's own x to the left margin, and placeRows and paint offset every item
    	// by it.
    	x = leftMargin = getLeftMargin();
    	wrapWidth = w = (columnWidth - leftMargin - getRightMargin());
    	
    	// Each pass fills one row; Row objects from an earlier format are reused, and new ones are
    	// made only where the slot is empty.
    	for(i = 0, drawnRows = 0, j = 0; j < ricount; i ++) {
    		if (i >= rcount) {
	    		if (i >= rows.length) {
	    			Row xs[] = new Row[rows.length * 2];
	    			
	    			System.arraycopy(rows, 0, xs, 0, rows.length);
	    			rows = xs;
	    		}
	    		if (rows[i] == null) rows[i] = new Row();
            }
                
    		Row r = rows[i];
    		
    		r.firstItem = j;
    		for(w = 0; j < ricount; ) {
                RowItem ri = rowItems[j];
                
                nw = ri.width;
                // The first item of a row never breaks and loses its leading space, so an item
                // wider than the line still gets a row of its own.
                if (j == r.firstItem) {
                    nw -= ri.leadSpaceWidth;
                }
                else if (ri.breakAllowed && nw > 0 && w + nw > wrapWidth) {
                    break;
                }
                // Provisional offset; placeRows recomputes it.
                ri.x = w;
                w += nw;
                j ++;
                
                // A forced line break ends the row after this item.
                if (ri.lineBreak) break;
    		}
            r.lastItem = j - 1;
            r.width = w;
    	}
    	// Rows past rcount stay allocated for reuse.
    	rcount = i;
	}

	/**
	 * Row ascent and descent are the maxima over its TextView items only, so a row without text
	 * gets 0 and 0 here.
	 */
	void setTextBaseline() {
    	int i;
    	int j;
    	
    	for(i = 0; i < rcount; i ++) {
    		Row r = rows[i];
    		
    		r.descent = 0;
            r.ascent = 0;
    		for(j = r.firstItem; j <= r.lastItem; j ++) {
                RowItem ri = rowItems[j];
                TagView t = ri.item;
                if (t instanceof TextView) {
                    if (r.ascent < t.ascent) {
                        r.ascent = t.ascent;
                    }
                    if (r.descent < t.height - t.ascent) {
                        r.descent = t.height - t.ascent;
                    }
                }
    		}
    	}
	}
	
    /**
     * Widens each row to fit its non-text items, each picking its ascent from the text ascent via
     * getAlignedAscent; its descent is its height minus that. Example: text ascent 10 and a
     * bottom-aligned item 30 high give ascent 30 and descent 0 for that item.
     */
    void alignImages() {
    	int i;
    	int j;
        
    	for(i = 0; i < rcount; i++) {
    		Row r = rows[i];
            int rowAscent = r.ascent;
            int rowDescent = r.descent;
            
    		for(j = r.firstItem; j <= r.lastItem; j ++) {
                RowItem ri = rowItems[j];
                FlowView t = ri.item;
                if (!(t instanceof TextView)) {
                    int y = t.getAlignedAscent(r.ascent);

                    if (y > rowAscent) rowAscent = y;
                    int d = t.height - y;
                    if (d > rowDescent) rowDescent = d;
                }
    		}
            r.ascent = rowAscent;
            r.descent = rowDescent;
    	}
    }

	void placeRows() {
    	int i;
    	int j;
    	int ry;
        boolean center = centerText();

    	int leftMargin = x;
    	for(i = ry = 0, width = 0; i < rcount; i ++) {
    		Row r = rows[i];
    		// A centered row's right edge is (wrapWidth + r.width) / 2: wrapWidth 100 and a row of
    		// 60 give x 20 and a right edge of 80, which the width must cover.
    		if (center && r.width < wrapWidth) {
                if ((wrapWidth + r.width) / 2 > width) {
                    width = (wrapWidth + r.width) / 2;
                }
            }
            else if (r.width > width) {
                width = r.width;
            }
    		r.y = ry;
            r.x = 0;
    		if (center && r.width < wrapWidth) {
                r.x = (wrapWidth - r.width) / 2;
            }
            
            // Compute offset for each item and height of row.
            int rix = 0;
    		for(j = r.firstItem; j <= r.lastItem; j ++) {
                RowItem ri = rowItems[j];
                TagView t = ri.item;
                
                // Tabstops in preformatted text.
                if (ri.leadSpaceWidth > 0 && (ri.item instanceof TextView) && ((TextView)ri.item).style.preformatted){
                    // Moves to the next multiple of eight space widths past the current column:
                    // with leadSpaceWidth 7 and rix 21, pos is 4, rises to 8, and rix becomes 56.
                    int pos = rix / ri.leadSpaceWidth + 1;
                    
                    pos += (8 - (pos) % 8);       // 8 spaces per tab
                    rix = pos * ri.leadSpaceWidth;
                }
                ri.x = rix;
                
                // Determine tagview's absolute position.
                t.x = ri.x + r.x + x;
                // y is the baseline: paragraph top plus row top plus row ascent.
                t.y = y + r.y + r.ascent;
                rix += ri.width;
                // As in packRows, the first item's leading space takes no room.
                if (j == r.firstItem) rix -= ri.leadSpaceWidth;
                // Tab stops can push items past the packed width, so the row widens to its
                // rightmost item.
                if (ri.x + ri.width > r.width)
                    r.width = ri.x + ri.width;
            }
            if (r.width > width) width = r.width;
            ry += (r.ascent + r.descent);
    	}
        height = ry;
	}

    protected void subPaint(Graphics g) {
        paint(g);
    }
    
	/**
	 * Paints each item's start..end segment at its row baseline, offset by the paragraph and row
	 * positions.
	 */
	public void paint(Graphics g) {
		int i;
        int j;
        
		for(i = 0; i < rcount; i ++) {
            Row r = rows[i];
            
            for(j = r.firstItem; j <= r.lastItem; j ++) {
                RowItem ri = rowItems[j];
                
                FlowView tag = ri.item;
                int s = ri.start;
                // Skip over leading spaces.
                if (j == r.firstItem && ri.leadSpaceWidth != 0 && (!(tag instanceof TextView) || !((TextView)tag).style.preformatted)) s ++;
                // A view invalidated since its last format stays so until it is formatted again.
                if (tag.workDone > 0) tag.workDone = 3;
    			tag.paintSegment(g, s, ri.end, x + ri.x + r.x, r.y + y + r.ascent, ri.width);
            }
		}
		if (workDone > 0) workDone = 3;
	}

	/**
	 * Takes coordinates in the same space as this.x and this.y, and returns the item under the
	 * point or null.
	 */
	public TagView findTag(int x, int y) {
		int i;
		int j;
		int rx;
		int ry;
		
		rx = x - this.x;
		ry = y - this.y;
        
		for(i = 0; i < rcount; i ++) {
            Row r = rows[i];
            
    		// Rows stack downwards, so a point above this row is above every later row too.
    		if (ry < r.y) return(null);
    		if (rx >= r.x && rx < r.x + r.width && ry < r.y + r.ascent + r.descent) {
				rx -= r.x;
                for(j = r.firstItem; j <= r.lastItem; j ++) {
                    RowItem ri = rowItems[j];
                    
	    			if (rx >= ri.x && rx < ri.x + ri.width) {
                        return(ri.item);
    				}
                }
			}
    		
		}
		return(null);
	}

	static final String context[] = { "text" };

	public String[] encloses() {
		return(context);
	}
	
    public Paragraph getParagraph() {
        return(this);
    }

    /**
     * Baseline of the first row in absolute coordinates, or the paragraph top if no row was ever
     * made.
     */
    public int getFirstRowY() {
        if (rows[0] != null) return(rows[0].y + y + rows[0].ascent);
        return(y);
    }

    static boolean		loaded;
	
	/**
	 * Prints each row and its items to standard output.
	 */
	void dumpState() {
	    for(int i = 0; i < rcount; i++) {
            Row r = rows[i];
            System.out.println("row " + i + ": " + r);
            
            for(int j = r.firstItem; j <= r.lastItem; j ++) {
                RowItem ri = rowItems[j];
                System.out.println("    @" + ri.x + " width " + ri.width + "[" + ri.leadSpaceWidth + "] <" + ri.start + ":" + ri.end + "> break " + ri.lineBreak + " allowed " + ri.breakAllowed);
            }
	    }
	}
}
/*

Breaking algorithm
    - collect items until break or max wrap is reached.
    - drop items in offset (with break space subtracted from first).
    - determine line height
    - align with images.
    
*/
