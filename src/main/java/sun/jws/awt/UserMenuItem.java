/*
 * Menu item whose label is separate from its identifier; a leading '*' on the identifier creates
 * it disabled and is stripped from the stored name, and each posted event carries the name as its
 * argument so handlers can dispatch on it.
 */
package sun.jws.awt;

import java.awt.Event;
import java.awt.Font;
import java.awt.MenuItem;

public class UserMenuItem extends MenuItem {
    String name;

    public UserMenuItem(String name, String label) {
	super(label);
	Font font = Font.getFont(name + ".font");
	if (font == null) {
	    font = Font.getFont("menuitem.font");
	}
	if (font != null) {
	    setFont(font);
	}
	if (name.startsWith("*")) {
	    disable();
	    this.name = name.substring(1);
	} else {
	    this.name = name;
	}
    }

    public boolean postEvent(Event evt) {
	evt.arg = name;
	return super.postEvent(evt);
    }
}
