/*
 * Holds the font and color attributes used to draw a run of text; init clears every field except
 * font, leaving breakAllowed true as its only non-empty default.
 */
package sun.jws.web;

import java.awt.Color;
import java.awt.Font;

public class TextStyle {
    public Font font;
    public String fontName;
    public int fontStyle;
    public int fontSize;
    public Color hilightColor;
    public Color textColor;
    public boolean underline;
    public boolean preformatted;
    public boolean breakAllowed;

    public void init() {
	fontName     = null;
	hilightColor = null;
	textColor    = null;
	fontStyle    = 0;
	fontSize     = 0;
	underline    = false;
	preformatted = false;
	breakAllowed = true;
    }
}
