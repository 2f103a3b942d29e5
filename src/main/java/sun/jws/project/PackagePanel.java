/*
 * Builds the form tab for creating a package project, one row per field stacked in a column:
 * project name, package name, root directory and source directory, then a source-file list and
 * Apply and Help buttons. Pressing Enter in a field checks that field at once. Apply
 * (applyCallback) checks the source directory and name, turns the directory into an absolute path
 * and creates it if absent. It then builds a ProjectItem, copies each non-empty optional field
 * into it and hands it to the owning frame. setDefaults refills the fields from DefaultNames for
 * the current controller.
 */
package sun.jws.project;

import java.awt.Button;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Panel;
import java.awt.TextField;
import java.io.File;
import java.util.Vector;

import sun.jws.awt.ColumnLayout;
import sun.jws.awt.DirNameUtil;
import sun.jws.awt.EnvVariableException;
import sun.jws.awt.ErrorDialog;
import sun.jws.awt.RelativeNameException;
import sun.jws.awt.UserLabel;
import sun.jws.awt.UserTextButton;
import sun.jws.awt.UserTextField;
import sun.jws.base.DocumentController;
import sun.jws.base.Globals;
import sun.jws.base.ProjectItem;

class PackagePanel extends CreateTabPanel {
    /**
     * Used only by setDefaults to look up default names; status messages in applyCallback go
     * through frame.controller.
     */
    DocumentController controller;
    UserTextField nameTF, pkgNameTF, sourceDirTF, rootDirTF;
    SourceListPanel sourcesPanel;
    UserTextButton applyButton, helpButton;

    public PackagePanel(CreateProject frame, DocumentController controller) {

        this.frame = frame;

        this.controller = controller;

        setLayout(new ColumnLayout(1,
					  0,
					  0));

	setFont(Font.getFont("jws.font"));
	
	Panel row;
	
	// Project name
	row = new Panel();
	row.setLayout(new FlowLayout(FlowLayout.LEFT));
	row.add(new UserLabel("jws.project.createpkg.namelabel"));
	row.add(nameTF =
		new UserTextField("jws.project.createpkg.nametextfield"));
	add(row);

	// Package name
	row = new Panel();
	row.setLayout(new FlowLayout(FlowLayout.LEFT));
	row.add(new UserLabel("jws.project.createpkg.pkgnamelabel"));
	row.add(pkgNameTF =
		new UserTextField("jws.project.createpkg.pkgnametextfield"));
	add(row);

	// Root directory
	row = new Panel();
	row.setLayout(new FlowLayout(FlowLayout.LEFT));
	row.add(new UserLabel("jws.project.createpkg.rootlabel"));
	row.add(rootDirTF =
		new UserTextField("jws.project.createpkg.roottextfield"));
	add(row);

	// Source directory
	row = new Panel();
	row.setLayout(new FlowLayout(FlowLayout.LEFT));
	row.add(new UserLabel("jws.project.create.dirlabel"));
	row.add(sourceDirTF =
		new UserTextField("jws.project.createpkg.dirtextfield"));
	add(row);

	// Add source list
	add(sourcesPanel =
	    new SourceListPanel(sourceDirTF, frame, "package"));

	// Create buttons
	row = new Panel();
	row.setLayout(new FlowLayout());
	row.add(applyButton = new UserTextButton("jws.apply"));
	row.add(helpButton = new UserTextButton("jws.help"));
	add(row);
    
        // helpURL is an inherited field; this key points the Help button at the package-specific
        // page.
        helpURL =  Globals.getProperty("button.jws.help.package.url");

    }

    public void setDefaults() {
	// Name and source directory get generated defaults; package name and root directory start
	// empty because both are optional in applyCallback.
	nameTF.setText(DefaultNames.getProjname(controller));
	pkgNameTF.setText("");
	sourceDirTF.setText(DefaultNames.getDir(controller));
	rootDirTF.setText("");
	sourcesPanel.setDefaults();
    }

