/*
 * Draws a Panel framed by a box whose text label sits in the box's top edge. insets() reserves the
 * label's height above the contents so child components lie below it. paint draws the frame,
 * clears a strip behind the label, and writes the label in labelFont before restoring bodyFont on
 * the Graphics.
 */
package sun.jws.awt;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;

public class BoxedPanel extends Panel {

    String text;
    Font labelFont = new Font("Courier", Font.BOLD | Font.ITALIC, 12);
    Font bodyFont = new Font("Courier", Font.PLAIN, 10);

    // some constants

    final static int cornerInset = 3;
    final static int contentInset = 6;
    final static int titleInset = 20;
    final static boolean doubleThick = true;

    // constructors

    public BoxedPanel(String text) {
	this.text = text;
	// The panel's own font is the body font, while labelFont is used only for measuring and
	// drawing the label.
	setFont(bodyFont);
    }

    public BoxedPanel(String text, Font labelFont, Font bodyFont) {
	this.text = text;
	this.labelFont = labelFont; 
	this.bodyFont = bodyFont; 
	setFont(bodyFont);
    }

    // accessors

    public void setText(String s) {
	text = s;
    }

    public String getText() {
	return text;
    }

    public void setLabelFont (Font f) {
	labelFont = f;
    }

    public Font getLabelFont () {
	return labelFont;
    }

    public void setBodyFont (Font f) {
	bodyFont = f;
    }

    public Font getBodyFont () {
	return bodyFont;
    }

    // method to specify insets

    public Insets insets() {
    	FontMetrics metrics = getFontMetrics(labelFont);
	// Example: a label font height of 15 gives 6 + 15 = 21 pixels above the contents and 6 on each
	// other side.
	return new Insets(contentInset + metrics.getHeight(), contentInset, 
					    contentInset, contentInset);
    }

    // paint method

    public void paint(Graphics g) {
	Dimension d = size();
    	FontMetrics metrics = getFontMetrics(labelFont);
    	int fontHeight = metrics.getHeight();
    	int fontAscent = metrics.getAscent();
	int strWidth = metrics.stringWidth(text);

        // draw box

        g.setColor(Color.black);

	// The top line sits at half the label height so the label straddles it. The box stays
	// cornerInset pixels in from the left, right and bottom edges.
	g.drawRect(cornerInset, fontHeight/2, 
		   d.width-cornerInset*2-1, d.height-fontHeight/2-cornerInset-1);

	if (doubleThick) {
    	    // A second rectangle one pixel inside the first makes the border two pixels thick.
    	    g.drawRect(cornerInset + 1, fontHeight/2 + 1, 
		   d.width-cornerInset*2-3, d.height-fontHeight/2-cornerInset-3);
	}

        // draw cleared area for the box label

        g.clearRect(titleInset-1, 0, strWidth + 2, fontHeight);

        // draw label

	try {
	    // The try/finally puts bodyFont back on the Graphics even if drawing the label throws.
	    g.setFont(labelFont);
	    g.drawString(text, titleInset, fontAscent);
	} finally {
	    g.setFont(bodyFont);
	}
    }
}
