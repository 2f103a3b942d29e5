package sun.jws.help;

import java.awt.Event;
import java.net.MalformedURLException;
import java.net.URL;

//
// Description: Extends ActiveButton so a URL can be
// associated with the button.
//


//
// Param:
//	NORMAL=<Normal state image file>
//	PRESSED=<Pressed state image file>
//	ACTIVE=<active/mouse-in state image file>
//	FRAMES=<image1>|<image2>|...|<imagen>
//	    (frame names are separated by bars "|")
//	DELAY=<delay set in milliseconds>
//	HREF=<hyper ref URL>


public class ActiveLink extends ActiveButton
{
    private URL url_;

    
    public void init() 
    {
	super.init();

	String attr;
	url_ = null;

 	// Get HREF
	attr = getParameter ("HREF");
	if (attr != null) {
	    try {
		// A malformed HREF leaves url_ null, so action() falls back to ActiveButton's behaviour.
		url_ = new URL (getDocumentBase(), attr);
	    } catch (MalformedURLException e) {
		System.out.println ("ActiveLink init(): MalformedURLException");
	    }
	}
    }    

   
    /**
     * Called from the animation thread after the last frame.
     */
    public void action()
    {
	if (url_ != null) { // Hyperlink and jump to url.
	    getAppletContext().showDocument(url_);
	} else {	    // Otherwise perform default.
	    super.action();
	}
    }

    public boolean mouseEnter (Event evt, int x, int y)
    {
	// Returns true even while an animation ignores the event; the status line still shows the
	// target.
	super.mouseEnter (evt, x, y);
	if (url_ != null) {
	    getAppletContext().showStatus ("Go to " + url_.toExternalForm());
	}
	return (true);
    }

    public boolean mouseExit (Event evt, int x, int y)
    {
	super.mouseExit (evt, x, y);
	if (url_ != null) {
	    getAppletContext().showStatus ("");
	}
	return (true);
    }
}
