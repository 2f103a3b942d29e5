package sun.jws.project;

import java.awt.Button;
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
import sun.jws.awt.UserLabel;
import sun.jws.awt.UserTextButton;
import sun.jws.awt.UserTextField;
import sun.jws.base.Globals;
import sun.jws.base.ProjectItem;
import sun.jws.util.FileNameUtil;
import sun.jws.util.RelativeName;

/**
 * Edit tab for a remote applet item. Its only field is the demo URL that RunProject opens.
 */
class RunImportAppletPanel extends EditTabPanel
{
    Frame parent;
    TextField demoTF;

    ProjectItem projectItem;
    boolean unsavedEdits;

    /**
     * The RunImportAppletPanel panel gets a Demo URL which points to
     * the imported applet.
     *
     * RunImportAppletPanel(Frame, EditProject)
     */
    public RunImportAppletPanel(Frame frame, EditProject ef)
    {
	parent = frame;
	editFrame = ef;

	setLayout(new ColumnLayout(1,2,5));
	Panel p1;
	setFont(Font.getFont("jws.font"));

	p1 = new Panel();
	p1.setLayout(new FlowLayout(FlowLayout.LEFT));
	p1.add(new UserLabel("jws.project.createrem.demourllabel"));
	p1.add(demoTF = new UserTextField("jws.project.createrem.demourltextfield"));
	add(p1);

	p1 = new Panel();
	p1.setLayout(new FlowLayout());
	p1.add(new UserTextButton("jws.apply"));
	p1.add(new UserTextButton("jws.help"));
	helpURL = Globals.getProperty("button.jws.help.runremote.url");
	add(p1);
    }

    /**
     * Update fields.
     * @see ProjectItem
     */
    public void update(ProjectItem pi)
    {
	projectItem = pi;
	String value = pi.getString("sun.jws.demoURL");
	if (value != null) {
	    demoTF.setText(value);
	} else {
	    // "http:" is shown as a starting prefix when no URL is stored. applyCallback turns it back
	    // into null, so it is never saved as a URL.
	    demoTF.setText("http:");
	}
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
		unsavedEdits = false;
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
	// Pressing Return in the field sends an action event, which also counts as an edit.
	if (evt.target instanceof TextField) {
	    unsavedEdits = true;
	}
	return false;
    }

    /**
     * Update project run remote info.
     * @see ProjectItem
     */
    public void applyCallback()
    {
	String url = demoTF.getText();

	if (url != null && url.length() > 0) {
	    // A bare scheme prefix with nothing after it means no URL is set.
	    if (url.equals("file:") || url.equals("http:")) {
		url = null;
	    } else if (url.startsWith(File.separator)) {
		url = RelativeName.makeRelative(url, projectItem.getDir());
	    } else if (FileNameUtil.isURL(url)) {
		try {
		    // The URL object is built only to check the syntax. On failure nothing is stored and
		    // the file is not written.
		    new URL(url);
		} catch (MalformedURLException e) {
		    ErrorDialog.show(parent, "Apply failed. " + e.getMessage());
		    unsavedEdits = true;
		    return;
		}
		if (FileNameUtil.isFileURL(url)) {
		    // Backslashes are normalized to forward slashes before the URL is made relative to the
		    // project URL.
		    if (java.io.File.separatorChar == '\\') {
			url = url.replace('\\', '/');
		    }
		    url = RelativeName.makeRelative(url, projectItem.getURL());
		}
	    }
	}
	// Only the demo URL is written. The stored sun.jws.type is left unchanged.
	projectItem.setString("sun.jws.demoURL", url);
	editFrame.writeFile(projectItem);
    }
}
