/*
 * Edits the home page URL property in a vertically stacked panel holding a blank spacer label, a
 * caption and a text field. copyPropsToWindow fills the field from the global properties, and
 * copyWindowToProps writes the field into the properties it is given.
 */
package sun.jws.env;

import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;

import stubs.sun.awt.VerticalBagLayout;
import sun.jws.awt.UserLabel;
import sun.jws.base.EditorProperties;
import sun.jws.base.Globals;

/**
 * A panel that shows paths.
 */
class PathsPanel extends PropsPanel {
    static final String titleProp = "paths";
    
    TextField homePage;
    static final String homePagePropDefault = "jws.home.url";
    static final String homePageProp = "home.url";

    PathsPanel(Frame owner, PropsErrorDialog ed) {
	super(new VerticalBagLayout(), owner, ed);
	Panel box = this;
	box.add(new Label());
	box.add(new UserLabel("propswin.homepage",
				  0));
	box.add(homePage = new TextField(""));
    }

    boolean copyWindowToProps(EditorProperties props) {
	String homePageName = homePage.getText().trim();
	// A blank entry is replaced by the default URL property, and the field is updated so it shows
	// the value that gets stored.
	if (homePageName.length() == 0) {
	    homePageName = Globals.getProperty(homePagePropDefault);
	    homePage.setText(homePageName);
	}
	props.put(homePageProp, homePageName);
	return true;
    }

    void copyPropsToWindow() {
	homePage.setText(Globals.getProperty(homePageProp));
    }
}
