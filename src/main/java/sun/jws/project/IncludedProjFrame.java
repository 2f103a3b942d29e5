/*
 * Modal dialog for choosing another project file to include: the user types or browses for a .prj
 * path, and OK appends it to the supplied AWT List after rejecting empty, unsuffixed,
 * self-referencing and duplicate entries. The thread registered through setCallingThread is
 * resumed on cancel, on window close, after a successful OK and after a file is picked in the
 * chooser. status records which of these happened for getStatus, and show resets it to pending so
 * each showing starts fresh.
 */
package sun.jws.project;

import java.awt.BorderLayout;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.io.File;
import java.util.Vector;

import sun.jws.awt.ColumnLayout;
import sun.jws.awt.UserDialog;
import sun.jws.awt.UserFileDialog;
import sun.jws.awt.UserLabel;
import sun.jws.awt.UserTextButton;
import sun.jws.awt.UserTextField;
import sun.jws.base.Globals;
import sun.jws.base.ProjectItem;
import sun.jws.util.MessageUtils;

public class IncludedProjFrame extends UserDialog {
    Vector cbs;
    List l;
    UserTextField other;
    Label footer;
    ProjectItem projItem;
    UserFileDialog fdialog;
    Frame frame;
    UserTextButton chooser, ok, cancel;
    String chooserDir;
    /**
     * Must be set before any button or close event, since each of those paths calls resume on it.
     */
    Thread callingThread;

    public void setCallingThread(Thread ct) {
	callingThread = ct;
    }

    public IncludedProjFrame(Frame frame, List l, ProjectItem projItem) {
	super("jws.project.include", frame, true);
	this.frame = frame;
	this.l = l;
        this.projItem = projItem;
	fdialog = null;

        setFont(Font.getFont("jws.font"));
	setLayout(new ColumnLayout(0));
	Panel p;
	p = new Panel();
	p.setLayout(new BorderLayout());
	p.add("West", new UserLabel("jws.project.includeproject.lbl"));
	other = new UserTextField("jws.project.includeproject.proj");
	// Prefilled with the .prj suffix that includeProject requires.
	other.setText(".prj");
	p.add("Center", other);
	p.add("East", chooser = new UserTextButton("jws.dotdotdot"));
	add(p);
	p = new Panel();
	p.setLayout(new FlowLayout());
	p.add(ok = new UserTextButton("jws.ok"));
	p.add(cancel = new UserTextButton("jws.cancel"));
	add(p);
	p = new Panel();
	p.setLayout(new BorderLayout());
	footer = new Label();
	p.add("Center", footer);
	add(p);
	pack();
	resize(400, 130);
    }

    public boolean action(Event e, Object arg) {
	if (e.target == cancel) {
	    status = ACTION_CANCEL;
	    hide();
	    callingThread.resume();
	    return true;
	}

	if (e.target == chooser) {
	    status = ACTION_CHOOSER;
	    if (fdialog == null)
		fdialog = new UserFileDialog(frame,
					 "jws.project.includeproject.title");
	    if (chooserDir != null)
		fdialog.setDirectory(chooserDir);
	    fdialog.show();
	    // A null file means the chooser was cancelled: the file dialog is discarded so a new one
	    // is built next time, and the calling thread is not resumed.
	    String file = fdialog.getFile();
	    String cDir = fdialog.getDirectory();
	    if (file == null) {
		fdialog = null;
		return true;
	    }
	    
	    // The chosen directory is kept so the next chooser opens there; it is joined to the file
	    // name as returned, with no separator added.
	    file = cDir + file;
	    other.setText(file);
	    chooserDir = cDir;
	    callingThread.resume();
	    return true;
	}

	if (e.target == ok) {
	    if (includeProject()) {
		status = ACTION_OK;
		hide();
		callingThread.resume();
		}
	    return true;
	}

	return false;
    }

    boolean includeProject() {
	String proj = other.getText();
	if (proj == null || proj.length() == 0) {
	    setFooter(Globals.getProperty("jws.project.noproject"));
	    return false;
	}

	if (!(proj.endsWith(".prj"))) {
	    setFooter(MessageUtils.subst("jws.project.nosuffix", proj));
	    return false;
	}

	// check for duplicate project file and reject if found

	if (proj.equals(projItem.getDir() + File.separator +
		 projItem.getName() + ".prj")) {
	    setFooter(MessageUtils.subst("jws.project.dupproject2", proj));
	    return false;
	}

	// Entries are compared as exact strings against every item already in the list.
	for (int j = 0; j < l.countItems(); j++) {
	    if (l.getItem(j).equals(proj)) {
		setFooter(MessageUtils.subst("jws.project.dupproject", proj));
		return false;
	    }
	}

	l.addItem(proj);
	return true;
    }

    public void show() {
	status = ACTION_PENDING;
	super.show();
    }

    void setFooter(String text) {
	footer.setText(text);
        Font font = footer.getFont();
        if (footer.getFontMetrics(font) != null) {
            FontMetrics fm = footer.getFontMetrics(font);
            // The footer is widened to the text width plus one pixel and set to the font height,
            // keeping its vertical position.
            int width = fm.stringWidth(text)+1;
            int height = fm.getHeight();
            footer.reshape(0, footer.location().y, width, height);
        }
    }

    public boolean handleEvent(Event evt) {
	if (evt.id == Event.WINDOW_DESTROY) {
	    status = ACTION_CANCEL;
	    hide();
	    callingThread.resume();
	    return true;
	}

	return super.handleEvent(evt);
    }

    /**
     * Status values: pending while shown, OK after an accepted include, cancel after Cancel or
     * window close, chooser after a file was picked.
     */
    public final static int ACTION_PENDING = 0;
    public final static int ACTION_OK      = 1;
    public final static int ACTION_CANCEL  = 2;
    public final static int ACTION_CHOOSER = 3;

    int status;
    public int getStatus() {
	return status;
    }
}
