/*
 * Modal dialog, owned by the portfolio's frame, for choosing how to filter the portfolio view. It
 * stacks a string filter (an enable checkbox, a text field and three field checkboxes), a category
 * filter (an enable checkbox over five category checkboxes) and a row of Filter, Clear and Close
 * buttons. filter and clear find the checkboxes by their position in each panel, so they depend on
 * the order in which createGUI adds them. Labels and sizes come from properties under one shared
 * prefix.
 */
package sun.jws.project;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextField;

import sun.jws.awt.ColumnLayout;
import sun.jws.awt.MessageDialog;
import sun.jws.base.Globals;

/*
 * The FilterDisplay dialog allows filtering applications
 * displayed in the runtime portfolio.
 *
 */

public class FilterDisplay extends Dialog {

    /**
     * Prefix prepended by getProperty, getInteger and getFont, so "title" looks up
     * "jws.filterwin.title".
     */
    static final String propName = "jws.filterwin.";
    /**
     * Column count used when no stringtextfield.size property is set.
     */
    static final int DEFAULT_TEXTFIELD_SIZE = 25;

    Portfolio portfolio;

    Button doitButton;
    Button clearButton;
    Button closeButton;

    Panel categoryPanel;
    Panel categoryCheckboxPanel;
    Panel stringPanel;
    Panel stringPanel2;
    Panel stringCheckboxPanel;
    TextField stringTextField;

    public FilterDisplay(Portfolio portfolio) {
	// The true argument makes the dialog modal.
	super(portfolio.getFrame(),
	      Globals.getProperty(propName+"title"),
	      true);
	this.portfolio = portfolio;

	createGUI();
    }


    static String getPropName() {
	return propName;
    }

    static String getProperty(String property) {
	return Globals.getProperty(propName+property);
    }

    static Integer getInteger(String property) {
	// Integer.getInteger reads a system property and yields null when it is missing or not a
	// number.
	return Integer.getInteger(propName+property);
    }

    static Font getFont(String property) {
	// Font.getFont also reads a system property and yields null when it is unset, in which case
	// createGUI keeps the inherited font.
	return Font.getFont(propName+property);
    }


    void createGUI(){
	setLayout(new ColumnLayout());

	Font font = getFont("font");
	if (font != null) {
	    setFont(font);
	}

	Panel bottomButtons = new Panel();
	bottomButtons.setLayout(new FlowLayout());
	bottomButtons.add(doitButton =
			    new Button(Globals.getProperty("jws.filter.button.text")));
	bottomButtons.add(clearButton =
			    new Button(Globals.getProperty("jws.clear.button.text")));
	bottomButtons.add(closeButton =
			    new Button(Globals.getProperty("jws.close.button.text")));

	/* Panel 1 -- String Filter */
	stringPanel = new Panel();
	stringPanel.setLayout(new BorderLayout());
	
	stringCheckboxPanel = new Panel();
	stringCheckboxPanel.setLayout(new ColumnLayout(0,
						       20,
						       3));
	// filter and clear cast every child of this panel to Checkbox by index, so only checkboxes may
	// be added here.
	stringCheckboxPanel.add(new Checkbox(getProperty("appname.text")));
	stringCheckboxPanel.add(new Checkbox(getProperty("appdesc.text")));
	stringCheckboxPanel.add(new Checkbox(getProperty("appurl.text")));

	stringPanel2 = new Panel();
	stringPanel2.setLayout(new FlowLayout(FlowLayout.LEFT));
	// Added first, so it is component 0 of stringPanel2, the index filter and clear use to find
	// the enable checkbox.
	stringPanel2.add(new Checkbox(getProperty("stringlabel.text")));
	Integer textfieldSize = getInteger("stringtextfield.size");
	if (textfieldSize == null) {
	    textfieldSize = new Integer(DEFAULT_TEXTFIELD_SIZE);
	}
	// With no size property the field is 25 columns wide.
	stringTextField = new TextField(textfieldSize.intValue());
	stringPanel2.add(stringTextField);

	stringPanel.add("North", stringPanel2);
	stringPanel.add("Center", stringCheckboxPanel);

	/* Panel 2 -- Category Filter */
	categoryPanel = new Panel();
	categoryPanel.setLayout(new BorderLayout());

	categoryCheckboxPanel = new Panel();
	
	categoryCheckboxPanel.setLayout(new ColumnLayout(0,
							 20,
							 3));
	categoryCheckboxPanel.add(new Checkbox(getProperty("image.text")));
	categoryCheckboxPanel.add(new Checkbox(getProperty("anim.text")));
	categoryCheckboxPanel.add(new Checkbox(getProperty("audio.text")));
	categoryCheckboxPanel.add(new Checkbox(getProperty("video.text")));
	categoryCheckboxPanel.add(new Checkbox(getProperty("none.text")));

	// Added before the centre panel, so it is component 0 of categoryPanel, which filter and clear
	// read as the enable checkbox.
	categoryPanel.add("North", new Checkbox(getProperty("category.text")));
	categoryPanel.add("Center", categoryCheckboxPanel);

	add(stringPanel);
	add(categoryPanel);
	add(bottomButtons);

    }	


