/*
 * Draws an image button onto a host component without being a component itself, so at must be
 * called before any drawing or mouse method, because it sets the host and position. The host
 * forwards mouse calls, and the state flags choose which image is drawn. The button reports back
 * by posting ACTION_EVENTs to the host that carry either a footer help string prefixed
 * "jws.footer.help:" or, on a completed click, its property name.
 */
package sun.jws.awt;

import java.awt.Component;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;

import sun.jws.base.Globals;

public class FloatingButton {
    Image up, down, active, disabled;
    String name;
    String footerHelp;
    boolean enabled, pressed, inside;
    int x, y, size;
    Component canvas;

    public FloatingButton(String prop) {
	name = prop;
	up = getImage(".up", null);
	down = getImage(".down", null);
	// The active image is fetched only when its property exists, and it falls back to up without a
	// message.
	if (Globals.getProperty(name+".active") != null)
	    active = getImage(".active", up);
	if (Globals.getProperty(name+".disabled") != null)
	    disabled = getImage(".disabled", null);
	enabled = true;
	inside = false;
	pressed = false;
	footerHelp = Globals.getProperty("button." + name + ".footerhelp");
    }

    public void at(Component c, int x, int y, int size) {
	canvas = c;
	this.x = x;
	this.y = y;
	this.size = size;
	// preload images
	c.prepareImage(up, null);
	c.prepareImage(down, null);
	if (active != null)
	    c.prepareImage(active, null);
	if (disabled != null)
	    c.prepareImage(disabled, null);
    }

    public void draw() {
	Graphics g = canvas.getGraphics();
	try {
	    draw(g);
	} finally {
	    if (g != null)
		g.dispose();
	}
    }

    public void draw(Graphics g) {
	if (g == null)
	    return;
	Image i;
	// Priority is the disabled image (if any), then pressed, then the hover image (if any), then
	// up; without a disabled image a disabled button looks normal.
	if (!enabled && disabled != null)
	    i = disabled;
	else if (pressed)
	    i = down;
	else if (inside && active != null)
	    i = active;
	else
	    i = up;
	// Nothing is drawn until the image is fully loaded; the host, as observer, is told of loading
	// progress.
	if (i != null && canvas.prepareImage(i, canvas)) {
	    g.clearRect(x, y, size, size);
	    g.drawImage(i, x, y, canvas);
	}
    }
	
    public void disable() {
	enabled = false;
	draw();
    }

    public void enable() {
	enabled = true;
	draw();
    }

    public void mouseEnter() {
	if (!enabled)
	    return;
	footerMessage(footerHelp);
	inside = true;
	// Re-entering with the mouse still held shows the button released, so a click fires only after
	// a fresh press.
	if (pressed) {
	    pressed = false;
	    draw();
	}
    }

    public void mouseExit() {
	footerMessage("");
	inside = false;
	if (pressed) {
	    pressed = false;
	    draw();
	}
    }

    public void mouseDown() {
	if (!enabled)
	    return;
	footerMessage(footerHelp);
	if (!pressed) {
	    pressed = true;
	    draw();
	}
    }

    public void mouseUp() {
	if (pressed) {
	    pressed = false;
	    draw();
	}
    }

    public void mouseClick() {
	footerMessage("");
	if (pressed) {
	    pressed = false;
	    draw();
	    // A click fires only if the press was still active, and only while the button is enabled.
	    if (enabled)
		canvas.postEvent(new Event(this, Event.ACTION_EVENT,
					   name));
	}
    }

    void footerMessage(String s) {
        canvas.postEvent(new Event(this, Event.ACTION_EVENT,
				   "jws.footer.help:" + s));
    }

    Image getImage(String suffix, Image defaultImage) {
	Image i = ImageLoader.getImage(name+suffix);
	// A message is printed only for a missing image that has no fallback.
	if (i == null) {
	    if (defaultImage == null)
		System.out.println("Missing property '"+name+suffix+"'");
	    i = defaultImage;
	}
	return i;
    }
}
