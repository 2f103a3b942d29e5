package sun.jws.awt;

import java.awt.Frame;

/*
 * Pop up simple error Dialog box with ok button and the error string
 * passed in.
 */

public class ErrorDialog implements ErrorConstants {

    /**
     * Cause <msg> to be displayed in an error dialog centered over
     * parent, with an OK button that will allow the user to dismiss
     * the dialog.
     * @param parent The parent Frame on which this dialog will popup
     */
    public static void show(Frame parent, String msg) {
	// Returns at once; each call opens a new window that stays until OK is pressed or the window
	// is closed.
	ErrDialog e = new ErrDialog(parent, msg, ERROR_DIALOG);
	e.show();
    }
}
