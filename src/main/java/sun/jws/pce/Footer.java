package sun.jws.pce;

import java.awt.BorderLayout;
import java.awt.Label;
import java.awt.Panel;

import sun.jws.awt.UserLabel;

/**
 * The message line at the bottom of an editor window.  Messages and
 * help texts take the same line; the latest one shows.
 */
public class Footer extends Panel {
    Label text;

    public Footer() {
	setLayout(new BorderLayout());
	add("Center", text = new UserLabel("jws.pce.footer"));
    }

    public void set(String s) {
	text.setText(s);
    }

    public void showHelp(String s) {
	text.setText(s);
    }
}
