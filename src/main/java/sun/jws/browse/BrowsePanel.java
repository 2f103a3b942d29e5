/*
 * Builds the browsing panel: a project or directory choice, a name field, a status line, a list of
 * Java source files and a document window that shows generated HTML for the chosen file.
 * populateList fills the list either from the file paths of a project and the projects it
 * includes, or from the .java entries of one directory, and sorts it by string order. Selecting an
 * entry calls browseFile, which stores the path in parseJavafile and gives the window a Page whose
 * PageSource is this panel. openPageSource then starts a DoBrowse thread that writes HTML for
 * parseJavafile into a pipe and returns the pipe's reading end, so parseJavafile must be set
 * before that call.
 */
package sun.jws.browse;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.io.File;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.Vector;

import sun.jws.awt.ColumnLayout;
import sun.jws.awt.DirNameUtil;
import sun.jws.awt.ErrorDialog;
import sun.jws.awt.UserCheckbox;
import sun.jws.awt.UserLabel;
import sun.jws.awt.UserTextButton;
import sun.jws.awt.UserTextField;
import sun.jws.base.DocumentController;
import sun.jws.base.Globals;
import sun.jws.base.ProjectItem;
import sun.jws.base.ProjectListUtil;
import sun.jws.base.Session;
import sun.jws.env.ProjectItemUtil;
import sun.jws.tags.PRE;
import sun.jws.util.StopClock;
import sun.jws.web.Page;
import sun.jws.web.PageSource;

/**
 * 		BrowsePanel
 *
 *		The main panel for doing browsing in the browse super panel.
 *
 * @see sun.jws.web.TabbedFolderSA
 * @see sun.jws.web.FolderSA
 * @see sun.jws.base.SuperApplet
 * @see sun.jws.base.SuperAppletContext
 * @see sun.jws.browse.Browse
 */

public class BrowsePanel extends Panel implements PageSource {

    /**
     *  The browseWindow that displays the formatted html page
     */
    BrowseWindow browseWindow;

    /**
     *  the document controller associated with this panel
     */
    DocumentController    controller;

    /**
     *  The textfield for the name of the project or the directory
     */
    UserTextField    name;

    /**
     *  Status label
     */
    UserLabel statusLabel;

    /**
     *  Project choosing checkbox
     */
    UserCheckbox project;

	/**
	 *  Directroy choosing checkbox
	 */
    UserCheckbox dir;

    /**
     *  Checkbox group for the project and directory choices
     */
    CheckboxGroup group;

    /**
     *  List of files to browse
     */
    List files;

    /**
     *  The browse super app
     */
    Browse browseSA;

    /**
     *  The parent frame
     */
    Frame parent;

    /**
     *  The ProjectItem we are browsing
     */
    ProjectItem projectItem;

    /**
     *  The java file we are parsing
     */
    String parseJavafile;

    /**
     * Constructor
     */

    public BrowsePanel(Frame parent, DocumentController dc, Browse browse) {
        browseSA = browse;
        this.parent = parent;
        this.controller = dc;

        this.group = new CheckboxGroup();

        Panel p1 = new Panel();
        p1.setLayout(new BorderLayout());
        p1.add("West", new UserLabel("jws.sbrowser.browse"));
        Panel p2 = new Panel();
        p2.setLayout(new BorderLayout());
        this.project = new UserCheckbox("jws.sbrowser.project", group);
        p2.add("West", this.project);
        this.dir = new UserCheckbox("jws.sbrowser.dir", group);
        // Project is the default choice; it is switched to directory just below when there is no
        // current project.
        this.group.setCurrent(this.project);
        p2.add("East", this.dir);
        p1.add("East", p2);
        Panel p0 = new Panel();
        p0.setLayout(new BorderLayout());
        p0.add("West", p1);
        this.name = new UserTextField("jws.sbrowser.empty");

        // With a current project its name fills the field; otherwise the directory choice is
        // selected, so the empty field is read as a directory path.
        this.projectItem = ProjectItemUtil.getCurrent(controller);
        if (this.projectItem != null) {
            this.name.setText(this.projectItem.getName());
        } else {
            this.group.setCurrent(this.dir);
        }

        p0.add("Center", this.name);
        Panel p3 = new Panel();
        p3.setLayout(new ColumnLayout(0, 5, 5));
        p3.add(p0);
        Panel p4 = new Panel();
        p4.setLayout(new BorderLayout());
        p4.add("West", new UserLabel("jws.sbrowser.status"));
        this.statusLabel = new UserLabel("jws.sbrowser.ready");
        p4.add("Center", this.statusLabel);
		p4.add("East", new UserTextButton("jws.help"));		
        p3.add(p4);

        this.files = new List(5, false);
        p3.add(this.files);

        // This runs before browseWindow exists, which works because populateList reads only the
        // checkbox, the name field and the project data, never the window.
        populateList(null);

		browseWindow = new BrowseWindow(this.controller, browseSA);

        setLayout(new BorderLayout());
        setFont(Font.getFont("jws.font"));
        add("North", p3);
        add("Center", browseWindow);
    }

