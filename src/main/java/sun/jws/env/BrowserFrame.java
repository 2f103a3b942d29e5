/*
 * Builds the main browser window. In normal mode it carries a toolbar of tool buttons, the main
 * menus and registered portfolio and project notices. In debugee mode, chosen when the
 * debug.browser property is set, it takes its geometry from properties and shows only a label and
 * a reduced menu bar. setProject chooses which tool buttons are enabled from the current project's
 * type. Menu helper objects are attached through the setters and read back by the notice classes
 * to keep the menus current.
 */
package sun.jws.env;

import java.awt.Container;
import java.awt.Event;
import java.awt.Point;

import sun.jws.awt.FloatingButton;
import sun.jws.awt.UserLabel;
import sun.jws.base.DocumentController;
import sun.jws.base.Globals;
import sun.jws.base.ProjectItem;
import sun.jws.base.ProjectList;
import sun.jws.base.Session;

public class BrowserFrame extends BasicFrame {
    /**
     * Property key whose presence puts every frame into debugee mode; the key plus .x, .y, .width
     * and .height gives that frame's geometry.
     */
    static final String debugPropName = "debug.browser";
    /**
     * Location of the most recently placed frame, shared by all frames so that each new one
     * cascades from the last.
     */
    static Point pos;

    ToolBar toolbar;
    FloatingButton runButton;
    FloatingButton buildButton;
    FloatingButton visualButton;
    FloatingButton browseButton;
    FloatingButton editProjButton;
    FloatingButton debugButton;
    FloatingButton helpButton;

    // Menu interface.
    PortfolioMenus portfolioMenus;
    ProjectMenus projectMenus;
    VisualMenus visualMenus;

    // Notice objects.
    BrowserProjectNotice projectNotice;
    BrowserPortfolioNotice portfolioNotice;

    /**
     * Read once when the class is loaded, so the mode is the same for every frame.
     */
    static boolean isDebugee = (Globals.getProperty(debugPropName) != null);

    BrowserFrame(DocumentController dc) {
	super(dc, "browser", isDebugee ? "small" : "large");

	if (!isDebugee) {
	    // Position the frame
	    if (pos == null)
		pos = new Point(location().x, location().y);
	    else {
		// Each later frame is offset 40 right and 35 down from the previous one; e.g. a first
		// frame at (100, 100) puts the next at (140, 135).
		pos.x += 40; pos.y += 35;
		move(pos.x, pos.y);
	    }

	    toolbar = new ToolBar();
	    initToolbar();
	    infoPanel.add("North", toolbar);

	    // Create menus
	    initializeMenus("menubar");
	    registerNotices();
	} else {
	    // Position the frame
	    move(Integer.parseInt(Globals.getProperty(debugPropName + ".x")),
		    Integer.parseInt(Globals.getProperty(debugPropName + ".y")));
	    resize(Integer.parseInt(Globals.getProperty(debugPropName + 
							".width")),
		    Integer.parseInt(Globals.getProperty(debugPropName + 
							".height")));

	    topPanel.add("North", new UserLabel("debugee.toolbar"));
	    initializeMenus("debugee.menubar");
	}
	reLayout();
    }
    
    /**
     * The run menu entry becomes a jws.project.run action event posted to this frame; all other
     * ids go to the superclass.
     */
    public boolean action(String menuid, Event event) {
	if (menuid.equals("jws.main.run")) {
	    Event e = new Event(this, Event.ACTION_EVENT,"jws.project.run");
	    postEvent(e);
	    return true;
	} else {
	    return super.action(menuid,event);
	}
    }
    
    /**
     * Each notice registers itself with its session registry in its constructor; unregisterNotices
     * removes both again.
     */
    public void registerNotices() {
	portfolioNotice = new BrowserPortfolioNotice(this, controller);
	projectNotice = new BrowserProjectNotice(this);
    }
    
    public void unregisterNotices() {
	Session.getProjectRegistry().unregister(projectNotice);
	Session.getPortfolioRegistry().unregister(portfolioNotice);
    }
    
    public void enableRun() {
	runButton.enable();
    }
    
    public void disableRun() {
	runButton.disable();
    }
    
    public void enableEditProj() {
	editProjButton.enable();
    }
    
    public void disableEditProj() {
	// Null-checked because the toolbar buttons exist only in normal mode; the other enable and
	// disable methods have no such check.
	if (editProjButton != null)
	    editProjButton.disable();
    }
    
