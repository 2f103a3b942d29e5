/*
 * Button styled and labelled from properties under name.button.*, which forwards its action events
 * to its parent tagged with its name.
 */
package sun.jws.awt;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Event;
import java.awt.Font;

import sun.jws.base.Globals;

public class UserTextButton extends Button {
    String name;

    public UserTextButton(String name) {
	this.name = name;
	Font font = Font.getFont(name + ".button.font");
	if (font != null) {
	    setFont(font);
	}
	Color color = Color.getColor(name + ".button.background");
	if (color != null) {
	    setBackground(color);
	}
	color = Color.getColor(name + ".button.foreground");
	if (color != null) {
	    setForeground(color);
	}
	String label = Globals.getProperty(name + ".button.text");
	if (label != null) {
	    setLabel(label);
	}
    }

    /**
     * Action events are re-posted to the parent with arg replaced by the name and reported as
     * handled; the parent must be non-null by then. Other events return false, so normal handling
     * continues.
     */
    public boolean handleEvent(Event evt) {
	if (evt.id == Event.ACTION_EVENT) {
	    Component parent = getParent();
	    evt.arg = name;
	    parent.postEvent(evt);
	    return true;
	}
	return false;
    }
}
