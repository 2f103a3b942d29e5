/*
 * Modal Save/Don't save/Cancel dialog whose pressed command goes back to a waiting thread: the
 * waiter registers with setCallingThread and polls getStatus until it is not null, and a button
 * press stores the command, hides the dialog and resumes the waiter.
 */
package sun.jws.pce;

import java.awt.Dialog;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.io.File;

import sun.jws.awt.UserTextButton;
import sun.jws.base.ModalDialogInterface;

class SaveDialog extends Dialog implements ModalDialogInterface {
    public String status = null;
    Thread callingThread;

    void debug_println(Object obj) {
    }

    public String getStatus() {
	return status;
    }

    public void setCallingThread(Thread ct) {
	callingThread = ct;
    }
    
    SaveDialog(Frame parent, String filename, FileEditor ed) {
	super(parent, filename, true);
	/* 
	  * The title of the window is just the file name
	  */
	if(filename == null) { 
	    this.setTitle(ed.buffer.bufferName);
	} else {
	    // The title becomes the part after the last separator, e.g. "/src/A.java" gives "A.java";
	    // with no separator, or one only at index 0, the full name stays.
	    int i = filename.lastIndexOf(File.separator);
	    if(i > 0) {
		this.setTitle(new String(filename.substring(i+1)));
	    }
	}

	setLayout(new FlowLayout());
	add(new UserTextButton("jws.pce.save"));
	add(new UserTextButton("jws.pce.nosave"));
	add(new UserTextButton("jws.cancel"));
	pack();
	resize(preferredSize());
    }

    public boolean action(Event evt, Object action) {
	if (action instanceof java.lang.String) {
	    String cmd = (String)action;
	    status = new String(cmd);

	    hide();
	    callingThread.resume();
	    return true;
	} else {
	    return false;
	}
    }
}
