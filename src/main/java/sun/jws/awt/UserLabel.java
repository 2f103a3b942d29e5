/*
 * A Label whose font, colours, text and alignment come from properties keyed by a name.
 */
package sun.jws.awt;

import java.awt.Color;
import java.awt.Font;
import java.awt.Label;

import sun.jws.base.Globals;

public class UserLabel extends Label {
 
    String name;

    public UserLabel(String name) {
        this(name, Label.LEFT);
    }

    public UserLabel(String name, int fallbackAlignment) {
        this.name = name;
        Font f = Font.getFont(name+".font");
        if (f != null) {
            setFont(f);
        }
        Color c = Color.getColor(name+".background");
        if (c != null) {
            setBackground(c);
        }
        c = Color.getColor(name+".foreground");
        if (c != null) {
            setForeground(c);
        }
        // Without a <name>.text property the label stays empty.
        String txt = Globals.getProperty(name+".text");
        if (txt != null) {
            setText(txt);
        }
        // <name>.alignment overrides the constructor's fallback, which is LEFT in the one-argument
        // form.
        Integer alignment = Integer.getInteger(name+".alignment");
        setAlignment(alignment != null ? alignment.intValue() : fallbackAlignment);
     }
}
