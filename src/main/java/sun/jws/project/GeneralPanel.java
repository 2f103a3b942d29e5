/*
 * Lets the user view and edit a project item's general settings. These are its name, source
 * directory, one of five mutually exclusive types, and an ordered list of included projects.
 * update() loads a ProjectItem into the widgets and keeps it in projectItem, which applyCallback
 * later writes back, so update must run first. Checkbox clicks, list edits and text-field key
 * releases set unsavedEdits; Apply clears it. Apply then saves this panel, makes each existing
 * sibling panel reload from the same item and save, and sends an edit notice.
 */
package sun.jws.project;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.util.Vector;

import sun.jws.awt.ColumnLayout;
import sun.jws.awt.DirNameUtil;
import sun.jws.awt.UserCheckbox;
import sun.jws.awt.UserLabel;
import sun.jws.awt.UserList;
import sun.jws.awt.UserTextButton;
import sun.jws.base.Globals;
import sun.jws.base.ProjectItem;

class GeneralPanel extends EditTabPanel {
	Frame parent;
	ProjectItem projectItem;
	Label name;
	Label includes;
	Label directory;
	UserList includedProjs;
	UserTextButton addButton;
	UserTextButton deleteButton;
	UserTextButton deleteAllButton;
	UserTextButton moveupButton;
	UserTextButton movedownButton;

	// Set if the user made changes that have not been applied yet.
	boolean unsavedEdits;
	
	/**
	 * Makes the five type checkboxes radio-style, so exactly one is current after update
	 * recognises the stored type.
	 */
	CheckboxGroup group;
	Checkbox appcb;
	Checkbox sacb;
	Checkbox pkgcb;
	Checkbox imgcb;
	Checkbox rappcb;
	
	/**
	 * Builds four stacked rows: name, source directory, type checkboxes split into two columns,
	 * and the include list with its buttons. The Apply and Help buttons go last.
	 */
	public GeneralPanel(Frame parent, EditProject editFrame) {
		Panel pane1;
		Panel pane2;
		Panel pane3;
		Panel pane4;
		
		this.parent = parent;
		this.editFrame = editFrame;
		
		// Use a one column giant layout
		setLayout(new ColumnLayout(1, 5, 10));
		setFont(Font.getFont("jws.font"));
						
		pane1 = new Panel();
		pane1.setLayout(new BorderLayout());
		pane1.add("West", new UserLabel("jws.project.name"));
		name = new Label();
		pane1.add("Center", name);
		add(pane1);

		pane1 = new Panel();
		pane1.setLayout(new BorderLayout());
		pane1.add("West", new UserLabel("jws.project.sourcedir"));
		directory = new Label();
		pane1.add("Center", directory);

		add(pane1);
		
		pane1 = new Panel();
		pane1.setLayout(new ColumnLayout(0, 0, 0));
		pane1.add(new Label("   "));
		pane1.add(new UserLabel("jws.project.type"));
		
		// This panel holds the type panel (which is a weird group 
		// of checkboxes).
		pane2 = new Panel();	
		pane2.setLayout(new BorderLayout());
		
		group = new CheckboxGroup();
		pane3 = new Panel();
		pane3.setLayout(new ColumnLayout(0, 0, 0));
		appcb = new UserCheckbox("jws.project.applet", group);
		pane3.add(appcb);
		sacb = new UserCheckbox("jws.project.standalone", group);
		pane3.add(sacb);
		pkgcb = new UserCheckbox("jws.project.package", group);
		pane3.add(pkgcb);
		pane2.add("West", pane3);
		
		// Panel that holds the image and remoteapplet checkboxes. 
		pane4 = new Panel();
		pane4.setLayout(new ColumnLayout(0, 0, 0));
		imgcb = new UserCheckbox("jws.project.image", group);
		pane4.add(imgcb);
		rappcb = new UserCheckbox("jws.project.remoteapp", group);
		pane4.add(rappcb);
		// Extra space at the end.
		pane4.add(new Label("   "));
		pane2.add("Center", pane4);
		
		pane1.add(pane2);
		add(pane1);
		
		pane1 = new Panel();
		pane1.setLayout(new ColumnLayout(0, 5, 0));
		pane1.add(includes = new UserLabel("jws.project.includes"));
		includedProjs = new UserList(3, true);
		pane1.add(includedProjs);
		
		pane2 = new Panel();
		pane2.setLayout(new FlowLayout());
		pane2.add(addButton = new UserTextButton("jws.add"));
		pane2.add(deleteButton = new UserTextButton("jws.delete"));
 		pane2.add(deleteAllButton = new UserTextButton("jws.deleteall"));
 		pane2.add(moveupButton = new UserTextButton("jws.moveup"));
 		pane2.add(movedownButton = new UserTextButton("jws.movedown"));
		pane1.add(pane2);
		
		add(pane1);
		
		pane1 = new Panel();
		pane1.setLayout(new FlowLayout());
		pane1.add(new UserTextButton("jws.apply"));
		pane1.add(new UserTextButton("jws.help"));
		// The Help button is tied to the general-settings help page through this property.
		helpURL = Globals.getProperty("button.jws.help.general.url");
		add(pane1);
	}
		
