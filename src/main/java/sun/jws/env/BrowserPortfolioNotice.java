/*
 * Listens for portfolios being added and removed and updates the browser frame's portfolio menu to
 * match. When the removed portfolio was the current one, the frame shows whichever portfolio is
 * current afterwards and rebuilds its project menu. It then posts a jws.portfolio.update action
 * event and reports a read-only replacement in the status line.
 */
package sun.jws.env;

import java.awt.Event;

import sun.jws.base.DocumentController;
import sun.jws.base.Globals;
import sun.jws.base.PortfolioNotice;
import sun.jws.base.ProjectList;
import sun.jws.base.ProjectListUtil;
import sun.jws.base.Session;

public class BrowserPortfolioNotice implements PortfolioNotice {
    BrowserFrame frame;
    DocumentController controller;

    public BrowserPortfolioNotice(BrowserFrame frame, DocumentController dc) {
	this.frame = frame;
	controller = dc;
	Session.getPortfolioRegistry().register(this);
    }

    /**
     * Action codes other than 1 and 2 are ignored.
     */
    public void portfolioNoticeEvent(int action, String portfolioName) {
	switch (action) {
	  case 1: // portfolio added
	    add(portfolioName);
	    break;
	    
	  case 2: // portfolio removed
	    remove(portfolioName);
	    break;
	}
    }
    
    void add(String portfolioName) {
        frame.getPortfolioMenus().addPortfolio(portfolioName);
    }

    void remove(String portfolioName) {
	// Whether the removed portfolio was current is settled before the menu entry is deleted; the
	// current portfolio is read again afterwards to find the one that replaced it.
	boolean current = false;
	ProjectList pl = ProjectListUtil.getCurrent(controller);
	if ((pl != null) && (portfolioName.equals(pl.getName())))
	    current = true;
	
	frame.getPortfolioMenus().deletePortfolio(portfolioName);
	
	if (current) {
	    // They closed the current portfolio
	    pl = ProjectListUtil.getCurrent(controller);
	    if (pl != null)
		frame.setPortfolio(pl.getName());
	    else
		frame.setPortfolio("");

	    // The project menu is cleared before it is rebuilt, so no project from the removed
	    // portfolio is left in it.
	    frame.getProjectMenus().deleteAllProjects();
	    frame.getProjectMenus().updateProjects();

	    frame.postEvent(new Event(this, Event.ACTION_EVENT, 
				      "jws.portfolio.update"));
	    // Tell the user if the new current portfolio is read-only.
	    if ((pl != null) && pl.isReadOnly())
		controller.showStatus(Globals.getProperty(
				    "jws.portfolio.readonly"));
	}
    }
}
