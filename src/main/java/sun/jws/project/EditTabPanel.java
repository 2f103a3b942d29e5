package sun.jws.project;

import java.awt.Event;
import java.awt.Panel;
import java.util.Vector;

import sun.jws.base.ProjectItem;
import sun.jws.base.ProjectNotice;
import sun.jws.base.Session;

/**
 *  This class extends Panel for application tabbed panels.  It generalizes
 *  the functionality that the panels within the EditProject superapplet
 *  share.
 *
 */

class EditTabPanel extends Panel {

    EditProject editFrame;	/* the parent frame. */

    String helpURL;

    /**
     *  Context-sensitive help, invoked by the Help button or the F1 key.
     */
    boolean help() {
	// With no edit frame or an empty helpURL nothing opens and false is returned.
	if (editFrame != null && helpURL != null && helpURL.length() > 0) {
	    editFrame.controller.push(helpURL, 0);
	    return true;
	}
	else
	  return false;
    }

    public boolean keyDown(Event evt, int key) {
	switch(key) {
	  case Event.F1:
	    // F1 returns help()'s result directly and is not passed to the superclass.
	    return help();

	  default:
	    return super.keyDown(evt, key);
	}
    }


    void sendEditProjectNotice(ProjectItem pi) {
	Vector receivers = Session.getProjectRegistry().getRegistered();
	ProjectNotice notice;
	int i;

	// We need to tell all others that we've modified this project.
	for (i = 0; i < receivers.size(); i++) {
	    // Every registry element must be a ProjectNotice, or this cast throws ClassCastException.
	    notice = (ProjectNotice) receivers.elementAt(i);
	    notice.projectNoticeEvent(4, pi, null);
	}
    }

}
