/*
 * A reusable message box for the properties panels. showError looks up a message pattern by key,
 * substitutes one argument into it, centres the dialog over its parent and shows it. Any action,
 * such as its OK button, and closing the window both just hide it, so the same instance serves
 * every later error.
 */
package sun.jws.env;

import java.awt.BorderLayout;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;

import sun.jws.awt.UserDialog;
import sun.jws.awt.UserTextButton;
import sun.jws.util.MessageUtils;

class PropsErrorDialog extends UserDialog
{
	static final String propName = "propswin";
	boolean killMe;
	Label   message;
	
	public PropsErrorDialog(Frame frm, String title)
	{
		super(propName + ".error", frm, true);
		setLayout(new BorderLayout(0, 0));
		add("Center", message = new Label(title));
		Panel p = new Panel();
		p.setLayout(new FlowLayout());
		add("South", p);
		p.add(new UserTextButton("jws.ok"));
		setResizable(false);
		killMe = false;
	}

	public void show()
	{
		// The dialog is centred with the size it had before pack. For example, a parent at x=100
		// with width 400 and a dialog of width 200 gives x = 100 + (400-200)/2 = 200.
		Rectangle bounds = getParent().bounds();
		Rectangle abounds = bounds();
		move(bounds.x+ (bounds.width - abounds.width)/2, 
			 bounds.y+ (bounds.height - abounds.height)/2);
		pack();
		super.show();
	}

	void setMessage(String msg)
	{
		message.setText(msg);
	}

	public void showError(String key, String arg)
	{
		// The key is appended to "propswin", so ".badhostname" becomes "propswin.badhostname", and
		// arg fills the pattern's placeholder.
		setMessage(MessageUtils.subst(propName + key, arg));
		show();
	}

	public boolean handleEvent(Event evt)
	{
		if (evt.id == Event.WINDOW_DESTROY)
		{
			hide();
			return true;
		}
		else
			return super.handleEvent(evt);
	}

	public boolean action(Event evt, Object what)
	{
		// Every action hides the dialog, whichever component sent it.
		hide();
		return true;
	}

}
