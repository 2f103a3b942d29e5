package sun.jws.build;

import java.awt.Frame;

import sun.jws.base.ModalDialogBox;
import sun.jws.source.SourceText;
import sun.jws.source.UnsavedEditsDialog;

/**
 * UnsavedEditsWhileBuild
 * If the file that is to be built has unsaved edits, this dialog
 * box is produced with choices of to save and then build, just
 * to build (which saves you a problem of deciding whether you
 * really want to save the edits), and not to build.
 */
class UnsavedEditsWhileBuild extends ModalDialogBox {
    
    UnsavedEditsDialog dialogBox;
    BuildReceiver br;
    String cmd;
    Frame f;
	
	UnsavedEditsWhileBuild(Frame f, String title, BuildReceiver br, String cmd) {
	    super(f, title);
	    this.f = f;
	    this.br = br;
	    this.cmd = cmd;
	    dialogBox = new UnsavedEditsDialog (f, title, "jws.build.save", "jws.build.nosave");
	    super.start();
	}
	
	public void callback() {
	    // The sub-dialog gets this thread so it can resume it. The thread waits only while no
	    // status exists yet after show returns.
	    Thread ct = Thread.currentThread();
	    dialogBox.setCallingThread(ct);
	    dialogBox.show();
	    while (dialogBox.getStatus() == null)
		pause();
	    String status = dialogBox.getStatus();
	    // Not saving turns the command into its force form, which skips the unsaved-edits check.
	    // Saving re-sends the original command, which checks again, and nothing is built if the
	    // save fails.
	    if (status.equals("jws.build.nosave")) {
		br.action(cmd.endsWith("buildall") ?
			  "jws.build.force.buildall" : "jws.build.force.build", null);
	    } else if (status.equals("jws.build.save")) {
		// Save and if succesful rebuild
		if (SourceText.saveUnsavedEdits())
		    br.action(cmd, null);
	    } else if (status.equals("jws.cancel")) {
		// cancelled: nothing to do
	    }
	}
}
