/*
 * Builds a text field whose width, initial text, font and colours come from properties named after
 * a prefix; any property that is missing leaves the TextField default.
 */
package sun.jws.awt;

import java.awt.Color;
import java.awt.Font;
import java.awt.TextField;

import sun.jws.base.Globals;

/**
 * A text field styled by the properties name.columns, name.text (initial text),
 * name.font, name.background and name.foreground.
 */
public class UserTextField extends TextField {
    String name;

    public UserTextField(String name) {
	// Integer.getInteger reads a system property and falls back to 20 columns when it is unset or
	// not a number.
	super(Integer.getInteger(name + ".columns", 20).intValue());
	this.name = name;
	String txt = Globals.getProperty(name + ".text");
	if (txt != null) {
	    setText(txt);
	}
	// Font.getFont and Color.getColor read system properties and return null when unset.
	Font font = Font.getFont(name + ".font");
	if (font != null) {
	    setFont(font);
	}
	Color color = Color.getColor(name + ".background");
	if (color != null) {
	    setBackground(color);
	}
	color = Color.getColor(name + ".foreground");
	if (color != null) {
	    setForeground(color);
	}
    }
}
