/*
 * Edits a project's publishing settings: a list of data file names kept relative to the project
 * directory, plus a submitter name, email and URL. update copies these values from a ProjectItem
 * into the controls. The add and delete buttons change only the on-screen list. applyCallback
 * checks the URL and writes everything back to the item and the project file. The unsavedEdits
 * flag is set by typing, list changes and text-field actions, and is cleared by an apply that
 * succeeds.
 */
package sun.jws.project;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import sun.jws.awt.ColumnLayout;
import sun.jws.awt.ErrorDialog;
import sun.jws.awt.UserFileDialog;
import sun.jws.awt.UserLabel;
import sun.jws.awt.UserList;
import sun.jws.awt.UserTextButton;
import sun.jws.awt.UserTextField;
import sun.jws.base.Globals;
import sun.jws.base.ProjectItem;
import sun.jws.util.RelativeName;

class PublishPanel
    extends EditTabPanel {

    Frame parent;
    ProjectItem projectItem;

    UserTextField nameTF;
    UserTextField emailTF;
    UserTextField urlTF;
    Label dataLabel;
    Label dir;
    UserList datafiles;
    UserTextButton addallButton;
    UserTextButton addselButton;
    UserTextButton deleteButton;

    /**
     * Set by key releases, Enter in a text field and list buttons; cleared by setUnsavedEdits or
     * an apply that stores. getUnsavedEdits reports it to callers.
     */
    boolean unsavedEdits;

    public PublishPanel(Frame parent, EditProject editFrame) {
	this.parent = parent;
	this.editFrame = editFrame;

	setLayout(new ColumnLayout(1, 0, 0));
	setFont(Font.getFont("jws.font"));

	Panel p1 = new Panel();
	p1.setLayout(new ColumnLayout(0, 5, 0));

	Panel p2 = new Panel();
	p2.setLayout(new BorderLayout());
	p2.add("West", dataLabel = new UserLabel("jws.project.datafiles"));
	dir = new Label();
	p2.add("Center", dir);

	p1.add(p2);
	datafiles = new UserList(3, true);
	p1.add(datafiles);
	p2 = new Panel();
	p2.setLayout(new FlowLayout());
	p2.add(addallButton = new UserTextButton("jws.addall"));
	p2.add(addselButton = new UserTextButton("jws.add"));
	p2.add(deleteButton = new UserTextButton("jws.delete"));
	p1.add(p2);

	add(p1);

	p1 = new Panel();
	p1.setLayout(new FlowLayout(FlowLayout.LEFT));
	p1.add(new UserLabel("jws.project.subnamelabel"));
	p1.add(nameTF = new UserTextField("jws.project.subnametextfield"));
	add(p1);

	p1 = new Panel();
	p1.setLayout(new FlowLayout(FlowLayout.LEFT));
	p1.add(new UserLabel("jws.project.subemaillabel"));
	p1.add(emailTF = new UserTextField("jws.project.subemailtextfield"));
	add(p1);

	p1 = new Panel();
	p1.setLayout(new FlowLayout(FlowLayout.LEFT));
	p1.add(new UserLabel("jws.project.suburllabel"));
	p1.add(urlTF = new UserTextField("jws.project.suburltextfield"));
	add(p1);


	p1 = new Panel();
	p1.setLayout(new FlowLayout());
	p1.add(new UserTextButton("jws.apply"));
	p1.add(new UserTextButton("jws.help"));
	helpURL=Globals.getProperty("button.jws.help.publish.url");

	add(p1);

    }

    /**
     * projectItem is assigned only here, and applyCallback writes to it, so update must run before
     * any apply. A null data-file list leaves the list empty.
     */
    public void update(ProjectItem pi) {
	String type;

	projectItem = pi;

	dir.setText(pi.getDir());

	datafiles.clear();
	Vector f = pi.getList("sun.jws.datafiles");
	if ( f != null){
		for (int i=0; i < f.size(); i++){
			datafiles.addItem((String)f.elementAt(i));
		}
	}

	String value = pi.getString("sun.jws.submitter");
	nameTF.setText(value);
	value = pi.getString("sun.jws.email");
	emailTF.setText(value);
	value = pi.getString("sun.jws.URL");
	urlTF.setText(value);

	// A project of type image gets every data-file control disabled. Any other type, or none,
	// re-enables them, so a panel reused for another project is reset.
	type = pi.getString("sun.jws.type");
	if ((type != null) && (type.equals("image"))) {
	    dataLabel.disable();
	    dir.disable();
	    datafiles.disable();
	    addallButton.disable();
	    addselButton.disable();
	    deleteButton.disable();
	} else {
	    dataLabel.enable();
	    dir.enable();
	    datafiles.enable();
	    addallButton.enable();
	    addselButton.enable();
	    deleteButton.enable();
	}
    }


    public void setUnsavedEdits(boolean s) {
	unsavedEdits=s;
    }

    public boolean getUnsavedEdits() {
	return unsavedEdits;
    }

    /**
     * Each key release in a text field marks the panel dirty before the event goes on to the
     * superclass.
     */
    public boolean handleEvent(Event evt) {
	if   ( ((evt.target instanceof TextField)) &&
	   ( evt.id == Event.KEY_RELEASE) ){
		unsavedEdits=true;
	}
	return super.handleEvent(evt);
    }


    public boolean action(Event e, Object arg) {


	if (e.target instanceof Button){
		String label = (String)arg;
		if( label.equals("jws.apply") ){
            // The flag is cleared before applyCallback, which sets it again if it stores nothing.
            // In that case the other panels are not refreshed and no notice is sent.
            unsavedEdits=false; 
			applyCallback();
			if (unsavedEdits) return true;

			//Causes the other panels to update
			editFrame.generalPanel.applyCallback();
			// generalPanel is applied and then updated, while each optional panel is updated from
			// projectItem first and then re-applied; panels that are null are skipped.
			editFrame.generalPanel.update(projectItem);

			if( editFrame.buildPanel != null ){
				editFrame.buildPanel.update(projectItem);
				editFrame.buildPanel.applyCallback();
			}
			if(editFrame.debugPanel != null ) {
				editFrame.debugPanel.update(projectItem);
				editFrame.debugPanel.applyCallback();
			}
			if(editFrame.runPanel != null ) {
				editFrame.runPanel.update(projectItem);
				editFrame.runPanel.applyCallback();
			}
			if(editFrame.displayPanel != null ) {
				editFrame.displayPanel.update(projectItem);
				editFrame.displayPanel.applyCallback();
			}
			//End causes other panels to update
			

			sendEditProjectNotice(projectItem);

			return true;
		}

		if(label.equals("jws.help")){
			help();
			return true;
		}
		if ( label.equals("jws.addall") ){
			unsavedEdits=true;
			filesAddallCallback();
			return true;
		}
		if ( label.equals("jws.add") ){
			unsavedEdits=true;
			filesAddselectedCallback();
			return true;
		}
		if ( label.equals("jws.delete") ){
			unsavedEdits=true;
			filesDeleteCallback();
			return true;
		}
	}
	// Enter in a text field also counts as an edit, but the event is still reported as unhandled.
	if (e.target instanceof TextField) unsavedEdits=true;
 	return false;
    }

    /**
     * Adds every entry that File.list returns for the directory shown in dir, skipping names
     * already listed, so a second press adds nothing new. Entries are bare names from that one
     * directory, and subdirectory names are included as well.
     */
    public void filesAddallCallback() {
	String directory=dir.getText();
	File f = new File(directory);
	String[] jfiles=null;

	if ( !f.exists() ) {
		ErrorDialog.show(parent, "Directory '" + directory + "' does not exist");
		return;
	}

	jfiles=f.list();

	for (int i = 0; i < jfiles.length; i++){
		if ( inlist(jfiles[i], datafiles) == false)
			datafiles.addItem(jfiles[i]);
	}
    }

    boolean inlist(String file, UserList files) {
        for (int i=0; i < files.countItems(); i++)
            if ( files.getItem(i).equals(file) )
                return true;
        return false;
    }


    /**
     * A cancelled dialog returns a null file and nothing changes. Otherwise the dialog's directory
     * and file name are joined and made relative to the project directory before being listed.
     */
    public void filesAddselectedCallback() {

	UserFileDialog fdialog = new UserFileDialog(parent,"jws.project.editframe.title"); 
	String directory=dir.getText();
	fdialog.setDirectory(directory);
	fdialog.show();

	String file = fdialog.getFile();
	if ( file == null) return;
	file = fdialog.getDirectory() + file;

	//Store the name relative to the directory
        file = RelativeName.makeRelative(file, directory);


	// A name already in the list is rejected with an error dialog rather than added twice.
	for (int i=0; i < datafiles.countItems(); i++){
		String item = datafiles.getItem(i);
		if (item.equals(file)) {
			String err=new String("File '"+file+
			    "' is already in the list of files");
			ErrorDialog.show(parent, err);
			return;
		}
	}
	datafiles.addItem(file);
    }
    
    /**
     * Each deletion moves later rows up by one, so the i-th selected index is reduced by i. With
     * indexes in ascending order, selecting rows 1 and 3 deletes row 1 and then row 2, which was
     * row 3.
     */
    public void filesDeleteCallback(){
	int[] indexes = datafiles.getSelectedIndexes();
	for (int i=0; i < indexes.length; i++){
		datafiles.delItem(indexes[i] - i);
	}
    }

    
    /**
     * An empty URL is accepted. A non-empty URL that java.net.URL rejects shows an error, sets
     * unsavedEdits and stores nothing; action checks that flag to skip the refresh.
     */
    public void applyCallback() {
	String submittersURL = urlTF.getText();
	if ( submittersURL != null && submittersURL.length() > 0) {
	    try { 
		new URL(submittersURL);
	    } catch (MalformedURLException e) { 
		    ErrorDialog.show(parent, "Apply failed. "+e.getMessage());
		unsavedEdits=true;
		return;
	    } 
	}

	// An empty list is stored as null rather than as an empty Vector.
	if (datafiles.countItems() > 0) {
		Vector f = new Vector(datafiles.countItems());
		for (int i=0; i < datafiles.countItems(); i++){
			f.addElement(datafiles.getItem(i));
		}
		projectItem.setList("sun.jws.datafiles", f);
	} else {
		projectItem.setList("sun.jws.datafiles", null);
	}

	projectItem.setString("sun.jws.submitter", nameTF.getText());
	projectItem.setString("sun.jws.email", emailTF.getText());
	projectItem.setString("sun.jws.URL", submittersURL);
	// The project file is written only after all four properties are set on the item.
	editFrame.writeFile( projectItem );
    }
}
