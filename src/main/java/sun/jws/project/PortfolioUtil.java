/*
 * Static helpers that make a portfolio current and bring the frame in line with it. choose looks a
 * portfolio up by name. add puts a new entry in the list and may rewrite the master file. load
 * makes an already built list current, passing false to setCurrent. Each helper then sets the
 * frame's portfolio name and rebuilds its project menus. choose, when asked, and add also
 * redisplay the active portfolio applet, and add tells every registered portfolio listener that a
 * portfolio was added.
 */
package sun.jws.project;

import java.io.IOException;
import java.io.PrintStream;
import java.util.Vector;

import sun.jws.base.DocumentController;
import sun.jws.base.Globals;
import sun.jws.base.PortfolioNotice;
import sun.jws.base.ProjectList;
import sun.jws.base.Session;
import sun.jws.env.BrowserFrame;
import sun.jws.util.MessageUtils;
import sun.jws.web.SuperApplet;

public class PortfolioUtil {
    public static void choose(String portfolioName, BrowserFrame frame,
			      boolean updatePalette) {
	ProjectList portfolio = null;

        // The menus are cleared first; updateProjects below rebuilds them only after the portfolio
        // has been made current.
        frame.getProjectMenus().deleteAllProjects();
	DocumentController dc = frame.getDocumentController();
	try {
	    if (dc.getPortfolioGlobals() != null) {
		portfolio =
		  dc.getPortfolioGlobals().getPortfolio(portfolioName);
		// An unknown name is turned into an IOException, so it takes the same path as a failing
		// setCurrent.
		if (portfolio == null) {
		    throw new IOException();
		}

	        dc.getPortfolioGlobals().setCurrent(portfolio, true);
	    }
	} catch (IOException e) {
	    // On failure, or for a name not in the list, the status is shown and the frame keeps its
	    // previous portfolio name.
	    dc.showStatus(Globals.getProperty("jws.portfolio.nochoose"));
	    return;
	}
	// Without portfolio globals nothing is looked up and portfolio stays null, but the frame still
	// takes the given name.
	frame.setPortfolio(portfolioName);
        frame.getProjectMenus().updateProjects();

	if (portfolio != null && portfolio.isReadOnly()) {
	    dc.showStatus(Globals.getProperty("jws.portfolio.readonly"));
	}

	if (updatePalette) {
	    Portfolio portfolioSA = (Portfolio)
	      SuperApplet.getActiveSuperApplet("jws.portfolio", frame);
	    if (portfolioSA != null) {
		portfolioSA.displayCurrentPortfolio();
	    }
	}
    }
    
    public static boolean add(ProjectList portfolioItem, BrowserFrame frame,
			      boolean newPortfolio) {
	String portfolioName = portfolioItem.getName();

	DocumentController dc = frame.getDocumentController();
	try {
	    if (dc.getPortfolioGlobals() != null) {
		dc.getPortfolioGlobals().addToList(portfolioItem);
		dc.getPortfolioGlobals().setCurrent(portfolioItem, true);

		// When newPortfolio is false, the master file is rewritten straight after the entry is
		// added.
		if (!newPortfolio) {
		    PrintStream pStr = dc.getPortfolioGlobals().openMasterForWrite();
		    dc.getPortfolioGlobals().writeMaster(pStr);
		}
	    }
	} catch (IOException e) {
	    if (dc.getPortfolioGlobals() != null) {
	        System.out.println(MessageUtils.subst("jws.portfolio.nowrite",
		      dc.getPortfolioGlobals().getMasterFilename()));
		// The entry added above is taken out again by name, and false tells the caller that the
		// add failed.
		dc.getPortfolioGlobals().removeFromList(portfolioName);
	    }
	    return false;
	}

	frame.setPortfolio(portfolioName);
        frame.getProjectMenus().deleteAllProjects();
	// A new portfolio starts with no current project: edit actions are disabled and create actions
	// enabled.
	if (newPortfolio) {
	    frame.setProject(null);
	    frame.getProjectMenus().disableEdits();
	    frame.getProjectMenus().enableCreates();
	} else {
            frame.getProjectMenus().updateProjects();
	}

	Portfolio portfolioSA = (Portfolio)
	  SuperApplet.getActiveSuperApplet("jws.portfolio", frame);
	if (portfolioSA != null) {
	    portfolioSA.displayCurrentPortfolio();
	}

	if (portfolioItem.isReadOnly()) {
	    dc.showStatus(Globals.getProperty("jws.portfolio.readonly"));
	}

	// Listeners receive action 1 only after a successful add, because the IOException path has
	// already returned.
	Vector pr = Session.getPortfolioRegistry().getRegistered();
	for (int i = 0; i < pr.size(); i++) {
	    PortfolioNotice pn = (PortfolioNotice)pr.elementAt(i);
	    // 1: portfolio added
	    pn.portfolioNoticeEvent(1, portfolioName);	
	}

	return true;
    }

    public static void load(ProjectList portfolioItem, BrowserFrame frame) {
	String portfolioName = portfolioItem.getName();

	DocumentController dc = frame.getDocumentController();
	try {
	    if (dc.getPortfolioGlobals() != null) {
	        dc.getPortfolioGlobals().setCurrent(portfolioItem, false);
	    }
	} catch (IOException e) {
	}

	// An IOException from setCurrent is ignored, and the frame is updated with the name
	// regardless.
	frame.setPortfolio(portfolioName);
        frame.getProjectMenus().deleteAllProjects();
        frame.getProjectMenus().updateProjects();
    }

}
