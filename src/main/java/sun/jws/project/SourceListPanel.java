/*
 * Lets the user say whether a new project uses existing source files and, if so, build the list of
 * .java names for it. A radio pair switches the list buttons on or off and reports the choice to
 * the creating frame's applet or standalone panel, chosen by type. Add All merges every .java file
 * from the directory typed in the shared dirTF field. Add picks one file through a file dialog and
 * stores it relative to that directory, and both rebuild the list in sorted order. Other classes
 * read the result through getCount, getItem, noSources and getAppletURL.
 */
package sun.jws.project;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Panel;
import java.io.File;
import java.util.Vector;

import sun.jws.awt.ColumnLayout;
import sun.jws.awt.DirNameUtil;
import sun.jws.awt.ErrorDialog;
import sun.jws.awt.UserCheckbox;
import sun.jws.awt.UserFileDialog;
import sun.jws.awt.UserLabel;
import sun.jws.awt.UserList;
import sun.jws.awt.UserTextButton;
import sun.jws.awt.UserTextField;
import sun.jws.base.Globals;
import sun.jws.util.QuickSort;
import sun.jws.util.RelativeName;

class SourceListPanel extends Panel {

    UserTextButton addAllButton;
    UserTextButton addSelButton;
    UserTextButton delButton;
    UserTextButton delAllButton;
    UserList sourceList;
    UserTextField dirTF;
    UserTextField appletURLTF;
    CreateProject frame;

    UserLabel source;
    UserLabel appletURL;

    UserCheckbox existcb;
    UserCheckbox nonexistcb;
    CheckboxGroup sourcesGroup;

    /**
     * Compared with "applet" and "standalone"; only "applet" builds the URL row, and any other
     * value leaves appletURL and appletURLTF null.
     */
    String type;

