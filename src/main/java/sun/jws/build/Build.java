package sun.jws.build;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Event;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.TextField;
import java.io.File;

import sun.jws.awt.ColumnLayout;
import sun.jws.awt.DirNameUtil;
import sun.jws.awt.UserCheckbox;
import sun.jws.awt.UserFileDialog;
import sun.jws.awt.UserLabel;
import sun.jws.awt.UserTextField;
import sun.jws.base.DocumentController;
import sun.jws.base.Globals;
import sun.jws.base.ProjectItem;
import sun.jws.base.ProjectList;
import sun.jws.base.ProjectListUtil;
import sun.jws.base.Session;
import sun.jws.env.ProjectItemUtil;
import sun.jws.tags.PRE;
import sun.jws.web.Page;
import sun.jws.web.SuperApplet;

/**
 * SuperApplet with the GUI of the tool to build projects.
 * Uses BuildReceiver for main processing.
 */
public class Build extends SuperApplet {

	/**
	 * The receiver runs the build commands and writes progress back through setStatusLabel and
	 * buildWindow.
	 */
	BuildReceiver receiver;
	BuildButtonBar buttonbar;
	BuildWindow buildWindow;
	UserTextField project;
	UserLabel statusLabel;
	UserCheckbox projCbox, fileCbox;
	Button moreButton;
	CheckboxGroup g;
	/**
	 * This is the last file accepted from the file dialog. Clicking the file radio box puts it
	 * back in the text field. It is null until a file has been picked.
	 */
	String currentFile;
	Frame parent;
	DocumentController dc;
	/**
	 * This is the project that was current when init ran, and only init assigns it. Clicking the
	 * project radio box restores this name, not the project from later change notices.
	 */
	ProjectItem openproj;
	BuildProjectNotice notice;

	public void init() {
		setBackground(Color.lightGray);

		setLayout(new BorderLayout());
		dc = getSuperAppletContext().getDocumentController();
		parent = context.getFrame();

		receiver = new BuildReceiver(context, dc, "BuildReceiver", this);
		Session.register(receiver, "jws.build.");

		context.setDocMargins(0, 0);
		buttonbar = new BuildButtonBar(true);
		setButtonBar(buttonbar);

		// handle the objects at the top of the window
		g = new CheckboxGroup(); // group for radio buttons
		setLayout(new BorderLayout());
		setFont(Font.getFont("jws.font"));
		// build up title info on top
		Panel topp = new Panel();
		topp.setLayout(new ColumnLayout());

		// make UserCheckbox 'buttons' for radio-box
		// as section in last 'panel'
		Panel PanelCheckboxes = new Panel();
		PanelCheckboxes.setLayout(new BorderLayout());
		PanelCheckboxes.add("West", projCbox = new UserCheckbox("jws.build.CBox.proj", g));
		PanelCheckboxes.add("East", fileCbox = new UserCheckbox("jws.build.CBox.file", g));
		// Project mode is the default. When no project is open, the file box is selected instead,
		// just below.
		g.setCurrent(projCbox); // default value - compile project

		// load the current project as default
		openproj = ProjectItemUtil.getCurrent(dc);
		project = new UserTextField("jws.build.TField.project");
		if (openproj != null)
			project.setText(openproj.getName());
		else
			g.setCurrent(fileCbox);

		// Put the proj/file radio boxes and the project textfield in
		// a panel together
		Panel panelProject = new Panel();
		panelProject.setLayout(new BorderLayout());
		panelProject.add("Center", project);
		Panel panelCheckAndProject = new Panel();
		panelCheckAndProject.setLayout(new BorderLayout());
		panelCheckAndProject.add("West", PanelCheckboxes);
		panelCheckAndProject.add("Center", panelProject);
		Panel panelAll = new Panel();
		panelAll.setLayout(new BorderLayout());
		panelAll.add("West", panelCheckAndProject);
		// button for more project choices
		panelAll.add("East",
				moreButton = new Button(Globals.getProperty(
						"jws.build.Button.Chooser.text", "...")));
		// The chooser starts disabled. Only a click on the file radio box enables it, and a click
		// on the project box disables it again.
		moreButton.disable();
		topp.add(panelAll);

		// status header and status label in their own panel
		Panel p2 = new Panel();
		p2.setLayout(new BorderLayout());
		p2.add("West", new UserLabel("jws.build.Label.status.header"));

		// Status label is set by the build process.
		statusLabel = new UserLabel("jws.build.Label.status");
		p2.add("Center", statusLabel);
		topp.add(p2);
		buildWindow = new BuildWindow(dc, this);

		add("North", topp);
		add("Center", buildWindow);
		// alert when project is changing in other tools
		notice = new BuildProjectNotice(this, buttonbar);
	}

	public void start() {
		// The inner panel takes the window's background so the area around the page matches it.
		buildWindow.getInnerPanel().setBackground(buildWindow.getBackground());
		docSizeUpdate(context.getDocSize());
	}

	public void stop() { /* do nothing */
	}

	public void destroy() {
		context.unregister(receiver);
		Session.getRegistry().unregister(receiver);
		Session.getProjectRegistry().unregister(notice);
	}

	/** Set the status label */
	public void setStatusLabel(String s) {
		statusLabel.setText(s);
	}

