/*
 * Provides the project editor's Build tab: a list of source files plus fields for compiler
 * options, class directory, extra classpath and package name, all backed by one ProjectItem.
 * update loads a project into the widgets and enables or disables them by project type;
 * applyCallback copies the widgets back into the project and saves it. The Apply button runs this
 * panel's applyCallback and, only when it succeeds, refreshes and applies the sibling panels held
 * by editFrame. The unsavedEdits flag records whether the widgets differ from what was last
 * applied.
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
import java.util.Vector;

import sun.jws.awt.ColumnLayout;
import sun.jws.awt.DirNameUtil;
import sun.jws.awt.ErrorDialog;
import sun.jws.awt.UserFileDialog;
import sun.jws.awt.UserLabel;
import sun.jws.awt.UserList;
import sun.jws.awt.UserTextButton;
import sun.jws.base.Globals;
import sun.jws.base.ProjectItem;
import sun.jws.util.QuickSort;
import sun.jws.util.RelativeName;

class BuildPanel extends EditTabPanel {

    ProjectItem projectItem;
    Frame parent;
    UserLabel optionsLabel;
    TextField options;
    UserTextButton optionsButton;
    Label dir;
    Label classdirLabel;
    TextField classdir;
    UserLabel classpathLabel;
    TextField classpath;
    UserTextButton classpathButton;
    TextField pckage;
    Label pkg;

    Label         filesLabel;
    UserList      files;
    UserTextButton  filesButton1;
    UserTextButton  filesButton2;
    UserTextButton  filesButton3;
    UserTextButton  filesButton4;
    /**
     * Set by a key release or action in any text field and by each file-list button, and cleared
     * when Apply is pressed. It is cleared before the save is tried, so a rejected class directory
     * still leaves it false.
     */
    boolean unsavedEdits;

    public BuildPanel(Frame parent, EditProject editFrame) {
        this.parent = parent;
        this.editFrame = editFrame;
	setLayout(new ColumnLayout(1, 5, 10));
	setFont(Font.getFont("jws.font"));

	// Build the list of files
	Panel p1 = new Panel();
	p1.setLayout(new ColumnLayout(0,5,0));
	Panel p2 = new Panel();
	p2.setLayout(new BorderLayout());
	p2.add("West",filesLabel = new UserLabel("jws.project.files"));
	dir = new Label();
	p2.add("Center",dir);
	p1.add(p2);
	// Three visible rows; true allows several files to be selected at once, which
	// filesDeleteCallback relies on.
	files = new UserList(3,true);
	p1.add(files);
	p2 = new Panel();
	p2.setLayout(new FlowLayout());
	p2.add(filesButton1 = new UserTextButton("jws.addall"));
	p2.add(filesButton2 = new UserTextButton("jws.add"));
	p2.add(filesButton3 = new UserTextButton("jws.delete"));
	p2.add(filesButton4 = new UserTextButton("jws.deleteall"));
	p1.add(p2);
	add(p1);
    optionsLabel = new UserLabel("jws.project.options");

	// Add in the compiler options panel
	p1 = new Panel();
	p1.setLayout(new ColumnLayout(0, 0, 0));
	p1.add(optionsLabel);
	p2 = new Panel();
	p2.setLayout(new BorderLayout());
	options = new TextField();
	p2.add("Center",options);
	p2.add("East",optionsButton = new UserTextButton("jws.dotdotdot"));
	p1.add(p2);
	add(p1);

	p1 = new Panel();
	p1.setLayout(new ColumnLayout(0, 0, 0));
	p1.add(classdirLabel = new UserLabel("jws.project.rootdir"));
	classdir = new TextField(70);
	p1.add(classdir);
	add(p1);

	p1 = new Panel();
	p1.setLayout(new ColumnLayout(0, 0, 0));
	p2 = new Panel();
	p2.setLayout(new BorderLayout());
	p2.add("West",classpathLabel = new UserLabel("jws.project.classpath"));
	p2.add("East",classpathButton = new UserTextButton("jws.project.view"));
	p1.add(p2);
	classpath = new TextField(70);
	p1.add(classpath);
	add(p1);

	p1 = new Panel();
	p1.setLayout(new ColumnLayout(0, 0, 0));
	pkg = new UserLabel("jws.project.packagename");
	p1.add(pkg);
	pckage = new TextField(70);
	p1.add(pckage);
	add(p1);

	p1 = new Panel();
        p1.setLayout(new FlowLayout());
        p1.add(new UserTextButton("jws.apply"));
        p1.add(new UserTextButton("jws.help"));
	// helpURL is inherited and gives the page that help() opens.
	helpURL = Globals.getProperty("button.jws.help.projectbuild.url");
        add(p1);
    }

    /**
     * Must be called before any callback, since projectItem is null until then. It replaces the
     * whole file list and every text field, so typing done before the call is lost.
     */
    public void update(ProjectItem pi) {
	projectItem = pi;
	dir.setText(pi.getDir());
	files.clear();
	// Stored paths are absolute. They are shown relative to the project directory, and
	// applyCallback puts the directory back in front when saving.
	Vector f = pi.getPathlist("sun.jws.files");
	if (f != null) {
	    for (int i = 0; i < f.size(); i++) {
		files.addItem(
		  RelativeName.makeRelative((String)f.elementAt(i), pi.getDir()));
	    }
	}
	options.setText(pi.getString("sun.jws.options"));
	classdir.setText(pi.getPathname("sun.jws.classdir"));
	classpath.setText(pi.getString("sun.jws.classpath"));

	pckage.setText(pi.getString("sun.jws.package"));
	String type = pi.getString("sun.jws.type");
	// An image project has nothing to build, so every widget in the panel is disabled.
	if (type != null && type.equals("image")) {
	    filesLabel.disable();
	    dir.disable();
	    files.disable();
	    filesButton1.disable();
	    filesButton2.disable();
	    filesButton3.disable();
	    filesButton4.disable();
	    optionsLabel.disable();
	    options.disable();
	    optionsButton.disable();
	    classdir.disable();
	    classdirLabel.disable();
	    classpathLabel.disable();
	    classpath.disable();
	    classpathButton.disable();
	    pkg.disable();
	    pckage.disable();
	} else if (type != null && (type.equals("package") || type.equals("standalone"))) {
	    filesLabel.enable();
	    dir.enable();
	    files.enable();
	    filesButton1.enable();
	    filesButton2.enable();
	    filesButton3.enable();
	    filesButton4.enable();
	    optionsLabel.enable();
	    options.enable();
	    optionsButton.enable();
	    classdirLabel.enable();
	    classdir.enable();
	    classpathLabel.enable();
	    classpath.enable();
	    classpathButton.enable();
	    pkg.enable();
	    pckage.enable();
	    pckage.setText(pi.getString("sun.jws.package"));
	} else {
	    // Any other type, including a missing one, enables everything except the package label and
	    // field, which keep the state an earlier call left them in.
	    files.enable();
	    filesLabel.enable();
	    dir.enable();
	    filesButton1.enable();
	    filesButton2.enable();
	    filesButton3.enable();
	    filesButton4.enable();
	    optionsLabel.enable();
	    options.enable();
	    optionsButton.enable();
	    classdir.enable();
	    classdirLabel.enable();
	    classpathLabel.enable();
	    classpath.enable();
	    classpathButton.enable();
	}
    }
    public void setUnsavedEdits(boolean b) {
        unsavedEdits = b;
    }
    public boolean getUnsavedEdits() {
        return unsavedEdits;
    }

    /**
     * Only key releases are seen here. Plain text-field actions are marked in action instead.
     */
    public boolean handleEvent(Event evt) {
        if ((evt.target instanceof TextField) &&
          (evt.id == Event.KEY_RELEASE)) {
            unsavedEdits = true;
        }
        return super.handleEvent(evt);
    }
    public boolean action(Event e, Object arg) {
        if (e.target instanceof Button) {
            String label = (String)arg;
            if (label.equals("jws.apply")) {
                unsavedEdits = false;
                // applyCallback returns false on success. Only then are the general panel and each
                // sibling panel that is not null refreshed from projectItem and applied, and the
                // edit notice sent.
                if (! applyCallback()) {
                    editFrame.generalPanel.applyCallback();
                    editFrame.generalPanel.update(projectItem);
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
                    // announce that the project has been edited
                    sendEditProjectNotice(projectItem);
                }
                return true;
            } else if (label.equals("jws.help")) {
                help();
                return true;
        	} else if (label.equals("jws.addall")) {
                unsavedEdits = true;
        	    filesAddallCallback();
        	    return true;
        	} else if (label.equals("jws.add")) {
                unsavedEdits = true;
        	    filesAddselectedCallback();
        	    return true;
        	} else if (label.equals("jws.delete")) {
                unsavedEdits = true;
        	    filesDeleteCallback();
        	    return true;
        	} else if (label.equals("jws.deleteall")) {
                unsavedEdits = true;
        	    filesDeleteAllCallback();
		    return true;
	        } else if (label.equals("jws.dotdotdot")) {
		    optionsCallback();
		    return true;
		} else if (label.equals("jws.project.view")) {
		    cpCallback();
		    return true;
		}
        }
        if (e.target instanceof TextField) {
            unsavedEdits = true;
        }
        // Every event is reported as handled, so none goes on to the parent container.
        return true;
    }

    public void cpCallback() {
	ClasspathFrame s = new ClasspathFrame(parent, projectItem);
	s.show();
    }

    /**
     * Merges every .java file in the project directory into the list and keeps it sorted. A
     * missing directory shows an error and leaves the list unchanged.
     */
    public void filesAddallCallback() {
	String directory = dir.getText();
	File f = new File(directory);
	String jfiles[] = null;
	if (! f.exists()) {
	    // bring up an error dialog
	    ErrorDialog.show(parent,
	      "Directory '"+directory+"' does not exist");
	    return;
	}
	Vector tmplist = new Vector(files.countItems() + 10);
	for (int i = 0; i < files.countItems(); i++) {
	    tmplist.addElement(files.getItem(i));
	}
	jfiles = f.list();
	for (int i = 0; i < jfiles.length; i++) {
	    if (jfiles[i].endsWith(".java")) {
		// Directory entries are bare names, so they match only list entries that are also bare
		// names. An existing "A.java" is skipped, while "sub/A.java" does not block it.
		if (! inlist(jfiles[i], tmplist)) {
		    tmplist.addElement(jfiles[i]);
		}
	    }
	}
	// The list is rebuilt from the sorted copy, so current selections are lost.
	QuickSort.sort(tmplist);
	files.clear();
	for (int i = 0; i < tmplist.size(); i++) {
	    files.addItem((String)tmplist.elementAt(i));
	}
    }

    /**
     * Exact, case-sensitive linear search using equals.
     */
    boolean inlist(String file, Vector tmplist) {
	for (int i = 0; i < tmplist.size(); i++) {
		if (tmplist.elementAt(i).equals(file))
		  return true;
	}
	return false;
    }

    /**
     * Lets the user pick one file, starting in the project directory, and adds it in sorted order.
     * If the dialog is cancelled, getFile returns null and nothing changes.
     */
    public void filesAddselectedCallback() {
	UserFileDialog fdialog = new UserFileDialog(parent,
	  "jws.project.editframe.title");
	String directory = dir.getText();
	fdialog.setDirectory(directory);
	fdialog.show();
	String file = fdialog.getFile();
	if (file == null)
	    return;
	Vector tmplist = new Vector(files.countItems() + 10);
	for (int i = 0; i < files.countItems(); i++) {
	    tmplist.addElement(files.getItem(i));
	}
	file = fdialog.getDirectory()+file;
	// The path is made relative so it has the same form as the entries already listed and the
	// duplicate check can match it.
	file = RelativeName.makeRelative(file, directory);
	// Is the file already in the list?
	for (int i = 0; i < files.countItems(); i++) {
	    if (tmplist.elementAt(i).equals(file)) {
		String err = new String("File '"+file+"' is already in the list of files");
		ErrorDialog.show(parent, err);
		return;
	    }
	}
	tmplist.addElement(file);
	QuickSort.sort(tmplist);
	files.clear();
	for (int i = 0; i < tmplist.size(); i++) {
	    files.addItem((String)tmplist.elementAt(i));
	}
    }

    public void filesDeleteCallback() {
	int[] indexes = files.getSelectedIndexes();
	for (int i = 0; i < indexes.length; i++) {
	    // Delete the file too?
	    DelProjFrame df = new DelProjFrame(parent, files.getItem(indexes[i]-i),
	      projectItem);
	    // The deletion dialog appears only when DelProjFrame reports a file. The row is removed
	    // from the list either way.
	    if (df.getDelFile() != null) {
		df.show();
	    }
	    files.delItem(indexes[i]-i);
	}
    }

    /**
     * Only the displayed list is emptied. The project keeps its files until Apply.
     */
    public void filesDeleteAllCallback() {
	files.clear();
    }

    public void optionsCallback() {
	ProjOptionsFrame of = new ProjOptionsFrame(options, projectItem);
	of.show();
    }

    /**
     * Returns true when the apply is abandoned and false once the project has been written. The
     * caller depends on this inverted meaning.
     */
    public boolean applyCallback() {

        // Set the project files
    	if (files.countItems() > 0) {
    	    Vector f = new Vector(files.countItems());
    	    for (int i = 0; i < files.countItems(); i++) {
    		// Entries are made absolute again: with directory /p and item A.java the stored path
    		// is /p + separator + A.java.
    		f.addElement(projectItem.getDir()+
    			  File.separator+files.getItem(i));
    	    }
    	    projectItem.setPathlist("sun.jws.files",f);
    	}
    	else {
    	    // An empty list stores null rather than an empty vector.
    	    projectItem.setPathlist("sun.jws.files",null);
    	}

    	// Set the compiler options
    	projectItem.setString("sun.jws.options",options.getText());

    	// Set the class directory
    	String cd = classdir.getText();
    	// Only a non-empty class directory is validated. An empty one is stored as it is.
    	if ((cd != null) && (cd.length() > 0)) {
            cd = DirNameUtil.validate(classdir.getText(), editFrame.getFrame());
            if (cd == null) {
                // directory not accepted
                return true;
            }
        }
        projectItem.setPathname("sun.jws.classdir", cd);

        // Set the class/package extra classpath list
        projectItem.setString("sun.jws.classpath",classpath.getText());
        projectItem.setString("sun.jws.package",pckage.getText());
        // The file is written only after every field has been copied, so the save reflects the
        // whole panel.
        editFrame.writeFile(projectItem);
        return false;
    }
}
