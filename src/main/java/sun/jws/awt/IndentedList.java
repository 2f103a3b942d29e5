/*
 * Panel that hosts an IndentedListCanvas in the centre with vertical and horizontal scrollbars to
 * the east and south, holding a tree of items under a root created here. The callback handler, row
 * count and selection mode are stored on the panel, and scroll events only repaint the canvas.
 * Sizes are computed from the parent's width and the font size, so the list must be added to a
 * parent before layout asks for them.
 */
package sun.jws.awt;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.Panel;
import java.awt.Scrollbar;

public class IndentedList	extends Panel {

    public int 	TABLE_OF_CONTENTS 	= 0;
    public final int 	SCROLLING_LIST 	= 1;

    Scrollbar			vsb;
    Scrollbar			hsb;
    IndentedListCanvas 		canvas;
    int 			rows;
    boolean 			multipleSelections = false;
    IndentedListItem 		root;
    IndentedListCallback 	handler;
    int 			implementationStyle;


    public IndentedList() {
	this(null, 20, false);
    }

    public IndentedList (IndentedListCallback handler) {
	this(handler, 20, false);
    }

    public void setImplementationStyle(int style) {
	implementationStyle = style;
    }

    public IndentedList (IndentedListCallback handler, int rows, boolean multipleSelections){
	root = new IndentedListItem(true);
	this.handler = handler;
	this.rows = rows;
	this.multipleSelections = multipleSelections;

	setLayout( new BorderLayout() );
	// Both scrollbars start at value 0 with rows visible and a range of 0 to rows-1.
	vsb = new Scrollbar(Scrollbar.VERTICAL, 0, rows, 0, rows - 1);
	hsb = new Scrollbar(Scrollbar.HORIZONTAL, 0, rows, 0, rows - 1);

	canvas = new IndentedListCanvas(this);

	add("Center", canvas);
	add("East", vsb);
	add("South", hsb);

	show();
    }

    public IndentedListItem getRootItem() {
	return root;
    }

    public int getRows() {
	return rows;
    }

    public boolean allowsMultipleSelections() {
	return multipleSelections;
    }

    public void setMultipleSelections(boolean flag) {
	multipleSelections = flag;
    }

    public void setFont(Font f) {
	super.setFont(f);
	// The canvas is null if this runs before the constructor creates it.
	if (canvas != null) {
	    canvas.setFont(f);
	}
    }

    public Dimension preferredSize(int rows) {
	Font font;
	Dimension d = new Dimension(0,0);

	Dimension vs = vsb.size();
	Dimension hs = hsb==null ? new Dimension(0,0) : hsb.size();
	Dimension p = getParent().size();

	// With 20 rows, a 12-point font and a 16-pixel horizontal bar, the height is 20*12-16 = 224;
	// with no font the size stays 0x0.
	if (rows > 0) {
	    if ((font = getFont()) != null) {
		d.width = p.width - vs.width;
		d.height = rows*font.getSize() -hs.height;
	    }
	} else {
	    d=super.preferredSize();
	}
	return d;
    }

    public Dimension preferredSize() {
	return preferredSize(rows);
    }

    public Dimension minimumSize(int rows) {
	Font font;
	Dimension d = new Dimension(0,0);

	Dimension vs = vsb.size();
	Dimension hs = hsb==null ? new Dimension(0,0) : hsb.size();
	Dimension p = getParent().size();

	if (rows > 0) {
	    if ((font = getFont()) != null) {
		d.width = p.width - vs.width;
		d.height = rows*font.getSize() - hs.height;
	    }
	} else {
	    d=super.minimumSize();
	}
	return d;
    }

    public Dimension minimumSize() {
	// The height is fixed at 50 whatever the row count.
	return new Dimension(minimumSize(rows).width, 50);
    }

    /**
     * Showing also repaints the canvas, and the constructor calls this.
     */
    public void show() {
	super.show();
	canvas.repaint();
    }

    /**
     * Scroll events are consumed here and never passed to the superclass.
     */
    public boolean handleEvent(Event evt) {
	switch (evt.id) {
	  case Event.SCROLL_LINE_UP:
	  case Event.SCROLL_LINE_DOWN:
	  case Event.SCROLL_PAGE_UP:
	  case Event.SCROLL_PAGE_DOWN:
	  case Event.SCROLL_ABSOLUTE:
	      canvas.repaint();
	      return true;
	}
	return super.handleEvent(evt);
    }

    protected String paramString() {
	return super.paramString()+",selected="+root.getSelectedItem();
    }
}
