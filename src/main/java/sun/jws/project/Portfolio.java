/*
 * Applet that shows the current portfolio as a Palette and sets the browser frame's project
 * features to match. init registers the applet under a numbered "jws.portfolio" name and builds
 * the palette and button bar. start either redirects away when run in the help browser or loads
 * the portfolio named by the page's URL fragment, enables or disables build, debug, source
 * browsing, project editing and the button bar, and then calls displayCurrentPortfolio. That
 * method rebuilds the palette whenever the current portfolio or its modification time differs from
 * the one the palette was built from. select, delete and add all pass straight to the palette.
 */
package sun.jws.project;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.io.BufferedInputStream;
import java.io.IOException;

import sun.jws.base.DocumentController;
import sun.jws.base.Globals;
import sun.jws.base.ProjectItem;
import sun.jws.base.ProjectList;
import sun.jws.base.ProjectListUtil;
import sun.jws.base.SuperAppletContext;
import sun.jws.env.BrowserFrame;
import sun.jws.env.HelpFrame;
import sun.jws.env.ProjectItemUtil;
import sun.jws.util.MessageUtils;
import sun.jws.web.SuperApplet;

/**
 * Portfolio is SuperApplet that holds the current Portfolio.
 */

public class Portfolio extends SuperApplet {
    
    PortfolioButtonBar buttonbar;
    Palette palette;

    /**
     * Returns the palette showing the current portfolio.
     */
    public Palette getPalette() {
        return palette;
    }

    public PortfolioButtonBar getButtonbar() {
	return buttonbar;
    }

    String name;
    DocumentController controller;
    
    /**
     * Initialization method that will be called after the applet is
     * loaded into the browser.
     */
    public void init() { 
        this.setLayout(new BorderLayout());
        controller = context.getDocumentController();
        name = "jws.portfolio";
        // The registration number keeps the registered name distinct when more than one portfolio
        // applet exists; failures to register are ignored.
        name = name + getRegistrationNum(name);
        try {
            register(name, this, getBrowserFrame());
        } catch (Exception e) {}
    
	context.setDocMargins(0,0);
        buttonbar = new PortfolioButtonBar();
        // The palette is first built from whatever portfolio is current for this controller when
        // init runs.
        add("Center", palette = new Palette(ProjectListUtil.getCurrent(controller),  this));
        setButtonBar(buttonbar);
    }

