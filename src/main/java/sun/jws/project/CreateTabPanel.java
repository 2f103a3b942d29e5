/*
 * Base panel for the creation tabs: F1 pushes helpURL through the owning CreateProject's
 * controller, or returns false when either is missing or the URL is empty.
 */
package sun.jws.project;

import java.awt.Event;
import java.awt.Panel;

class CreateTabPanel extends Panel {

    CreateProject frame;
    String helpURL;

    boolean help() {
	if (frame != null && helpURL != null && helpURL.length() > 0) {
	    frame.controller.push(helpURL, 0);
	    return true;
	} else {
	    return false;
	}
    }

    public boolean keyDown (Event evt, int key) {
	switch (key) {
	case Event.F1:
	    return help();
	}
	return super.keyDown(evt, key);
    }
}
