/*
 * Fills a menu bar from a property whose value is a colon-separated list of menu property names,
 * building each as a UserMenu and adding it in order.
 */
package sun.jws.awt;

import java.awt.Font;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.util.StringTokenizer;

import sun.jws.base.Globals;

public class UserMenuBar extends MenuBar {
    String name;

    public UserMenuBar(String name) {
	this.name = name;
	Font font = Font.getFont(name + ".font");
	if (font == null) {
	    font = Font.getFont("menubar.font");
	}
	if (font != null) {
	    setFont(font);
	}
	construct(name);
    }

    void construct(String name) {
	String value = Globals.getProperty(name);
	if (value == null) {
	    return;
	}
	UserMenu menu = null;
	String menuName = null;
	StringTokenizer tokens = new StringTokenizer(value, ":");
	while (tokens.hasMoreTokens()) {
	    menu = new UserMenu(menuName = tokens.nextToken());
	    Font font = Font.getFont(menuName + ".font");
	    // If the menu has no font property of its own, it takes the bar's font when the bar has
	    // one, overriding any menuitem.font that UserMenu applied.
	    if ((font == null) && ((font = getFont()) != null)) {
		menu.setFont(font);
	    }
	    add(menu);
	}
	// Only the last menu is tested: in "file:edit:help" it becomes the help menu because its name
	// contains "help".
	if ((menu != null) && (menuName.indexOf("help") >= 0)) {
	    setHelpMenu(menu);
	}
    }

    public UserMenu getMenu(String name) {
	int len = countMenus();
	for (int index = 0; index < len; index++) {
	    UserMenu menu = (UserMenu)getMenu(index);
	    if (menu.name.equals(name) == true) {
		return menu;
	    }
	}
	return null;
    }

    /**
     * Returns the first match in menu order, using each menu's direct-child search.
     */
    public MenuItem getMenuItem(String name) {
	int len = countMenus();
	for (int index = 0; index < len; index++) {
	    UserMenu menu = (UserMenu)getMenu(index);
	    MenuItem item = menu.getItem(name);
	    if (item != null) {
		return item;
	    }
	}
	return null;
    }
}
