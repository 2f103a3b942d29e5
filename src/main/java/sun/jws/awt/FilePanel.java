/*
 * Lays out a labelled text field and a "..." button in a left-flowing row. Pressing the button
 * opens a file dialog titled through chooserTitleProp and writes the chosen directory plus file
 * name into the field. The initial text is the Globals value of defaultTextProp when that key is
 * non-empty.
 */
package sun.jws.awt;

import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;

import sun.jws.base.Globals;

public class FilePanel extends Panel {
    Frame frame;
    UserTextButton chooserButton;
    UserTextField fileTextField;
    /**
     * These are property keys; the shorter constructors pass null for the ones they omit, and a
     * null or empty defaultTextProp leaves the field blank.
     */
    String labelProp, defaultTextProp, filterProp, chooserTitleProp;

    public FilePanel(Frame frame, String labelProp, String defaultTextProp, String filterProp, String chooserTitleProp) {
	this.frame = frame;
	this.labelProp = labelProp;
	this.defaultTextProp = defaultTextProp;
	this.filterProp = filterProp;
	this.chooserTitleProp = chooserTitleProp;
    	createGUI();
    }

    public FilePanel(Frame frame, String labelProp, String defaultTextProp, String filterProp) {
	this(frame, labelProp, defaultTextProp, filterProp, null);
    }

    public FilePanel(Frame frame, String labelProp, String defaultTextProp) {
	this(frame, labelProp, defaultTextProp, null, null);
    }

    public FilePanel(Frame frame, String labelProp) {
	this(frame, labelProp, null, null, null);
    }

    void createGUI() {
	setLayout(new FlowLayout(FlowLayout.LEFT));
	add(new UserLabel(labelProp));
	add(fileTextField = new UserTextField("jws.file.filetextfield"));
	if (defaultTextProp != null && defaultTextProp.length() > 0) {
	    String defaultText = Globals.getProperty(defaultTextProp);
	    fileTextField.setText(defaultText);
	}
	add(chooserButton = new UserTextButton("jws.dotdotdot"));
    }

    public String getText() {
	return fileTextField.getText();
    }

    public void setText(String text) {
	fileTextField.setText(text);
    }

    public UserTextField getUserTextField() {
        return fileTextField;
    }

    /**
     * Only the chooser button is handled; a cancelled dialog returns false, as do all other
     * events, so they keep propagating.
     */
    public boolean action(Event evt, Object arg) {
	if (evt.target == chooserButton) {
	    // File chooser
	    UserFileDialog fileDialog = new UserFileDialog(frame, chooserTitleProp);
	    if (filterProp != null && filterProp.length() > 0) {
		Globals.getProperty(filterProp);
	    }
	    fileDialog.show();
	    String filename = fileDialog.getFile();
	    if (filename == null) {
		return false;
	    }
	    // No separator is inserted between the directory and the file name.
	    filename = fileDialog.getDirectory()+filename;
	    fileTextField.setText(filename);
	    return true;
	}
	return false;
    }
}
