/*
 * Shows, in a non-modal dialog, the class search path a build would use: the project's class
 * directory, then each entry of the project's extra classpath, then each entry of the global
 * jws.build.classes property. Each entry gets one label, and the dialog hides itself on any button
 * or on window close.
 */
package sun.jws.project;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.io.File;
import java.util.StringTokenizer;

import sun.jws.awt.ColumnLayout;
import sun.jws.awt.UserLabel;
import sun.jws.base.Globals;
import sun.jws.base.ProjectItem;

/**
 * View the current java path.
 */
public class ClasspathFrame extends Dialog {

    public ClasspathFrame(Frame parent, ProjectItem projItem) {
	super(parent, "Classpath",false);
	setLayout(new BorderLayout());
	setFont(Font.getFont("jws.font"));
	Panel p = new Panel();
	p.setLayout(new ColumnLayout(1));
	p.add(new UserLabel("jws.project.cplabel"));

	String path = projItem.getPathname("sun.jws.classdir");
	// If no class directory is set, the project directory is listed instead, but only when it
	// exists on disk.
	if (path == null) {
	    File f = new File(projItem.getDir());
	    if (f.exists()) {
		path = projItem.getDir();
	    }
	}
	if (path != null) {
	    p.add(new Label(path));
	}
	
	path = projItem.getString("sun.jws.classpath");
	if (path != null) {
	    // Consecutive separators produce no empty tokens, so blank classpath segments add no
	    // labels.
	    StringTokenizer st = new StringTokenizer(path,File.pathSeparator,false);
	    while(st.hasMoreTokens()) {
	    	String tok = st.nextToken();
	    	p.add(new Label(tok));
	    }
	}
	
	path = Globals.getProperty("jws.build.classes");
	if (path != null) {
	    StringTokenizer st = new StringTokenizer(path,File.pathSeparator,false);
	    while(st.hasMoreTokens()) {
	    	String tok = st.nextToken();
	    	p.add(new Label(tok));
	    }
	}
	
	add("Center",p);
	// Packed again after the button row is added, so the final size includes it.
	pack();
	p = new Panel();
	p.setLayout(new FlowLayout());
	p.add(new Button("Close"));
	add("South",p);
	pack();
    }

    /**
     * Every button hides the dialog. Only Close reports the event as handled.
     */
    public boolean action(Event e, Object arg) {
	String label = (String)arg;
	if (label.equals("Close")) {
	    hide();
	} else {
	    hide();
	    return false;
	}
	return true;
    }
    public boolean handleEvent(Event e) {
    	if (e.id == Event.WINDOW_DESTROY) {
    	    hide();
    	    return true;
    	}
	return super.handleEvent(e);
    }
}
