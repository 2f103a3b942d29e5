/*
 * Modal dialog offering to delete the compiled class for a source file. The constructor builds the
 * path from the class directory, or the project directory if none is set, then the package as
 * subdirectories, then the file name without its extension plus ".class". When no such file
 * exists, delfile becomes null and the constructor returns before adding any components, so
 * getDelFile tells whether there is anything to ask. Yes deletes the file; No or closing the
 * window only hides the dialog.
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

import sun.jws.awt.ColumnLayout;
import sun.jws.base.ProjectItem;

public class DelProjFrame extends Dialog {
    // path of the class file to delete, or null if it does not exist
    String delfile;

    public DelProjFrame(Frame parent, String file, ProjectItem projItem) {
	super(parent, "Delete Class File", true);
	setLayout(new BorderLayout());
	setFont(Font.getFont("jws.font"));

	 String classdir=  projItem.getPathname("sun.jws.classdir");
     	 if( classdir != null ) {
	     delfile = classdir;
	 } else {
	     delfile = projItem.getDir();
	 }
	 
	 String pckage = projItem.getString( "sun.jws.package" );
	 if ( pckage != null && pckage.length() > 0 ) {
	     pckage = pckage.replace('.', File.separatorChar );
	     delfile = delfile.concat(File.separatorChar + pckage);
	 }

	// The name must contain a dot. For example, "Foo.java" with package "a.b" and class directory
	// "/out" gives "/out/a/b/Foo.class" on Unix.
	int i = file.lastIndexOf(".");
	delfile = delfile.concat(File.separatorChar + file.substring(0, i));
	delfile = delfile.concat(".class");
	File dfile = new File(delfile);
	if(!dfile.exists()){
	    delfile = null;
	    return;
	}
	Panel p = new Panel ();
	p.setLayout(new ColumnLayout());
	p.add(new Label("Do you want to delete the corresponding class file:",Label.CENTER));
	p.add(new Label(delfile + "?", Label.CENTER));
	add("Center", p);
	p = new Panel();
	p.setLayout(new FlowLayout());
	p.add(new Button("Yes"));
	p.add(new Button("No"));
	add("South", p);
	pack();
	// The width allows 8 pixels per character of the path shown.
	resize (delfile.length() * 8, 130);
    }

    public boolean action(Event e, Object arg) {
	String label = (String)arg;
	if (label.equals("Yes")) {
	    File f = new File(delfile);
	    f.delete();
	    hide();
	    return true;
	} else {
	    hide();
	    return false;
	}
    }

    public boolean handleEvent(Event e) {
        if (e.id == Event.WINDOW_DESTROY) {
	    hide();
            return true;
        }
        return super.handleEvent(e);
    }
    public String getDelFile() {
	return delfile;
    }
}
