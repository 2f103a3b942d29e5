package sun.jws.awt;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.util.Properties;

import org.junit.Test;

import sun.jws.base.EditorProperties;
import sun.jws.base.Globals;

public class ColumnLayoutTest {

    /**
     * The error dialog's message lines, laid out by ColumnLayout(1,2,2), stack top to
     * bottom, each across the whole panel inside its 2-pixel margins.
     */
    @Test
    public void errorDialogLinesStackAtFullWidth() throws Exception {
	Globals.props = new EditorProperties(new Properties(), "/nonexistent/jws.properties");
	ErrDialog d = new ErrDialog(null, "first line\nsecond, a longer line\nthird", ErrorConstants.ERROR_DIALOG);
	try {
	    d.validate();
	    Container p = (Container)d.getComponent(0);
	    assertTrue(p.getLayout() instanceof ColumnLayout);
	    assertEquals(3, p.countComponents());
	    int y = -1;
	    for (int i = 0; i < 3; i++) {
		Rectangle r = p.getComponent(i).bounds();
		assertEquals(2, r.x);
		assertEquals(p.size().width - 4, r.width);
		assertTrue(r.height > 0);
		assertTrue(r.y > y);
		y = r.y + r.height;
	    }
	    assertTrue(p.preferredSize().height >= y);
	} finally {
	    d.dispose();
	    Globals.props = null;
	}
    }

    /** With fill 0 children keep their preferred width, indented by hgap. */
    @Test
    public void noFillKeepsPreferredWidth() throws Exception {
	java.awt.Frame f = new java.awt.Frame();
	try {
	    java.awt.Panel p = new java.awt.Panel();
	    p.setLayout(new ColumnLayout(0, 20, 3));
	    java.awt.Checkbox a = new java.awt.Checkbox("a");
	    java.awt.Checkbox b = new java.awt.Checkbox("a much longer label");
	    p.add(a);
	    p.add(b);
	    f.add("Center", p);
	    f.pack();
	    f.resize(500, 200);
	    f.validate();
	    assertEquals(20, a.bounds().x);
	    assertEquals(a.preferredSize().width, a.bounds().width);
	    assertEquals(a.bounds().y + a.bounds().height + 3, b.bounds().y);
	} finally {
	    f.dispose();
	}
    }

    /**
     * With fill the last child takes the height left below it: the debugger's Messages
     * panes, a one-row TextArea alone in a ColumnLayout panel, fill their pane.
     */
    @Test
    public void fillGivesLastChildTheRestOfTheHeight() throws Exception {
	java.awt.Frame f = new java.awt.Frame();
	try {
	    java.awt.Panel p = new java.awt.Panel();
	    p.setLayout(new ColumnLayout());
	    java.awt.TextArea t = new java.awt.TextArea(" ", 1, 40);
	    p.add(t);
	    f.add("Center", p);
	    f.pack();
	    f.resize(500, 400);
	    f.validate();
	    assertEquals(p.size().height, t.bounds().height);
	} finally {
	    f.dispose();
	}
    }
}
