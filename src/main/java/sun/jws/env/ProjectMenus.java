/*
 * Builds the "Project" menu: a create submenu with five project kinds, import, submenus to choose,
 * edit, delete, run and copy a project, and paste. updateProjects fills the menus from the current
 * portfolio through addProject. Readable projects go into choose, edit, delete and copy, and into
 * run only for runnable types; unreadable projects go only into delete. deleteProjects and
 * deleteAllProjects remove entries, and the enable and disable helpers switch groups of items as
 * portfolio and project state changes.
 */
package sun.jws.env;

import java.awt.Menu;
import java.awt.MenuItem;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.Vector;

import sun.jws.awt.ErrorDialog;
import sun.jws.awt.UserMenu;
import sun.jws.awt.UserMenuItem;
import sun.jws.base.DocumentController;
import sun.jws.base.Globals;
import sun.jws.base.ProjectItem;
import sun.jws.base.ProjectList;
import sun.jws.base.ProjectListUtil;

/**
 * Project menu container for project menus.
 */

public class ProjectMenus {
    BrowserFrame frame;
    /**
     * Supplies the current portfolio to updateProjects.
     */
    DocumentController controller;

    UserMenu projectchoosemenu;
    UserMenu projectrunmenu;
    UserMenu projectdeletemenu;
    UserMenu projecteditmenu;
    UserMenu projectcreatemenu;
    UserMenu projectcopymenu;
    UserMenuItem projectimportmenu;
    UserMenuItem projectpastemenu;

    public ProjectMenus(DeveloperContext context, 
			DocumentController controller,
			BrowserFrame f) {
	
	frame = f;
	this.controller = controller;
	// Add the "Project" menu
	Menu projectmenu = context.getMenu("jws.project.projectmenu");
	projectcreatemenu = new UserMenu("jws.project.create");
	projectmenu.add(projectcreatemenu);

	projectcreatemenu.add(new UserMenuItem("jws.project.create.applet",
					Globals.getProperty("jws.project.create.applet")));
	projectcreatemenu.add(new UserMenuItem("jws.project.create.standalone", 
					Globals.getProperty("jws.project.create.standalone")));
	projectcreatemenu.add(new UserMenuItem("jws.project.create.package", 
					Globals.getProperty("jws.project.create.package")));
	projectcreatemenu.add(new UserMenuItem("jws.project.create.image", 
					Globals.getProperty("jws.project.create.image")));
	projectcreatemenu.add(new UserMenuItem("jws.project.create.remoteapplet", 
					Globals.getProperty("jws.project.create.remoteapplet")));
	    
	projectimportmenu = new UserMenuItem("jws.project.import", 
					     Globals.getProperty("jws.project.import"));
	projectmenu.add(projectimportmenu);

	projectchoosemenu = new UserMenu("jws.project.choose");
	projectmenu.add(projectchoosemenu);

	projecteditmenu = new UserMenu("jws.project.edit");
	projectmenu.add(projecteditmenu);
        
	projectdeletemenu = new UserMenu("jws.project.delete");
	projectmenu.add(projectdeletemenu);

	projectrunmenu = new UserMenu("jws.project.run");
	projectmenu.add(projectrunmenu);
	
	projectcopymenu = new UserMenu("jws.project.copy");
	projectmenu.add(projectcopymenu);

	projectpastemenu = new UserMenuItem("jws.project.paste", 
					    Globals.getProperty("jws.project.paste"));
	projectmenu.add(projectpastemenu);
	    
	if (controller.getPortfolioGlobals() != null) {
	    updateProjects();
	}
    }

    public void updateProjects() {
	// With no current portfolio nothing can be edited or created. An empty portfolio disables
	// edits but leaves creates as they are.
	ProjectList pl = ProjectListUtil.getCurrent(controller);
	
	if (pl == null) {
	    disableEdits();
	    disableCreates();
	} else {
	    if (pl.getProjects().size() == 0) {
		disableEdits();
	    } else {
		Vector projects = pl.getProjects();
		for (int i = 0; i < projects.size(); i++) {
		    ProjectItem pi = (ProjectItem) (projects.elementAt(i));
		    addProject(pi);
		}
		// After listing, the frame is given the portfolio's current project, if there is one.
		if (pl.getCurrent() != null) {
		    frame.setProject(pl.getCurrent());
		} 
	    }
	}
    }

    /**
     * add project to project menus
     */