    public String getName() {
        return this.name.getText();
    }


    public void setName(String str) {
        this.name.setText(str);
    }

    public void selectFirst() {
        // An empty list does nothing; otherwise the first entry is selected and browsed as if the
        // user had clicked it.
        if (this.files.countItems() > 0) {
            this.files.select(0);
            browseFile(this.files.getSelectedItem());
        }
    }

    /**
     * populateList
     *
     * given the project info or the directory, populate the list of javafiles
     */

    public void populateList(ProjectItem newpi) {
        String sep = File.separator;
        Vector allfiles = new Vector(20);
        String str = name.getText();
        // The list is cleared first, so every early return below leaves it empty rather than
        // showing stale files.
        files.clear();

		// from the project information from the project file get the javafiles
        if (this.project.getState()) {
            Vector projs = new Vector(5);
            // With no project passed in, the name in the field is looked up in the current project
            // list; if there is no list, the previous projectItem is kept.
            if (newpi == null) {
                if (ProjectListUtil.getCurrent(controller) != null) {
                    this.projectItem = ProjectListUtil.getCurrent(controller).getProject(str);
                }
            } else {
                this.projectItem = newpi;
            }
            if (this.projectItem == null) {
                // An unknown name is reported only when the field is non-empty; an empty field
                // just leaves the list empty.
                if (str.length() > 0) {
                    ErrorDialog.show(parent, "Project '" + str + "' does not exist");
                }
                return;
            }
            // Included projects are gathered first and the project itself is added last; a file
            // listed by several of them appears once per listing.
            BrowseUtil.getIncludedProjs(this.projectItem, projs, this.controller);
            projs.addElement(this.projectItem);
            for (int i = 0 ; i < projs.size() ; i++) {
                ProjectItem pi = (ProjectItem) projs.elementAt(i);
                Vector f = pi.getPathlist("sun.jws.files");
                if (f != null && f.size() > 0) {
                    for (int j = 0 ; j < f.size() ; j++) {
                        String fullname = (String) f.elementAt(j);
                        allfiles.addElement(fullname);
                    }
                }
            }
        } else {
            // this means we are populating from a directory
            String dir = DirNameUtil.validate(str, parent);
            // A null from validation ends the fill with the list already cleared.
            if (dir == null) {
                return;
            }
            File f = new File(dir);
            String[] jfiles = null;
            if (!f.exists()) {
                ErrorDialog.show(parent, "Directory '" + dir + "' does not exist");
                return;
            }
            // list() returns null when the path is not a directory or cannot be read, so a plain
            // file path gets the "cannot be listed" message.
            jfiles = f.list();
            if (jfiles == null) {
                ErrorDialog.show(parent, "Directory '" + dir + "' cannot be listed");
                return;
            }
            for (int i = 0 ; i < jfiles.length ; i++) {
                // Only names ending in ".java" are taken, case-sensitively, and subdirectories are
                // not searched.
                if (jfiles[i].endsWith(".java")) {
                    allfiles.addElement(dir + Globals.getProperty("file.separator") + jfiles[i]);
                }
            }
        }
        // Sorting discards the gathering order, so included-project files and the project's own
        // files end up interleaved by name.
        sort(allfiles);

        for (int i = 0 ; i < allfiles.size() ; i++) {
            files.addItem((String) allfiles.elementAt(i));
        }
    }


    /**
     * Bubble sort by String.compareTo, running passes from the end until one pass makes no swap.
     * Example: [b, a, c] compares a with c (no swap), then b with a (swap) giving [a, b, c]; the
     * next pass swaps nothing and ends the loop. Comparison is by character code, so "Zed.java"
     * sorts before "apple.java".
     */
    static void sort(Vector list) {

        boolean done = false;
        while (!done) {
            done = true;
            for (int i = list.size()-1 ; i > 0 ; i--) {
                if (list.elementAt(i-1) == null) {
                    list.setElementAt(list.elementAt(i), i-1);
                    list.setElementAt(null, i);
                } else if (list.elementAt(i) != null) {
                    if (((String) list.elementAt(i-1)).compareTo((String) list.elementAt(i)) > 0) {
                        String scratch = (String) list.elementAt(i);
                        list.setElementAt(list.elementAt(i-1), i);
                        list.setElementAt(scratch, i -1);
                        done = false;
                    }
                }
            }
        }
    }
    private boolean help() {
        // Returns false when the help property is missing or empty, so the caller can report the
        // event as unhandled.
        String helpURL = Globals.getProperty("button.jws.help.sbrowser.url");
        if (helpURL != null && helpURL.length() > 0) {
            controller.push(helpURL, 0);
            return true;
        } else {
            return false;
        }
    }

