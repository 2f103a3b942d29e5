/*
 * Shows a modal search dialog centred on the portfolio's frame. It has a search-string field, two
 * option checkboxes, three checkboxes for where to search, and Find, Clear and Close buttons. The
 * title, labels, font and field width are read from keys that share the "jws.findwin." prefix.
 * action() sends the buttons to find(), clear() and hide(). Closing the window only hides the
 * dialog, so the same instance can be shown again.
 */
package sun.jws.project;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextField;

import sun.jws.awt.ColumnLayout;
import sun.jws.awt.MessageDialog;
import sun.jws.base.Globals;

public class FindDisplay extends Dialog{
	/**
	 * Put in front of every key read by getProperty, getInteger and getFont; for example,
	 * getProperty("title") looks up "jws.findwin.title".
	 */
	static final String propName = "jws.findwin.";
		
	/**
	 * Column count for the search field when "jws.findwin.stringtextfield.size" is absent or not a
	 * number.
	 */
	static final int DEFAULT_TEXTFIELD_SIZE = 25;

	Portfolio portfolio;
	
	Button doitButton;
	Button clearButton;
	Button closeButton;
	
	Panel stringPanel;			//container for single item: textfield
	Panel checkboxPanel;		//container that holds the checkbox grouping
	Panel searchPanel;
	
	TextField stringTextField;

    public FindDisplay(Portfolio portfolio) {
    	// getProperty is static, so the title can be looked up inside the superclass constructor
    	// call; true makes the dialog modal.
    	super(portfolio.getFrame(),getProperty("title"),true);
    	
    	this.portfolio = portfolio;
    	createGUI();
    }

	static String getPropName() {
		return propName;
	}

	static String getProperty(String property) {
		return Globals.getProperty(propName + property);
	}
	
	/**
	 * Integer.getInteger reads a Java system property and gives null when it is missing or not
	 * numeric; Font.getFont below also reads system properties.
	 */
	static Integer getInteger(String property) {
		return Integer.getInteger(propName + property);
	}

	static Font getFont(String property) {
		return Font.getFont(propName + property);	
	}

	void createGUI() {
		// Set the layout to column layout 
		setLayout(new ColumnLayout(0));
		
		Font font = getFont("font");
		if (font != null)
			setFont(font);
			
		//build the bottom button row (the one with "find", "clear", "close")
		Panel bottomButtons = new Panel();
		bottomButtons.setLayout(new FlowLayout());
		bottomButtons.add(doitButton = new Button(Globals.getProperty("jws.find.button.text")));
		bottomButtons.add(clearButton = new Button(Globals.getProperty("jws.clear.button.text")));
		bottomButtons.add(closeButton = new Button(Globals.getProperty("jws.close.button.text")));
		
		//build the single string entry interface, just a textfield
		stringPanel = new Panel();
		stringPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		stringPanel.add(new Label(getProperty("stringlabel.text")));
		
		Integer textfieldSize = getInteger("stringtextfield.size");
		if (textfieldSize == null)
			textfieldSize = new Integer(DEFAULT_TEXTFIELD_SIZE);
		
		stringTextField = new TextField(textfieldSize.intValue());
		stringPanel.add(stringTextField);
		
		//build the checkbox grouping
		checkboxPanel = new Panel();
		checkboxPanel.setLayout(new ColumnLayout(0));
		checkboxPanel.add(new Checkbox(getProperty("case.text")));
		checkboxPanel.add(new Checkbox(getProperty("direction.text")));
		
		add(stringPanel);
		add(checkboxPanel);
		add(new Label(getProperty("search.text")));
		
		searchPanel = new Panel();
		searchPanel.setLayout(new ColumnLayout(0));
		searchPanel.add(new Checkbox(getProperty("name.text")));
		searchPanel.add(new Checkbox(getProperty("desc.text")));
		searchPanel.add(new Checkbox(getProperty("category.text")));
		add(searchPanel);
				
		add(bottomButtons);
	}
	
	public void find() {
		stringTextField.getText();
		new MessageDialog(getFrame(),"Find Applet","Find applet feature not implemented yet...");
	}

	public void clear() {
		Checkbox checkboxComp;

		stringTextField.setText("");
		
		// The casts hold only while checkboxPanel and searchPanel contain nothing but Checkboxes;
		// adding any other component to either panel makes this throw ClassCastException.
		for (int i = 0; i < checkboxPanel.countComponents(); i++) {
			checkboxComp = (Checkbox)checkboxPanel.getComponent(i);
			checkboxComp.setState(false);
		}
		for (int i = 0; i < searchPanel.countComponents(); i++) {
			checkboxComp = (Checkbox)searchPanel.getComponent(i);
			checkboxComp.setState(false);
		}
		new MessageDialog(getFrame(),"Clear", "Clear feature not implemented yet...");
		
	}
	
	public Frame getFrame() {
		Container c;
		
		// Walks up the container chain from the parent and returns the first Frame found, or null
		// if no ancestor is a Frame.
		for (c = getParent(); c != null;c = c.getParent()) {
			if (c instanceof Frame) {
				return (Frame)c;
			}
		}	
		return null;
	}

    public synchronized void show() {
      	Rectangle bounds = getParent().bounds();
     	Rectangle abounds = bounds();
     	
		// Centres the dialog over its parent. For example, a parent at x 100 that is 400 wide and
		// a dialog 200 wide give x = 100 + (400 - 200) / 2 = 200.
		move(bounds.x + (bounds.width - abounds.width)/2,
			bounds.y + (bounds.height - abounds.height)/2);
		super.show();
	}

	public boolean action(Event evt, Object arg) {
		if (evt.target == doitButton) {
			find();
			return true;
		}
		if (evt.target == clearButton) {
			clear();
			return true;
		}
		if (evt.target == closeButton) {
			// close this dialog panel
			hide();
			return true;
		}
		// Returning false leaves actions from any other component unhandled by this dialog.
		return false;
	}

	public boolean handleEvent(Event evt) {
		if (evt.id == Event.WINDOW_DESTROY) { 		
			hide();

			return true;
		}
		
		return super.handleEvent(evt);
	}
}