    /**
     * Start method that will be called whenever the applet is restored
     * because of page reload or restoring it from an iconic form.
     */
    public void start() {
        SuperAppletContext context = getSuperAppletContext();
        // The portfolio page is not shown in the help browser; the user is sent to a configured
        // page, or a status message appears if none is set.
        if (context.getFrame() instanceof HelpFrame) {
            String url = Globals.getProperty("jws.portfolio.inhelpbrowser.url");
            if (url != null && url.length() > 0) {
                controller.push(url, 0);
            } else {
                controller.showStatus(Globals.getProperty("jws.portfolio.helpbrowsererr"));
            }
            return;
        }

        BrowserFrame frame = (BrowserFrame) context.getFrame();
    
        // The portfolio to load comes from the URL fragment, e.g. a page address ending in
        // "#/home/p/my.pjl" would load "/home/p/my.pjl"; a wrong suffix only gives a warning.
        String portfolioURL = context.getDocumentBase().getRef();
        if (portfolioURL != null) {
	    if (!portfolioURL.endsWith(Globals.getProperty("jws.portfolio.filenameextension"))) {
                controller.showStatus(Globals.getProperty("jws.portfolio.nosuffix"));
	    }
	
            BufferedInputStream in = null;
            ProjectList portfolioItem = new ProjectList(portfolioURL);
            try {
                in = portfolioItem.openForRead();
                portfolioItem.read(in);
            } catch (IOException e) {
                controller.showStatus(MessageUtils.subst("jws.importportfolio.noread", portfolioURL));
                return;
            }
	    ProjectItem pi = portfolioItem.getCurrent();
    
    	    // The portfolio read from the fragment is passed to PortfolioUtil.load before the
    	    // menus are set for its current project.
    	    PortfolioUtil.load(portfolioItem, getBrowserFrame());         
 	    // A remote portfolio turns off every change feature and the button bar; a current project
 	    // that cannot be read turns off the same features but leaves the button bar as it was.
 	    if (portfolioURL.startsWith("http:")) {
                frame.getProjectMenus().disableChange();
	        frame.disableBuild();
                frame.disableSourceBrowse();
                frame.disableDebug();
                frame.disableEditProj();
                buttonbar.disable();
            } else if (pi != null && pi.cantRead()){
		frame.getProjectMenus().disableForUnknownType();
		frame.disableBuild();
                frame.disableSourceBrowse();
                frame.disableDebug();
                frame.disableEditProj();
            } else {
                frame.getProjectMenus().enableChange();
		frame.enableBuild();
                frame.enableSourceBrowse();
                frame.enableDebug();
                frame.enableEditProj();
		buttonbar.enable();
            }
	} else {
	    // Without a fragment, the features follow the current project; with no current project
	    // nothing is changed.
	    ProjectItem pi = ProjectItemUtil.getCurrent(controller);
	    if (pi != null) {
		if (pi.cantRead()) {
		    frame.getProjectMenus().disableForUnknownType();
		    frame.disableBuild();
		    frame.disableSourceBrowse();
		    frame.disableDebug();
		    frame.disableEditProj();
		} else {
		    frame.getProjectMenus().enableChange();
		    frame.enableBuild();
		    frame.enableSourceBrowse();
		    frame.enableDebug();
		    frame.enableEditProj();
		    buttonbar.enable();
		}
	    }
	}
        displayCurrentPortfolio();
    }
    /**
     * Stop method that will be called whenever the applet is stopped
     * because of page unload or iconifying it.
     */
    public void stop() {
    }
        
    /**
     * Destroy method that will be called when the applet is removed
     * from the memory.
     */
    public void destroy() {
    }

    public void displayCurrentPortfolio() {
        ProjectList pl = ProjectListUtil.getCurrent(controller);
        // The palette is rebuilt when there is no current portfolio, when the current one is a
        // different object, or when its lastModified value differs from the palette's timeStamp.
        if (pl == null || pl != palette.projectList || 
            pl.lastModified() != palette.timeStamp) {
                remove(palette);
                validate();
                palette = new Palette(pl,this); 

                add("Center", palette);
                validate();
        }
    }

    public void docSizeUpdate(Dimension docSize) {
        // The applet keeps the document width but never gets shorter than the palette needs at
        // that width.
        int minHeight = palette.minimumHeight(docSize.width);
        resize(new Dimension(docSize.width, Math.max(minHeight, docSize.height)));
    }

    public Frame getFrame() {
	// Walks up the container chain and returns the first Frame, or null when the applet is not
	// inside one.
	Container c = getParent();
	while (c != null) {
	    if (c instanceof Frame) {
		return(Frame) c;
	    }
	    c = c.getParent();
	}
	return null;
    }

    public BrowserFrame getBrowserFrame() {
	// Same walk as getFrame but stops only at a BrowserFrame; init uses it when registering and
	// when loading the portfolio.
	Container c = getParent();
	while (c != null) {
	    if (c instanceof BrowserFrame) {
		return(BrowserFrame) c;
	    }
	    c = c.getParent();
	}
	return null;
    }

    public void select(String projectName) {
        palette.select(projectName);
    }

    public void delete(String projectName) {
        palette.delete(projectName);
    }

    public void add(ProjectItem projectItem, boolean select) {
	palette.add(projectItem, select);
    }

    /**
     * Adding without a flag also selects the new project in the palette.
     */
    public void add(ProjectItem projectItem) {
	palette.add(projectItem, true);
    }
}
