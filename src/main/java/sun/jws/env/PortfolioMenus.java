/*
 * Builds and maintains the "Portfolio" menu taken from the context: create and import items, a
 * choose submenu and a delete submenu. updatePortfolios fills the submenus from the controller's
 * portfolio list. Portfolios that open for reading go into both submenus, and those whose open
 * fails go only into delete. addPortfolio and deletePortfolio keep the two submenus in step and
 * turn the frame's project create and edit items on or off as portfolios are added or removed.
 */
package sun.jws.env;

import java.awt.Menu;
import java.awt.MenuItem;
import java.io.IOException;
import java.util.Vector;

import sun.jws.awt.UserMenu;
import sun.jws.awt.UserMenuItem;
import sun.jws.base.DocumentController;
import sun.jws.base.Globals;
import sun.jws.base.ProjectList;

/**
 * Portfolio menu container for portfolio menus.
 */

public class PortfolioMenus {

    /**
     * Frame that is told the current portfolio's name and supplies the project menus to enable or
     * disable.
     */
    BrowserFrame frame;
    UserMenu foliochoosemenu;
    UserMenu foliodeletemenu;

    public PortfolioMenus(DeveloperContext context, 
			  DocumentController controller, 
			  BrowserFrame f) {
	frame = f;
	// Add the "Portfolio" menu
	Menu portfoliomenu = context.getMenu("jws.portfolio.foliomenu");
	portfoliomenu.add(new UserMenuItem("jws.portfolio.create", 
					   Globals.getProperty("jws.portfolio.create")));
	portfoliomenu.add(new UserMenuItem("jws.portfolio.import", 
					   Globals.getProperty("jws.portfolio.import")));
	foliochoosemenu = new UserMenu("jws.portfolio.choose");
	portfoliomenu.add(foliochoosemenu);

	foliodeletemenu = new UserMenu("jws.portfolio.delete");
	portfoliomenu.add(foliodeletemenu);
	// Without portfolio globals both submenus start empty.
	if (controller.getPortfolioGlobals() != null) {
	    updatePortfolios(controller);
	}
    }

    
    /**
     * Update the menu.
     */

    public void updatePortfolios(DocumentController controller) {
	// add portfolios from properties
	if (controller.getPortfolioGlobals() != null) {
	    Vector portfolios = controller.getPortfolioGlobals().getPortfolios();
	    for (int i = 0; i < portfolios.size(); i++) {
		ProjectList pl = (ProjectList) portfolios.elementAt(i);
		try {
		    // A portfolio whose open throws IOException is listed only under delete, so it can be
		    // removed but not chosen.
		    pl.openForRead();
		    addPortfolio(pl.getName());
		} catch (IOException e) {
		    if (!foliodeletemenu.isEnabled()) {
			foliodeletemenu.enable();
		    }
		    foliodeletemenu.add(new UserMenuItem("jws.portfolio.delete." + pl.getName(), pl.getName()));
		}
	    }
	    // After filling, the frame is given the current portfolio's name, if there is one.
	    ProjectList pl = controller.getPortfolioGlobals().getCurrent(); 
	    if (pl != null) {
		frame.setPortfolio(pl.getName());
	    }
	}
    }


    /**
     * Add portfolio to chooser menu
     */
    public void addPortfolio(String name) {
	// The first portfolio added turns on both submenus together through enable().
	if (!foliochoosemenu.isEnabled()) {
	    enable();
	}
	/*  XXXX should check for duplicates */
	foliochoosemenu.add(new UserMenuItem("jws.portfolio.choose." + name, name));
	foliodeletemenu.add(new UserMenuItem("jws.portfolio.delete." + name, name));

	// This step is skipped when the frame has no project menus.
	if (frame.getProjectMenus() != null) {
	    frame.getProjectMenus().enableCreates();
	}
    }


    /**
     * Delete portfolio from portfolio menus
     */
    public void deletePortfolio(String name) {

	// Loop through choose menu and delete items

	int count = foliochoosemenu.countItems();
	// Items are matched by their label, not their command name, and only the first match is
	// removed, so a duplicate name leaves its other entries in place.
	for (int i = 0; i < count; i++) {
	    MenuItem mi = foliochoosemenu.getItem(i);
	    if (mi.getLabel().equals(name)) {
		foliochoosemenu.remove(i);
		break;
	    }
	}
	
	// Loop through delete menu and delete items
	
	count = foliodeletemenu.countItems();
	for (int i = 0; i < count; i++) {
	    MenuItem mi = foliodeletemenu.getItem(i);
	    if (mi.getLabel().equals(name)) {
		foliodeletemenu.remove(i);
		break;
	    }
	}
	// Disable menus and project edits and creates if empty of portfolios.
	
	if (foliochoosemenu.countItems() == 0) {
	    // Once choose is empty no portfolio can be picked, so project edits and creates are turned
	    // off and both submenus are disabled, including delete even if it still lists unreadable
	    // portfolios.
	    if (frame.getProjectMenus() != null) {
		frame.getProjectMenus().disableEdits();
		frame.getProjectMenus().disableCreates();
	    }
	    disable();
	}
    }


    /**
     * Turn on menu
     */
    public void enable() {
	foliochoosemenu.enable();
	foliodeletemenu.enable();
    }


    /**
     * Disable menu 
     */
    public void disable() {
	foliochoosemenu.disable();
	foliodeletemenu.disable();
    }

}