    /**
     * AWT 1.0 handler: for a TextField, arg is the text present when Enter was pressed. Returning
     * true marks the event as handled; returning false lets the container see it.
     */
    public boolean action(Event evt, Object arg) {
	// Buttons
	if (evt.target instanceof Button) {
	    if (evt.target == applyButton) {
		applyCallback();
		return true;
	    } else if (evt.target == helpButton) {
		help();
		return true;
	    }
	} else if (evt.target instanceof TextField) {
	    // Text fields
	    if (evt.target == sourceDirTF) {
		// A non-null result replaces what was typed with the normalized name; null leaves the
		// field as it was.
		String dir =
		    DirNameUtil.validate((String) arg, frame.getBrowserFrame());
		if (dir != null)
		    sourceDirTF.setText(dir);
		return true;
	    } else if (evt.target == rootDirTF) {
		String dir =
		    DirNameUtil.validate((String) arg, frame.getBrowserFrame());
		if (dir != null)
		    rootDirTF.setText(dir);
		return true;
	    } else if (evt.target == nameTF) {
		String err = ProjectUtil.validateProjname
		                         ((String) arg,
					  frame.getBrowserFrame(),
					  true);
		// Only a name that passed the check becomes the default file in the source list.
		if (err == null)
		    sourcesPanel.setDefaultFile((String) arg);
		return true;
	    }
	}
	return false;
    }

    public void applyCallback() {
	
	String err;

	// The source directory is required because it becomes the project directory passed to
	// ProjectItem.
	String projDir = sourceDirTF.getText();
	if ((projDir == null) || (projDir.length() == 0)) {
	    frame.controller.showStatus("Please enter a directory name");
	    return;
	}

	String projName = nameTF.getText();
	err = ProjectUtil.validateProjname
	                  (projName, frame.getBrowserFrame(), true);
	if (err != null) {
	    frame.controller.showStatus(err);
	    return;
	}

	// On Windows the directory must start with a drive name
	if (File.separatorChar == '\\') {
	    // For example, "C:\work" passes, while "\work" or "work" fails because the second
	    // character is not ':'.
	    if (projDir.length() < 2 || projDir.charAt(1) != ':') {
		frame.controller.showStatus("Please prefix the Source Directory with Drive name");
		return;
	    }
	}
	   
	// The one-argument validate throws instead of returning null, so each failure kind gets its
	// own dialog text plus a status message.
	try {
	    // Change the specified name to a valid absolute path name
	    projDir = DirNameUtil.validate(projDir);
	} catch (EnvVariableException e) {
	    ErrorDialog.show(frame.getBrowserFrame(),
			     "Environment variables are not supported in directory names.");
	    frame.controller.showStatus("Invalid directory '" + projDir + "'");
	    return;
	} catch (RelativeNameException e) {
	    ErrorDialog.show(frame.getBrowserFrame(),
			     "Please enter a full pathname for the directory");
	    frame.controller.showStatus("Invalid directory '" + projDir + "'");
	    return;
	}

	File f = new File(projDir);
	
	// Create directory if it doesn't exist
	if (!f.exists()) {
	    // mkdir creates only the last directory level, so its parent must already exist.
	    f.mkdir();
	}
	
	// Create new package project
	ProjectItem pi = new ProjectItem(projDir, projName);
	// Validate the new project
	err = ProjectUtil.validateProjname(pi, frame.getBrowserFrame());
	if (err != null) {
	    frame.controller.showStatus(err);
	    return;
	}

	// Set the remaining optional fields, if any

	// Root classes directory
	String buf = rootDirTF.getText();
	if (buf != null && buf.length() > 0) {
	    String dir = DirNameUtil.validate(buf, frame.getBrowserFrame());
	    // A null result abandons the whole apply, so no project is handed on.
	    if (dir == null)
		return;
	    pi.setPathname("sun.jws.classdir", dir);
	}

	// Package name
	buf = pkgNameTF.getText();
	if (buf != null && buf.length() > 0) {
	    pi.setString("sun.jws.package", buf);
	}

	// Source directory (folder)
	buf = sourceDirTF.getText();
	if (buf != null && buf.length() > 0) {
	    String dir = DirNameUtil.validate(buf, frame.getBrowserFrame());
	    if (dir == null)
		return;
	    pi.setString("sun.jws.sourcepath", dir);
	}

	// List of source files
	if (sourcesPanel.getCount() > 0) {
	    // Each entry is prefixed with the item's directory; for example, if getDir() returns
	    // "/home/p", the entry "Main.java" is stored as "/home/p/Main.java".
	    Vector files = new Vector(sourcesPanel.getCount());
	    for (int i = 0; i < sourcesPanel.getCount(); i++)
		files.addElement(pi.getDir() + File.separator +
				   sourcesPanel.getItem(i));
	    pi.setPathlist("sun.jws.files", files);
	}

	// Project type
	pi.setString("sun.jws.type", "package");

	// The project is ready
	frame.update(pi, sourcesPanel.noSources(), false);

    }
}
