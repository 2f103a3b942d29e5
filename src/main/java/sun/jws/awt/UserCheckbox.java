/*
 * A Checkbox configured from properties keyed by a name: the label from <name>.text via Globals,
 * the initial state from a boolean system property, and optional font and colours.
 */
package sun.jws.awt;

import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Font;

import sun.jws.base.Globals;

public class UserCheckbox extends Checkbox {

    String name;

    public UserCheckbox(String name) {
        this(name, null);
    }

    public UserCheckbox(String name, CheckboxGroup group) {
        // Boolean.getBoolean is true only when <name>.state exists and equals true ignoring case,
        // so an unset state starts unchecked.
        super(Globals.getProperty(name+".text"),
              group,
              Boolean.getBoolean(name+".state"));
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
        if (group != null) {
            setCheckboxGroup(group);
        }
    }

    /**
     * Returns the property key prefix, not the label.
     */
    public String getName() {
        return name;
    }
}
