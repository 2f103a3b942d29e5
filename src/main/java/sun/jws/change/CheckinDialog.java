/*
 * Shows a modal "Check In" dialog where the user types a comment, then passes it to the session's
 * ChangeManager. The outcome is reported to target as an ACTION_EVENT carrying succeedAction or
 * failAction. The buttons are told apart in action by their property-key labels. getLines adds a
 * trailing backslash to each comment line, and CMrcs strips it again.
 */
package sun.jws.change;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Panel;
import java.util.StringTokenizer;
import java.util.Vector;

import sun.jws.awt.ColumnLayout;
import sun.jws.awt.UserLabel;
import sun.jws.awt.UserTextArea;
import sun.jws.awt.UserTextButton;
import sun.jws.base.ChangeManager;
import sun.jws.base.Session;

public class CheckinDialog extends Dialog {
	UserTextArea commentArea;
	UserTextButton checkin;
	UserTextButton clear;
	UserTextButton cancel;
	String filename, succeedAction, failAction;
	Component target;

	public CheckinDialog(Frame frame, String filename,
		String succeedAction, String failAction,
		Component target, boolean showWindow)
	{
		super(frame, "Check In", true);
		this.filename = filename;
		this.succeedAction = succeedAction;
		this.failAction = failAction;
		this.target = target;
		setFont(Font.getFont("jws.font"));

		setLayout(new ColumnLayout(0, 2, 2));
		add(new UserLabel("jws.change.comment"));

		add(commentArea = new UserTextArea("jws.change.commentarea"));

		Panel p = new Panel(); {
			p.setLayout(new FlowLayout());
			p.add(new UserTextButton("jws.change.checkin"));
			p.add(new UserTextButton("jws.clear"));
			p.add(new UserTextButton("jws.cancel"));
		}
		add(p);

		resize(450, 250);

		if (showWindow) {
			show();
		}
	}

	public CheckinDialog(Frame frame, String filename,
		String succeedAction, String failAction,
		Component target)
	{
		// Shows the dialog at once.
		this(frame, filename, succeedAction, failAction, target, true);
	}

	public boolean action(Event evt, Object arg) {
		String label = (String) arg;
		if (label.equals("jws.change.checkin")) {
		// Read the comments from the text area, and let the ChangeManager
		//	check in the file (with those comments). Post an
		//      action event with the success or failure action, and close
		//	us.
			String text = commentArea.getText();
			Vector comment = getLines(text);

			ChangeManager cm = Session.getChangeManager();
			// With no change manager the result is -1, which counts as failure.
			int i = cm != null ? cm.checkin(filename, comment) : -1;
			// Only 0 counts as success; any other return posts failAction.
			if (i == 0) {
				target.postEvent(new Event(target, Event.ACTION_EVENT,
					succeedAction));
			} else {
				target.postEvent(new Event(target, Event.ACTION_EVENT,
					failAction));
			}
			// The dialog hides after either outcome. Cancel and window close hide it without
			// posting any event.
			hide();
			return true;
		} else if (label.equals("jws.clear")) {
			commentArea.setText("");
			return true;
		} else if (label.equals("jws.cancel")) {
			hide();
			return true;
		}
		return false;
	}

	public boolean handleEvent(Event evt) {
		if (evt.id == evt.WINDOW_DESTROY) {
			hide();
			return true;
		}
		return super.handleEvent(evt);
	}

	// Private ----------------------------------------------------------------

	Vector getLines(String buf) {
		Vector lines = new Vector(10);
		// Empty tokens are skipped, so "a\n\nb" gives two lines, "a\" and "b\", and empty text
		// gives an empty vector.
		StringTokenizer st = new StringTokenizer(buf, "\n", false);
		while (st.hasMoreTokens()) {
			lines.addElement(st.nextToken() + "\\");
		}
		return lines;
	}
}
