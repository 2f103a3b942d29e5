/*
 * Edits the run settings of a standalone project item: the main class name, the program arguments
 * and the interpreter arguments. update copies the three values from a ProjectItem into text
 * fields, and typing in any field marks the panel as having unsaved edits. Apply writes the fields
 * back through applyCallback, then has the other tab panels of the same editFrame apply and
 * refresh from the same item before a change notice is sent.
 */
package sun.jws.project;

import java.awt.Button;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.TextField;

import sun.jws.awt.ColumnLayout;
import sun.jws.awt.UserLabel;
import sun.jws.awt.UserTextButton;
import sun.jws.base.Globals;
import sun.jws.base.ProjectItem;

class RunSAPanel extends EditTabPanel {

    Frame parent;

    TextField classname;
    TextField arguments;
    TextField javaArguments;

    ProjectItem projectItem;

    /**
     * Set by key releases or Enter in any of the three fields; cleared only by Apply or
     * setUnsavedEdits, and read through getUnsavedEdits.
     */
    boolean unsavedEdits;

    public RunSAPanel(Frame parent, EditProject editFrame) {

        this.parent = parent;
        this.editFrame = editFrame;

        setLayout(new ColumnLayout(1,2,5));
	setFont(Font.getFont("jws.font"));

        Panel p = new Panel();
        p.setLayout(new ColumnLayout(0,0,0));
        p.add(new UserLabel("jws.project.mainclass"));
        p.add(classname = new TextField(70));

        p.add(new UserLabel("jws.project.arguments"));
        p.add(arguments = new TextField(70));

        p.add(new UserLabel("jws.project.javaargs"));
        p.add(javaArguments = new TextField(70));

        add(p);

        p = new Panel();
        p.setLayout(new FlowLayout());
	p.add(new UserTextButton("jws.apply"));
	p.add(new UserTextButton("jws.help"));
        helpURL = Globals.getProperty("button.jws.help.runsa.url");

        add(p);
    }
    /**
     * Must run before Apply, since applyCallback and action both use the projectItem stored here;
     * the class name is read with getPathname while both argument strings use getString.
     */
    public void update(ProjectItem projectItem) {
        this.projectItem = projectItem;

        classname.setText(projectItem.getPathname("sun.jws.classname"));

        arguments.setText(projectItem.getString("sun.jws.arguments"));

        javaArguments.setText(projectItem.getString("sun.jws.javaArguments"));
    }
    public void setUnsavedEdits(boolean unsaved) {
        this.unsavedEdits = unsaved;
    }
    public boolean getUnsavedEdits() {
        return unsavedEdits;
    }

    /**
     * Only a KEY_RELEASE whose target is a TextField counts as an edit; every event still goes to
     * the superclass so normal handling continues.
     */
    public boolean handleEvent(Event evt) {

        if ((evt.target instanceof TextField) &&
            evt.id == Event.KEY_RELEASE) {
            unsavedEdits = true;
        }
        return super.handleEvent(evt);
    }
    public boolean action(Event e, Object arg) {
	if (e.target instanceof Button) {
	    String label = (String)arg;
	    if (label.equals("jws.apply")) {

                unsavedEdits = false;

                applyCallback();
                // The general panel applies and then reloads, while each optional panel that
                // exists is first refreshed from projectItem and then applied, so every tab writes
                // to the same item.
                editFrame.generalPanel.applyCallback();
                editFrame.generalPanel.update(this.projectItem);
                if (editFrame.buildPanel != null) {
                    editFrame.buildPanel.update(this.projectItem);
                    editFrame.buildPanel.applyCallback();
                }
                if (editFrame.debugPanel != null) {
                    editFrame.debugPanel.update(this.projectItem);
                    editFrame.debugPanel.applyCallback();
                }
                if (editFrame.publishPanel != null) {
                    editFrame.publishPanel.update(this.projectItem);
                    editFrame.publishPanel.applyCallback();
                }
                if (editFrame.displayPanel != null) {
                    editFrame.displayPanel.update(this.projectItem);
                    editFrame.displayPanel.applyCallback();
                }
                sendEditProjectNotice(this.projectItem);
	        return true;
	    }
	    else if (label.equals("jws.help")) {
                help();
                return true;
	    }
	}
        // Any other action from a TextField, such as Enter, also counts as an edit; every action,
        // matched or not, is consumed by returning true.
        if (e.target instanceof TextField) {
            unsavedEdits = true;
        }
	return true;
    }

    /**
     * Stores all three field texts under their keys, replacing earlier values, then asks editFrame
     * to write the item out.
     */
    public void applyCallback() {

        projectItem.setString("sun.jws.classname", classname.getText());
        projectItem.setString("sun.jws.arguments", arguments.getText());
        projectItem.setString("sun.jws.javaArguments", javaArguments.getText());

        editFrame.writeFile(projectItem);
    }
}
