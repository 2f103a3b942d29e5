package sun.jws.awt;

import java.awt.Component;
import java.awt.FlowLayout;

/**
 *
 *   Designate a class as being a developper Button Bar panel, i.e. has
 *      a set of buttons that an implementer can register names on.
 */
public class DeveloperButtonBar extends RaisedPanel {
    /**
     * Children are placed left to right, left-aligned, wrapping to a new row when the bar is too
     * narrow.
     */
    public DeveloperButtonBar () {
        super();
	setLayout(new FlowLayout(FlowLayout.LEFT));
    }
    public Component add(Component comp) {
	return super.add(comp);
    }
}
