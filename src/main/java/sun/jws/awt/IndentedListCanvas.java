/*
 * Draws a scrollable, indented tree of IndentedListItem rows on a canvas and turns mouse clicks
 * into selection or expand/collapse actions. paint rebuilds each visible row's expandBounds and
 * textBounds from the expanded-item list, the scrollbar values and the font metrics. mouseUp then
 * hit-tests clicks against those stored rectangles, so clicks only land correctly after a paint
 * has laid out the rows. Selection changes and expansions are reported to the owning list's
 * IndentedListCallback, if one is set.
 */
package sun.jws.awt;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Scrollbar;

public class IndentedListCanvas extends Canvas {
    /**
     * Owning list that supplies the root item, the callback handler, both scrollbars, the style
     * flag and the multiple-selection flag.
     */
    IndentedList list;
 
    final int   XMARGIN      = 10;
    final int   YMARGIN      = 5;
    final int   YSPACING     = 1; 
    final int   TEXT_MARGIN  = 3;
    final int   XFIRST       = 2; 

    public IndentedListCanvas(IndentedList list) {
	this.list = list;
	setFont(new Font("Courier", Font.PLAIN, 12));
    }

    public boolean mouseUp(Event evt, int x, int y) { 
	if (evt.target != this) {
	    return true;
	}

	IndentedListItem root   = list.getRootItem();
	IndentedListCallback handler = list.handler;
	// Rows are laid out in unscrolled coordinates and paint shifts drawing left by the horizontal
	// scrollbar value. The offset is therefore added back to the click x before hit-testing.
	int xoff = (list.hsb != null && list.hsb.isVisible()) ? list.hsb.getValue() : 0;
	IndentedListItem item   = root.locate(evt.x + xoff, evt.y);
	
	if (item != null) {        
	    // A click with no modifier keys, or any click when multiple selection is off, replaces the
	    // selection. A modified click in multi-select mode adds to it.
	    if (!list.multipleSelections || evt.modifiers == 0) {
		root.deselectAll();
	    }
	    item.select();

	    if (handler != null) {
		handler.selectItem(evt, list, item);
	    }
	    repaint();
	    return true;
	}
	
	// The click missed every label, so it is tried against the expand glyphs instead.
	item = root.locateExpanded(evt.x + xoff, evt.y);

	if (item != null) {
	    // Clicking a glyph toggles the item, but the handler is told only about expansions, not
	    // collapses.
	    if (item.isExpanded()){ 
		item.compress();
		repaint();
	    } else {
		item.expand();
		if (handler != null) {
		    handler.expandItem(evt, list, item);
		}
		repaint();
	    }
	}
	return true;
    }

    /**
     * Uses the node's expand or compress image when one is set. Otherwise it draws a 3D box that
     * is raised when expand is true and sunken when false.
     */
    public void paintGlyph(Graphics g, IndentedListItem node, boolean expand) { 
	Rectangle bounds = node.expandBounds;

	if (expand && node.expandGlyph != null) {
	    g.drawImage(node.expandGlyph, bounds.x, bounds.y, this);
	} else if (!expand && node.compressGlyph != null) {
	    g.drawImage(node.compressGlyph, bounds.x,bounds.y, this);
	} else {
	    g.setColor(getBackground());
	    g.draw3DRect(bounds.x + 1, bounds.y + 1, 
		         bounds.width - 2, bounds.height - 2, expand);
	}
    }

    public void paintLeafGlyph(Graphics g, IndentedListItem node) { 
	g.drawImage(node.leafGlyph, node.expandBounds.x, node.expandBounds.y, this);
    }
    
