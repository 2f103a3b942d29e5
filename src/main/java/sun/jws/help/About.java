/*
 * Paints a fixed-layout about box: a version header, then label and value rows for the serial
 * number, an optional license expiry and the Java version. Each label is right-aligned 20 pixels
 * left of the value column at x = 200.
 */
package sun.jws.help;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.Date;

import sun.jws.base.Globals;
import sun.jws.base.Session;
import sun.jws.web.SuperApplet;

public class About extends SuperApplet {
    public void docSizeUpdate(Dimension d) {
    }

    public void paint(Graphics g) {
	Font headerfont = Font.getFont("jws.about.headerfont");
	Font labelfont  = Font.getFont("jws.about.labelfont");
	Font valuefont  = Font.getFont("jws.about.valuefont");

	int y = 50;
	int x = 200;
	String label;
	FontMetrics fm;

	// Print build version:
	g.setFont(headerfont);
	fm = g.getFontMetrics();
	// The header is shifted left by the width of a fixed string in the header font, not by the
	// width of the version text itself.
	g.drawString(Globals.getProperty("jws.versionInfo"),
		     x - fm.stringWidth("Java Work"), y);

	// Print serial no:
	y += fm.getHeight() + 25;
	g.setFont(labelfont);
	fm = g.getFontMetrics();
	label = "Serial no:";
	g.drawString(label, x - 20 - fm.stringWidth(label), y);
	g.setFont(valuefont);
	g.drawString((String)Globals.getProperty("jws.serialno", ""), x, y);

	// Print license expiration date, if any:
	Date exp = Session.licenseExpirationDate();
	// The expiry row, with its extra line of spacing, appears only when the session reports an
	// expiration date.
	if (exp != null) {
	    y += fm.getHeight() + 5;
	    g.setFont(labelfont);
	    fm = g.getFontMetrics();
	    label = "Expires:";
	    g.drawString(label, x - 20 - fm.stringWidth(label), y);
	    g.setFont(valuefont);
	    g.drawString(exp.toString(), x, y);
	}

	// Print java version:
	y += fm.getHeight() + 5;
	g.setFont(labelfont);
	label = "Java Version:";
	g.drawString(label, x - 20 - fm.stringWidth(label), y);
	g.setFont(valuefont);
	g.drawString(Globals.getProperty("java.version"), x, y);
    }
}
