package belvolio.jws.visual.rt.awt;

import static org.junit.Assert.*;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Panel;

import org.junit.Test;

/**
 * The rules the grid-bag editor rests on: null insets, hard insets added to the insets, and
 * the laid-out geometry written back into the constraints.
 */
public class GBLayoutTest {
    static Canvas box(final int w, final int h) {
	return new Canvas() {
	    public Dimension preferredSize() { return new Dimension(w, h); }
	    public Dimension minimumSize() { return preferredSize(); }
	};
    }

    @Test
    public void layoutWritesGeometryBackAndAddsHardInsets() {
	Panel p = new Panel();
	GBLayout gb = new GBLayout();
	p.setLayout(gb);
	Canvas a = box(20, 10);
	Canvas b = box(30, 10);
	GBConstraints c = new GBConstraints();
	c.gridx = 0; c.gridy = 0;
	c.insets = null;
	gb.setConstraints(p.add(a), c);
	c.gridx = 1;
	c.insets = new Insets(0, 2, 0, 0);
	c.hardinsets = new Insets(0, 3, 0, 0);
	gb.setConstraints(p.add(b), c);
	gb.columnWidths = new int[] {0, 0, 40};
	p.setSize(200, 50);
	p.doLayout();
	GBConstraints ca = gb.getConstraints(a);
	GBConstraints cb = gb.getConstraints(b);
	assertNull(ca.insets);
	assertEquals(a.getLocation(), ca.location);
	assertEquals(b.getSize(), cb.size);
	assertEquals(new Dimension(20, 10), ca.minsize);
	// b sits 2 + 3 pixels right of a's column
	assertEquals(a.getX() + 20 + 5, b.getX());
	// the columnWidths array gives a third, empty column
	assertEquals(3, gb.getLayoutDimensions()[0].length);
	// a copy: editing it leaves the layout's constraints alone
	ca.gridx = 5;
	assertEquals(0, gb.getConstraints(a).gridx);
	assertNull(gb.getConstraints(new Canvas()));
    }
}
