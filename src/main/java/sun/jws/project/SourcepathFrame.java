/*
 * Shows, in a non-modal dialog, each entry of the project's default source path on its own label,
 * split on the platform path separator, with a Close button below. Close, any other action and the
 * window's close box all hide it.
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
import sun.jws.base.ProjectItem;

public class SourcepathFrame extends Dialog {

    public SourcepathFrame(Frame parent, ProjectItem projItem) {
        super(parent, "Source Path", false);
        setLayout(new BorderLayout());
	setFont(Font.getFont("jws.font"));

        String sp = projItem.getDefaultSourcepath();
        // With returnDelims false the separators are dropped, and an empty entry between adjacent
        // separators produces no label.
        StringTokenizer st = new StringTokenizer(sp, File.pathSeparator, false);
        
        add("North", new UserLabel("jws.project.splabel"));
        
        Panel p = new Panel();
        p.setLayout(new ColumnLayout(1));

        while (st.hasMoreTokens()) {
            String tok = st.nextToken();
            Label l = new Label(tok);
            p.add(l);
        }
        add("Center", p);
        pack();

        p = new Panel();
        p.setLayout(new FlowLayout());
        p.add(new Button("Close"));
        add("South", p);
        // Packed again after the button row is added, so the size includes it.
        pack();
    }
    public boolean action(Event e, Object arg) {

        String label = (String)arg;

        // Other actions also hide the dialog but return false, so they are still passed on.
        if (label.equals("Close")) {
            hide();
	    return true;
        }
        // something else was pushed, close anyway.
        hide();
	return false;
    }
    public boolean handleEvent(Event e) {
	if (e.id == Event.WINDOW_DESTROY) {
	    hide();
	    return true;
	}
	return super.handleEvent(e);
    }
}
