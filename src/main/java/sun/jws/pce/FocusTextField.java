package sun.jws.pce;

import java.awt.Event;

import sun.jws.awt.UserTextField;

/**
 * A property-styled text field whose text is all selected when it
 * gets the focus, so a typed number replaces it.
 */
class FocusTextField extends UserTextField {

    FocusTextField(String name) {
	super(name);
    }

    public boolean gotFocus(Event evt, Object arg) {
	selectAll();
	return true;
    }
}
