package sun.jws.build;

import sun.jws.base.ProjectItem;
import sun.jws.base.ProjectList;
import sun.jws.base.ProjectNotice;
import sun.jws.base.Session;
import sun.jws.source.SourceText;

/**
 * BuildProjectNotice Event Receiver.
 * Manages the notification when the current project changes.
 */
public class BuildProjectNotice implements ProjectNotice {
    Build build;
    BuildButtonBar bb;

    public BuildProjectNotice(Build build, BuildButtonBar bb) {
	this.build = build;
	this.bb = bb;
	// The registry is the only holder of this object, since Build keeps no reference to it.
	Session.getProjectRegistry().register(this);
    }

    public void projectNoticeEvent(int action, ProjectItem project, 
				   ProjectList portfolio) {
	switch(action) {
	    // Only action 1, a project change, is handled; all other actions are ignored.
	    case 1: // project changed
		change(project);
		break;
	    default:
		break;
	}
    }
   
    /**
     * Invoked on a project change. Resets the window, the status
     * label and settings of the project/file frames for the GUI.
     * Also disables the prev and next buttons.
     * @param project the new project
     */
    void change(ProjectItem project) {
	build.setStatusLabel("Ready");
	build.clearWindow();
	/* update the project name and data */
	if (project != null) {
	    build.setProjectName(project.getName());
	    build.setProjectChoice();
	} else {
	    build.setProjectName("");
	    build.setDirectoryChoice();
	}
	/* disable prev/next buttons */
	bb.prev.disable();
	bb.next.disable();
	SourceText.disable("jws.build.prev");
	SourceText.disable("jws.build.next");	
    }

}
