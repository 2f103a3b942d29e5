/*
 * Keeps the browser frame's project menu and tool buttons in line with project changes, acting
 * only when the change belongs to the controller's current portfolio. Additions and removals are
 * also announced to the frame as action events carrying a PortfolioEvent. Code 1 marks an added
 * project, code 2 a removed one, and code 3 the project that becomes current after the current one
 * is removed.
 */
package sun.jws.env;

import java.awt.Event;
import java.io.IOException;

import sun.jws.base.DocumentController;
import sun.jws.base.PortfolioEvent;
import sun.jws.base.ProjectItem;
import sun.jws.base.ProjectList;
import sun.jws.base.ProjectListUtil;
import sun.jws.base.ProjectNotice;
import sun.jws.base.Session;

/**
 * Registers itself on construction. Codes 2 (added), 3 (removed) and 4 (edited) are handled.
 */
public class BrowserProjectNotice implements ProjectNotice {
    BrowserFrame frame;
    DocumentController controller;

    public BrowserProjectNotice(BrowserFrame frame) {
	this.frame = frame;
	controller = frame.getDocumentController();
	Session.getProjectRegistry().register(this);
    }

    
    public void projectNoticeEvent(int action, ProjectItem project, 
				   ProjectList portfolio) {
	switch (action) {
	  case 2: // project added
	    add(project.getName(), portfolio);
	    break;
	    
	  case 3: // project removed
	    remove(project.getName(), portfolio);
	    break;

	  case 4: // project edited
	    // The current portfolio is passed here instead of the event's portfolio, so the check in
	    // edit compares it with itself.
	    edit(project.getName(), ProjectListUtil.getCurrent(controller));
	    break;
	}
    }
    
    void add(String projectName, ProjectList portfolio) {
	PortfolioEvent portfolioEvent;
	
	// The null check lets an addition arrive while there is no current portfolio without touching
	// the menus.
	if (ProjectListUtil.getCurrent(controller) != null &&
	    ProjectListUtil.getCurrent(controller).equals(portfolio)) {
	    ProjectItem pi = portfolio.getProject(projectName);
	    frame.getProjectMenus().addProject(pi);
	    
	    portfolioEvent = new PortfolioEvent(1,pi);
	    frame.postEvent(new Event(this, Event.ACTION_EVENT, portfolioEvent));
	}
    }
    
    void remove(String projectName, ProjectList portfolio) {
	PortfolioEvent portfolioEvent;
	ProjectItem pi;
	
	if (ProjectListUtil.getCurrent(controller).equals(portfolio)) {
	    frame.getProjectMenus().deleteProjects(projectName);
	    
	    // Remember whether the removed project is the current one.
	    boolean current = false;
	    // Read before the project is deleted, so the removed name can be compared with the current
	    // project.
	    pi = ProjectItemUtil.getCurrent(controller);
	    if (pi != null && projectName.equals(pi.getName())) 
		current = true;
	    // Looked up before deleteProject runs, so the code 2 event can still carry the project
	    // item.
	    pi = ProjectListUtil.getCurrent(controller).
		getProject(projectName);
	    portfolioEvent = 
		new PortfolioEvent(2, pi);
	    frame.postEvent(new Event(this, Event.ACTION_EVENT, portfolioEvent));
	    // A failed delete only shows a status message; by then the menu entry is already gone and
	    // the event already posted.
	    try {
		controller.getPortfolioGlobals().deleteProject(projectName);
	    } catch (IOException ioe) {
		frame.getDocumentController().
		    showStatus(new StringBuffer("Could not remove project '").
		    	   append(projectName).
			   append("'").
			   toString());
	    }
	    // When the current project was removed, the frame switches to whichever project is current
	    // now, which may be null, and a code 3 event announces it.
	    if (current) {
		pi = ProjectItemUtil.getCurrent(controller);
		frame.setProject(pi);
		portfolioEvent = 
		    new PortfolioEvent(3, pi);
		frame.postEvent(new Event(this, Event.ACTION_EVENT, 
					  portfolioEvent));
	    }
	}
    }

    void edit(String projectName, ProjectList portfolio) {
	if (ProjectListUtil.getCurrent(controller).equals(portfolio)) {
	    // The type may have changed: rebuild the project menus (Run follows the type); this also
	    // sets the tool buttons for the current project.
	    frame.getProjectMenus().deleteAllProjects();
	    frame.getProjectMenus().updateProjects();
	}
    }
}
