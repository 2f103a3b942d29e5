/*
 * A Button whose action events are reposted to its parent with the button's name, not its label,
 * as the argument. setName_2 swaps the name and returns the previous one.
 */
package sun.jws.awt;

import java.awt.Button;
import java.awt.Component;
import java.awt.Event;

import sun.jws.base.DeveloperName;

public class DeveloperTextButton extends Button implements DeveloperName {
    /** The name of this object */
    String name;

    public DeveloperTextButton(String name, String label) {
	super ();
        this.name = name;
	// The visible label is set separately, so it can differ from the name that the parent
	// receives.
	setLabel(label);
    }
    public String getName() {
	return name;
    }
    public String setName_2(String name) {
	String old = this.name;
	this.name = name;
	return old;
    }
    public boolean handleEvent(Event evt) {
	if (evt.id == Event.ACTION_EVENT) {
	    // standard button response to an action event

	    Component p = getParent();
	    evt.arg = this.name;
	    p.postEvent(evt);
	    return true;
	}
	return false;
    }
}
