/*
 * Joins a visual designer to the host browser frame as an applet. init fetches the document
 * controller and frame and registers the applet under a numbered name. It then adds itself to the
 * session's exit, iconify and project registries and builds a Designer through a MainHelper.
 * Finally it hands itself to the designer as integrator, sets the default window location and size
 * from global properties, and installs a button bar. start and stop switch the Visual menu and the
 * helper on and off, and destroy removes the three session registrations. The integrator callbacks
 * answer project questions from a cached ProjectItem, which is fetched lazily from the
 * controller's current project and replaced by project notices.
 */
package sun.jws.visual;

import java.awt.Dimension;
import java.awt.Point;
import java.io.File;

import sun.jws.base.DocumentController;
import sun.jws.base.ExitHandler;
import sun.jws.base.Globals;
import sun.jws.base.IconifyHandler;
import sun.jws.base.ProjectItem;
import sun.jws.base.ProjectList;
import sun.jws.base.ProjectNotice;
import sun.jws.base.Session;
import sun.jws.env.BrowserFrame;
import sun.jws.env.ProjectItemUtil;
import sun.jws.web.SuperApplet;

import belvolio.jws.visual.designer.base.Designer;
import belvolio.jws.visual.designer.base.DesignerCommand;
import belvolio.jws.visual.designer.base.Integrator;
import belvolio.jws.visual.rt.base.Group;
import belvolio.jws.visual.rt.base.MainHelper;

