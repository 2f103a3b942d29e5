/*
 * A Checkbox that carries a name separate from its label. getName returns the name and setName_2
 * swaps it, returning the old one. Each action event is forwarded to the parent with that name as
 * its argument.
 */
package sun.jws.awt;

import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Component;
import java.awt.Event;

import sun.jws.base.DeveloperName;

public class DeveloperCheckbox extends Checkbox implements DeveloperName {
    /**
     * The name of this object, which uniquely identifies this object */
    String name;

    public DeveloperCheckbox(String name, String label, CheckboxGroup group,
								boolean state) {
	super (label, group, state);
	this.name = name;

    }
    public DeveloperCheckbox(String name, String label, boolean state) {
	this (name, label, (CheckboxGroup) null, state);
    }
    public DeveloperCheckbox(String name, String label) {
	this (name, label, (CheckboxGroup) null, false);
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
	    // The same event object is reposted with the name in place of its argument. Returning true
	    // ends handling here.
	    evt.arg = this.name;
	    p.postEvent(evt);
	    return true;
	}
	return false;
    }
}
