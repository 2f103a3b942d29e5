package sun.jws.project;

import java.awt.CardLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Panel;

import sun.jws.base.ProjectItem;

/**
 * Card container with one run card per project type. Each card is created the first time update
 * sees its type, so every other method skips cards that are still null.
 */
class RunPanel extends Panel
{
    java.awt.Frame frame;
    EditProject editFrame;

    RunAppletPanel runAppletPanel;
    RunSAPanel runSAPanel;
    RunImportAppletPanel runImportAppletPanel;
    RunImagePanel runImagePanel;
    RunNoopPanel runNoopPanel;
    CardLayout layout;
    ProjectItem projectItem;

    /**
     * The RunPanel lives inside the Edit Project tile group.
     * As such, it contains cards to handle each type of
     * project item that can be run.  This includes applet, standalone,
     * image, and remote applet.  It displays the appropriate panel for
     * the project item.  The card actually displayed is determined by
     * the value of sun.jws.type in the project item.
     *
     * RunPanel(Frame, EditProject)
     */
    public RunPanel(java.awt.Frame f, EditProject ef)
    {
	frame = f;
	editFrame = ef;

	setFont(Font.getFont("jws.font"));
	setLayout((layout = new CardLayout()));
    }

    /**
     * Apply callback.  Delegate it to the correct subpanel after determining
     * project item type.
     * @see ProjectItem
     * @see RunAppletPanel
     * @see RunSAPanel
     * @see RunImportAppletPanel
     * @see RunImagePanel
     */
    public void applyCallback()
    {
	// update must have run first. Until then projectItem is null and this call fails.
	String type = projectItem.getString("sun.jws.type");
	if (type == null) {
	    // A missing type is treated as an applet, matching update and RunProject.
	    type = new String("applet");
	}

	if (type.equals("applet")) {
	    if (runAppletPanel != null)
		runAppletPanel.applyCallback();
	} else if (type.equals("standalone")) {
	    if (runSAPanel != null)
		runSAPanel.applyCallback();
	} else if (type.equals("remoteapplet")) {
	    if (runImportAppletPanel != null)
		runImportAppletPanel.applyCallback();
	} else if (type.equals("image")) {
	    if (runImagePanel != null)
		runImagePanel.applyCallback();
	}
    }

    /**
     * Update, delegate to appropriate subpanel after determining type string.
     * @see ProjectItem
     * @see RunAppletPanel
     * @see RunSAPanel
     * @see RunImportAppletPanel
     * @see RunImagePanel
     * @see RunNoopPanel
     */
    public void update(ProjectItem pi)
    {
	projectItem = pi;

	String type = pi.getString("sun.jws.type");
	if (type == null) {
	    type = new String("applet");
	}
	if (type.equals("applet")) {
	    // Each card is added once under its name, and later updates reuse the same instance.
	    if (runAppletPanel == null) {
		runAppletPanel = new RunAppletPanel(frame, editFrame);
		add("appletpanel", runAppletPanel);
	    }
	    runAppletPanel.update(pi);
	    layout.show(this, "appletpanel");
	} else if (type.equals("standalone")) {
	    if (runSAPanel == null) {
		runSAPanel = new RunSAPanel(frame, editFrame);
		add("standalonepanel", runSAPanel);
	    }
	    runSAPanel.update(pi);
	    layout.show(this, "standalonepanel");
	} else if (type.equals("remoteapplet")) {
	    if (runImportAppletPanel == null) {
		runImportAppletPanel = new RunImportAppletPanel(frame, editFrame);
		add("remoteappletpanel", runImportAppletPanel);
	    }
	    runImportAppletPanel.update(pi);
	    layout.show(this, "remoteappletpanel");
	} else if (type.equals("image")) {
	    if (runImagePanel == null) {
		runImagePanel = new RunImagePanel(frame, editFrame);
		add("imagepanel", runImagePanel);
	    }
	    runImagePanel.update(pi);
	    layout.show(this, "imagepanel");
	} else {
	    if (runNoopPanel == null) {
		runNoopPanel = new RunNoopPanel();
		add("nooppanel", runNoopPanel);
	    }
	    // The noop card is never updated and is left out of the unsaved-edits methods because it
	    // has no fields.
	    layout.show(this, "nooppanel");
	}
    }

    /**
     * Propagate to subpanels.
     * @see RunAppletPanel
     * @see RunSAPanel
     * @see RunImportAppletPanel
     * @see RunImagePanel
     * @see setUnsavedEdits
     */
    public void setUnsavedEdits(boolean s) {
	if (runAppletPanel != null) {
	    runAppletPanel.setUnsavedEdits(s);
	}
	if (runSAPanel != null) {
	    runSAPanel.setUnsavedEdits(s);
	}
	if (runImportAppletPanel != null) {
	    runImportAppletPanel.setUnsavedEdits(s);
	}
	if (runImagePanel != null) {
	    runImagePanel.setUnsavedEdits(s);
	}
    }

    /**
     * Get the flag indicating whether this panel has unsaved edits.
     * @see setUnsavedEdits
     * @see RunAppletPanel
     * @see RunSAPanel
     * @see RunImportAppletPanel
     * @see RunImagePanel
     */
    public boolean getUnsavedEdits() {
	// Returns true if any card created so far has unsaved edits, including cards that are not
	// currently shown.
	if (runAppletPanel != null) {
	    if (runAppletPanel.getUnsavedEdits()) {
		return true;
	    }
	}
	if (runSAPanel != null) {
	    if (runSAPanel.getUnsavedEdits()) {
		return true;
	    }
	}
	if (runImportAppletPanel != null) {
	    if (runImportAppletPanel.getUnsavedEdits()) {
		return true;
	    }
	}
	if (runImagePanel != null) {
	    if (runImagePanel.getUnsavedEdits()) {
		return true;
	    }
	}
	return false;
    }
}