	/** Returns the project name from the text field */
	public String getProjectName() {
		// If the text has a separator after position 0, the directory part goes through
		// DirNameUtil.validate and the separator and name are re-attached. For example,
		// "src/A.java" gives validate("src") + "/A.java". Text with no separator, or with one only
		// at index 0, is returned as typed.
		String txt = project.getText();
		int i = txt.lastIndexOf(File.separator);
		if (i > 0) {
			String dir = DirNameUtil.validate(txt.substring(0, i), parent);
			txt = dir + txt.substring(i);
		}
		return txt;
	}

	/** sets the project name in the text field */
	public void setProjectName(String name) {
		project.setText(name);
	}

	/**
	 * Fix up the GUI so the radio buttons are selected in the project side of
	 * things
	 */
	public void setProjectChoice() {
		g.setCurrent(projCbox);
	}

	/**
	 * Fix up the GUI so the buttons are selected in the file compile side of
	 * things
	 */
	public void setDirectoryChoice() {
		g.setCurrent(fileCbox);
	}

	/** Return true if the Build Document button is checked. */
	public boolean isCompileFile() {
		return fileCbox.getState();
	}

	/** Return true if the Build Project button is checked. */
	public boolean isCompileProj() {
		return projCbox.getState();
	}

	/**
	 * Clears the main part of the Build window of text.
	 */
	public void clearWindow() {
		// The current page is replaced by a fresh one that holds only an empty PRE block, shown
		// from the top.
		Page page = new Page();
		PRE body;
		buildWindow.setPage(page, 0);
		page.end().put(body = new PRE());
		page.draw();
	}

	public boolean handleEvent(Event evt) {
		switch (evt.id) {
		case Event.ACTION_EVENT:
			// A String action from anything but the text field is either help, the chooser button
			// or something passed to the superclass. Enter in the text field is handled further
			// down.
			if (evt.arg instanceof String && !(evt.target instanceof TextField)) {
				if (((String) evt.arg).equals("help")) {
					dc.push(Globals.getProperty("button.jws.help.build.url"), 0);
					return true;
				} else if (!Globals.getProperty("jws.build.Button.Chooser.text", "...").equals(evt.arg))
					return super.handleEvent(evt);
				// Only the chooser button gets here. What it opens depends on the selected radio
				// box.
				if (fileCbox.getState()) {
					// put up dialog for choosing file only.
					String dir = null;
					FileDialog fdialog = new UserFileDialog(parent, "jws.build.FDialog.title");

					// start with typed file name for dialog
					String checkDir = project.getText();
					if (checkDir != null) {
						File f = new File(checkDir);
						if (f.isDirectory()) {
							dir = checkDir;
							fdialog.setDirectory(dir);
						}
					}
					// The dialog starts in the open project's directory only when the typed text
					// is not an existing directory.
					if (dir == null && openproj != null) {
						dir = openproj.getDir();
						fdialog.setDirectory(dir);
					}
					fdialog.show(); // waits for OK or Cancel
					String file = null;
					String f = fdialog.getFile(); // null if Cancel
					String d = fdialog.getDirectory();
					if (d != null)
						file = d + f;
					else
						file = f;
					File test = (file == null) ? null : new File(file);
					// check if file and directory actually exist
					if (file == null || !test.isFile()) {
						return false;
					}
					currentFile = file;
					project.setText(file);
				} else if (projCbox.getState()) {
					// put up a dialog page
					// gets a list of possible projects
					possProjPopup projDialog = new possProjPopup(parent, project, dc, this);
					projDialog.show();
				}
			} else if (evt.target instanceof TextField) {
				// Enter only checks the text and reports through the status label; nothing is
				// built. Without a current project list no check is made at all.
				String txt = ((TextField) evt.target).getText();
				ProjectList portfolio = ProjectListUtil.getCurrent(dc);
				if (portfolio != null) {
					if (!isCompileFile()) { /* project case */
						ProjectItem pi = portfolio.getProject(txt);
						if (pi == null)
							setStatusLabel("Project " + txt + " does not exist");
					} else { /* file case */
						File f = new File(txt);
						int i = txt.lastIndexOf(File.separator);
						// In file mode a path with a directory part is normalized as in
						// getProjectName. The existence check runs only for names without one.
						if (i > 0) {
							String dir = DirNameUtil.validate(txt.substring(0, i), parent);
							setProjectName(dir + txt.substring(i));
						} else if (!f.exists()) {
							setStatusLabel("File " + txt + " does not exist");
						}
					}
				}
			} else if (evt.target instanceof UserCheckbox) {
				UserCheckbox c = (UserCheckbox) evt.target;
				// The boxes are told apart by comparing their label with the
				// jws.build.CBox.proj.text property (default "Project"). Any other box counts as
				// the file choice.
				if (Globals.getProperty("jws.build.CBox.proj.text", "Project").equals(c.getLabel())) {
					if (openproj != null)
						project.setText(openproj.getName());
					moreButton.disable(); // meaningless for projects
				} else {
					// set to currently selected file
					project.setText(currentFile);
					moreButton.enable();
				}
			}
			// Every action event not passed on above is consumed here.
			return true;
		default:
			return super.handleEvent(evt);
		}
	}
}
