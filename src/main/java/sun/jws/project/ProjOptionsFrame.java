/*
 * A small window with three checkboxes for compiler flags: debugging tables, no warnings and
 * verbose output. The constructor ticks each box whose flag appears in the project's
 * sun.jws.options string. On OK the action handler builds a flag string from the boxes, writes it
 * into the caller's text field and hides the window; Cancel only hides it. The text field is the
 * only output, and the project item is only read.
 */
package sun.jws.project;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.TextField;

import sun.jws.awt.ColumnLayout;
import sun.jws.base.ProjectItem;

public class ProjOptionsFrame extends Frame {
    Checkbox cb1;
    Checkbox cb2;
    Checkbox cb3;
    TextField options;

    public ProjOptionsFrame(TextField t, ProjectItem pi) {
        super("Java Compiler Options");
        options = t;
        setFont(Font.getFont("jws.font"));
        setLayout(new ColumnLayout(0, 5, 0));
        String opts = pi.getString("sun.jws.options");
        cb1 = new Checkbox("Enable generation of debugging tables");
        // A missing options string leaves every box unticked.
        if (opts != null && matches(opts, "-g")) {
            cb1.setState(true);
        }
        add(cb1);
        cb2 = new Checkbox("Turn off compiler warnings");
        if (opts != null && matches(opts, "-nowarn")) {
            cb2.setState(true);
        }
        add(cb2);
        cb3 = new Checkbox("Turn on verbose mode");
        if (opts != null && matches(opts, "-verbose")) {
            cb3.setState(true);
        }
        add(cb3);
        Panel p = new Panel();
        p.setLayout(new FlowLayout());
        p.add(new Button("OK"));
        p.add(new Button("Cancel"));
        add(p);
        resize(300, 150);
    }

    public boolean action(Event e, Object arg) {
        // Only button actions are handled, and any label other than Cancel, OK included, applies
        // the boxes.
        if (e.target instanceof Button) {
            String label = (String)arg;
            if (label.equals("Cancel")) {
                hide();
                return true;
            }
            // Add all the options to the textfield
            String str = new String();
            if (cb1.getState() == true) {
                str = str.concat("-g ");
            }
            if (cb2.getState() == true) {
                str = str.concat("-nowarn ");
            }
            if (cb3.getState() == true) {
                str = str.concat("-verbose ");
            }
            options.setFont(Font.getFont("jws.font"));
            options.setText(str);
            hide();
            return true;
        }
        return false;
    }

    /**
     * Substring search that returns true when part occurs anywhere in all, for example "-g" found
     * at index 8 of "-nowarn -g". part must be non-empty, because charAt(0) is read.
     */
    boolean matches(String all, String part) {
        for (int i = 0; i < all.length(); i++) {
            if (all.charAt(i) == part.charAt(0)) {
                // The first-character test skips positions cheaply; regionMatches then checks the
                // whole flag and returns false if it would run past the end of all.
                if (part.regionMatches(0, all, i, part.length())) {
                    return true;
                }
            }
        }
        return false;
    }
}
