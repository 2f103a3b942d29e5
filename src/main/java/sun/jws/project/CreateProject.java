/*
 * Hosts the tabbed folder of project-creation panels, which init builds as five tabs sharing the
 * context's document controller. start reads the document URL's reference to reset every panel and
 * pick the tab to show. update takes a filled ProjectItem and writes the project file. It then
 * registers the project through ProjectUtil, may write and open a source template, and pushes the
 * visual or portfolio page. init must run before start or setDefaults, because both use the panel
 * fields and the controller it sets.
 */
package sun.jws.project;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Vector;

import sun.jws.awt.ErrorDialog;
import sun.jws.base.DocumentController;
import sun.jws.base.ProjectItem;
import sun.jws.env.BrowserFrame;
import sun.jws.source.SourceText;
import sun.jws.web.TabbedFolderSA;

public class CreateProject extends TabbedFolderSA {

    AppletTabPanel appletPanel;
    AppletTabPanel standalonePanel;
    PackagePanel packagePanel;
    ImagePanel imagePanel;
    ImportAppletPanel importAppletPanel;
    DocumentController controller;

    public void init() {
	setBackground(Color.lightGray);
	setLayout(new BorderLayout());
	setFont(Font.getFont("jws.font"));
	setFont(Font.getFont("jws.font"));
	// Stored before the panels are built because each panel is given it, and update later uses it
	// for status messages and page pushes.
	controller = context.getDocumentController();

 	this.appletPanel = new AppletTabPanel(this, "applet", controller);
 	// The tab names given to add are the keys that setDefaults(String) passes to show, so the two
 	// lists must stay in step.
 	this.add("jws.project.applet", this.appletPanel);

	this.standalonePanel = new AppletTabPanel(this, "standalone", controller);
	this.add("jws.project.standalone", this.standalonePanel);

	this.packagePanel = new PackagePanel(this, controller);
	this.add("jws.project.package", this.packagePanel);

	this.imagePanel = new ImagePanel(this, controller);
	this.add("jws.project.image", this.imagePanel);

	this.importAppletPanel = new ImportAppletPanel(this, controller);
	this.add("jws.project.importapplet", this.importAppletPanel);

	context.setDocMargins(0, 0);
    }

    public void start() {
	// The reference is the part of the document URL after '#'.
	String ref = context.getDocumentBase().getRef();

	if (ref == null) {
	    context.showStatus(
		"Internal error: context.getDocumentBase().getRef() = null");
	} else {
	    // An exact "jws.project.create" only resets the panels; a longer one such as
	    // "jws.project.create.applet" skips the 18-character prefix plus its separator
	    // (substring(19)) and yields "applet".
	    if (ref.equals("jws.project.create")) {
		setDefaults();
	    } else if (ref.startsWith("jws.project.create")) {
		// Here we parse out the second level of ref.
		String type = ref.substring("jws.project.create".length()+1);
		setDefaults(type);
	    }
	}

	// Set document height and width of the anchor.
	docSizeUpdate(context.getDocSize());
    }

    public void stop() {
    }

    public void destroy() {
    }

    public void setDefaults() {
	this.appletPanel.setDefaults();
	this.standalonePanel.setDefaults();
	this.packagePanel.setDefaults();
	this.imagePanel.setDefaults();
	this.importAppletPanel.setDefaults();
    }

    public void setDefaults(String type)
    {
	setDefaults();

	// Unknown type names reset the panels but leave the current tab shown; "remoteapplet" selects
	// the import-applet tab.
	if (type.equals("applet"))
	    show("jws.project.applet");
	else if (type.equals("standalone"))
	    show("jws.project.standalone");
	else if (type.equals("package"))
	    show("jws.project.package");
	else if (type.equals("image"))
	    show("jws.project.image");
	else if (type.equals("remoteapplet"))
	    show("jws.project.importapplet");
    }

    /**
     * Given ProjectItem, open filename, write out project and template, 
     * and open visual.html or portfolio.html
     */
    public void update(ProjectItem pi, boolean newSource, boolean visual) {
	PrintStream pStr;
	// Each failure below shows a message and returns at once, so later steps never run on a file
	// that was not fully written.
	try {
	    pStr = pi.openForWrite();
	} catch (IOException e) {
	    ErrorDialog.show(getFrame(), "Could not open file "+
			     pi.getFilename());
	    return;
	}
	try {
	    pi.write(pStr);
	} catch (IOException e) {
	    ErrorDialog.show(getFrame(), "Could not write file "+
			     pi.getFilename());
	    return;
	}
	// A non-null result is an error message; it is shown and the rest of update is skipped.
	String err = ProjectUtil.addProject(pi, getBrowserFrame());
	if (err != null) {
	    controller.showStatus(err);
	    return;
	}

	if (newSource){
	    // The visual path returns here, skipping the template, source loading and portfolio page.
	    if (visual) {
		controller.showStatus("Apply succeeded");
		controller.push("doc:/lib/html/jws/visual.html");
		return;
	    } else {
		Vector list = pi.getPathlist("sun.jws.files");
		// Templates are written and loaded only when the project lists exactly one file; for other
		// types the file is still loaded, just without a template.
		if (list != null && list.size() == 1) {
		    if (pi.getString("sun.jws.type").equals("applet")) {
			AppletTemplate at = new AppletTemplate((String)list.elementAt(0), pi.getName());
			at.write();
		    } else if(pi.getString("sun.jws.type").equals("standalone")) {
			SATemplate st = new SATemplate((String)list.elementAt(0), pi.getName());
			st.write();
		    }
		    SourceText.loadFile(controller, (String) list.elementAt(0));
		}
	    }
	}

	controller.showStatus("Apply succeeded");
	controller.push("doc:/lib/html/jws/portfolio.html");
    }

    public AppletTabPanel getAppletPanel() {
	return appletPanel;
    }

    public AppletTabPanel getStandalonePanel() {
	return standalonePanel;
    }

    BrowserFrame getBrowserFrame() {
	// Walks up the container chain and returns null when no such ancestor exists.
	for (Container c = getParent(); c != null; c = c.getParent()) {
	    if (c instanceof BrowserFrame) {
		return (BrowserFrame) c;
	    }
	}
	return null;
    }

    Frame getFrame() {
	for (Container c = getParent(); c != null; c = c.getParent()) {
	    if (c instanceof Frame) {
		return (Frame) c;
	    }
	}
	return null;
    }

}
