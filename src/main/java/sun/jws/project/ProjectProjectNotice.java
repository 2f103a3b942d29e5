/*
 * Passes project-changed notices from the session project registry to an edit-project window; the
 * instance registers itself with that registry when constructed.
 */
package sun.jws.project;

import sun.jws.base.ProjectItem;
import sun.jws.base.ProjectList;
import sun.jws.base.ProjectNotice;
import sun.jws.base.Session;

public class ProjectProjectNotice implements ProjectNotice {
    EditProject editFrame;

    public ProjectProjectNotice(EditProject editFrame) {
	this.editFrame = editFrame;
	Session.getProjectRegistry().register(this);
    }

    public void projectNoticeEvent(int action, ProjectItem project,
			         ProjectList portfolio) {
	switch (action) {
	    // 1: project changed
	    case 1:
	        change(project);
	        break;
	    // Other actions, such as 3 for deletion, are ignored.
	    default:
	        break;
	}
    }
    
    void change(ProjectItem pi) {
	editFrame.updateFrame(pi);
    }
}
