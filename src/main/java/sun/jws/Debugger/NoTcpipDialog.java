/*
 * Shows a non-modal dialog of four resource-keyed text lines with OK and Help buttons. OK and
 * closing the window only hide it, so the same instance can be shown again. Help forwards a "help"
 * event to the session's help browser when one exists.
 */
package sun.jws.Debugger;

import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;

import sun.jws.awt.ColumnLayout;
import sun.jws.awt.UserDialog;
import sun.jws.awt.UserLabel;
import sun.jws.awt.UserTextButton;
import sun.jws.base.Session;

public class NoTcpipDialog extends UserDialog {
    UserTextButton okButton;
    UserTextButton helpButton;
    Frame frame;


    public NoTcpipDialog(Frame frame) {
	// The string is the resource key handed to UserDialog, and false makes the dialog non-modal,
	// so the caller's thread does not block here.
	super("jws.Debugger.NoTcpipDialog", frame, false);
	this.frame = frame;
        createGUI();
	pack();
    }

    void createGUI() {
	setLayout(new ColumnLayout());
	Panel buttons = new Panel();
	buttons.setLayout(new FlowLayout());
	buttons.add(okButton = new UserTextButton("jws.Debugger.NoTcpipDialog.ok"));
	buttons.add(helpButton = new UserTextButton("jws.Debugger.NoTcpipDialog.help"));
	UserLabel line1 = new UserLabel("jws.Debugger.NoTcpipDialog.line1");
        UserLabel line2 = new UserLabel("jws.Debugger.NoTcpipDialog.line2");
        UserLabel line3 = new UserLabel("jws.Debugger.NoTcpipDialog.line3");
        UserLabel line4 = new UserLabel("jws.Debugger.NoTcpipDialog.line4");

	add(line1);
	add(line2);
	add(line3);
	add(line4);
	add(buttons);
	pack();
	// The dialog is packed here and packed again in the constructor, then sized to its preferred
	// size so that all four labels fit.
	resize(preferredSize());
    }

    public boolean action(Event evt, Object arg) {

        if (evt.target == okButton){
	    hide();
	    return true;
	}
	if (evt.target == helpButton) {
	    Frame f = Session.getHelpBrowser();
	    // Without a help browser, the Help button is disabled so it cannot be pressed again, and
	    // the dialog stays open.
	    if (f == null) {
		helpButton.disable();
		return true;
	    }
	    // The event is reused with its arg rewritten; if the system property is unset, string
	    // concatenation yields "help null".
	    evt.arg = "help " + System.getProperty("jws.Debugger.NoTcpipDialog.help.url");
	    f.postEvent(evt);
	    hide();
	    return true;
	}
	// Returning false leaves any other action unhandled, so AWT passes it on.
	return false;
    }

    public boolean handleEvent(Event evt) {
	if (evt.id == Event.WINDOW_DESTROY) {
	    hide();
	    return true;
	}
	return super.handleEvent(evt);
    }

}
