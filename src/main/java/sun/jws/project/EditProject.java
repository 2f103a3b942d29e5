/*
 * Hosts the project editor as a tabbed folder whose six tabs each edit part of one project item.
 * The general and build panels are built in init; the debug, run, publish and display panels are
 * built on first request through getCard and stay null until then, so every fan-out method checks
 * them for null. start picks the project from the page fragment or the controller's current
 * project and pushes it to every built panel through updateFrame; stop starts an UnsavedThread if
 * any panel reports unsaved edits. Panels save their item through writeFile, which posts the
 * outcome to the footer.
 */
package sun.jws.project;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.io.IOException;
import java.io.PrintStream;

import sun.jws.awt.ErrorDialog;
import sun.jws.awt.UserFrame;
import sun.jws.base.DocumentController;
import sun.jws.base.ProjectItem;
import sun.jws.base.ProjectList;
import sun.jws.base.ProjectListUtil;
import sun.jws.env.ProjectItemUtil;
import sun.jws.web.SuperApplet;
import sun.jws.web.TabbedFolderSA;

/**
 *  This panel contains tabs for each of the various fields of Project.
 *
 */

public class EditProject
  extends
  TabbedFolderSA {

  /**
   * Owning frame, used for the busy state, error dialogs and footer events.
   */
  UserFrame parent;
  DocumentController controller;
  GeneralPanel generalPanel;
  BuildPanel buildPanel;
  DebugPanel debugPanel;
  RunPanel runPanel;
  PublishPanel publishPanel;
  DisplayPanel displayPanel;
  /**
   * Name of the project last loaded by start; returning to the same project skips reloading the
   * panels.
   */
  String lastProject;

    public void init() {
	String  name;

	context.setDocMargins(0, 0);
	setLayout(new BorderLayout());
	setFont(Font.getFont("jws.font"));

	parent = (UserFrame) context.getFrame();

	controller = context.getDocumentController();
	setFont(Font.getFont("jws.font"));

	// generalPanel exists from here on, so the fan-out methods call it without a null check; they
	// require init to have run.
	generalPanel = new GeneralPanel(parent, this);
	addTab("jws.project.general");
	addCard("jws.project.general", generalPanel);

	addTab("jws.project.build");
	// getBuildPanel builds and fills the build panel now, so this tab gets its card at once; the
	// four tabs below get only a tab here.
	addCard("jws.project.build", getBuildPanel());

	addTab("jws.project.debug");
	addTab("jws.project.run");
	addTab("jws.project.publish");
	addTab("jws.project.display");

	// create a notice object so we can register to get messages.
	new ProjectProjectNotice(this);

	name = "jws.project";
	// SuperApplet supplies a registration number that is appended to the base name; any exception
	// from register is swallowed.
	name += SuperApplet.getRegistrationNum(name);
	try {
	    SuperApplet.register(name, this);
	}
	catch(Exception e) {
	}
    }

    public void start() {
	ProjectItem pi;

	// Clears every built panel's flag on each start, even when the same project is shown again and
	// its fields are not reloaded.
	setUnsavedEdits(false);
	String ref = context.getDocumentBase().getRef();

	// Without a page fragment the controller's current project is used; a null current project
	// leaves the panels as they were.
	if (ref == null) {
	    pi =  ProjectItemUtil.getCurrent(context.getDocumentController());
	    if (pi != null && (lastProject == null ||
			     !lastProject.equals(pi.getName()))) {
		updateFrame(pi.getName());
		lastProject = pi.getName();
	    }
	}
	else if (ref.startsWith("jws.project.edit.")) {
	    // The name is the text after the prefix: "jws.project.edit.Demo" gives "Demo".
	    String pname = ref.substring("jws.project.edit.".length());
	    if (lastProject == null || !lastProject.equals(pname)) {
		updateFrame(pname);
		lastProject = pname;
	    }
	}
	// Runs on every start whichever branch was taken, including a fragment without the prefix,
	// which loads nothing.
	docSizeUpdate(context.getDocSize());
    }

    public void stop() {
	UnsavedThread ut;

	// The handling runs on a new UnsavedThread given this editor, so stop itself returns at once.
	if (getUnsavedEdits()) {
	    ut = new UnsavedThread(parent, this);
	    ut.start();
	}
    }

    public void destroy() {
    }


    public EditProject getEditFrame() {
	return this;
    }


    /**
     * Unbuilt panels are skipped; each getter fills a panel from the current project when it is
     * built.
     */
    public void setUnsavedEdits(boolean s) {
	generalPanel.setUnsavedEdits(s);
	if (buildPanel != null)
	  buildPanel.setUnsavedEdits(s);

	if (debugPanel != null)
	  debugPanel.setUnsavedEdits(s);

	if (runPanel != null)
	  runPanel.setUnsavedEdits(s);

	if (publishPanel != null)
	  publishPanel.setUnsavedEdits(s);

	if (displayPanel != null)
	  displayPanel.setUnsavedEdits(s);
    }

    /**
     * True as soon as any built panel reports unsaved edits; panels not yet built count as clean.
     */
    public boolean getUnsavedEdits() {
	if (generalPanel.getUnsavedEdits() == true)
	  return true;

	if (buildPanel != null && buildPanel.getUnsavedEdits() == true)
	  return true;

	if (debugPanel != null && debugPanel.getUnsavedEdits() == true)
	  return true;

	if (runPanel != null && runPanel.getUnsavedEdits() == true)
	  return true;

	if (publishPanel != null && publishPanel.getUnsavedEdits() == true)
	  return true;

	if (displayPanel != null && displayPanel.getUnsavedEdits() == true)
	  return true;

	return false;
    }

    public void updateFrame(String projname) {
	ProjectItem pi = null;
	boolean found = false;
	// A missing project list or an unknown name returns silently without touching the panels.
	ProjectList pl = ProjectListUtil.getCurrent(controller);
	if (pl != null) {
	    pi = pl.getProject(projname);
	}
	if (pi == null) {
	    return;
	}
	updateFrame(pi);
    }

    public void saveEdits() {
	// Each built panel applies in a fixed order, general first and display last.
	generalPanel.applyCallback();
	if (buildPanel != null)
	  buildPanel.applyCallback();
	if (debugPanel != null)
	  debugPanel.applyCallback();
	if (runPanel != null)
	  runPanel.applyCallback();
	if (publishPanel != null)
	  publishPanel.applyCallback();
	if (displayPanel != null)
	  displayPanel.applyCallback();
    }


    public void updateFrame(ProjectItem pi) {
	if (pi == null) {
	    // A null item sends the page to the portfolio document, but only while this applet is
	    // active.
	    if (isActive()) {
		getSuperAppletContext().showDocument
		  ("doc:/lib/html/jws/portfolio.html");
	    }
	    return;
	}

	generalPanel.update(pi);
	if (buildPanel != null)
	  buildPanel.update(pi);
	if (debugPanel != null)
	  debugPanel.update(pi);
	if (runPanel != null)
	  runPanel.update(pi);
	if (publishPanel != null)
	  publishPanel.update(pi);
	if (displayPanel != null)
	  displayPanel.update(pi);
    }

    public Frame getFrame() {
	return parent;
    }

    public void writeFile(ProjectItem projectItem) {
	PrintStream pStr = null;

	try {
	    // Open and write are separate steps so each failure names its own cause; either one shows
	    // a dialog, posts "Apply failed" to the footer and returns before the success message.
	    pStr = projectItem.openForWrite();
	} catch (IOException e) {
	    ErrorDialog.show(parent, "Can't open file " +
			     projectItem.getFilename());
	    parent.postEvent(new Event(this, Event.ACTION_EVENT,
				       "jws.footer.help:" +
				       "Apply failed"));
	    return;
	}

	try {
	    projectItem.write(pStr);
	} catch (IOException e) {
	    ErrorDialog.show(parent, "Can't write file " +
			     projectItem.getFilename());
	    parent.postEvent(new Event(this, Event.ACTION_EVENT,
				       "jws.footer.help:" +
				       "Apply failed"));
	    return;
	}
	// The footer message travels as an action event whose argument carries the "jws.footer.help:"
	// prefix.
	parent.postEvent(new Event(this, Event.ACTION_EVENT,
				   "jws.footer.help:" +
				   "Apply succeeded"));
    }

    public GeneralPanel getGeneralPanel() {
	return generalPanel;
    }

    public BuildPanel getBuildPanel() {
	// The first call marks the frame busy, builds the panel and fills it from the controller's
	// current project item; later calls return the same panel. The debug, run, publish and display
	// getters follow the same pattern.
	if (buildPanel == null) {
	    parent.setBusy();
	    buildPanel = new BuildPanel(parent, this);
	    ProjectItem pi = ProjectItemUtil.getCurrent(controller);
	    if (pi != null) {
		buildPanel.update(pi);
	    }
	    parent.setNotBusy();

	}
	return buildPanel;
    }

    public DebugPanel getDebugPanel() {
	if (debugPanel == null) {
	    parent.setBusy();
	    debugPanel = new DebugPanel(parent, this);
	    ProjectItem pi = ProjectItemUtil.getCurrent(controller);
	    if (pi != null) {
		debugPanel.update(pi);
	    }
	    parent.setNotBusy();
	}
	return debugPanel;
    }

    public RunPanel getRunPanel() {
	if (runPanel == null) {
	    parent.setBusy();
	    runPanel = new RunPanel(parent, this);
	    ProjectItem pi = ProjectItemUtil.getCurrent(controller);
	    if (pi != null) {
		runPanel.update(pi);
	    }
	    parent.setNotBusy();

	}
	return runPanel;
    }

    public PublishPanel getPublishPanel() {
	if (publishPanel == null) {
	    parent.setBusy();
	    publishPanel = new PublishPanel(parent, this);
	    ProjectItem pi = ProjectItemUtil.getCurrent(controller);
	    if (pi != null) {
		publishPanel.update(pi);
	    }
	    parent.setNotBusy();

	}
	return publishPanel;
    }

    public DisplayPanel getDisplayPanel() {
	if (displayPanel == null) {
	    parent.setBusy();
	    displayPanel = new DisplayPanel(parent, this);
	    ProjectItem pi = ProjectItemUtil.getCurrent(controller);
	    if (pi != null) {
		displayPanel.update(pi);
	    }
	    parent.setNotBusy();

	}
	return displayPanel;
    }

    public synchronized Component addWithoutTab(String name,
						Component card) {
	// Adds the card to the inner panel under the name without adding a tab; invalidate marks the
	// layout stale so it is redone.
	getInnerPanel().add(name, card);
	invalidate();
	return card;
    }

    /**
     * Maps a tab name to its panel, building it on first request; "jws.project.general" and any
     * unknown name give null.
     */
    public synchronized Component getCard(String name) {
	if (name.equals("jws.project.build")) {
	    BuildPanel buildPanel = getBuildPanel();
	    return buildPanel;
	}

	if (name.equals("jws.project.debug")) {
	    DebugPanel debugPanel = getDebugPanel();
	    return debugPanel;
	}

	if (name.equals("jws.project.run")) {
	    RunPanel runPanel = getRunPanel();
	    return runPanel;
	}

	if (name.equals("jws.project.publish")) {
	    PublishPanel publishPanel = getPublishPanel();
	    return publishPanel;
	}

	if (name.equals("jws.project.display")) {
	    DisplayPanel displayPanel = getDisplayPanel();
	    return displayPanel;
	}
	return null;
    }
}