public class Visual extends SuperApplet
	implements Integrator, ExitHandler, IconifyHandler, ProjectNotice
{
    /**
     * Base name plus a registration number; this is the key under which the applet registers
     * itself as a SuperApplet.
     */
    String name;
    DocumentController controller;
    BrowserFrame frame;
    VisualButtonBar buttonbar;
    DesignerCommand command;
    MainHelper helper;
    /**
     * Cached project; null until the first lazy lookup, and replaced whenever a project notice
     * with code 1 arrives.
     */
    ProjectItem pi;

    public void
    init()
    {
	controller = context.getDocumentController();
	frame = (BrowserFrame) context.getFrame();
	name = "jws.visual";
	// A number makes the name unique across frames, so a second frame's Visual menu finds its own.
	name += SuperApplet.getRegistrationNum(name);

	// register SuperApplet
	try { SuperApplet.register(name, this, frame); }
	catch(Exception e) {}

	// register self as exit, iconify and project handler.

	Session.getExitRegistry().addExitHandler(this);
	Session.getIconifyRegistry().addIconifyHandler(this);
        Session.getProjectRegistry().register(this);
	
	context.setDocMargins(5, 5);

	helper = new MainHelper();

	helper.checkVersion(0.6);

	Group group = new Designer();

	helper.init(this, group);

	// The cast holds because the group was created as a Designer, which serves both as Group and
	// as DesignerCommand.
	command = (DesignerCommand)group;

	command.registerIntegrator(this);

	// Properties are parsed as decimal ints; a missing (null) or non-numeric value makes the
	// Integer constructor throw NumberFormatException, which ends init before the button bar is
	// installed.
	int x = new Integer
	    (Globals.getProperty("jws.visual.defaultwindow.loc.x")).intValue();
	int y =  new Integer
	    (Globals.getProperty("jws.visual.defaultwindow.loc.y")).intValue();

	command.setDefaultWindowLocation(new Point(x, y));

	// x and y are reused here to hold width and height.
	x = new Integer
	    (Globals.getProperty("jws.visual.defaultwindow.size.width")).intValue();
	y = new Integer
	    (Globals.getProperty("jws.visual.defaultwindow.size.height")).intValue();

	command.setDefaultWindowSize(new Dimension(x, y));
	
	buttonbar = new VisualButtonBar();

	setButtonBar(buttonbar);
    }

    public void
    start()
    {
	// Each start reapplies the current document size before the menu and the helper are enabled.
	docSizeUpdate(context.getDocSize());
	context.getMenu("jws.visual.visualmenu").enable();

	helper.start();
    }
    
    public void
    stop()
    {
	context.getMenu("jws.visual.visualmenu").disable();

	helper.stop();
    }
    
    public void
    destroy()
    {
	// Only undoes the session registrations made in init; the SuperApplet registration and the
	// helper are left as they are.
	Session.getExitRegistry().removeExitHandler(this);
	Session.getIconifyRegistry().removeIconifyHandler(this);
	Session.getProjectRegistry().unregister(this);
    }

    public VisualButtonBar
    getButtonbar()
    {
	return buttonbar;
    }
    
    public DesignerCommand
    getDesignerCommand()
    {
	return command;
    }
    
    public boolean
    onExit()
    {
	// With no designer, exit is allowed at once; otherwise the designer decides whether shutdown
	// may go ahead.
	if (command == null) return true;

	return command.confirmIntegratorShutdown();
    }
    
    public void
    doShutdown()
    {
	Session.exit(0);
    }

    public void
    onIconify(DocumentController dc)
    {
	// Only reacts when the iconified controller is this applet's own; action 1000 goes to the
	// designer only if an active SuperApplet named "jws.visual" exists in this frame.
	if ((dc != null) && (controller != null))
	    if (dc.equals(controller))
	    {
		Visual va = (Visual) SuperApplet.getActiveSuperApplet
		    ("jws.visual", frame);
		
		if (va != null)
		    if (command != null)
			command.performAction(1000);
	    }
    }

    public void
    onDeiconify(DocumentController dc)
    {
	// Mirrors onIconify, but sends action 1001.
	if ((dc != null) && (controller != null))
	    if (dc.equals(controller))
	    {
		Visual va = (Visual) SuperApplet.getActiveSuperApplet
		    ("jws.visual", frame);
		
		if (va != null)
		    if (command != null)
			command.performAction(1001);
	    }
    }
    
    public void
    projectNoticeEvent(int whatHappened, ProjectItem project, ProjectList portfolio)
    {
        switch(whatHappened)
        {
            // Notice code 1 caches the new project so that later getters use it, then sends action
            // 124 to the designer; every other code is ignored.
            case 1:
		pi = project;
		if (command != null)
		{
		    command.performAction(124);
		}
		break;
	    default:
		return;
    	}
    }
    
    public String 
    getProjectName()
    {
	// Lazy lookup shared by the project getters; null is returned if the controller has no current
	// project.
	if (pi == null) pi = ProjectItemUtil.getCurrent(controller);

	if (pi != null) return pi.getName();

	return null;
    }

    public String
    getProjectDirectory()
    {
	if (pi == null) pi = ProjectItemUtil.getCurrent(controller);

	if (pi != null) return pi.getDir();

	return null;
    }

    public void
    addProjectSourceFile(String name)
    {
	// Only names ending in ".java" are accepted; a null name throws NullPointerException.
	if (!name.endsWith(".java")) return;

	String errorMsg;

	if (pi == null)  pi = ProjectItemUtil.getCurrent(controller);

	if (pi == null) return;

	// The project is written back only when addSourceFile returns true, and the message is handed
	// to write together with the frame.
	if (pi.addSourceFile(name))
	{
	    errorMsg = (new StringBuffer())
		.append("Source file '")
		    .append(name)
			.append("' not added to project file")
			    .toString();

	    ProjectItemUtil.write(pi, frame, errorMsg);
	}
    }

    public void
    removeProjectSourceFile(String name)
    {
	if (pi == null)  pi = ProjectItemUtil.getCurrent(controller);

	if (pi == null) return;
	
	// Unlike adding, removal is always followed by a write, whatever removeSourceFile did.
	pi.removeSourceFile(name);

	String errorMsg = (new StringBuffer())
	    .append("Source file '")
		.append(name)
		    .append("' not removed from project file")
			.toString();

	ProjectItemUtil.write(pi, frame, errorMsg);

    }
    
    public String
    getProjectMainClass()
    {
	if (pi == null) pi = ProjectItemUtil.getCurrent(controller);

	if (pi != null) return pi.getString("sun.jws.classname");

	return null;
    }

    public String
    getProjectMainPackage()
    {
	if (pi == null) pi = ProjectItemUtil.getCurrent(controller);

	if (pi != null) return pi.getString("sun.jws.package");

	return null;
    }

    public void
    setStatusBar(String str)
    {
	context.showStatus(str);
    }

    public String
    getStatusBar()
    {
	if (context != null)
	    return context.getStatus();

	return null;
    }

    public void
    setAppletSize(Dimension dim)
    {
	if (pi == null) pi = ProjectItemUtil.getCurrent(controller);

	if (pi != null)
	{
	    // Sizes are stored as decimal strings; for example, Dimension(400, 300) gives "400" and
	    // "300".
	    pi.setString("sun.jws.width", String.valueOf(dim.width));
	    pi.setString("sun.jws.height", String.valueOf(dim.height));
	}
    }
    
    public void
    enableAction(int id, boolean state)
    {
	// Relies on frame having been cast to BrowserFrame in init.
	frame.getVisualMenus().enableAction(id, state);
    }
    
    public void
    buildMessage(String msg)
    {
	context.showStatus(msg);
    }
    
    public void
    showHelp(String key)
    {
	// The key picks the property, e.g. key "save" reads "button.save.url"; a missing or empty URL
	// shows a status message instead.
	String s = Globals.getProperty("button." + key + ".url");

	if ((s != null) && (s.length() > 0))
	    controller.push(s, 0);
	else
	{ 
	    String emsg = "Could not find help url for \'" + key + "\'";
	    context.showStatus(emsg);
	}
    }

    public String
    getProjectGUIFile()
    {
	if (pi == null) pi = ProjectItemUtil.getCurrent(controller);
	
	if (pi != null)
	{
	    // For example, dir "src" and name "Demo" give "src/Demo.gui" where the separator is "/".
	    return (new StringBuffer())
		.append(pi.getDir())
		    .append(File.separator)
			.append(pi.getName())
			    .append(".gui")
				.toString();
	}

	return null;
    }
}
