/*
 * Property panel that lets the user pick a source change manager from radio buttons, one for each
 * known class plus None. classNames, available and cbVector are parallel vectors, so index i in
 * each refers to the same class. copyWindowToProps installs the chosen manager in the session and
 * records its class name. copyPropsToWindow selects the button that matches the session's current
 * manager.
 */
package sun.jws.env;

import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.util.Vector;

import stubs.sun.awt.VerticalBagLayout;
import sun.jws.awt.UserLabel;
import sun.jws.base.ChangeManager;
import sun.jws.base.EditorProperties;
import sun.jws.base.Globals;
import sun.jws.base.Session;

class ChangePanel extends PropsPanel {

    /**
     * Fully qualified class names of the managers offered, in button order.
     */
    Vector classNames = new Vector();
    Vector cbVector;
    /**
     * One Boolean per class name, saying whether its button is enabled.
     */
    Vector available = new Vector();

    CheckboxGroup cbg;
    Checkbox cbNone;

    static final String titleProp = "change";
    
    ChangePanel(Frame owner, PropsErrorDialog ed) {
        super(new GridBagLayout(), owner, ed);

	// The built-in change manager classes are hardcoded here, each
	// with its availability on the current operating system.
	
	// The first two built-ins are enabled only on Unix, and the third
	// only otherwise.
	boolean solaris = (java.io.File.separatorChar == '/');
	
	classNames.addElement(new String("sun.jws.change.CMrcs"));
	available.addElement(new Boolean(solaris));

	classNames.addElement(new String("sun.jws.change.CMsccs"));
	available.addElement(new Boolean(solaris));

	classNames.addElement(new String("sun.jws.change.CMpvcs"));
	available.addElement(new Boolean(!solaris));

	// A custom change manager is not in the built-in list; add it
	// so that it can be shown as selected.
	ChangeManager currentCM = Session.getChangeManager();
	// Stays empty when there is no current manager, so no class matches and None stays selected.
	String currentCMName="";
	if (currentCM != null) {
	    currentCMName = currentCM.getClass().getName();
	    if (classNames.indexOf(currentCMName) == -1) {
		// E.g. a current manager class outside the three built-ins is added as a fourth entry and
		// is always enabled.
		classNames.addElement(new String(currentCMName));
		available.addElement(Boolean.TRUE);
	    }
	}
	add(new UserLabel("propswin.changemanagerlabel"));
	Panel radioBox;
	add(radioBox = new Panel());
	radioBox.setLayout(new VerticalBagLayout());
	cbVector = new Vector(classNames.size());

	cbg = new CheckboxGroup();
	radioBox.add(cbNone = new Checkbox("None", cbg, false));
	// None is the default, replaced below if a listed class matches the current manager.
	cbg.setCurrent(cbNone);
	
	Checkbox cb;
	ChangeManager cm;
	try {
	    for (int i=0; i < classNames.size(); i++) {
		// Each class is instantiated to get its display name, so every listed class needs a public
		// no-argument constructor; any failure, including a missing class, ends the session with
		// status 1.
		cm = (ChangeManager)
		    Class.forName((String)classNames.elementAt(i)).newInstance();
		radioBox.add(cb = new Checkbox(cm.getPublicName(), cbg, false));
		if (!((Boolean)available.elementAt(i)).booleanValue()) {
		    cb.disable();
		}
		if (cm.getClass().getName().equals(currentCMName)) {
		    cbg.setCurrent(cb); 
		}
		cbVector.addElement(cb);
	    }
	} catch (Throwable e) {
	    System.out.println("Internal error: " + e.getMessage());
	    Session.exit(1); // fatal error
	}
    }

    boolean copyWindowToProps(EditorProperties props) {
	Checkbox current = cbg.getCurrent();
	if (current == cbNone) {
	    Session.setChangeManager(null);
	    props.put("changeManagerClass", "");
	} else {
	    // The selected checkbox's position in cbVector gives its class name in classNames.
	    String changeManagerClass = ((String)
		classNames.elementAt(cbVector.indexOf(cbg.getCurrent())));
	    // A new instance is made on each apply; if that throws, an error is shown, false is
	    // returned and neither the session nor props changes.
	    try {
		Session.setChangeManager(
		    (ChangeManager)
		    Class.forName(changeManagerClass).newInstance());
		props.put("changeManagerClass", changeManagerClass);
	    } catch (Throwable e) {
		showError(".badchangemanager", e.getMessage());
		return false;
	    }
	}
	return true;
    }

    void copyPropsToWindow() {
	ChangeManager currentCM = Session.getChangeManager();
	if (currentCM == null) {
	    cbg.setCurrent(cbNone);
	} else {
	    // The button is found by locating the manager's class name in classNames and taking the
	    // checkbox at the same index.
	    cbg.setCurrent((Checkbox)cbVector.
		elementAt(classNames.indexOf(
		    currentCM.getClass().getName())));
	}
    }
}
