/*
 * Text area whose size, font and colors come from system properties prefixed with its name,
 * defaulting to 24 rows by 80 columns; any unset font or color leaves the component default.
 */
package sun.jws.awt;

import java.awt.Color;
import java.awt.Font;
import java.awt.TextArea;

public class UserTextArea extends TextArea {
    String name;

    public UserTextArea(String name) {
	super(Integer.getInteger(name + ".rows",
				 24).intValue(),
	      Integer.getInteger(name + ".columns",
				 80).intValue());
	this.name = name;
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
