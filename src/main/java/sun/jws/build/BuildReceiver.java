package sun.jws.build;

import java.awt.Event;

import sun.jws.base.DeveloperDispatch;
import sun.jws.base.DocumentController;
import sun.jws.base.Globals;
import sun.jws.base.SuperAppletContext;
import sun.jws.source.SourceText;
import sun.jws.web.Page;

/**
 * Build Receiver.
 * Manages Build Actions. Given a build Event, it delegates to
 * ExecBuild to do the work. A new page is made
 * for the build window before each execution of the build.
 */
public class BuildReceiver implements DeveloperDispatch {
    SuperAppletContext context;
    DocumentController controller;
    String name;							
    Build build;						
    ExecBuild buildProcess;
    Page page;
    
    public BuildReceiver(SuperAppletContext context, 
			 DocumentController controller, 
			 String name, 
			 Build b) {
	this.context = context;
	this.controller = controller;
	this.name = name;
	this.build = b;
	// This registers for commands starting with "jws.build.". Build also registers the receiver
	// with Session under the same prefix.
	context.register(this,"jws.build.");
    }

    /**
     * Make the build. Creates and push a new page for this iteration
     * of the process. Removes any markers of elder generations.
     * Pushes the process into the Window for threading.
     * Returns true always!
     */
    private boolean buildIt(String cmd, Event evt) {
	/* need to remove any errorlinks in old page. */
	if (buildProcess != null)
	    buildProcess.removeMarkers();
	// Only the newest ExecBuild is kept, so markers from the previous run must be removed before
	// it is replaced.
	page = new Page();
	page.setBgColor(build.buildWindow.getBackground());
	// Build all is chosen by the command suffix, so both "jws.build.buildall" and
	// "jws.build.force.buildall" build everything.
	buildProcess = new ExecBuild(page, build, cmd.endsWith("buildall"));
	build.buildWindow.push(page, buildProcess);
	return true;
    }

    /**
     * EventReceiver for the Build Superapplet.
     * Calls buildIt which will start the build process.
     * Invoked when hitting the stop button.
     * Invoked for the next and prev buttons, and the help button.
     * If Unsaved Edits is present, creates a new UnsavedEditsWhileBuild. 
     */
    public boolean action(String cmd, Event evt) {
	// This prefix matches both build and build all. With unsaved edits, the dialog later calls
	// back with a force command or the original one. Otherwise the build starts now.
	if (cmd.startsWith("jws.build.build")) {
	    // Check out if there's unsaved edits waiting for a decision
	    if (SourceText.hasUnsavedEdits(context.getFrame(), 
			   "Unsaved Edits", context.getFrame(), 
			   (cmd.endsWith("buildall") 
			    ? "jws.build.force.buildall" : "jws.build.force.build"),
			   "jws.build.save", "jws.build.nosave"))
		new UnsavedEditsWhileBuild(context.getFrame(), "Unsaved Edits", this, cmd);
		else
		    return buildIt(cmd, evt);
	    return true;
	} else if (cmd.startsWith("jws.build.force")) {
	    // Force commands skip the unsaved-edits check.
	    return buildIt(cmd, evt);
	} else if (cmd.equals("jws.build.stopbuild")) {
	    // Nothing to stop before a build has started its compiler.
	    if (buildProcess == null || buildProcess.getProcess() == null)
		return true;
	    buildProcess.stopP = true;
	    buildProcess.getProcess().destroy();
	    if (page != null)
		page.completed();
	    return true;
	} else if (cmd.equals("jws.build.prev")) {
	    if (page != null)
		build.buildWindow.getPrevAnchor();
	    return true;
	} else if (cmd.equals("jws.build.next")) {
	    if (page != null)
		build.buildWindow.getNextAnchor();
	    return true;
	} else if (cmd.equals("jws.build.help")) {
	    String url = Globals.getProperty("button.jws.help.build.url");
	    if (url != null)
		controller.push(url, 0);
	    return true;
	}
	// Returning false means the command was not handled here.
	return false;
    }
}
