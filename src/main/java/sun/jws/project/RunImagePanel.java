package sun.jws.project;

import java.awt.Button;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.TextField;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import sun.jws.awt.ColumnLayout;
import sun.jws.awt.ErrorDialog;
import sun.jws.awt.UserCheckbox;
import sun.jws.awt.UserLabel;
import sun.jws.awt.UserTextButton;
import sun.jws.awt.UserTextField;
import sun.jws.base.Globals;
import sun.jws.base.ProjectItem;
import sun.jws.util.FileNameUtil;
import sun.jws.util.RelativeName;

/**
 * Edit tab for an image project item. Each field maps to one sun.jws.* key of the item, and
 * unsavedEdits records typing or actions made since the last Apply.
 */
class RunImagePanel extends EditTabPanel
{
    Frame parent;

    ProjectItem projectItem;

    UserTextField urlTF;
    Choice alignmentChoice;
    CheckboxGroup imageMapGroup;
    UserCheckbox imageMapcb;
    UserCheckbox notMapcb;
    UserTextField altTF;
    boolean unsavedEdits;

    /**
     * The RunImagePanel holds the information to make an image demo.
     * This includes a URL to a demo, alignment, image map, and 
     * alternate text for the image.
     *
     * RunImagePanel(Frame, EditProject)
     */
    public RunImagePanel(Frame frame, EditProject ef)
    {
	parent = frame;
	editFrame = ef;

	setLayout(new ColumnLayout(1,2,5));
	Panel p1;
	setFont(Font.getFont("jws.font"));

	p1 = new Panel();
	p1.setLayout(new FlowLayout(FlowLayout.LEFT));
	p1.add(new UserLabel("jws.project.createimg.urllabel"));
	p1.add(urlTF = new UserTextField("jws.project.createimg.urltextfield"));
	add(p1);

	p1 = new Panel();
	p1.setLayout(new FlowLayout(FlowLayout.LEFT));
	p1.add(new UserLabel("jws.project.createimg.alignmentlabel"));
	alignmentChoice = new Choice();
	// Integer.getInteger reads a system property. If it is not set, an error dialog is shown and
	// the alignment choice is left with no items.
	Integer numChoices = Integer.getInteger("jws.project.alignchoices.num");

	if (numChoices != null) {
	    for (int i=1; i <= numChoices.intValue(); i++) {
		// Choice keys are numbered from 1. For example, a count of 3 reads
		// jws.project.align1.choice through jws.project.align3.choice.
		String c = "jws.project.align" + String.valueOf(i) + ".choice";
		String choice = Globals.getProperty(c);
		alignmentChoice.addItem(choice);
	    }
	} else {
	    ErrorDialog.show(parent,
		"Internal error: null number of alignment choices");
	}
	p1.add(alignmentChoice);
	add(p1);

	p1 = new Panel();
	p1.setLayout(new FlowLayout(FlowLayout.LEFT));
	p1.add(new UserLabel("jws.project.createimg.imagemaplabel"));
	imageMapGroup = new CheckboxGroup();
	p1.add(imageMapcb = new UserCheckbox(
            "jws.project.createimg.ismap",imageMapGroup));
	p1.add(notMapcb = new UserCheckbox(
            "jws.project.createimg.notmap",imageMapGroup));
	// Starting with one box selected means getCurrent() returns a checkbox when applyCallback asks
	// for its label.
	imageMapGroup.setCurrent(notMapcb);
	add(p1);

	p1 = new Panel();
	p1.setLayout(new FlowLayout(FlowLayout.LEFT));
	p1.add(new UserLabel("jws.project.createimg.altlabel"));
	p1.add(altTF = new UserTextField("jws.project.createimg.alttextfield"));
	add(p1);

	p1 = new Panel();
	p1.setLayout(new FlowLayout());
	p1.add(new UserTextButton("jws.apply"));
	p1.add(new UserTextButton("jws.help"));
	helpURL = Globals.getProperty("button.jws.help.runimage.url");
	add(p1);
    }

    /**
     * Update fields.
     * @see ProjectItem
     */
    public void update(ProjectItem pi)
    {
	projectItem = pi;
	String value;
	value = pi.getString("sun.jws.demoURL");
	urlTF.setText(value);
	value = pi.getString("sun.jws.alignment");
	alignmentChoice.select(value);
	value = pi.getString("sun.jws.imagemap");
	// A stored "No" selects the not-map box and any other stored value the map box. null leaves
	// the current selection as it is.
	if (value != null && value.equals("No")) imageMapGroup.setCurrent(notMapcb);
	else if (value != null) imageMapGroup.setCurrent(imageMapcb);
	value = pi.getString("sun.jws.altText");
	altTF.setText(value);
    }

