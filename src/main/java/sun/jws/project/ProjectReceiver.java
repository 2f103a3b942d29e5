/*
 * Handles the project commands choose, run, paste, import, delete, edit, create and copy, which
 * arrive through the frame's registry. Most commands name a project after the command prefix and a
 * dot, and fall back to the current project when given bare. action tests the commands in a fixed
 * order. Choose, paste, import and delete return early, while edit, create and copy first pass a
 * check on the active edit-project applet and then navigate to a page or make a copy. A handled
 * project is usually made current, selected in the portfolio palette and set as the frame's
 * project. Any command that reaches the end returns true, even one that was not matched.
 */
package sun.jws.project;

import java.awt.Event;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import sun.jws.base.DeveloperDispatch;
import sun.jws.base.DocumentController;
import sun.jws.base.ProjectItem;
import sun.jws.base.ProjectList;
import sun.jws.base.ProjectListUtil;
import sun.jws.base.ProjectNotice;
import sun.jws.base.Session;
import sun.jws.env.BrowserFrame;
import sun.jws.env.ProjectItemUtil;
import sun.jws.web.SuperApplet;

public class ProjectReceiver implements DeveloperDispatch {
    String name;
    PasteImportFrame ipf;
    DocumentController controller;
    BrowserFrame frame;

    public ProjectReceiver(DocumentController c, BrowserFrame f, String r) {
	controller = c;
	frame = f;
	name = r;
	try {
	    // Registers under the fixed name jws.project, not under r, which is only stored in name.
	    f.registry.register(this, "jws.project");
	} catch (Throwable t) {
	    System.out.println("Couldn't register project applet");
	}
    }

