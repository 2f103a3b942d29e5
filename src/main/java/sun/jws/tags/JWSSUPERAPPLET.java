package sun.jws.tags;

import java.applet.Applet;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Rectangle;

import sun.jws.web.AppletPanel;
import sun.jws.web.AppletView;
import sun.jws.web.SuperApplet;

/**
 * An applet view that gives SuperApplet applets a context panel and document-size updates.
 */
public class JWSSUPERAPPLET  extends AppletView {
    SuperApplet myApplet;
    
    /**
     * obtains the SuperApplet class instance if suitable (ie. implements SuperApplet)
     * and calls initializeContext method of applet.
     * @param a the instance of the newly created applet
     * @param ap the panel hosting the applet
     */
    public void initializeContext(Applet a, AppletPanel ap) { 
	// Other applets leave myApplet null, and windowResized then does nothing.
	if (a instanceof SuperApplet) {
	    myApplet = (SuperApplet) a;
	    myApplet.initializeContext(ap);
	}
    }	

    /**
     * size updates the applet if it implements the SuperApplet class
     * @param userRect the new rectangle representing the new size of the window
     */
    public void windowResized(Rectangle userRect) {
	if (myApplet != null) {
	    // Only the width and height are passed on, and the rectangle's position is dropped.
	    myApplet.docSizeUpdate(new Dimension (userRect.width, userRect.height));
	    // Revalidates so the applet lays out again at the new size.
	    myApplet.validate();
	}
    }

    /**
     * On a 'new-window' event, posts a 'set-context' event to the given window;
     * other events go to the superclass.
     * @param event the name of the event
     * @param arg1 associated argument 1
     * @param arg2 associated argument 2
     */
    public boolean handleEvent(String event, Object arg1, Object arg2) {
	if (event.equals("new-window")) {
	    // arg1 must be a Container or null.
	    Container myWin = (Container)arg1;
	    if (myWin != null) {
		myWin.postEvent(new Event(this, Event.ACTION_EVENT, "set-context"));
	    }
	    // Reported as handled even when no window was given.
	    return true;
	}
	return super.handleEvent(event, arg1, arg2);
    }
}
