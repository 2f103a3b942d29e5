/*
 * Builds a BoxedPanel whose title comes from the <name>.text property and whose two fonts come
 * from the <name>.font and <name>.bodyfont system properties.
 */
package sun.jws.awt;

import java.awt.Font;

import sun.jws.base.Globals;

public 
class UserBoxedPanel extends BoxedPanel {
    String name;

    public UserBoxedPanel(String name) {
        super(Globals.getProperty(name+".text"),
              Font.getFont(name+".font"),
              Font.getFont(name+".bodyfont"));
        this.name = name;
    }
}