	public void update(ProjectItem pi) {
		projectItem = pi;
		
		name.setText(pi.getName());
		String type = pi.getString("sun.jws.type");
		// A project with no stored type is shown as an applet.
		if (type == null) {
			type = new String("applet");
		}
		
		if (type.equals("applet")) {
			group.setCurrent(appcb);
		} else if (type.equals("standalone")) {
			group.setCurrent(sacb);
		} else if (type.equals("package")) {
			group.setCurrent(pkgcb);
		} else if (type.equals("image")) {
			group.setCurrent(imgcb);
		} else if (type.equals("remoteapplet")) {
			group.setCurrent(rappcb);
		}
				
		// No source files for image type nor for remote type.
		//
		if (type.equals("image") || type.equals("remoteapplet")) {
			directory.disable();
			includes.disable();
			includedProjs.disable();
			addButton.disable();
			deleteButton.disable();
			deleteAllButton.disable();
			moveupButton.disable();
			movedownButton.disable();
		} else {
			directory.enable();
			includes.enable();
			includedProjs.enable();
			addButton.enable();
			deleteButton.enable();
			deleteAllButton.enable();
			moveupButton.enable();
			movedownButton.enable();
		}

		String dir = pi.getDir();
		directory.setText(dir);

		// Emptied first so entries from a previously shown project do not remain; a null include
		// list leaves the list empty.
		includedProjs.clear();
		Vector f = pi.getPathlist("sun.jws.includes");
		if (f != null) {
			for (int i = 0; i < f.size(); i++) {
				includedProjs.addItem((String)f.elementAt(i));
			}
		}
	}
	
	public boolean handleEvent(Event evt) {
		// Check if this is a text field edited event. 
		if ((evt.target instanceof TextField) && (evt.id == Event.KEY_RELEASE)) {
			unsavedEdits = true;
		}
		return super.handleEvent(evt);
	}

	public boolean action(Event e, Object arg) {
		// Check if this is a button event
		if (e.target instanceof Button) {
			String label = (String)arg;
			
			// Saving this panel first means the sibling panels reload a projectItem that already
			// holds the new directory, type and includes before they apply their own edits.
			if (label.equals("jws.apply")) {
				unsavedEdits = false;
				
				// Save edits, update environment.
				applyCallback();
				
				// Update other panels and save their edits.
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
				if (editFrame.displayPanel != null) {
					editFrame.displayPanel.update(projectItem);
					editFrame.displayPanel.applyCallback();
				}
				
				sendEditProjectNotice(projectItem);
				return true;
			}
			else if (label.equals("jws.help")) {
				help();
				return true;
			}
			else if (label.equals("jws.add")) {
				unsavedEdits = true;
				// The include picker runs on a separate thread started here rather than on the
				// event thread.
				IncludeThread it = new IncludeThread(this);
				it.start();
				return true;
			}
			else if (label.equals("jws.delete")) {
				unsavedEdits = true;
				projDeleteCallback();
				return true;
			}
			else if (label.equals("jws.deleteall")) {
				unsavedEdits = true;
				projDeleteAllCallback();
				return true;
			}
			else if (label.equals("jws.moveup")) {
				moveupItem();
				return true;
			}
			else if (label.equals("jws.movedown")) {
				movedownItem();
				return true;
			}
		}
		if ((e.target instanceof TextField) && (e.target == directory)) {
			DirNameUtil.validate((String)arg, editFrame.getFrame());
			return true;
		}

		// Check if this is a checkbox event and is not a button event.
                 // Have to do it this way since label buttons return true for 
		// e.target instanceof button
 		if (e.target instanceof Checkbox) {
			unsavedEdits = true;
 		}
		// Every action is reported as handled, including ones no branch recognised.
		return true;	// all is well - thanks for asking
	}
	
