/*
 * Fills the menu the context returns under "jws.visual.visualmenu" with file, edit, insert and
 * options items, split by separators, each built from a property key and the system property value
 * under that key. enableAction later turns an integer action id into one of those keys and
 * switches every item whose label equals that key's system property value. The lookup therefore
 * depends on the property values being the same when items are built and when they are toggled.
 */
package sun.jws.env;

import java.awt.Menu;
import java.awt.MenuItem;

import sun.jws.awt.UserMenuItem;
import sun.jws.base.DocumentController;

public class VisualMenus {
    BrowserFrame   frame;
    /**
     * Kept so enableAction can fetch the same menu again by name.
     */
    DeveloperContext context;

    public VisualMenus(DeveloperContext context, DocumentController controller,
		       BrowserFrame f) {
	frame = f;
	this.context = context;

	// File menu:
	Menu visualMenu = context.getMenu("jws.visual.visualmenu");
	visualMenu.add(new UserMenuItem("jws.visual.file.import", 
			      System.getProperty("jws.visual.file.import")));
	visualMenu.add(new UserMenuItem("jws.visual.file.importURL", 
			      System.getProperty("jws.visual.file.importURL")));
	visualMenu.add(new UserMenuItem("jws.visual.file.generate",
			      System.getProperty("jws.visual.file.generate")));
	visualMenu.add(new UserMenuItem("jws.visual.file.save", 
			      System.getProperty("jws.visual.file.save")));

	// Edit menu:
	visualMenu.addSeparator();
	visualMenu.add(new UserMenuItem("jws.visual.edit.cut", 
			      System.getProperty("jws.visual.edit.cut")));
	visualMenu.add(new UserMenuItem("jws.visual.edit.copy", 
			      System.getProperty("jws.visual.edit.copy")));
	visualMenu.add(new UserMenuItem("jws.visual.edit.paste", 
			      System.getProperty("jws.visual.edit.paste")));
	visualMenu.add(new UserMenuItem("jws.visual.edit.delete", 
			      System.getProperty("jws.visual.edit.delete")));
	visualMenu.addSeparator();
	visualMenu.add(new UserMenuItem("jws.visual.edit.attributes", 
			      System.getProperty("jws.visual.edit.attributes")));

	// Insert menu:
	visualMenu.addSeparator();
	visualMenu.add(new UserMenuItem("jws.visual.insert.newwindow", 
			      System.getProperty("jws.visual.insert.newwindow")));
	visualMenu.add(new UserMenuItem("jws.visual.insert.nestedpanel",
			      System.getProperty("jws.visual.insert.nestedpanel")));

	// Options menu
	visualMenu.addSeparator();
	visualMenu.add(new UserMenuItem("jws.visual.options.mainwindow", 
			      System.getProperty("jws.visual.options.mainwindow")));
	visualMenu.add(new UserMenuItem("jws.visual.options.editpalette", 
			      System.getProperty("jws.visual.options.editpalette")));
	visualMenu.add(new UserMenuItem("jws.visual.options.openpalette",
			      System.getProperty("jws.visual.options.openpalette")));
	visualMenu.add(new UserMenuItem("jws.visual.options.savepalette",
			      System.getProperty("jws.visual.options.savepalette")));
    }

    public void enableAction(int action, boolean enabled) {
	// Map the menu action id onto the property naming the menu item label:
	String menuProp = null;
	// The ids are not grouped by menu section: 203 maps to the options palette item and 201 to the
	// edit attributes item, so read each pair rather than inferring from the hundreds digit. For
	// example, id 205 gives "jws.visual.edit.copy".
	if (action == 104) 
	    menuProp = "jws.visual.file.import";
	else if (action == 105) 
	    menuProp = "jws.visual.file.importURL";
	else if (action == 106) 
	    menuProp = "jws.visual.file.generate";
	else if (action == 107) 
	    menuProp = "jws.visual.file.save";
	else if (action == 204) 
	    menuProp = "jws.visual.edit.cut";
	else if (action == 205) 
	    menuProp = "jws.visual.edit.copy";
	else if (action == 206) 
	    menuProp = "jws.visual.edit.paste";
	else if (action == 207) 
	    menuProp = "jws.visual.edit.delete";
	else if (action == 201) 
	    menuProp = "jws.visual.edit.attributes";
	else if (action == 303)
	    menuProp = "jws.visual.insert.newwindow";
	else if (action == 305)
	    menuProp = "jws.visual.insert.nestedpanel";
	else if (action == 304)
	    menuProp = "jws.visual.options.mainwindow";
	else if (action == 203)
	    menuProp = "jws.visual.options.editpalette";
	else if (action == 405) 
	    menuProp = "jws.visual.options.openpalette";
	else if (action == 406)
	    menuProp = "jws.visual.options.savepalette";

	if (menuProp != null) {
	    MenuItem mi;
	    Menu visualMenu = context.getMenu("jws.visual.visualmenu");
	    // A missing menu ends the call quietly with nothing changed.
	    if (visualMenu == null) return;
	    int nitems = visualMenu.countItems();
	    // The loop does not stop at the first match, so every item sharing the label is switched.
	    // If the property is unset, the comparison with null never matches and nothing changes.
	    for (int i = 0; i < nitems; i++) {
		mi = visualMenu.getItem(i);
		if (mi.getLabel().equals(System.getProperty(menuProp))) {
		    if (enabled)
			mi.enable();
		    else
			mi.disable();
		}
	    }
	} else {
	    // Unknown ids are only reported on standard output; no item is changed.
	    System.out.println("Unrecognized enableAction action "+action);
	}
    }
}