    //  Filtering is not implemented in the portfolio view yet; the
    //  selections are only read and a notice is shown.

    public void filter() {
	Checkbox checkboxComp;

	//  Get the string filter selections

	checkboxComp = (Checkbox)stringPanel2.getComponent(0);
	// The field checkboxes are read only when the string filter is enabled; the label of each
	// checked one goes to Debug output.
	if (checkboxComp.getState()) {
	    stringTextField.getText();
	    for (int i=0; i<stringCheckboxPanel.countComponents(); i++) {
		checkboxComp = (Checkbox)stringCheckboxPanel.getComponent(i);
		if (checkboxComp.getState()) {
		    Debug.println(checkboxComp.getLabel());
		}
	    }
	}

	//  Get the category filter selections

	checkboxComp = (Checkbox)categoryPanel.getComponent(0);
	// Category checkboxes are visited only when the category filter is enabled; the message dialog
	// below is shown either way.
	if (checkboxComp.getState()) {
	    for (int i=0; i<categoryCheckboxPanel.countComponents(); i++) {
		checkboxComp = (Checkbox)categoryCheckboxPanel.getComponent(i);
		if (checkboxComp.getState()) {
		}
	    }
	}

	//  Filter portfolio

	new MessageDialog(getFrame(),
			  "Filter Portfolio",
			  "Filter feature not implemented yet...");
    }

    /**
     * Unchecks both enable boxes and every child checkbox and empties the text field, resetting
     * the children whatever the enable boxes say.
     */
    public void clear() {
	Checkbox checkboxComp;

	//  Clear string filter selections

	checkboxComp = (Checkbox)stringPanel2.getComponent(0);
	checkboxComp.setState(false);

	stringTextField.setText("");

	for (int i=0; i<stringCheckboxPanel.countComponents(); i++) {
	    checkboxComp = (Checkbox)stringCheckboxPanel.getComponent(i);
	    checkboxComp.setState(false);
	}

	//  Clear category filter selections

	checkboxComp = (Checkbox)categoryPanel.getComponent(0);
	checkboxComp.setState(false);

	for (int i=0; i<categoryCheckboxPanel.countComponents(); i++) {
	    checkboxComp = (Checkbox)categoryCheckboxPanel.getComponent(i);
	    checkboxComp.setState(false);
	}
    }

    /* walks up the parent chain to find the enclosing frame, or null */
    public Frame getFrame() {
	// The owner given to the constructor is a Frame, so the first step returns it; null comes back
	// only when there is no parent.
	for (Container c = getParent(); c != null;
	     c = c.getParent()) {
	    if (c instanceof Frame) {
		return (Frame)c;
	    }
	}
	return null;
    }

    public synchronized void show() {
	Rectangle bounds = getParent().bounds();
	Rectangle abounds = bounds();

	// Centers over the parent: a 600x400 parent at (100,100) and a 200x100 dialog give (100+200,
	// 100+150) = (300,250).
	move(bounds.x +  (bounds.width  - abounds.width)/2,
	     bounds.y +  (bounds.height - abounds.height)/2);

	super.show();
    }

    public boolean action(Event evt, Object arg) {
	if (evt.target == doitButton) {
	    filter();
	    return true;
	} else if (evt.target == clearButton) {
	    clear();
	    return true;
	} else if (evt.target == closeButton) {
	    // Close only hides the dialog, so its selections are still there at the next show.
	    hide();
	    return true;
	}
	return false;
    }
    public boolean handleEvent(Event evt) {
	// Closing the window hides the dialog the same way as the Close button.
	if (evt.id == Event.WINDOW_DESTROY) {
	    hide();
	    return true;
	}
	return super.handleEvent(evt);
    }

}