    public synchronized boolean action(String cmd, Event evt)
    {
	// The palette applet is looked up once at the start; it may be null, and every use below
	// checks for that.
	Portfolio portfolio = (Portfolio)
	  SuperApplet.getActiveSuperApplet("jws.portfolio", frame);

	ProjectItem pi = null;
	ProjectList pl = null;
	if (cmd.startsWith("jws.project.choose")) {
	    // Skips the prefix and its dot, so jws.project.choose.Demo gives Demo.
	    String projname =
	      cmd.substring("jws.project.choose".length() + 1);
	    pl = ProjectListUtil.getCurrent(controller);
	    if (pl != null) {
	        // getProject may give null for an unknown name, in which case pi reaches setCurrent
	        // and setProject as null.
	        pi = pl.getProject(projname);
	        try {
	  	    pl.setCurrent(pi, true);
	        } catch (IOException e) {
	        }
	    }
	    if (portfolio != null) {
		portfolio.select(projname);
	    }
	    frame.setProject(pi);
	    return true;
	}
	// run has no return of its own: the command falls through the later tests, none of which
	// match, and reaches the final return true.
	if (cmd.startsWith("jws.project.run")) {
	    runProj(cmd, portfolio);
	}
	if (cmd.startsWith("jws.project.paste")) {
	    // One PasteImportFrame is created on first use and shared, with show(true) for paste and
	    // show(false) for import.
	    if (ipf == null) {
	        ipf = new PasteImportFrame(frame);
	    }
	    ipf.show(true);
	    return true;
	}
	if (cmd.equals("jws.project.import")) {
	    if (ipf == null) {
	        ipf = new PasteImportFrame(frame);
	    }
	    ipf.show(false);
	    return true;
	}
	if (cmd.startsWith("jws.project.delete")) {
	    pl = ProjectListUtil.getCurrent(controller);
	    if (pl != null) {
	        // A bare delete targets the current project and stops when there is none; a delete
	        // with a suffix looks the name up, which may give null.
	        if (cmd.equals("jws.project.delete")) {
		    pi = pl.getCurrent();
		    if (pi == null) {
		        return true;
		    }
		    pi.getName();
		} else {
		    String projname =
		      cmd.substring("jws.project.delete".length() + 1);
	            pi = pl.getProject(projname);
		}
	    } else {
		return true;
	    }

	    // Registered listeners receive action 3 with the project and its list; this method removes
	    // nothing itself.
	    Vector pr = Session.getProjectRegistry().getRegistered();
	    for (int i = 0; i < pr.size(); i++) {
		ProjectNotice pn = (ProjectNotice)pr.elementAt(i);
		// 3: project deleted
		pn.projectNoticeEvent(3, pi, pl);	
	    }
	    return true;
	}

	EditProject editProject = (EditProject)
	  SuperApplet.getActiveSuperApplet("jws.project");

	// While the edit-project applet is active, an edit command refreshes that applet's window in
	// place and returns false, skipping the navigation below.
	if (editProject != null && editProject.isActive()) {
	    int idx = "jws.project.edit".length();
	    if (cmd.startsWith("jws.project.edit")) {
		String projname = null;
		if (cmd.length() > idx) {
		    projname = cmd.substring(idx + 1);
		} else {
		    pi = ProjectItemUtil.getCurrent(controller);
		    if (pi != null) {
			projname = pi.getName();
		    }
		}
		if (projname != null) {
		    editProject.getEditFrame().updateFrame(projname);
		}
	        return false;
	    }
	}

	// Opens the create-project page with the whole command as the fragment, for example
	// createproject.html#jws.project.create.
	if (cmd.startsWith("jws.project.create")) {
	    controller.push(
	      new StringBuffer().append("doc:/lib/html/jws/").append("createproject.html#")
		.append(cmd).toString(), 0);
	    try {
		controller.setURL(new URL(null, 
		  new StringBuffer().append("doc:/lib/html/jws/").append("createproject.html#")
				    .append(cmd).toString()));
	    } catch (MalformedURLException e) {
	    }

	} else {
	    if (cmd.startsWith("jws.project.edit")) {
		String projname = null;
		if (cmd.equals("jws.project.edit")) {
	            pi = ProjectItemUtil.getCurrent(controller);
		    if (pi != null) {
		        projname = pi.getName();
		        // A bare edit is rewritten to jws.project.edit.<name>, so the page fragment names
		        // the current project; with no current project it stays bare.
		        cmd = new String(new StringBuffer()
					   .append("jws.project.edit.")
					   .append(projname)
					   .toString());
		    }
		} else {
    		    projname = cmd.substring("jws.project.edit".length() + 1);
	            pl = ProjectListUtil.getCurrent(controller);
		    if (pl != null) {
		        pi = pl.getProject(projname);
		    }
		}

      	        controller.push(
	          new StringBuffer()
		    .append("doc:/lib/html/jws/")
		    .append("editproject.html#")
		    .append(cmd).toString(), 0);
	        try {
		    controller.setURL(new URL(null, 
		      new StringBuffer().append("doc:/lib/html/jws/")
					.append("editproject.html#").append(cmd)
					.toString()));
	        } catch (MalformedURLException e) {
	        }

		// An IOException here is ignored, so the palette and the frame are still updated.
		try {
		    pl = ProjectListUtil.getCurrent(controller);
		    if (pl != null) {
			pl.setCurrent(pi, false);
		    }
	        } catch (IOException e) {
	        }

		if (portfolio != null) {
		    portfolio.select(projname);
		}
		frame.setProject(pi);
	    } else if (cmd.startsWith("jws.project.copy")) {
		String projname = null;
		// Copy needs a project; when none is found the command is consumed with true and nothing
		// is copied.
		if (cmd.equals("jws.project.copy")) {
	            pi = ProjectItemUtil.getCurrent(controller);
	            if (pi == null) {
	        	return true;
	            }
	            projname = pi.getName();
	        } else {
		    projname = cmd.substring("jws.project.copy".length() + 1);
		    pl = ProjectListUtil.getCurrent(controller);
		    if (pl != null) {
			pi = pl.getProject(projname);
		    }
		    if (pi == null) {
			return true;
		    }
		}
                // The CopyItem is built with the project and the frame, and no reference to it is
                // kept.
                new CopyItem(pi, frame);
		if (portfolio != null) {
		    portfolio.select(projname);
	        }
		frame.setProject(pi);
	    }
	}
	return true;
    }

    /**
     * Finds the project in the same way as the other commands, the current one for a bare command
     * or by name for a suffixed one, and returns quietly if none is found. It then starts a
     * RunProject for it and selects it in the palette and the frame.
     */
    public void runProj(String cmd, Portfolio portfolio) {
	ProjectItem pi = null;
	String projname = null;
	if (cmd.equals("jws.project.run")) {
	    pi = ProjectItemUtil.getCurrent(controller);	
	    if (pi == null) {
		return;
	    }
	    projname = pi.getName();
	} else {
	    projname = cmd.substring("jws.project.run".length() + 1);
	    ProjectList pl = ProjectListUtil.getCurrent(controller);
	    if (pl != null) {
		pi = pl.getProject(projname);
	    }
	    if (pi == null) {
		return;
	    }
	}
	RunProject rp = new RunProject(pi, controller, frame);
	rp.start();
	if (portfolio != null) {
	    portfolio.select(projname);
	}
	frame.setProject(pi);
    }
}
