/*
 * A FileDialog titled from the <name>.text property that trims a trailing wildcard suffix from the
 * chosen file name.
 */
package sun.jws.awt;

import java.awt.FileDialog;
import java.awt.Frame;

import sun.jws.base.Globals;

public
class UserFileDialog extends FileDialog {

    public UserFileDialog(Frame frm, String name, int mode) {
        super(frm,
              Globals.getProperty(name+".text"),
              mode);
    }

    public UserFileDialog(Frame frm, String name) {
        super(frm,
              Globals.getProperty(name+".text"));
   }

   public String getFile() {
        String ufile = super.getFile();
        // Strips a trailing .*.* only when something precedes it: foo.*.* becomes foo, while .*.*
        // alone, or null, is returned unchanged.
        if (ufile != null &&
            ufile.length() > 4 &&
            ".*.*".equals(ufile.substring(ufile.length()-4))) {
            ufile = ufile.substring(0, ufile.length() - 4);
        }
        return ufile;
    }

}