    public boolean action(Event evt , Object arg) {
        /* handle html events */

        if (arg instanceof String && !(evt.target instanceof TextField)) {
            // Link, status and cursor commands from the HTML view go up to the parent frame;
            // text-field events skip this block so typed names are not taken for commands.
            String cmd = (String) arg;
            if (cmd.equals("follow.link")) {
                parent.postEvent(evt);
                return true;
            } else if (cmd.equals("show.status")) {
                parent.postEvent(evt);
                return true;
            } else if (cmd.endsWith(".cursor")) {
                parent.postEvent(evt);
                return true;
            } else if (cmd.equals("help")) {
                return help();
            }
        }
        if (evt.target instanceof Checkbox) {
            // Any checkbox change empties the field and list; choosing project then restores the
            // last project's name and refills, while choosing directory leaves both empty for a
            // path to be typed.
            clear();
            UserCheckbox c = (UserCheckbox) evt.target;
            if (c == project) {
                if (this.projectItem != null) {
                    this.name.setText(this.projectItem.getName());
                    populateList(null);
                }
            }
        } else if (evt.target instanceof TextField) {
            // Pressing Enter in the name field refills the list and blanks the document window,
            // since the shown page may belong to another project.
            populateList(null);
            clearWindow();
        } else if (evt.target instanceof Button) {
            // Button args are cast to String; only "jws.help" acts, other buttons are consumed
            // with no effect.
            String label = (String) arg;
				if (label.equals("jws.help")) {
					help();
				}
        }
        // Every event reaching here is reported handled, so none propagate to the container.
        return true;
    }

    public boolean handleEvent(Event evt) {

        switch (evt.id) {
          case Event.LIST_SELECT:
            // A list selection browses the selected path; other events go to the default handler.
            browseFile(this.files.getSelectedItem());
            return true;
          default:
            return super.handleEvent(evt);
        }

    }

    public void browseFile(String javafile) {

        // The path is stored before the existence check, so a missing file still replaces the
        // remembered name.
        this.parseJavafile = javafile;
        File f = new File(javafile);
        if (!f.exists()) {
            ErrorDialog.show(parent, "File '" + javafile + "' does not exist.");
            return;
        }

        // The page takes this panel as its source, which is how openPageSource is reached for the
        // file stored above.
        Page page = new Page(this);
        page.setBgColor(browseWindow.getBackground());
        page.setUpdateInterval(1000);
        StopClock.start("Setting the html.updateInterval value to ==> " + 1000);
        StopClock.stop();
        browseWindow.setPage(page, 0);
    }

    public InputStream openPageSource() {

        // The pipe links the DoBrowse thread, which writes, to the returned stream, which the page
        // reads; failing to create it prints a message and ends the session with status 1.
        PipedOutputStream pout = null;
        PipedInputStream pin = null;
        try {
            pout = new PipedOutputStream();
            pin = new PipedInputStream(pout);
        } catch (Throwable e) {
            System.out.println("bad");
            Session.exit(1);
        }

        // DoBrowse starts its thread in its constructor, so HTML may already be flowing when the
        // stream is returned.
        new DoBrowse(parseJavafile, pout, this);
        browseWindow.size();

        return pin;
    }

    public void setStatusLabel(String str) {
        statusLabel.setText(str);
    }

    public ProjectItem getProject() {
        return this.projectItem;
    }

    public void setProjectChoice() {
        // These only move the radio selection; the caller must refill the list, as
        // BrowseProjectNotice does.
        this.group.setCurrent(this.project);
    }

    public void setDirectoryChoice() {
        this.group.setCurrent(this.dir);
    }

    public void clear() {
        // Empties only the field and list; the document window keeps its page until clearWindow is
        // called.
        this.name.setText("");
        this.files.clear();
    }

    public void clearWindow() {
        // A page with no source, holding an empty PRE block, is drawn to show a blank document.
        Page page = new Page();
        page.setBgColor(browseWindow.getBackground());
        browseWindow.setPage(page, 0);
        PRE body;
        page.end().put(body = new PRE());
        page.draw();
    }

}
