/*
 * Edits the display fields of one project item: a multi-line description, a list of feature names
 * and an image URL. update copies the item's values into the widgets and remembers the item;
 * applyCallback reads the widgets back into that same item and has the edit frame write it to its
 * file. The unsavedEdits flag is set by key releases and actions in text fields and by the Apply
 * and Update buttons, and is cleared only when applyCallback reaches its end. The Apply button
 * then pushes the item through the other created tabs and notifies registered project listeners.
 */
package sun.jws.project;

import java.awt.Button;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.TextField;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;

import sun.jws.awt.ColumnLayout;
import sun.jws.awt.ErrorDialog;
import sun.jws.awt.UserLabel;
import sun.jws.awt.UserList;
import sun.jws.awt.UserTextArea;
import sun.jws.awt.UserTextButton;
import sun.jws.awt.UserTextField;
import sun.jws.base.Globals;
import sun.jws.base.ProjectItem;
import sun.jws.util.FileNameUtil;

/**
 *  This panel is part of the EditProject tabbed folder superapplet.
 *  It permits modification of the contents of the Display tab.
 *
 */

class DisplayPanel extends EditTabPanel {

    /**
     * Owner frame for the error dialog raised by applyCallback.
     */
    Frame parent;

    /**
     * Item last passed to update; applyCallback writes into it, so update has to run before Apply
     * is used.
     */
    ProjectItem projectItem;

    UserTextArea descTA;
    UserList featuresList;
    UserTextField imageTF;
    UserTextButton updateTB;
    UserLabel demoLabel, featuresLabel;

    /**
     * Dirty flag that EditProject reads when deciding whether unsaved edits exist as the page
     * stops.
     */
    boolean unsavedEdits;

    public DisplayPanel(Frame parent, EditProject editFrame) {
	Panel p1;

	this.parent = parent;
	this.editFrame = editFrame;

	setLayout(new ColumnLayout(1, 0, 0));

	setFont(Font.getFont("jws.font"));

	p1 = new Panel();
	p1.setLayout(new FlowLayout(FlowLayout.LEFT));
	p1.add(new UserLabel("jws.project.desclabel"));
	p1.add(descTA = new UserTextArea("jws.project.desctextarea"));
	add(p1);

	p1 = new Panel();
	p1.setLayout(new FlowLayout(FlowLayout.LEFT));
	p1.add(featuresLabel =
		      new UserLabel("jws.project.featureslabel"));
	p1.add(featuresList = new UserList(5, true));
	p1.add(updateTB = new UserTextButton("jws.project.update"));
	add(p1);

	p1 = new Panel();
	p1.setLayout(new FlowLayout(FlowLayout.LEFT));
	p1.add(new UserLabel("jws.project.imagelabel"));
	p1.add(imageTF = new UserTextField("jws.project.imagetextfield"));
	add(p1);

	p1 = new Panel();
	p1.setLayout(new FlowLayout());
	p1.add(new UserTextButton("jws.apply"));
	p1.add(new UserTextButton("jws.help"));
	// The help button and the F1 key open this URL through help() in EditTabPanel; a missing or
	// empty property makes help do nothing.
	helpURL = Globals.getProperty("button.jws.help.display.url");
	add(p1);
    }

    public void update(ProjectItem pi) {
	String type, value;
	int i;
	Vector desc, features;

	projectItem = pi;

	type = pi.getString("sun.jws.type");
	// Image items get the features label and Update button disabled; the list itself is left
	// enabled.
	if (type.equals("image")) {
	    featuresLabel.disable();
	    updateTB.disable();
	}
	else {
	    featuresLabel.enable();
	    updateTB.enable();
	}

	desc = pi.getList("sun.jws.desc");
	if (desc != null) {
	    StringBuffer buf;
	    buf = new StringBuffer();
	    // Each stored line gets a trailing newline, so ["a","b"] shows as "a\nb\n"; applyCallback
	    // splits on newlines and gets the same two lines back.
	    for (i = 0; i < desc.size(); i++) {
		buf.append((String) desc.elementAt(i) + "\n");
	    }
	    descTA.setText(buf.toString());
	}
	else
	    descTA.setText("");

	value = pi.getString("sun.jws.imageURL");
	imageTF.setText(value);

	/* clear out the features list. */

	featuresList.clear();

	// The list was cleared above, so a project with no features shows an empty list rather than
	// the previous project's entries.
	features = pi.getList("sun.jws.features");
	if (features == null) {
	    return;
	}

	for (i = 0; i < features.size() ; i++) {
	    featuresList.addItem((String) features.elementAt(i));
	}
    }

