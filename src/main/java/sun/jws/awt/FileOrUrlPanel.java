/*
 * Builds a left-flowing row for entering a location: a label, a text field, a radio pair choosing
 * URL or file, and a "..." button that opens a file dialog. The label and the initial text come
 * from property keys, and the default text is looked up through Globals only when its key is
 * non-empty. The radio pair controls the button: choosing URL disables it and choosing file
 * enables it. A file picked in the dialog is written into the same text field that getText
 * returns.
 */
package sun.jws.awt;

import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;

import sun.jws.base.Globals;

public class FileOrUrlPanel extends Panel {
    UserLabel labelText;
    UserTextButton chooserButton;
    CheckboxGroup group;
    Checkbox urlCheckbox;
    Checkbox fileCheckbox;
    UserTextField genericTextField;
    /**
     * Property keys are kept as passed, and the shorter constructors pass null for any they omit.
     */
    String labelProp, defaultTextProp, filterProp, chooserTitleProp;
    Frame frame;

    public FileOrUrlPanel(Frame frame, String labelProp, String defaultTextProp, String filterProp, String chooserTitleProp) {
	this.frame = frame;
	this.labelProp = labelProp;
	this.defaultTextProp = defaultTextProp;
	this.filterProp = filterProp;
	this.chooserTitleProp = chooserTitleProp;
	createGUI();
    }

    public FileOrUrlPanel(Frame frame, String labelProp, String defaultTextProp, String filterProp) {
	this(frame, labelProp, defaultTextProp, filterProp, null);
    }

    public FileOrUrlPanel(Frame frame, String labelProp, String defaultTextProp) {
	this(frame, labelProp, defaultTextProp, null, null);
    }

    public FileOrUrlPanel(Frame frame, String labelProp) {
	this(frame, labelProp, null, null, null);
    }

    void createGUI() {
	setLayout(new FlowLayout(FlowLayout.LEFT));
	add(labelText = new UserLabel(labelProp));

	add(genericTextField = new UserTextField("jws.fileorurl.generictextfield"));
	if (defaultTextProp != null && defaultTextProp.length() > 0) {
	    String defaultText = Globals.getProperty(defaultTextProp);
	    genericTextField.setText(defaultText);
	}

	Panel panel = new Panel();
	panel.setLayout(new ColumnLayout(0, 0, 0));

	group = new CheckboxGroup();
	urlCheckbox = new UserCheckbox("jws.fileorurl.url", group);
	panel.add(urlCheckbox);
	fileCheckbox = new UserCheckbox("jws.fileorurl.file", group);
	panel.add(fileCheckbox);
	// File is selected first, so the chooser button starts enabled, matching the rule in action.
	group.setCurrent(fileCheckbox);
	add(panel);

	panel = new Panel();
	panel.setLayout(new ColumnLayout(0, 0, 0));
	panel.add(new Label(" "));
	panel.add(chooserButton = new UserTextButton("jws.dotdotdot"));

	add(panel);
    }

    public String getText() {
	return genericTextField.getText();
    }

    public void setText(String text) {
	genericTextField.setText(text);
    }

    public boolean isFile() {
	return fileCheckbox.getState();
    }

    public boolean isURL() {
	return urlCheckbox.getState();
    }

    public UserTextField getUserTextField() {
	return genericTextField;
    }
    
    /**
     * Unlike disable, this leaves the text field enabled but read-only, and it never touches the
     * label.
     */
    public void setEditable(boolean edit) {
	genericTextField.setEditable(edit);
	if (edit) {
	    urlCheckbox.enable();
	    fileCheckbox.enable();
	    chooserButton.enable();
	} else {
	    urlCheckbox.disable();
	    fileCheckbox.disable();
	    chooserButton.disable();
	}
    }

    /**
     * The label changes state only here; enable and disable leave it as it is.
     */
    public void enableLabel() {
	labelText.enable();
    }

    public void disableLabel() {
	labelText.disable();
    }

    public void enable() {
	genericTextField.enable();
	urlCheckbox.enable();
	fileCheckbox.enable();
	chooserButton.enable();
    }

    public void disable() {
	genericTextField.disable();
	urlCheckbox.disable();
	fileCheckbox.disable();
	chooserButton.disable();
    }

    /**
     * Checkbox events return false so they still propagate, and a cancelled dialog (getFile
     * returning null) also returns false.
     */
    public boolean action(Event evt, Object arg) {
	if (evt.target == urlCheckbox) {
	    chooserButton.disable();
	}
	if (evt.target == fileCheckbox) {
	    chooserButton.enable();
	}
	if (evt.target == chooserButton) {
	    // File chooser
	    UserFileDialog fileDialog = new UserFileDialog(frame, chooserTitleProp);
	    fileDialog.show();
	    String filename = fileDialog.getFile();
	    if (filename == null) {
		return false;
	    }
	    // Directory and name are joined with nothing added between them, e.g. "/tmp/" and "a.txt"
	    // give "/tmp/a.txt".
	    filename = fileDialog.getDirectory()+filename;
	    genericTextField.setText(filename);
	    return true;
	}
	return false;
    }
}