    public SourceListPanel(UserTextField dirTF, CreateProject frame, String type) {

        this.dirTF = dirTF;
        this.frame = frame;
        this.type = type;
	setLayout(new ColumnLayout(0,5,5));
	setFont(Font.getFont("jws.font"));

	Panel p1 = new Panel();
        p1.setLayout(new FlowLayout(FlowLayout.LEFT));
	p1.add(new UserLabel("jws.project.create.existinglabel"));
        sourcesGroup = new CheckboxGroup();
	p1.add(existcb = new UserCheckbox("jws.project.create.existing",
                                          sourcesGroup));
	p1.add(nonexistcb = new UserCheckbox("jws.project.create.nonexist",
                                             sourcesGroup));
	add(p1);

	p1 = new Panel();
	p1.setLayout(new BorderLayout());
        p1.add("West", source = new UserLabel("jws.project.create.sourceslabel"));
	p1.add("Center", sourceList = new UserList(5, true));

	add(p1);


	Panel bottomButtons = new Panel();
	bottomButtons.setLayout(new FlowLayout());
        bottomButtons.add(addAllButton = new UserTextButton("jws.addall"));
        bottomButtons.add(addSelButton = new UserTextButton("jws.add"));
        bottomButtons.add(delButton = new UserTextButton("jws.delete"));
        bottomButtons.add(delAllButton = new UserTextButton("jws.deleteall"));

        add(bottomButtons);
        // The URL row starts disabled and is enabled only when existing sources are chosen.
        if (type.equals("applet")) {
	    p1 = new Panel();
	    p1.setLayout(new BorderLayout());
	    p1.add("West", appletURL = new UserLabel("jws.project.demolabel"));
	    p1.add("Center", appletURLTF = new UserTextField("jws.project.createpkg.dirtextfield"));

	    appletURL.disable();
	    appletURLTF.disable();
	    add(p1);
        }

	setDefaults();

    }
    /**
     * Resets to "no existing sources": list buttons disabled, list emptied and, for applets, URL
     * text cleared; this selects through setCurrent and makes no call to the creating frame's
     * panels.
     */
    public void setDefaults() {

        sourcesGroup.setCurrent(nonexistcb);

        disableSources();
        sourceList.clear();
        if (type.equals("applet")) {
	    appletURLTF.setText("");
        }
    }
    /**
     * Only the label and the four buttons change state; the list keeps its items.
     */
    public void disableSources() {
        source.disable();
        addAllButton.disable();
        addSelButton.disable();
        delButton.disable();
        delAllButton.disable();
    }
    public void enableSources() {
        source.enable();
        addAllButton.enable();
        addSelButton.enable();
        delButton.enable();
        delAllButton.enable();
    }
    /**
     * Buttons are matched by identity. Any Checkbox event is settled by reading existcb, so both
     * radio buttons lead here; returning false for other events lets them pass on.
     */
    public boolean action(Event evt, Object arg) {

        if (evt.target instanceof Button) {
            if (evt.target == addAllButton) {
                addAllCallback();
                return true;
            }
            else if (evt.target == addSelButton) {
                addSelCallback();
                return true;
            }
            else if (evt.target == delButton) {
                delCallback();
                return true;
            }
            else if (evt.target == delAllButton) {
                delAllCallback();
                return true;
            }
        }
        if (evt.target instanceof Checkbox) {
            if (existcb.getState() == true) {
                // previous items in the list do not count now
                // as we are dealing with an entirely different set
                // of source files

                sourceList.clear();

                // Choosing existing sources seeds the applet URL with "file:" and tells the
                // matching panel of the creating frame.
                enableSources();
                if (type.equals("applet")) {
                    appletURLTF.setText("file:");
                    appletURLTF.enable();
                    appletURL.enable();
                    frame.getAppletPanel().existingSources(true);
                }
                else if (type.equals("standalone")) {
                    frame.getStandalonePanel().existingSources(true);
                }
            } else {
                // Switching back clears and disables the URL row and reports false, but the list
                // keeps its entries.
                disableSources();
                if (type.equals("applet")) {
		    appletURLTF.setText("");
		    appletURLTF.disable();
		    appletURL.disable();
                    frame.getAppletPanel().existingSources(false);
                }
                else if (type.equals("standalone")) {
                    frame.getStandalonePanel().existingSources(false);
                }
	    }

            return true;
        }
        return false;
    }
    public int getCount() {
        return sourceList.countItems();
    }
    /**
     * Only valid for type "applet", since appletURLTF is created only then.
     */
    public String getAppletURL() {
        return appletURLTF.getText();
    }
    /**
     * True while the "no existing sources" radio button is selected.
     */
    public boolean noSources() {
        return nonexistcb.getState();
    }
    public String getItem(int num) {
        return sourceList.getItem(num);
    }
    /**
     * Replaces the list with one entry; for example, name "Demo" gives "Demo.java".
     */
    public void setDefaultFile(String name) {
        sourceList.clear();
        sourceList.addItem(name + ".java");
    }
    /**
     * Each deletion shifts later items up by one, so the i-th index is reduced by i: with indexes
     * 1 and 3, item 1 goes first and the old item 3 now sits at 2. This relies on the indexes
     * being in ascending order.
     */
    public void delCallback() {

        int[] indexes = sourceList.getSelectedIndexes();

        for (int i = 0; i < indexes.length; i++) {
            sourceList.delItem(indexes[i] - i);
        }
    }
    public void delAllCallback() {
        sourceList.clear();
    }
    public void addAllCallback() {

        // Requires a non-empty directory field; DirNameUtil.validate may return a changed name, or
        // null, in which case nothing happens.
        String directory = dirTF.getText();

        if (directory == null || directory.length() == 0) {
            ErrorDialog.show(frame.getFrame(),
                           "Please fill in the '" +
                           Globals.getProperty("jws.project.create.dirlabel.text") +
                           "' field");
            return;
        }

        String newdir = DirNameUtil.validate(directory, frame.getFrame());

        if (newdir == null) {
            return;
        }

        File f = new File(newdir);

        String[] jfiles = null;

        if (f.exists() == false) {
            ErrorDialog.show(frame.getFrame(),
                           "Directory '" + newdir + "' does not exist");
            return;
        }

        // Starts from the current items, so Add All only adds names and never drops entries
        // already listed.
        Vector tmplist = new Vector(sourceList.countItems() + 10);

        for (int i = 0; i < sourceList.countItems(); i++) {
	    tmplist.addElement(sourceList.getItem(i));
        }

        // Only the top level of the directory is scanned.
        jfiles = f.list();

        // Names are compared case-sensitively. On Windows a file such as "Foo.JAVA" is listed as
        // "Foo.java" unless that name is already present; elsewhere only names ending in
        // lower-case ".java" count.
        for (int i = 0; i < jfiles.length; i++) {
            if (jfiles[i].endsWith(".java")) {
                if (inlist(jfiles[i], tmplist) == false) {
                    tmplist.addElement(jfiles[i]);
                }
            }
            else if (File.separatorChar == '\\' /* dos */ &&
                     jfiles[i].toLowerCase().endsWith(".java") &&
                     inlist(jfiles[i].substring(0, jfiles[i].lastIndexOf(".")) + ".java",
                            tmplist) == false) {
                // normalize the extension to lower case
                int index = jfiles[i].lastIndexOf(".");
                jfiles[i] = jfiles[i].substring(0, index) + ".java";
                tmplist.addElement(jfiles[i]);
            }
        }
        // Example: a list holding "B.java" and a directory with "A.java", "B.java" and "notes.txt"
        // gives tmplist B.java, A.java, sorted to A.java, B.java and written back in place of the
        // old list.
        QuickSort.sort(tmplist);
        sourceList.clear();
        for (int i = 0; i < tmplist.size(); i++) {
            sourceList.addItem((String)tmplist.elementAt(i));
        }
    }
    /**
     * Linear search with equals, returning true on the first match.
     */
    boolean inlist(String file, Vector tmplist) {
        for (int i = 0; i < tmplist.size(); i++) {
            if (tmplist.elementAt(i).equals(file)) {
                return true;
            }
        }
        return false;
    }
    public void addSelCallback() {

        String directory = dirTF.getText();

        if (directory == null || directory.length() == 0) {
            ErrorDialog.show(frame.getFrame(),
                           "Please fill in the '" +
                           Globals.getProperty("jws.project.create.dirlabel.text") +
                           "' field");
            return;
        }

        String validDir = DirNameUtil.validate(directory, frame.getBrowserFrame());

        if (validDir == null) {
            return;
        }

        UserFileDialog fdialog = new UserFileDialog(frame.getFrame(),
                                                    "jws.project.createframe.title");

        // On Windows the typed directory must start with a drive such as "C:", because its first
        // character is later compared with the dialog's directory; "\proj" is refused before the
        // dialog opens.
        if (File.separatorChar == '\\' /* dos */ &&
            (directory.length() < 2 ||
             directory.charAt(1) != ':') /* no drive name in directory */) {

            ErrorDialog.show(frame.getFrame(),
                           "Please prefix the '" +
                           Globals.getProperty("jws.project.create.dirlabel.text") +
                           "' with Drive name");
            return;
        }

        fdialog.setDirectory(validDir);

        fdialog.show();

        String file = fdialog.getFile();

        // A null name ends the call without changing the list.
        if (file == null) {
            return;
        }

        // On Windows the extension test ignores case and the name is rewritten to end in ".java",
        // so "Main.JAVA" becomes "Main.java"; elsewhere the name must end in ".java" exactly.
        if (File.separatorChar == '\\' /* dos */) {
            if (file.toLowerCase().endsWith(".java") == false) {
                ErrorDialog.show(frame.getFrame(),
                               file.toLowerCase() + " is not a java source file");
                return;
            }
            int index = file.lastIndexOf(".");
            file = file.substring(0, index) + ".java";
        }
        else {

            if (file.endsWith(".java") == false) {
                ErrorDialog.show(frame.getFrame(),
                               file + " is not a java source file");
                return;
            }
        }
        /* See if the drive letter in the source directory is equal to
         * the drive name in the selected file
         */
        if (File.separatorChar == '\\' /* dos */) {
            // Compares first characters ignoring case: a dialog directory "d:\lib\" against a
            // typed "C:\proj" is refused.
            char x = Character.toLowerCase(fdialog.getDirectory().charAt(0));
            char y = Character.toLowerCase(directory.charAt(0));
            if (x != y) {
                ErrorDialog.show(frame.getFrame(),
                               "You can not have source files on a different drive "+
                               "from the project file.");
                return;
            }
        }
        Vector tmplist = new Vector(sourceList.countItems() + 10);

        for (int i = 0; i < sourceList.countItems(); i++) {
	    tmplist.addElement(sourceList.getItem(i));
        }

        // The dialog's directory is joined with the file name, then expressed relative to validDir
        // for the list entry.
        file = fdialog.getDirectory() + file;

        file = RelativeName.makeRelative(file, validDir);

        // for this new file, check to make sure that it is *not*
        // already in the list

        for (int i = 0; i < sourceList.countItems(); i++) {
            // Unlike Add All, which skips duplicates silently, a repeat here shows an error and
            // adds nothing.
            if (sourceList.getItem(i).equals(file)) {
                String err = new String("File '" + file +
                                        "' is already in the list of files");
                ErrorDialog.show(frame.getFrame(), err);
                return;

            }
        }

        tmplist.addElement(file);

        // The new name joins the existing ones, and the whole list is sorted and rebuilt.
        QuickSort.sort(tmplist);
        sourceList.clear();
        for (int i = 0; i < tmplist.size(); i++) {
            sourceList.addItem((String)tmplist.elementAt(i));
        }
    }
}
