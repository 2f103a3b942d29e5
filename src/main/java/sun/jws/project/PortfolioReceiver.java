/*
 * Handles portfolio commands sent by name through the frame's registry. It opens the create and
 * import dialogs, deletes or chooses a portfolio, opens help, and forwards palette add, remove and
 * select events to the active portfolio applet. action tests the command string against each known
 * command in turn and returns true for any it handles, false otherwise. Delete and choose take the
 * portfolio name from the text after the last dot of the command, change the shared portfolio
 * state, then refresh the frame's menus and the portfolio applet. action is synchronized, so
 * commands on one receiver run one at a time.
 */
package sun.jws.project;

import java.awt.Event;
import java.io.IOException;
import java.util.Vector;

import sun.jws.base.DeveloperDispatch;
import sun.jws.base.DocumentController;
import sun.jws.base.Globals;
import sun.jws.base.PortfolioEvent;
import sun.jws.base.PortfolioNotice;
import sun.jws.base.ProjectItem;
import sun.jws.base.ProjectList;
import sun.jws.base.ProjectListUtil;
import sun.jws.base.Session;
import sun.jws.env.BrowserFrame;
import sun.jws.web.SuperApplet;

public class PortfolioReceiver implements DeveloperDispatch {
    String name;
    DocumentController controller;
    BrowserFrame frame;
    ImportPortfolioDisplay importDisplay;
    CreatePortfolioDisplay createDisplay;

    public PortfolioReceiver(DocumentController c, BrowserFrame f, String r) {
	controller = c;
	name = r;
	frame = f;

	importDisplay = null;
	createDisplay = null;

	// Any Throwable from registration is caught and logged, so construction completes even if
	// registering fails.
	try {
	    f.registry.register(this, r);
	} catch (Throwable t) {
	    System.out.println(Globals.getProperty("jws.portfolio.noregister"));
	}
    }

