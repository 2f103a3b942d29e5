/*
 * Tab panel of the project-creation dialog for a remote applet project, holding only a project
 * name and the applet's URL. setDefaults seeds a default name and the prefix http: in the URL
 * field. Apply runs applyCallback, which validates the name, takes the project directory from the
 * current portfolio's file name, requires a URL, makes local URLs relative and passes the
 * resulting ProjectItem to the owning CreateProject; Enter in the name field only validates the
 * name.
 */
package sun.jws.project;

import java.awt.Button;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Panel;
import java.awt.TextField;
import java.io.File;

import sun.jws.awt.ColumnLayout;
import sun.jws.awt.UserLabel;
import sun.jws.awt.UserTextButton;
import sun.jws.awt.UserTextField;
import sun.jws.base.DocumentController;
import sun.jws.base.Globals;
import sun.jws.base.ProjectItem;
import sun.jws.base.ProjectList;
import sun.jws.base.ProjectListUtil;
import sun.jws.util.RelativeName;

/**
 * Dialog panel to create and edit a remote applet project
 */

class ImportAppletPanel extends CreateTabPanel {
    DocumentController controller;

    UserTextField nameTF;
    UserTextField demoTF;
    UserTextButton applyButton;
    UserTextButton helpButton;

    public ImportAppletPanel(CreateProject frame, DocumentController controller) {
	super();
        this.frame = frame;
        this.controller = controller;
	setLayout(new ColumnLayout(1, 0, 0));
	// Default font for objects added
	setFont(Font.getFont("jws.font"));

	Panel p1 = new Panel();
	p1.setLayout(new FlowLayout(FlowLayout.LEFT));
	p1.add(new UserLabel("jws.project.createrem.namelabel"));
	p1.add(nameTF = new UserTextField("jws.project.createrem.nametextfield"));
	add(p1);

	p1 = new Panel();
	p1.setLayout(new FlowLayout(FlowLayout.LEFT));
	p1.add(new UserLabel("jws.project.createrem.demourllabel"));
	p1.add(demoTF = new UserTextField("jws.project.createrem.demourltextfield"));
	add(p1);

	p1 = new Panel();
	p1.setLayout(new FlowLayout());
	p1.add(applyButton = new UserTextButton("jws.apply"));
	p1.add(helpButton = new UserTextButton("jws.help"));
	add(p1);

	helpURL = Globals.getProperty("button.jws.help.remoteapplet.url");
    }

    public void setDefaults() {
	nameTF.setText(DefaultNames.getProjname(controller));
        // Starts the URL field at http: as a prefix for the applet address.
        demoTF.setText("http:");
    }

    public boolean action(Event evt, Object what) {
        if (evt.target instanceof Button) {
            if (evt.target == applyButton) {
                applyCallback();
                return true;
            } else if (evt.target == helpButton) {
		help();
		return true;
	    }
        }

	// Enter in the name field validates the name and reports any error on the status line; the
	// event is consumed either way.
	if (evt.target instanceof TextField) {
	    if (evt.target == nameTF) {
		String err = ProjectUtil.validateProjname((String) what, frame.getBrowserFrame(), true);
		if (err != null) {
		    frame.controller.showStatus(err);
		}
		return true;
	    }
	}

	return false;
    }

    /*
     * Build up project item
     */

    public void applyCallback() {
	String projDir;

        // first, validate the project name

        String projName = nameTF.getText();
        String err = ProjectUtil.validateProjname(projName, frame.getBrowserFrame(), true);
        if (err != null) {
            frame.controller.showStatus(err);
            return;
        }

	// name is OK, so continue with project item creation

	ProjectList pl = ProjectListUtil.getCurrent(frame.controller);
	if (pl == null) {
	    frame.controller.showStatus("No current portfolio, could not determine project directory");
	    return;
	}

	String buf = pl.getFilename();
	// Unlike the image panel, this always treats the portfolio file name as a URL: it keeps the
	// text from the sixth character up to the last slash, so file:/u/demo/p.jpf gives /u/demo.
	int i = buf.lastIndexOf("/");
	projDir = buf.substring(5, i);

        if (projDir == null || projDir.length() == 0) {
	    frame.controller.showStatus("Invalid directory '" + projDir + "'");
            return;
        }

	String url = demoTF.getText();

	if (url == null || url.length() == 0) {
            frame.controller.showStatus("Please enter the URL of the applet");
	    return;
	}

        // now instantiate the project item with the dir and name

        ProjectItem pi = new ProjectItem(projDir, projName);

        // now set other properties of project item

	if (url != null && url.length() > 0) {
	    // A file: URL is made relative to the project's URL and an absolute local path to the
	    // project directory; anything else, such as an http address, is stored as typed under the
	    // demo URL key.
	    if (url.startsWith("file:"))
		url = RelativeName.makeRelative(url, pi.getURL());
	    else if (url.startsWith(File.separator))
		url = RelativeName.makeRelative(url, pi.getDir());
	    pi.setString("sun.jws.demoURL", url);
	}

        // Tags the item as a remote applet project before it is handed to the dialog.
        pi.setString(
	    "sun.jws.type",
	    "remoteapplet");

	// pass item to containing dialog

	frame.update(pi, false, false);
    }
}
