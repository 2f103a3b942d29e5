package sun.jws.env;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.TextField;
import java.util.Properties;

import org.junit.Test;

import sun.jws.base.EditorProperties;
import sun.jws.base.Globals;

public class PathsPanelTest {

    /**
     * The Preferences paths tab, laid out by VerticalBagLayout: a spacer, the home page
     * label and its text field, one under another, each across the whole tab.
     */
    @Test
    public void pathsTabStacksFullWidth() throws Exception {
	Properties defaults = new Properties();
	defaults.put("propswin.homepage.text", "Home page:");
	Globals.props = new EditorProperties(defaults, "/nonexistent/jws.properties");
	Frame f = new Frame();
	try {
	    PathsPanel p = new PathsPanel(f, null);
	    f.add("Center", p);
	    f.pack();
	    f.resize(400, 300);
	    f.validate();
	    assertEquals(3, p.countComponents());
	    assertTrue(p.getComponent(2) instanceof TextField);
	    int y = -1;
	    for (int i = 0; i < 3; i++) {
		Rectangle r = p.getComponent(i).bounds();
		assertEquals(0, r.x);
		assertEquals(p.size().width, r.width);
		assertEquals(p.getComponent(i).preferredSize().height, r.height);
		assertTrue(r.y >= y);
		y = r.y + r.height;
	    }
	    assertTrue(p.getComponent(2).bounds().y > p.getComponent(1).bounds().y);
	} finally {
	    f.dispose();
	    Globals.props = null;
	}
    }
}