    /**
     * Set unsaved edits flag
     * @see getUnsavedEdits
     */
    public void setUnsavedEdits(boolean s) {
	unsavedEdits = s;
    }

    /**
     * Get the flag indicating whether this panel has unsaved edits.
     * @see setUnsavedEdits
     */
    public boolean getUnsavedEdits() {
	return unsavedEdits;
    }

    /**
     * This method is called on every event.
     * Key releases in text fields are watched so as to detect when
     * changes are made via the keyboard.  This keeps track of whether
     * unsaved edits have been made.
     * @param evt The event object
     * @return true to abort further event processing, false to pass the event on.
     */
    public boolean handleEvent(Event evt)
    {
	if (evt.target instanceof TextField) {
	    // Typing changes the text without raising an action event, so key releases are what mark
	    // the panel as edited.
	    if (evt.id == Event.KEY_RELEASE) {
		unsavedEdits = true;
	    }
	}
	return super.handleEvent(evt);
    }

    /**
     * Handle action events.
     * @param evt The event object
     * @param arg The argument
     * @return true to abort further event processing, false to pass the event on.
     */
    public boolean action(Event evt, Object arg)
    {
	if (evt.target instanceof Button) {
	    String tmp = (String)arg;
	    if (tmp.equals("jws.apply")) {
		// This panel is applied first. Each optional panel then loads from the item before it
		// applies, so it writes back what it was just given.
		unsavedEdits = true;
		applyCallback();
		if (unsavedEdits) {
		    return true;
		}
		editFrame.generalPanel.applyCallback();
		editFrame.generalPanel.update(projectItem);
		if (editFrame.buildPanel != null) {
		    editFrame.buildPanel.update(projectItem);
		    editFrame.buildPanel.applyCallback();
		}
		if (editFrame.debugPanel != null) {
		    editFrame.debugPanel.update(projectItem);
		    editFrame.debugPanel.applyCallback();
		}
		if (editFrame.publishPanel != null) {
		    editFrame.publishPanel.update(projectItem);
		    editFrame.publishPanel.applyCallback();
		}
		if (editFrame.displayPanel != null) {
		    editFrame.displayPanel.update(projectItem);
		    editFrame.displayPanel.applyCallback();
		}
		sendEditProjectNotice(projectItem);
		return true;
	    } else if (tmp.equals("jws.help")) {
		help();
		return true;
	    }
	}
	// Pressing Return in a text field sends an action event, which also counts as an edit.
	if (evt.target instanceof TextField) {
	    unsavedEdits = true;
	}
	return false;
    }

    /**
     * Update project with radiobutton and text fields.
     * We check the validity of urls specified in the url textfield.
     * @see ProjectItem
     */
    public void applyCallback()
    {
	String url = urlTF.getText();
	if (url != null && url.length() > 0) {
	    // A bare "file:" prefix counts as no URL and clears the stored demo URL.
	    if (url.equals("file:")) {
		url = null;
	    } else if (url.startsWith(File.separator)) {
		url = RelativeName.makeRelative(url, projectItem.getDir());
	    } else if (FileNameUtil.isURL(url)) {
		try {
		    // The URL object is built only to check the syntax. On failure the method returns
		    // before any key is set or the file is written.
		    new URL(url);
		} catch (MalformedURLException e) {
		    ErrorDialog.show(parent, "Apply failed. " + e.getMessage());
		    return;
		}
		if (FileNameUtil.isFileURL(url)) {
		    // Where the platform separator is a backslash, backslashes become forward slashes
		    // before the URL is made relative to the project URL.
		    if (java.io.File.separatorChar == '\\') {
			url = url.replace('\\', '/');
		    }
		    url = RelativeName.makeRelative(url, projectItem.getURL());
		}
	    }
	}
	projectItem.setString("sun.jws.demoURL", url);

	projectItem.setString("sun.jws.alignment",
			      alignmentChoice.getSelectedItem());
	// The label of the selected box is stored. Because update only recognizes "No", this label
	// decides whether the not-map box is restored.
	projectItem.setString("sun.jws.imagemap",
			      imageMapGroup.getCurrent().getLabel());
	projectItem.setString("sun.jws.altText", altTF.getText());
	// Setting the type makes RunPanel show this card and makes RunProject open the demo URL.
	projectItem.setString("sun.jws.type", "image");

	editFrame.writeFile(projectItem);
	unsavedEdits = false;
    }
}
