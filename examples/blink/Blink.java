import java.applet.Applet;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

/**
 * Shows a line of text that blinks on and off.  The text is taken from
 * the "lbl" parameter and the pause between blinks, in milliseconds,
 * from "speed".
 */
public class Blink extends Applet implements Runnable {
    Thread blinker;
    String lbl;
    int speed;
    boolean on = true;

    public void init() {
	lbl = getParameter("lbl");
	if (lbl == null)
	    lbl = "Blink";
	String s = getParameter("speed");
	speed = (s == null) ? 400 : Integer.parseInt(s);
	setFont(new Font("TimesRoman", Font.BOLD, 24));
    }

    public void paint(Graphics g) {
	if (on) {
	    g.setColor(Color.blue);
	    g.drawString(lbl, 10, 30);
	}
    }

    public void start() {
	blinker = new Thread(this);
	blinker.start();
    }

    public void stop() {
	blinker = null;
    }

    public void run() {
	while (blinker == Thread.currentThread()) {
	    on = !on;
	    repaint();
	    try {
		Thread.sleep(speed);
	    } catch (InterruptedException e) {
		return;
	    }
	}
    }
}
