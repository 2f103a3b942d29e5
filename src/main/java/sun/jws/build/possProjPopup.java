package sun.jws.build;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.Frame;
import java.awt.List;
import java.awt.Panel;
import java.awt.Rectangle;
import java.util.Vector;

import sun.jws.awt.UserTextField;
import sun.jws.base.DocumentController;
import sun.jws.base.Globals;
import sun.jws.base.ProjectItem;
import sun.jws.base.ProjectList;
import sun.jws.base.ProjectListUtil;

/**
 * projects popup dialog (user has chosen "project" 
 * and clicked on "...". Presents a list of all
 * possible projects with two options to choose from ("OK" and 
 * "Cancel"). On choice, writes selected project to the text
 * field.
 */
class possProjPopup extends Dialog {

    List L;
    UserTextField projTF;

    public possProjPopup(Frame f, UserTextField project, 
			 DocumentController dc, Build b) {
	// The dialog is non-modal, so the caller returns at once. The text field is written only when
	// OK is pressed.
	super(f, "Projects", false);
	projTF = project;
	ProjectList portfolio = 
	    ProjectListUtil.getCurrent(dc);
	if (portfolio != null) {
	    Vector v = portfolio.getProjects();
	    // With no projects, or with no project list, the constructor returns before L and the
	    // buttons are created, so L stays null.
	    if (v.size() == 0)  {
		b.setStatusLabel("No pojects currently selected");
		return; // no point going on
	    } else {
		/* list of projects */
		L = new List(v.size(), false); // doesn't allow multi-select
		for (int i=0; i<v.size(); i++)
		    L.addItem(((ProjectItem)v.elementAt(i)).getName());
		add("North",L);
		// buttons!
		Panel p = new Panel();
		p.add(new Button(Globals.getProperty("jws.build.Button.OK.text", "OK")));
		p.add(new Button(Globals.getProperty("jws.build.Button.Cancel.text", "Cancel")));
		add("South", p);
	    }
	    pack();
	} else {  
	    dc.showStatus("");
	    return; // no point going on
	}
    }
	
    public synchronized void show() {
        // it's a dialog - have to force sizing in various terms
	pack();
        // This centers the dialog on the parent. For example, a parent at x 100 with width 600 and
        // a dialog 200 wide gives x = 100 + (600 - 200)/2 = 300.
        Rectangle bounds = getParent().bounds();
        Rectangle abounds = bounds();
        move(bounds.x + (bounds.width - abounds.width)/2, 
	     bounds.y + (bounds.height - abounds.height)/2);
        super.toFront();
        super.show();
    }
	
    public boolean handleEvent(Event evt) {
	// Buttons are recognized by label, so these property lookups must match the ones used when the
	// buttons were created.
	if (evt.id == Event.ACTION_EVENT)
	    if (Globals.getProperty("jws.build.Button.OK.text", "OK")
			.equals(evt.arg)) {
			    // getSelectedItem gives null when nothing is selected, and that value is still
			    // written to the field.
			    projTF.setText(L.getSelectedItem());
			    hide();
			    return true;
			} else if (Globals.getProperty("jws.build.Button.Cancel.text", "Cancel")
				       .equals(evt.arg)) {
				    hide();
				    return true;
				}
	// Returning false leaves every other event unhandled here.
	return false;
    }
}
