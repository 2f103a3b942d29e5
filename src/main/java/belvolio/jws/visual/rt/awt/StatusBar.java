package belvolio.jws.visual.rt.awt;

import java.awt.Label;

/**
 * A one-line message bar.
 */
public class StatusBar extends Label {
    public StatusBar(String text) {
	super(text);
    }
}
