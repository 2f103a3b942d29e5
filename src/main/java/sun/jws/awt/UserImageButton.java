/*
 * An ImageButton whose up, down and disabled images, size and background come from properties
 * keyed by a name, and which posts its name as the action argument.
 */
package sun.jws.awt;

import java.awt.Color;
import java.awt.Event;

import sun.jws.base.Globals;

public
class UserImageButton extends ImageButton {

    String name;

    public UserImageButton(String name) {
        super(ImageLoader.getImage(name+".button.up"),
              ImageLoader.getImage(name+".button.down"),
              ImageLoader.getImage(name+".button.disabled"));
        // Default size is 20 by 20; a width or height property that is missing or not a number
        // keeps its default.
        int w = 20;
        int h = 20;

        try {
            String spec = Globals.getProperty(name+".button.width");
            if (spec != null) {
                w = Integer.parseInt(spec);
            }
        } catch (NumberFormatException e) {
        }
        try {
            String spec = Globals.getProperty(name+".button.height");
            if (spec != null) {
                h = Integer.parseInt(spec);
            }
        } catch (NumberFormatException e) {
        }
	resize(w, h);
        this.name = name;
        Color c = Color.getColor(name+".background");
        if (c != null) {
            setBackground(c);
        }
    }

    public void action() {
        // Listeners receive the name as the event argument, so one handler can tell buttons apart.
        postEvent(new Event(this, Event.ACTION_EVENT, name));
    }
}