    public void enableSourceBrowse() {
	browseButton.enable();
    }
    
    public void disableSourceBrowse() {
	browseButton.disable();
    }
    
    public void enableBuild() {
	buildButton.enable();
    }
    
    public void disableBuild() {
	buildButton.disable();
    }
    
    public void enableVisual() {
	visualButton.enable();
    }
    
    public void disableVisual() {
	visualButton.disable();
    }
    
    public void enableDebug() {
	debugButton.enable();
    }
    
    public void disableDebug() {
	debugButton.disable();
    }
    
    public void setPortfolio(String name) {
	if (toolbar != null)
	    toolbar.setPortfolio(name);
    }
    
    public void setProject(ProjectItem pi) {
	String name;
	
	if (pi == null)
	    name = new String("");
	else
	    name = pi.getName();
	// In debugee mode there is no toolbar, so setProject stops here and leaves every button as it
	// was.
	if (toolbar == null)
	    return;
	toolbar.setProject(name);
	// With no project, or one that cannot be read, build and source browsing stay on while project
	// editing, debug and run are off.
	if ((pi == null) || pi.cantRead()) {
	    disableEditProj();
	    enableBuild();
	    enableSourceBrowse();
	    disableDebug();
	    disableRun();
	} else {
	    enableEditProj();
	    
	    String type = pi.getString("sun.jws.type");
	    // A project with no type keeps project editing on and leaves the other buttons unchanged.
	    if (type == null)
		return;

	    if (type.equals("applet") || type.equals("standalone")) {
		enableBuild();
		enableSourceBrowse();
		enableDebug();
		enableRun();
	    } else if (type.equals("package")) {
		enableBuild();
		enableSourceBrowse();
		disableDebug();
		disableRun();
	    } else if (type.equals("image")) {
		disableBuild();
		disableDebug();
		disableSourceBrowse();
		enableRun();
	    } else if (type.equals("remoteapplet")) {
		enableRun();
		disableSourceBrowse();
		disableDebug();
	    }
	}
    }
    
    /**
     * Goes from the controller to its current portfolio and then to that portfolio's current
     * project, returning null when either is missing. The cast expects the frame's controller to
     * be a DocumentControllerImpl.
     */
    public ProjectItem getCurrentProject() {
	DocumentControllerImpl dc = 
	    (DocumentControllerImpl)getDocumentController();
	
	if (dc.portfolio == null) {
	    return null;
	}
	ProjectList pl = dc.portfolio.getCurrent();
	if (pl == null) {
	    return null;
	}
	return pl.getCurrent();
    }
    
    public void updateProjectInfo(DocumentController dc) {
	// Refreshes the portfolio menu when one is attached, then disables project editing if there is
	// no current project, or otherwise reloads the project menu.
	if (getPortfolioMenus() != null)
	    getPortfolioMenus().updatePortfolios((DocumentControllerImpl) dc);
	// Reload the projects menu.
	if (getCurrentProject() == null)
	    disableEditProj();
	else
	    getProjectMenus().updateProjects();
    }
    
    public Container getToolBar() {
	return toolbar;
    }
    
    public PortfolioMenus getPortfolioMenus() {
	return portfolioMenus;
    }
    
    public ProjectMenus getProjectMenus() {
	return projectMenus;
    }
    
    public VisualMenus getVisualMenus() {
	return visualMenus;
    }
    
    public void setPortfolioMenus(PortfolioMenus m) {
	portfolioMenus = m;
    }
    
    public void setProjectMenus(ProjectMenus m) {
	projectMenus = m;
    }
    
    public void setVisualMenus(VisualMenus m) {
	visualMenus = m;
    }
    
    /**
     * The palette and editor buttons are not kept in fields, so no method here enables or disables
     * them.
     */
    private void initToolbar() {
	toolbar.add(new FloatingButton("jws.main.palette"));
	toolbar.add(editProjButton = new FloatingButton("jws.main.project"));
	toolbar.add(new FloatingButton("jws.main.editor"));
	toolbar.add(buildButton = new FloatingButton("jws.main.build"));
	toolbar.add(visualButton = new FloatingButton("jws.main.visual"));
	toolbar.add(browseButton = new FloatingButton("jws.main.sbrowser"));
	toolbar.add(debugButton = new FloatingButton("jws.main.debug"));
	toolbar.add(runButton = new FloatingButton("jws.main.run"));
	toolbar.add(helpButton = new FloatingButton("jws.main.help"));
    }
}
