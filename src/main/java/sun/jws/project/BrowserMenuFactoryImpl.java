/*
 * Installs project, portfolio and visual menus on the browser frame behind a controller and
 * creates receivers for "jws.project", "jws.portfolio" and "jws.visual". When the frame has a
 * developer context, its visual menu is then disabled.
 */
package sun.jws.project;

import sun.jws.base.BrowserMenuFactory;
import sun.jws.base.DocumentController;
import sun.jws.env.BrowserFrame;
import sun.jws.env.DeveloperContext;
import sun.jws.env.DocumentControllerImpl;
import sun.jws.env.PortfolioMenus;
import sun.jws.env.ProjectMenus;
import sun.jws.env.VisualMenus;
import sun.jws.visual.VisualReceiver;

public class BrowserMenuFactoryImpl extends BrowserMenuFactory {
    
    public void createBrowserMenus(DocumentController controller) 
    {
	// The controller must be a DocumentControllerImpl whose frame is a BrowserFrame, or these
	// casts throw ClassCastException.
	DocumentControllerImpl dci = (DocumentControllerImpl)controller;
	BrowserFrame frame = (BrowserFrame)dci.getFrame();
	// A null frame skips every menu and receiver and also leaves context null.
	DeveloperContext context = (frame != null) ? frame.getDeveloperContext() : null;
	
	if( frame != null ) {
	    frame.setProjectMenus( new ProjectMenus(context, controller, frame) );
	    frame.setPortfolioMenus( new PortfolioMenus(context, controller, frame) );
	    frame.setVisualMenus( new VisualMenus(context, controller, frame) );

	    // The receivers are constructed here but no reference to them is kept.
	    new ProjectReceiver(controller, frame, "jws.project");
	    new PortfolioReceiver(controller, frame, "jws.portfolio");
	    new VisualReceiver(controller, frame, "jws.visual");
	    
	}
	
	if( context != null) {
            context.getMenu("jws.visual.visualmenu").disable();
	}
    }
}