    public void setUnsavedEdits(boolean s) {
	unsavedEdits = s;
    }

    public boolean getUnsavedEdits() {
	return unsavedEdits;
    }

    public boolean handleEvent(Event evt) {
	switch (evt.id) {
	  case Event.KEY_RELEASE:
	    if (evt.target instanceof TextField)
	      unsavedEdits = true;
	    break;
	}
	return super.handleEvent(evt);
    }

    public boolean action(Event e, Object arg) {
	if (e.target instanceof Button) {
	    String label = (String)arg;
	    // This tab is applied first, then the general tab. Each other tab that has been created is
	    // refreshed from the item and re-applied; tabs not yet created are null and skipped. The
	    // notice goes out only after all of them. If this tab stores nothing, it stays unsaved.
	    if (label.equals("jws.apply")) {
		// applyCallback clears this only as its last step, so a rejected image URL leaves it true,
		// which skips the other tabs and the notice below.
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
		if (editFrame.runPanel != null) {
		    editFrame.runPanel.update(projectItem);
		    editFrame.runPanel.applyCallback();
		}
		if (editFrame.publishPanel != null) {
		    editFrame.publishPanel.update(projectItem);
		    editFrame.publishPanel.applyCallback();
		}
		sendEditProjectNotice(projectItem);
		return true;
	    }
	    else if (label.equals("jws.help")) {
		help();
		return true;
	    }
	    else if (label.equals("jws.project.update")) {
		unsavedEdits = true;
		updateFeaturesCallback();
		return true;
	    }
	}
	else if (e.target instanceof TextField)
	  unsavedEdits = true;
	return false;
    }

    public void applyCallback() {

	Vector desc;
	String value, imageURL;
	int i;

	value = descTA.getText();

	if (value != null && value.length() > 0) {
	    desc = new Vector(5);

	    // Newline is the only delimiter and empty tokens are dropped, so "a\n\nb" is stored as two
	    // lines, and an empty area stores null rather than an empty list.
	    StringTokenizer st = new StringTokenizer(value, "\n", false);
	    while (st.hasMoreTokens())
	      desc.addElement(st.nextToken());

	    projectItem.setList("sun.jws.desc", desc);
	}
	else
	  projectItem.setList("sun.jws.desc", null);


	imageURL = imageTF.getText();
	// Only text that FileNameUtil.isURL accepts is parsed; other text, including an empty field,
	// is stored unchanged. A parse failure shows the error and returns after the description has
	// already been set on the item but before anything is written to the file.
	if (imageURL != null && imageURL.length() > 0 && FileNameUtil.isURL(imageURL)) {
	    try {
		new URL(imageURL);
	    }
	    catch(MalformedURLException e) {
		ErrorDialog.show(parent,
				 "Apply failed. " + e.getMessage());
		return;
	    }
	}

	projectItem.setString("sun.jws.imageURL", imageURL);

	// List items are copied in display order; an empty list stores null in place of an empty
	// vector.
	if (featuresList.countItems() > 0) {
	    Vector features =
	      new Vector(featuresList.countItems());

	    if (featuresList.countItems() > 0) {
		for (i = 0; i < featuresList.countItems(); i++) {
		    features.addElement
		      (featuresList.getItem(i));
		}
		projectItem.setList("sun.jws.features",
				    features);
	    }
	}
	else {
	    projectItem.setList("sun.jws.features", null);
	}

	// writeFile shows its own error dialogs and returns no status, so the flag is cleared whether
	// or not the write succeeded.
	editFrame.writeFile(projectItem);
	unsavedEdits = false;
    }

    public void updateFeaturesCallback() {
	// Passes the on-screen list component itself and the current item to the features frame, then
	// shows it.
	UpdateFeaturesFrame f = new UpdateFeaturesFrame(featuresList,
							projectItem);
	f.show();
    }

}
