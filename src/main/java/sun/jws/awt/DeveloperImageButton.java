/*
 * An ImageButton with a name that posts footer help text while the pointer is over it and posts
 * its name as an action event when pressed. Its images come either from the caller or, in the
 * name-only constructor, from ImageLoader keys built from the name. The help message is looked up
 * from Globals on first need and then kept in message.
 */
package sun.jws.awt;

import java.awt.Event;
import java.awt.Image;

import sun.jws.base.DeveloperName;
import sun.jws.base.Globals;

/**
 * A class which implements a developer's button in a ButtonBar.
 *
 * @see ImageButton
 * @see DeveloperButtonBar
 */

public class DeveloperImageButton extends ImageButton implements DeveloperName {

    /**
     * The name of this object, which uniquely identifies this object */
    String name;

    /**
     * A short text message describing this button */
    String message;

    boolean messageDisplayed = false;

    public DeveloperImageButton(String name, Image up, Image down, 
						Image disabled) {
	super (up, down, disabled, 2);
	message = null;
	resize(34, 34);
	this.name = name;
    }

    public DeveloperImageButton(String name, Image up, Image down) {
	this(name, up, down, null);
    }

    public DeveloperImageButton(String name, Image up) {
	this(name, up, null, null);
    }

    /**
     * For name "run" this loads "run.up", "run.down" and "run.disabled". The bevel comes from the
     * system property "run.bevel", defaulting to 2.
     */
    public DeveloperImageButton(String name) {
	message = null;

	// load the images named after this button

	Image upi, downi, disabledi;
	int i;

	upi = ImageLoader.getImage(name + ".up");
	if (upi == null) 
	    System.out.println("No up image property for "+name);
	downi = ImageLoader.getImage(name + ".down");
	disabledi = ImageLoader.getImage(name + ".disabled");
	i = Integer.getInteger(name + ".bevel", 2).intValue();

	// The images are installed here, after construction, because this constructor passes none to
	// the superclass.
	images (upi, downi, disabledi, i);
	resize(34, 34);
	this.name = name;
    }
    public String getName() {
	return name;
    }
    public String setName_2(String name) {
	String old = this.name;
	this.name = name;
	return old;
    }
    public boolean mouseEnter(Event evt, int x, int y) {
	// The lookup runs only while message is null, so the first result found is reused afterward.
	if (message == null)
	    message = Globals.getProperty("button."+name+".footerhelp");
	if (message == null)
	    message = name;

	messageDisplayed = true;
	// The text after the "jws.footer.message:" prefix is the help message to show.
	postEvent (new Event(this, Event.ACTION_EVENT, 
				"jws.footer.message:" + message));
	return true;
    }
    public boolean mouseExit(Event evt, int x, int y) {
	// An empty text after the prefix clears the footer message.
	postEvent (new Event(this, Event.ACTION_EVENT, "jws.footer.message:") );
	messageDisplayed = false;
	return true;
    }
    /**
     * Same as mouseEnter, so the footer message is posted again on every pointer move.
     */
    public boolean mouseMove(Event evt, int x, int y) {
	if (message == null)
	    message = Globals.getProperty("button."+name+".footerhelp");
	if (message == null)
	    message = name;

	messageDisplayed = true;
	postEvent (new Event(this, Event.ACTION_EVENT,
				"jws.footer.message:" + message));
	return true;
    }
    public void action () {
	// Posts the button's name, not an image or label, as the action argument.
	postEvent (new Event(this, Event.ACTION_EVENT, name));
    }
}
