/*
 * Builds an AWT menu from a property string looked up by the menu's name. Text before the first
 * '|' is the title, and each later '|'-separated entry becomes an item, a separator or a nested
 * menu. Entries of the form name=label split the identifier from the visible text, and getItem
 * searches by that identifier.
 */
package sun.jws.awt;

import java.awt.Font;
import java.awt.Menu;
import java.awt.MenuItem;
import java.util.StringTokenizer;

import sun.jws.base.Globals;

public class UserMenu extends Menu {
    String name;

    public UserMenu(String name) {
	// title must run before the field is set because the superclass constructor needs the label;
	// with no property the name itself becomes the title.
	super(title(name));
	this.name = name;
	// The per-menu font property wins over the shared menuitem.font; if neither resolves, the
	// inherited font stays.
	Font font = Font.getFont(name + ".font");
	if (font == null) {
	    font = Font.getFont("menuitem.font");
	}
	if (font != null) {
	    setFont(font);
	}
	construct(name);
    }

    public String getName() {
	return name;
    }

    static String title(String name) {
	String value = Globals.getProperty(name);
	if (value == null) {
	    return name;
	}
	int index = value.indexOf('|');
	return (index >= 0) ? value.substring(0, index) : value;
    }

    void construct(String name) {
	String value = Globals.getProperty(name);
	if (value == null) {
	    return;
	}
	int index = value.indexOf('|');
	if (index < 0) {
	    return;
	}
	// Example: "File|new=New|-|@recent" gives title File and the entries new=New, - and @recent.
	value = value.substring(index + 1);
	StringTokenizer tokens = new StringTokenizer(value, "|");
	while (tokens.hasMoreTokens()) {
	    String item = tokens.nextToken();
	    String itemName = item;
	    String label = item;
	    String key = null;
	    index = item.indexOf('=');
	    if (index >= 0) {
		itemName = item.substring(0, index);
		label = item.substring(index + 1);
	    }
	    // Only the label is tested, so a '-' or '@' after '=' also counts; an '@' entry recurses,
	    // using the trimmed label as the submenu's property name.
	    if (label.startsWith("-")) {
		addSeparator();
	    } else if (label.startsWith("@")) {
		label = label.substring(1).trim();
		add(new UserMenu(label));
	    } else {
		itemName = itemName.trim();
		label = label.trim();
		// A trailing '?' on the identifier picks a checkbox item, and the '?' stays in the name
		// passed on.
		if (itemName.endsWith("?")) {
		    add(new UserCheckboxMenuItem(itemName, label));
		} else {
		    add(new UserMenuItem(itemName, label));
		}
	    }
	}
    }

    /**
     * Only direct children are compared, not items inside nested submenus; null means no
     * identifier matched.
     */
    public MenuItem getItem(String name) {
	int len = countItems();
	for (int index = 0; index < len; index++) {
	    MenuItem item = getItem(index);
	    if (item instanceof UserMenuItem) {
		if (((UserMenuItem)item).name.equals(name) == true) {
		    return item;
		}
	    }
	    else if (item instanceof UserCheckboxMenuItem) {
		if (((UserCheckboxMenuItem)item).name.equals(name) == true) {
		    return item;
		}
	    }
	}
	return null;
    }
}
