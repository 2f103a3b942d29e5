/*
 * Opens an ErrDialog over the given frame with the message, passing the fixed value 1.
 */
package sun.jws.awt;

import java.awt.Frame;

public class WarningDialog implements ErrorConstants {

    public static void show(Frame parent, String msg) {
	ErrDialog dialog = new ErrDialog(parent, msg, 1);
	dialog.show();
    }
}