	public void setUnsavedEdits(boolean s) {
		unsavedEdits = s;
	}
	
	public boolean getUnsavedEdits() {
		return unsavedEdits;
	}
	
	public void projAddCallback() {
		Thread ct;
		IncludedProjFrame f;
		f = new IncludedProjFrame(parent, includedProjs, projectItem);

		ct = Thread.currentThread();
		f.setCallingThread(ct);
		f.show();
		if (f.getStatus() == 0) {
			ct.suspend();
		}
	}

	public void projDeleteCallback() {
		// Each deletion moves later items up by one, so subtracting the count already deleted
		// keeps ascending indexes valid. For example, selecting {1, 3} deletes item 1, then the
		// former item 3 at index 2.
		int indexes[] = includedProjs.getSelectedIndexes();
		for (int i = 0; i < indexes.length; i++) {
			includedProjs.delItem(indexes[i] - i);
		}
	}

	public void projDeleteAllCallback() {
		includedProjs.clear();
	}

    public void applyCallback() {
    	Vector<String> inc = null;

    	// If the directory does not validate, nothing is stored or written: type and include
    	// changes are also left unsaved.
    	String validDir = DirNameUtil.validate(directory.getText(), editFrame.getFrame());
    	if (validDir == null) {
    		return;
    	}
    	projectItem.setDir(validDir);

    	// The stored type is taken from the selected checkbox's label, so labels must match the
    	// strings update() compares against. The one exception is "remote applet", which maps to
    	// "remoteapplet".
    	String type = group.getCurrent().getLabel();
    	// convert to correct form for internal storage type of remote 
    	// applets is stored as "remoteapplet" but displayed as "remote applet"
    	if (type.equals("remote applet")) {
    		type = "remoteapplet";
    	}
    	projectItem.setString("sun.jws.type", type);

    	// Items are copied in list order, so the move up/down ordering is what gets saved; an
    	// empty list stores null rather than an empty vector.
    	if (includedProjs.countItems() > 0) {
    		inc = new Vector<String>(includedProjs.countItems());
    		for (int i = 0; i < includedProjs.countItems(); i++) {
    			inc.addElement(includedProjs.getItem(i));
    		}
    	    	projectItem.setPathlist("sun.jws.includes", inc);
    	} else {
    		projectItem.setPathlist("sun.jws.includes", null);
    	}

    	editFrame.writeFile(projectItem);
    }


    public void moveupItem() {
		int pos = includedProjs.getSelectedIndex();
		// pos > 0 excludes the top item and any negative index. For example, pos 2 is removed,
		// reinserted at 1 and reselected so repeated clicks keep moving it.
		if ((pos > 0) && (pos < includedProjs.countItems())) {
			String proj = includedProjs.getItem(pos);
			includedProjs.delItem(pos);
			includedProjs.addItem(proj, pos - 1);
			includedProjs.select(pos - 1);
		}
    }
    
    public void movedownItem() {
		int pos = includedProjs.getSelectedIndex();
		// The upper bound excludes the last item, which cannot move down; pos 0 in a three-item
		// list moves to 1.
		if ((pos >= 0) && (pos < includedProjs.countItems() - 1)) {
			String proj = includedProjs.getItem(pos);
			includedProjs.delItem(pos);
			includedProjs.addItem(proj, pos + 1);
			includedProjs.select(pos + 1);
		}
    }
}
