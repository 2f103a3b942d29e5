/*
 * Tab panel of the project-creation dialog that collects an image project's name, image URL,
 * alignment, image-map flag and alternate text. The constructor builds one labelled row per field
 * plus Apply and Help buttons, and setDefaults seeds the name and clears the URL. Apply runs
 * applyCallback, which validates the name, derives the project directory from the current
 * portfolio's file name, stores the dialog's values as string properties on a new ProjectItem and
 * hands it to the owning CreateProject through update. Enter in the name field only validates the
 * name and reports any error on the status line.
 */
package sun.jws.project;

import java.awt.Button;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Panel;
import java.awt.TextField;
import java.io.File;

import sun.jws.awt.ColumnLayout;
import sun.jws.awt.ErrorDialog;
import sun.jws.awt.UserCheckbox;
import sun.jws.awt.UserLabel;
import sun.jws.awt.UserTextButton;
import sun.jws.awt.UserTextField;
import sun.jws.base.DocumentController;
import sun.jws.base.Globals;
import sun.jws.base.ProjectItem;
import sun.jws.base.ProjectList;
import sun.jws.base.ProjectListUtil;
import sun.jws.util.FileNameUtil;
import sun.jws.util.RelativeName;

/**
 * Dialog panel to create and edit an image project
 */

class ImagePanel extends CreateTabPanel {
    /**
     * Used only to compute a default project name in setDefaults; status messages go through
     * frame.controller instead.
     */
    DocumentController controller;

    UserTextField nameTF;
    UserTextField urlTF;
    Choice alignmentChoice;
    CheckboxGroup imageMapGroup;
    UserCheckbox imageMapcb;
    UserCheckbox notMapcb;
    UserTextField altTF;
    UserTextButton applyButton;
    UserTextButton helpButton;

    public ImagePanel(CreateProject frame, DocumentController controller) {
	super();
        this.frame = frame;
	this.controller = controller;
	setLayout(new ColumnLayout(1, 0, 0));
	// Default font for objects added
	setFont(Font.getFont("jws.font"));

	Panel p1 = new Panel();
	p1.setLayout(new FlowLayout(FlowLayout.LEFT));
	p1.add(new UserLabel("jws.project.createimg.namelabel"));
	p1.add(nameTF = new UserTextField("jws.project.createimg.nametextfield"));
	add(p1);

	p1 = new Panel();
	p1.setLayout(new FlowLayout(FlowLayout.LEFT));
	p1.add(new UserLabel("jws.project.createimg.urllabel"));
	p1.add(urlTF = new UserTextField("jws.project.createimg.urltextfield"));
	add(p1);

	p1 = new Panel();
	p1.setLayout(new FlowLayout(FlowLayout.LEFT));
	p1.add(new UserLabel("jws.project.createimg.alignmentlabel"));
	alignmentChoice = new Choice();
	// Integer.getInteger reads a system property, so the list size comes from runtime properties;
	// the loop then reads keys jws.project.align1.choice through jws.project.alignN.choice, so a
	// count of 3 adds three items.
	Integer numChoices =
		    Integer.getInteger("jws.project.alignchoices.num");
	if (numChoices != null) {
	    for (int i=1; i<=numChoices.intValue(); i++) {
		alignmentChoice.addItem(Globals.getProperty(
		    "jws.project.align" + String.valueOf(i) + ".choice"));
	    }
	} else {
	    ErrorDialog.show(frame.getFrame(),
		"Internal error: null number of alignment choices");
	}
	p1.add(alignmentChoice);
	add(p1);

	p1 = new Panel();
	p1.setLayout(new FlowLayout(FlowLayout.LEFT));
	p1.add(new UserLabel("jws.project.createimg.imagemaplabel"));
	imageMapGroup = new CheckboxGroup();
	p1.add(imageMapcb = new UserCheckbox("jws.project.createimg.ismap",
	    imageMapGroup));
	p1.add(notMapcb = new UserCheckbox("jws.project.createimg.notmap",
	    imageMapGroup));
	// Starts on the not-a-map option; applyCallback reads the label of the current checkbox, which
	// needs one of the pair selected.
	imageMapGroup.setCurrent(notMapcb);
	add(p1);

	p1 = new Panel();
	p1.setLayout(new FlowLayout(FlowLayout.LEFT));
	p1.add(new UserLabel("jws.project.createimg.altlabel"));
	p1.add(altTF = new UserTextField("jws.project.createimg.alttextfield"));
	add(p1);

	p1 = new Panel();
	p1.setLayout(new FlowLayout());
	p1.add(applyButton = new UserTextButton("jws.apply"));
	p1.add(helpButton = new UserTextButton("jws.help"));
	add(p1);

	// Kept in the inherited helpURL field for the help() call made when the Help button is
	// pressed.
	helpURL = Globals.getProperty("button.jws.help.image.url");
    }

    public void setDefaults() {
	nameTF.setText(DefaultNames.getProjname(controller));
	urlTF.setText("");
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

	// Enter in the name field validates the typed name at once; the event is consumed whether or
	// not the name passes.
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

	// The project directory is the portfolio file name up to its last separator: a URL is cut at
	// the last slash and also loses its first five characters, so file:/u/demo/p.jpf gives
	// /u/demo, while a plain path is cut at the last platform separator, so /u/demo/p.jpf gives
	// /u/demo.
	String buf = pl.getFilename();
	int i;
	if (FileNameUtil.isURL(buf)) {
	    i = buf.lastIndexOf("/");
	    projDir = buf.substring(5, i);
	} else {
	    i = buf.lastIndexOf(File.separatorChar);
	    projDir = buf.substring(0, i);
	}

        if (projDir == null || projDir.length() == 0) {
	    frame.controller.showStatus("Could not get directory of current portfolio");
            return;
        }

        // now instantiate the project item with the dir and name

        ProjectItem pi = new ProjectItem(
	    projDir,
	    projName);

	// first validate project item
	err = ProjectUtil.validateProjname(pi, frame.getBrowserFrame());
        if (err != null) {
            frame.controller.showStatus(err);
	    return;
        }

	// then collect url and various attributes from dialog

	String url = urlTF.getText();
	if (url == null || url.length() == 0) {
            frame.controller.showStatus("Please enter a URL for the image");
	    return;
	} else {
	    // A file: URL has backslashes turned into slashes on Windows and is then made relative to
	    // the project's URL, while an absolute local path is made relative to the project
	    // directory; other URLs, such as http ones, are stored as typed.
	    if (url.startsWith("file:")) {
		if (File.separatorChar == '\\')
		    url = url.replace('\\', '/');
		url = RelativeName.makeRelative(url, pi.getURL());
	    } else if (url.startsWith(File.separator))
		url = RelativeName.makeRelative(url, pi.getDir());
	    pi.setString("sun.jws.demoURL", url);
	}

        // Every attribute is stored as a string: the alignment text, the label of the chosen
        // image-map checkbox and the alternate text, which may be empty.
        pi.setString(
	    "sun.jws.alignment",
	    alignmentChoice.getSelectedItem());
        pi.setString(
	    "sun.jws.imagemap",
	    imageMapGroup.getCurrent().getLabel());
        pi.setString(
	    "sun.jws.altText",
	    altTF.getText());
        pi.setString(
	    "sun.jws.type",
	    "image");

	// pass item to containing dialog

	frame.update(pi, false, false);
    }
}