    public void addProject(ProjectItem pi) {
	
	// An unreadable project enables the delete submenu and is listed only there, so it never
	// appears under choose, edit, copy or run.
	if (pi.cantRead()) {
	    projectdeletemenu.enable();
	    String name = pi.getName();
	    projectdeletemenu.add(new UserMenuItem("jws.project.delete." + name, name));
	    return;    /* project can't be read, it can only be deleted */
	}
	// Make sure this project has been already read in
	if (pi.needsReading()) {
	    // The project is read before it is listed so that its name and type are available. If
	    // opening or reading fails, an error dialog is shown and the project is added to no
	    // submenu.
	    BufferedInputStream in = null;
	    try {
		in = pi.openForRead();
	    } catch (IOException e) {
		ErrorDialog.show(frame, "Couldn't open " + pi.getFilename());
		return;
	    }
	    try {
		pi.read(in, true);
	    } catch (IOException e) {
		ErrorDialog.show(frame, "Couldn't read " + pi.getFilename());
		return;
	    }
	}
	// The first readable project enables the submenus, using the state of choose as the flag.
	if (!projectchoosemenu.isEnabled()) {
	    projectchoosemenu.enable();
	    projectrunmenu.enable();
	    projecteditmenu.enable();
	    projectdeletemenu.enable();
	    projectcopymenu.enable();
	    projectrunmenu.enable();
	}
	String name = pi.getName();
	projectchoosemenu.add(new UserMenuItem("jws.project.choose." + name, name));
	projecteditmenu.add(new UserMenuItem("jws.project.edit." + name, name));
	projectdeletemenu.add(new UserMenuItem("jws.project.delete." + name, name));
	projectcopymenu.add(new UserMenuItem("jws.project.copy." + name, name));
	// Only the applet, standalone, remoteapplet and image types get a run entry; package projects
	// and any other type do not.
	String type = pi.getString("sun.jws.type");
	if (type.equals("applet") || type.equals("standalone") || type.equals("remoteapplet") || type.equals("image")) {
	    projectrunmenu.add(new UserMenuItem("jws.project.run." + name, name));
	}
    }


    /**
     * Delete projects from  project menu
     */
    public void deleteProjects(String name) {

	// Loop through choose menu and delete items
	int count = projectchoosemenu.countItems();
	// The position found in choose is also removed from edit and copy, because addProject fills
	// those three submenus in the same order. Run and delete can hold a different set of projects,
	// so each is searched by label separately.
	for (int i = 0; i < count; i++) {
	    MenuItem mi = projectchoosemenu.getItem(i);
	    if (mi.getLabel().equals(name)) {
		projectchoosemenu.remove(i);
		projecteditmenu.remove(i);
		projectcopymenu.remove(i);
		break;
	    }
	}

	//Loop through run menu and delete items
	count = projectrunmenu.countItems();
	for (int i = 0; i < count; i++) {
	    MenuItem mi = projectrunmenu.getItem(i);
	    if (mi.getLabel().equals(name)) {
		projectrunmenu.remove(i);
		break;
	    }
	}
	
	// Loop through delete menu and delete items
	
	count = projectdeletemenu.countItems();
	for (int i = 0; i < count; i++) {
	    MenuItem mi = projectdeletemenu.getItem(i);
	    if (mi.getLabel().equals(name)) {
		projectdeletemenu.remove(i);
		break;
	    }
	}
	
	
	// Disable edits if no projects are left.
	if (projectchoosemenu.countItems() == 0) {
	    // Unreadable projects may still be listed under delete, so it is re-enabled to let them be
	    // removed.
	    disableEdits();
	    if (projectdeletemenu.countItems() > 0) {
		projectdeletemenu.enable();
	    }
	}
	
    }

    /**
     * Empties every submenu that addProject fills. Create, import and paste are untouched, and no
     * enable state is changed.
     */
    public void deleteAllProjects() {
      // delete all the projects in the menu.
	int count = projectchoosemenu.countItems();
	// Always removes index 0 because later items shift down; count is fixed before the loop. Edit,
	// delete and copy each lose as many items as choose had; delete, which also holds unreadable
	// projects, loses the rest below.
	for (int i = 0; i < count; i++) {
	    projectchoosemenu.remove(0);
	    projecteditmenu.remove(0);
	    projectdeletemenu.remove(0);
	    projectcopymenu.remove(0);
	}
      // Run holds only runnable projects, so its count is taken separately.
      count = projectrunmenu.countItems();
      for (int i=0; i < count; i++){
	  projectrunmenu.remove(0);
      }
      count = projectdeletemenu.countItems();
      for (int i=0; i < count; i++){
	  projectdeletemenu.remove(0);
      }
    }

    /**
     * Disable most project menu items 
     */
    public void disableEdits() {
	// Create, import and paste keep their current state.
	projectchoosemenu.disable();
	projecteditmenu.disable();
	projectdeletemenu.disable();
	projectrunmenu.disable();
	projectcopymenu.disable();
    }
    

    /**
     * Disable creates which aren't valid.
     */
    public void disableCreates() {
	projectcreatemenu.disable();
	projectimportmenu.disable();
    }


    /**
     * Disable edits while mutating.
     */
    public void disableChange() {
	// Choose, run and copy are left enabled. enableChange turns copy back on, but not run.
	projectcreatemenu.disable();
	projecteditmenu.disable();
	projectimportmenu.disable();
	projectdeletemenu.disable();
	projectpastemenu.disable();
    }

    public void enableChange() {
	projectcreatemenu.enable();
	projecteditmenu.enable();
	projectimportmenu.enable();
	projectdeletemenu.enable();
	projectcopymenu.enable();
	projectpastemenu.enable();
    }

    /**
     * Enable all the creates that are possible.
     */
    public void enableCreates() {
	// PortfolioMenus.addPortfolio calls this whenever it adds a portfolio.
	projectcreatemenu.enable();
	projectimportmenu.enable();
    }


    /**
     * Disable running or editing a project.
     */
    public void disableForUnknownType() {
	// Choose and delete stay enabled, so the project can still be selected or removed.
	projecteditmenu.disable();
	projectrunmenu.disable();
	projectcopymenu.disable();	
    }

}