    public synchronized boolean action(String cmd, Event evt) {
        if (cmd.equals("jws.portfolio.create")) {
            // Each dialog is built on first use and reused afterwards, so repeated commands show
            // the same window.
            if (createDisplay == null) {
		createDisplay = new CreatePortfolioDisplay(frame);
	    }

            createDisplay.show();
            return true;
	}

	if (cmd.equals("jws.portfolio.import")) {
            if (importDisplay == null) {
		importDisplay = new ImportPortfolioDisplay(frame);
	    }

            importDisplay.show();
            return true;
	}


	if (cmd.startsWith("jws.portfolio.delete")) {
	    frame.setBusy();
	    boolean current = false;
	    // The name is whatever follows the last dot: jws.portfolio.delete.Demo gives Demo.
	    int index = cmd.lastIndexOf('.');
	    String pname = cmd.substring(index + 1);
	    try {
		ProjectList pl = ProjectListUtil.getCurrent(controller);
		// Whether the deleted portfolio was the current one is recorded before the deletion runs.
		if (pl != null && pname.equals(pl.getName())) {
		    current = true;
		}

		// Registered listeners receive action 2 before the portfolio globals delete the portfolio.
		Vector pr = Session.getPortfolioRegistry().getRegistered();
		for (int i = 0; i < pr.size(); i++) {
		    PortfolioNotice pn = (PortfolioNotice)pr.elementAt(i);
		    // 2: portfolio deleted
		    pn.portfolioNoticeEvent(2, pname);	
		}

	     	if (controller.getPortfolioGlobals() != null) {
		    controller.getPortfolioGlobals().deletePortfolio(pname);
		}

		// The frame needs refreshing only when the current portfolio was deleted; the current list
		// is read again after the deletion.
		if (current) {
		    ProjectList currentPortfolio =
		      ProjectListUtil.getCurrent(controller);

		    if (currentPortfolio != null) {
                        frame.setPortfolio(currentPortfolio.getName());
		    } else {
                        // With no current portfolio left, the frame shows an empty portfolio name.
                        frame.setPortfolio("");
		    }
                    frame.getProjectMenus().deleteAllProjects();
                    frame.getProjectMenus().updateProjects();
		    if (currentPortfolio != null) {
			currentPortfolio.setCurrent(currentPortfolio.getCurrent(),
						false);
		    }
		    Portfolio portfolioSA = (Portfolio)
		      SuperApplet.getActiveSuperApplet(name, frame);
		    if (portfolioSA != null) {
			portfolioSA.displayCurrentPortfolio();
		    }

                    if (currentPortfolio != null && currentPortfolio.isReadOnly()) {
                        controller.showStatus(Globals.getProperty("jws.portfolio.readonly"));
                    }
		}
	    } catch (IOException e) {
	        System.out.println(Globals.getProperty("jws.portfolio.nodelete"));
	    }
	    // Reached after both success and IOException, so the busy state set at the start is
	    // cleared on either path.
	    frame.setNotBusy();
	    return true;
	}

	if (cmd.equals("jws.portfolio.help")) {
	    String url = Globals.getProperty("button.jws.help.portfolio.url");
	    // A missing or empty help URL shows a status message instead of opening a page.
	    if (url == null || url.length() <= 0) {
		controller.showStatus(Globals.getProperty("jws.portfolio.nohelp"));
	    } else {
		controller.push(url, 0);
	    }
	    return true;
	}

	if (cmd.startsWith("jws.portfolio.choose")) {
	    frame.setBusy();
	    int index = cmd.lastIndexOf('.');
	    // Passing true also redisplays the palette; the button bar is then re-enabled.
	    PortfolioUtil.choose(cmd.substring(index + 1), frame, true);
	    Portfolio portfolioSA =
	      (Portfolio)SuperApplet.getActiveSuperApplet(name, frame);
	    if (portfolioSA != null) {
	        portfolioSA.getButtonbar().enable();
	    }
	    ProjectList pl = ProjectListUtil.getCurrent(controller);
	    if (pl != null) {
		    ProjectItem pi = pl.getCurrent();
		    // Build, browse, debug and project editing are enabled only when a current project
		    // exists and is readable; otherwise they keep their previous state.
		    if (pi != null && !pi.cantRead()) {
			frame.getProjectMenus().enableChange();
			frame.enableBuild();
			frame.enableSourceBrowse();
			frame.enableDebug();
			frame.enableEditProj();
		   }
	    }
	    frame.setNotBusy();
	    return true;
	}

	// Unlike delete and choose, these commands look up the applet by the fixed name jws.portfolio
	// rather than this receiver's name.
	if (cmd.equals("jws.portfolio.update")) {
	    Portfolio portfolioSA =
	      (Portfolio)SuperApplet.getActiveSuperApplet("jws.portfolio", frame);
	    if (portfolioSA != null) {
	        portfolioSA.displayCurrentPortfolio();
	    }
	    return true;
	}

	if (cmd.equals("jws.portfolio.paletteadd")) {
	    Portfolio portfolioSA =
	      (Portfolio)SuperApplet.getActiveSuperApplet("jws.portfolio", frame);
	    if (portfolioSA  != null) {
		// evt.arg must be a PortfolioEvent; any other type makes the cast throw
		// ClassCastException.
		portfolioSA.add(((PortfolioEvent)evt.arg).getProject(), false);
	    }
	    return true;
	}

	if (cmd.equals("jws.portfolio.paletteremove")) {
	    Portfolio portfolioSA =
	      (Portfolio)SuperApplet.getActiveSuperApplet("jws.portfolio", frame);
	    if (portfolioSA  != null) {
		ProjectItem pi = ((PortfolioEvent)evt.arg).getProject();
		if (pi != null) {
		    portfolioSA.delete(pi.getName());
		}
	    }
	    return true;
	}

	if (cmd.equals("jws.portfolio.paletteselect")) {
	    Portfolio portfolioSA =
	      (Portfolio)SuperApplet.getActiveSuperApplet("jws.portfolio", frame);
	    if (portfolioSA  != null) {
		ProjectItem pi = ((PortfolioEvent)evt.arg).getProject();
		if (pi != null) {
    		    portfolioSA.select(pi.getName());
	        }
	    }
	    return true;
	}

	return false;
    }
    
}
