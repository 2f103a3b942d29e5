/*
 * A CheckboxMenuItem that takes its font from a chain of properties, can start disabled through a
 * name prefix, and stamps its name on every event it posts.
 */
package sun.jws.awt;

import java.awt.CheckboxMenuItem;
import java.awt.Event;
import java.awt.Font;

class UserCheckboxMenuItem extends CheckboxMenuItem {

    String name;

    public UserCheckboxMenuItem(String name, String label) {
        super (label);
        // Font lookup falls back from <name>.font to checkboxmenuitem.font to menuitem.font; if
        // none is set, the default font stays.
        Font f = Font.getFont(name+".font");
        // special default name
        if (f == null) {
            f = Font.getFont("checkboxmenuitem.font");
        }
        if (f == null) {
            f = Font.getFont("menuitem.font");
        }
        if (f != null) {
            setFont(f);
        }
        // A leading asterisk disables the item and is stripped: "*save" becomes a disabled item
        // named save.
        if (name.startsWith("*")) {
            disable();
            this.name = name.substring(1);
        } else {
            this.name = name;
        }
    }

    public boolean postEvent(Event evt) {
	// Every event leaves with the item name as its argument, so handlers see the key rather than
	// the label or state.
	evt.arg = name;
	return super.postEvent(evt);
    }
}