    public synchronized void paint(Graphics g) {
	Scrollbar vsb = list.vsb;
	Scrollbar hsb = list.hsb;
	g.setFont(getFont());

	FontMetrics fm = g.getFontMetrics();
	Dimension   dim = size();
	g.setColor(getBackground());
	g.fillRect(0, 0, dim.width, dim.height);
	g.draw3DRect(0, 0, dim.width-1, dim.height-1, false);
	// Clears every visible flag, so only rows drawn in this pass count as visible when connector
	// lines are placed.
	list.root.makeInvisible();
	g.setColor(getForeground());
	
	int  numExpanded = list.root.countExpandedItems();

	if (numExpanded == 0) {
	    return;
	}

	Dimension maxExpandSize = new Dimension(0,0);
    	
        int nodeWidth     = 0;
        int nodeHeight    = 0;
	nodeHeight        = fm.getHeight();

    	int  maximum;
    	
    	switch (list.implementationStyle) {
    	    case 1 :
    		break;

    	    default :
      		// In style 1 maxExpandSize stays 0x0, so glyph boxes have no size and every row is
      		// placed at XMARGIN whatever its indentation.
      		maxExpandSize        = list.root.maxExpandNodeSize(this); 
      		nodeHeight  = ((maxExpandSize.height > nodeHeight) ? 
      			    maxExpandSize.height : 
      			    nodeHeight);

      		nodeWidth   = ((maxExpandSize.width > nodeHeight) ? 
      			    maxExpandSize.width : 
      			    nodeHeight);
      		break;
    	}
    	
	maximum     =  numExpanded;
	// Number of whole rows that fit, e.g. a height of 200 with 15-pixel rows gives 200/16 = 12.
	int visible = dim.height/(nodeHeight+1);

	if (vsb.getMaximum() != maximum) {
	    // With 30 expanded items and 12 visible rows the scroll maximum becomes 19, so the last
	    // page ends exactly at the final item.
	    vsb.setValues(vsb.getValue(), visible, 0, maximum-visible+1);
	}

	if (hsb != null) {
	    int width = list.root.maxNodeWidth(fm);
	    // The horizontal bar appears only when the widest label reaches the canvas width. Drawing
	    // is then shifted left by its value.
	    if (width >= dim.width) {
		hsb.setValues(hsb.getValue(), 
			      dim.width,
			      0,
			      width);
		g.translate(-hsb.getValue(), 0);
		hsb.show();
	    } else {
		g.translate(0, 0);
		hsb.hide();
	    }
	}
	IndentedListItem items[] = list.root.getExpandedItems();


	if (items == null) {
	    return;
	}

	// The painted window starts at the vertical scrollbar value and is cut off at the end of the
	// items array.
	int begIndex = vsb.getValue();
	int endIndex = begIndex + visible;

	if (begIndex >= numExpanded) {
	    return;
	}
	
	if (endIndex > items.length) {
	    endIndex = items.length;
	}

	int y = YMARGIN;

	for (int i = begIndex; i < endIndex;) {
	    if ((i < 0) || (i >= items.length) || (items[i] == null)) {
		i++;
	        continue;
	    }

	    IndentedListItem node = items[i];
            // Example: indentation 2 with 9-pixel glyphs gives x = 28, a glyph box starting at 20
            // and the label at 31.
            int             x = node.indentation * maxExpandSize.width + XMARGIN;

	    node.visible                    = true;
	    node.expandBounds.x             = x - maxExpandSize.width + 1;
	    node.expandBounds.y             = y + 1;  
	    node.expandBounds.width         = maxExpandSize.width;
	    node.expandBounds.height        = maxExpandSize.height;

	    node.textBounds.x              = x + TEXT_MARGIN;  
	    node.textBounds.y              = y;  
	    node.textBounds.width          = fm.stringWidth(node.label);
	    node.textBounds.height         = nodeHeight;

	    // Keeps the label's highlight and hit area inside the canvas.
	    if (node.textBounds.width > (dim.width - x)) {
		node.textBounds.width = dim.width - x;
	    }

	    // A childless node shows the expand glyph if it is marked expandable, and its leaf image
	    // otherwise. A node with children shows the compress glyph while its children are
	    // expanded.
	    if ((node.items == null) || node.items.length == 0) {
		if (node.expandable) {
		    paintGlyph(g, node, true);
		} else if (node.leafGlyph != null) {
		    paintLeafGlyph(g, node);
		}
	    }
	    else {
		if (node.expandChildren) {
		    paintGlyph(g, node, false);
		}
		else 
		    paintGlyph(g, node, true);
	    }

	    // Selected labels are drawn inverted, in the background colour on a filled foreground
	    // rectangle.
	    if (node.selected) {
		g.setColor(getForeground());

		g.fillRect(node.textBounds.x, node.textBounds.y,
			   node.textBounds.width, node.textBounds.height);
		g.setColor(getBackground());
	    }
	    else
		if (node.textColor == null)
		    g.setColor(getForeground());
		else {
		    g.setColor(node.textColor);
		}
	    g.drawString(node.label, node.textBounds.x, 
			 node.textBounds.y + fm.getAscent() + 1);

	    if (node.underLine) {
		g.drawLine(node.textBounds.x, 
		           node.textBounds.y+fm.getAscent()+1+1,
			   node.textBounds.x + fm.stringWidth(node.label) - 1,
			   node.textBounds.y+fm.getAscent()+1+1);
	    }
            
            g.setColor(getForeground());
  
           // Connector lines between a node and its parent
           if(list.implementationStyle != 1 ){
               // Children of inner nodes draw an L from below the parent's glyph, or from the top
               // margin if the parent is scrolled off. Top-level items join a vertical line at
               // XFIRST that starts at the first top-level item.
               if (node.parent == null) {
               } else {
	           if (node.parent != list.root) {
		       int y1 = (!node.parent.visible)? 
			   YMARGIN : (node.parent.expandBounds.y + node.parent.expandBounds.height );

		       int x1 = node.expandBounds.x - (node.expandBounds.width/2);
		       int x2 = node.expandBounds.x;
		       int y2 = node.expandBounds.y + node.expandBounds.height/2;
		       g.drawLine(x1, y2, x2, y2);
		       g.drawLine(x1, y1, x1, y2);
	           } else {
		       if (node == list.root.items[0]) {
			   int x1 = XFIRST;
			   int x2 = node.expandBounds.x;
			   int y2 = node.expandBounds.y + node.expandBounds.height/2;
			   g.drawLine(x1, y2, x2, y2);
		       } else {
			   IndentedListItem first = list.root.items[0];
			   int y1  = (!first.visible)?YMARGIN:(first.expandBounds.y + first.expandBounds.height/2);
			   int x1 = XFIRST;
			   int x2 = node.expandBounds.x;
			   int y2 = node.expandBounds.y + node.expandBounds.height/2;
			   g.drawLine(x1, y2, x2, y2);
			   g.drawLine(x1, y1, x1, y2);
		       }
	           }
               }
           }

	    // Rows are nodeHeight plus YSPACING apart.
	    y = y +  nodeHeight + YSPACING;  

	    i++;
	}
    }
}
