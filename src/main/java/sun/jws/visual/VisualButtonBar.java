package sun.jws.visual;

import sun.jws.awt.DeveloperButtonBar;
import sun.jws.awt.DeveloperImageButton;

/**
 * The designer page's button bar. Its buttons send the "jws.visual.*" commands, which reach
 * VisualReceiver; help is only reachable from here.
 */
public class VisualButtonBar extends DeveloperButtonBar {
    public VisualButtonBar() {
	add(new DeveloperImageButton("jws.visual.help"));
    }
}
