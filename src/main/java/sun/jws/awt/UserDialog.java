/*
 * Creates a Dialog titled from <name>.title via Globals and applies an optional font, colours,
 * position and size from system properties keyed by the same name.
 */
package sun.jws.awt;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;

import sun.jws.base.Globals;

public
class UserDialog extends Dialog {

    protected String name;

    public UserDialog(String name, Frame parent, boolean modal) {
        super(parent,
              Globals.getProperty(name+".title"),
              modal);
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
        Integer x = Integer.getInteger(name+".x");
        Integer y = Integer.getInteger(name+".y");
        // Position and size are applied only when both coordinates, or both dimensions, are set;
        // one alone is ignored.
        if (x != null && y != null) {
            move(x.intValue(), y.intValue());
        }
        Integer w = Integer.getInteger(name+".width");
        Integer h = Integer.getInteger(name+".height");
        if (w != null && h != null) {
            resize(w.intValue(), h.intValue());
        }
   }

    /**
     * Non-modal by default.
     */
    public UserDialog(String name, Frame parent) {
	this(name, parent, false);
    }
}
