/*
 * Panel with labelled text fields for a project's name and directory; setDefaults fills them from
 * DefaultNames and the getters expose the fields and their text to callers.
 */
package sun.jws.project;

import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Panel;
import java.awt.TextField;

import sun.jws.awt.ColumnLayout;
import sun.jws.awt.UserLabel;
import sun.jws.awt.UserTextField;
import sun.jws.base.DocumentController;

/**
 * Dialog panel for project name and directory.
 */

class NamePanel extends Panel {
    DocumentController controller;
    CreateProject frame;
    UserTextField nameTF;
    UserTextField dirTF;

    public NamePanel(CreateProject frame, DocumentController controller) {
	super();
        this.frame = frame;
        this.controller = controller;
	setLayout(new ColumnLayout(0, 0, 0));
	// Default font for objects added
	setFont(Font.getFont("jws.font"));

	Panel p1 = new Panel();
	p1.setLayout(new FlowLayout(FlowLayout.LEFT));
	p1.add(new UserLabel("jws.project.create.namelabel"));
	p1.add(nameTF = new UserTextField("jws.project.create.nametextfield"));
	add(p1);

	p1 = new Panel();
	p1.setLayout(new FlowLayout(FlowLayout.LEFT));
	p1.add(new UserLabel("jws.project.create.dirlabel"));
	p1.add(dirTF = new UserTextField("jws.project.create.dirtextfield"));
	add(p1);
    }

    /**
     * Both defaults are computed from the controller, which the panel keeps only for this.
     */
    public void setDefaults() {
	nameTF.setText(DefaultNames.getProjname(controller));
	dirTF.setText(DefaultNames.getDir(controller));
    }

    /**
     * Overrides the AWT component name getter, so getName on this panel returns the typed project
     * name.
     */
    public String getName() {
	return nameTF.getText();
    }

    public TextField getNameTF() {
	return nameTF;
    }

    public String getDir() {
	return dirTF.getText();
    }

    public UserTextField getDirTF() {
	return dirTF;
    }

    public void setDirTF(String dir) {
	dirTF.setText(dir);
    }

    /**
     * Returning false leaves every action event unhandled, so it passes on to the containing
     * component.
     */
    public boolean action(Event evt, Object what) {
	return false;
    }
}
