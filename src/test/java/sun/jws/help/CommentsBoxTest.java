package sun.jws.help;

import static org.junit.Assert.*;

import java.awt.Dialog;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import sun.jws.base.EditorProperties;
import sun.jws.base.Globals;

public class CommentsBoxTest {

    /** A small SMTP listener on this machine: one session, replies 250, or 550 to RCPT. */
    static class Listener extends Thread {
	ServerSocket server;
	StringBuffer got = new StringBuffer();
	boolean refuse;

	Listener(boolean refuse) throws Exception {
	    this.refuse = refuse;
	    // Backlog 1 on port 25, bound only to HOST, so it answers the mail host the box is given.
	    server = new ServerSocket(25, 1, InetAddress.getByName(HOST));
	    start();
	}

	public void run() {
	    try {
		Socket s = server.accept();
		BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
		PrintStream out = new PrintStream(s.getOutputStream(), true);
		// SMTP greeting sent first; the client speaks only after it.
		out.print("220 test\r\n");
		boolean data = false;
		String line;
		while ((line = in.readLine()) != null) {
		    got.append(line).append('\n');
		    // After DATA every line is message body until the lone dot, which gets the final 250
		    // and ends the session.
		    if (data) {
			if (line.equals(".")) {
			    out.print("250 ok\r\n");
			    break;
			}
		    } else if (line.toLowerCase().startsWith("data")) {
			data = true;
			out.print("354 go on\r\n");
		    } else if (refuse && line.toLowerCase().startsWith("rcpt")) {
			out.print("550 no such user\r\n");
			break;
		    } else {
			out.print("250 ok\r\n");
		    }
		}
		s.close();
	    } catch (Exception e) {
	    }
	}

	/**
	 * Closing the socket ends a pending accept if no client came; join waits up to 5 s so got is
	 * complete before it is read.
	 */
	String session() throws Exception {
	    server.close();
	    join(5000);
	    return got.toString();
	}
    }

    static final String HOST = "127.0.0.2";

    Frame frame;
    CommentsBox box;
    String oldHost;

    @Before
    public void setUp() throws Exception {
	Properties defaults = new Properties(System.getProperties());
	defaults.put("jws.versionInfo", "JWS test");
	defaults.put("jws.close.button.text", "Close");
	Globals.props = new EditorProperties(defaults, "/nonexistent/jws.properties");
	// setProperty returns the old value so tearDown can restore it, or remove the key when there
	// was none.
	oldHost = System.setProperty("mail.host", HOST);
	frame = new Frame();
	box = new CommentsBox();
	frame.add("Center", box);
	box.init();
	frame.pack();
	box.start();
    }

    @After
    public void tearDown() {
	frame.dispose();
	if (oldHost == null) {
	    System.getProperties().remove("mail.host");
	} else {
	    System.setProperty("mail.host", oldHost);
	}
	Globals.props = null;
    }

    /** Submits the form and returns the message shown, closing its dialog. */
    String submit() {
	box.handleEvent(new Event(box, Event.ACTION_EVENT, "Submit"));
	Dialog d = null;
	// The message dialog is a visible window owned by frame; assertNull fails if more than one is
	// showing.
	Window[] w = frame.getOwnedWindows();
	for (int i = 0; i < w.length; i++) {
	    if (w[i].isVisible()) {
		assertNull(d);
		d = (Dialog)w[i];
	    }
	}
	// Gives "title: label text", e.g. "Comments Box Error: Invalid email address".
	String msg = d.getTitle() + ": " + ((Label)d.getComponent(0)).getText();
	d.dispose();
	return msg;
    }

    /**
     * A comment goes to the mail host with the version as its subject; an empty comment
     * and an address with a space are refused with their message, and a refusal by the
     * server is shown as such, keeping the text.
     */
    @Test
    public void sendsAndRefuses() throws Exception {
	Listener l = new Listener(false);
	box.nameField.setText("Ann");
	box.emailField.setText("ann@example.org");
	box.t1.setText("The help works.");
	assertEquals("Comments Box: Mail has been sent.  Thank you for your comments.", submit());
	// Lowercased so the checks do not depend on how the client capitalises commands and headers.
	String session = l.session().toLowerCase();
	// MAIL FROM is accepted with or without a space before the address.
	assertTrue(session, session.indexOf("mail from:<ann@example.org>") >= 0
		   || session.indexOf("mail from: <ann@example.org>") >= 0);
	assertTrue(session, session.indexOf("feedback@mail.example") >= 0);
	// The subject is the jws.versionInfo set in setUp, lowercased.
	assertTrue(session, session.indexOf("subject: jws test\n") >= 0);
	assertTrue(session, session.indexOf("the help works.") >= 0);
	// The text area is cleared once the mail has gone.
	assertEquals("", box.t1.getText());

	// The text was cleared by the send above, so this submit has nothing to send.
	assertTrue(submit().startsWith("Comments Box Error: There is nothing to send."));

	box.emailField.setText("ann at example.org");
	box.t1.setText("Again.");
	assertEquals("Comments Box Error: Invalid email address", submit());

	// A new listener is needed because session() closed the first one.
	l = new Listener(true);
	box.emailField.setText("ann@example.org");
	String msg = submit();
	assertTrue(msg, msg.startsWith("Comments Box Error: Mail could not be sent"));
	// After the server's refusal the comment text is kept for another try.
	assertEquals("Again.", box.t1.getText());
	l.session();
    }
}
