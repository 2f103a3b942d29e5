/*
 * Paints the About page into a Recorder, which draws into a memory image and keeps each plain
 * string drawn, then checks the strings for the version, the serial and the expiry line.
 * paintAbout builds a fresh EditorProperties in Globals.props for each paint, so the serial given,
 * or its absence, decides what Session.licenseExpirationDate returns. The test paints twice, first
 * with a trial serial and then with none, and tearDown clears the static properties afterwards.
 */
package sun.jws.help;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.text.AttributedCharacterIterator;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

import sun.jws.base.EditorProperties;
import sun.jws.base.Globals;
import sun.jws.base.Session;

public class AboutTest {

    /** Paints into an image and keeps every string drawn. */
    static class Recorder extends Graphics {
	/**
	 * A real image's Graphics supplies working fonts, metrics and drawing, so About can lay itself
	 * out.
	 */
	Graphics g = new BufferedImage(600, 300, BufferedImage.TYPE_INT_RGB).getGraphics();
	Vector strings = new Vector();

	/**
	 * Only this overload records; text drawn as an AttributedCharacterIterator is not captured.
	 */
	public void drawString(String s, int x, int y) { strings.addElement(s); g.drawString(s, x, y); }
	public void drawString(AttributedCharacterIterator i, int x, int y) { g.drawString(i, x, y); }
	/**
	 * The copy comes from the image's Graphics, not a Recorder, so strings drawn on a created copy
	 * are not recorded.
	 */
	public Graphics create() { return g.create(); }
	public void translate(int x, int y) { g.translate(x, y); }
	public Color getColor() { return g.getColor(); }
	public void setColor(Color c) { g.setColor(c); }
	public void setPaintMode() { g.setPaintMode(); }
	public void setXORMode(Color c) { g.setXORMode(c); }
	public Font getFont() { return g.getFont(); }
	public void setFont(Font f) { g.setFont(f); }
	public FontMetrics getFontMetrics(Font f) { return g.getFontMetrics(f); }
	public Rectangle getClipBounds() { return g.getClipBounds(); }
	public void clipRect(int x, int y, int w, int h) { g.clipRect(x, y, w, h); }
	public void setClip(int x, int y, int w, int h) { g.setClip(x, y, w, h); }
	public Shape getClip() { return g.getClip(); }
	public void setClip(Shape s) { g.setClip(s); }
	public void copyArea(int x, int y, int w, int h, int dx, int dy) { g.copyArea(x, y, w, h, dx, dy); }
	public void drawLine(int a, int b, int c, int d) { g.drawLine(a, b, c, d); }
	public void fillRect(int x, int y, int w, int h) { g.fillRect(x, y, w, h); }
	public void clearRect(int x, int y, int w, int h) { g.clearRect(x, y, w, h); }
	public void drawRoundRect(int x, int y, int w, int h, int a, int b) { g.drawRoundRect(x, y, w, h, a, b); }
	public void fillRoundRect(int x, int y, int w, int h, int a, int b) { g.fillRoundRect(x, y, w, h, a, b); }
	public void drawOval(int x, int y, int w, int h) { g.drawOval(x, y, w, h); }
	public void fillOval(int x, int y, int w, int h) { g.fillOval(x, y, w, h); }
	public void drawArc(int x, int y, int w, int h, int a, int b) { g.drawArc(x, y, w, h, a, b); }
	public void fillArc(int x, int y, int w, int h, int a, int b) { g.fillArc(x, y, w, h, a, b); }
	public void drawPolyline(int[] x, int[] y, int n) { g.drawPolyline(x, y, n); }
	public void drawPolygon(int[] x, int[] y, int n) { g.drawPolygon(x, y, n); }
	public void fillPolygon(int[] x, int[] y, int n) { g.fillPolygon(x, y, n); }
	public boolean drawImage(Image i, int x, int y, ImageObserver o) { return g.drawImage(i, x, y, o); }
	public boolean drawImage(Image i, int x, int y, int w, int h, ImageObserver o) { return g.drawImage(i, x, y, w, h, o); }
	public boolean drawImage(Image i, int x, int y, Color c, ImageObserver o) { return g.drawImage(i, x, y, c, o); }
	public boolean drawImage(Image i, int x, int y, int w, int h, Color c, ImageObserver o) { return g.drawImage(i, x, y, w, h, c, o); }
	public boolean drawImage(Image i, int a, int b, int c, int d, int e, int f, int h, int j, ImageObserver o) { return g.drawImage(i, a, b, c, d, e, f, h, j, o); }
	public boolean drawImage(Image i, int a, int b, int c, int d, int e, int f, int h, int j, Color k, ImageObserver o) { return g.drawImage(i, a, b, c, d, e, f, h, j, k, o); }
	public void dispose() { g.dispose(); }
    }

    @After
    public void tearDown() {
	// Globals.props is static; clearing it keeps these settings from leaking into other test
	// classes.
	Globals.props = null;
    }

    static Vector paintAbout(String serial) throws Exception {
	// Chained on the system properties so lookups such as java.version still resolve.
	Properties defaults = new Properties(System.getProperties());
	defaults.put("jws.versionInfo", "JWS test");
	defaults.put("jws.about.headerfont", "Dialog-bold-18");
	defaults.put("jws.about.labelfont", "Dialog-bold-12");
	defaults.put("jws.about.valuefont", "Dialog-plain-12");
	if (serial != null) {
	    defaults.put("jws.serialno", serial);
	}
	// A path that does not exist, so no per-user file adds values to these defaults.
	Globals.props = new EditorProperties(defaults, "/nonexistent/jws.properties");
	Recorder g = new Recorder();
	// paint is called directly; About is never shown in a window.
	new About().paint(g);
	return g.strings;
    }

    /**
     * A trial serial (made here, in the code's format: release, TNB, then the expiry as
     * 10 ms units after 1 July 1996) shows its decoded expiry date; with no serial there
     * is no expiry line and the page still paints.
     */
    @Test
    public void showsTheExpiryItDecodes() throws Exception {
	// 259200000 units of 10 ms = 30 days.
	String serial = "JWS100-TNB025-9200000XX";
	// The length is checked so the serial keeps the format's fixed width.
	assertEquals(23, serial.length());
	Vector drawn = paintAbout(serial);
	Date exp = Session.licenseExpirationDate();
	// Date(96, 6, 1) counts years from 1900 and months from zero, in local time; 30L keeps 30 * 24
	// * 3600 * 1000 = 2,592,000,000 ms from overflowing int.
	assertEquals(new Date(new Date(96, 6, 1).getTime() + 30L * 24 * 3600 * 1000), exp);
	assertTrue(drawn.contains("JWS test"));
	assertTrue(drawn.contains(serial));
	assertTrue(drawn.contains("Expires:"));
	// The expiry is drawn in Date.toString form.
	assertTrue(drawn.contains(exp.toString()));
	assertTrue(drawn.contains(System.getProperty("java.version")));

	drawn = paintAbout(null);
	// The expiry follows the current properties, so without jws.serialno there is none.
	assertNull(Session.licenseExpirationDate());
	assertFalse(drawn.contains("Expires:"));
	assertTrue(drawn.contains("Java Version:"));
    }
}
