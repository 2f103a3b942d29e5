package belvolio.jws.visual.rt.base;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;
import java.util.Enumeration;

/**
 * A reusable GUI unit: a tree of shadows under a Root, built by initialize() and shown or hidden
 * as a whole.
 */
public class Group extends AttributeManager {
    protected Root root;
    protected Applet applet;
    protected String[] args;
    protected Frame topLevel;
    private boolean initialized;

    public void setEnvironmentInfo(Applet applet, String[] args) {
	this.applet = applet;
	this.args = args;
    }

    public Applet getApplet() {
	return applet;
    }

    public void initialize() {
	if (initialized) {
	    return;
	}
	initialized = true;
	root = initRoot();
	if (root == null) {
	    root = new Root(this);
	}
    }

    /**
     * Builds the group's shadow tree; the default is an empty one.
     */
    protected Root initRoot() {
	return null;
    }

    public void setTopLevel(Frame frame) {
	topLevel = frame;
    }

    /**
     * The group's first panel shadow, the root's first child that is not a window.
     */
    public Shadow getPanel() {
	if (root == null) {
	    return null;
	}
	Enumeration e = root.getChildList();
	while (e.hasMoreElements()) {
	    Object o = e.nextElement();
	    if (o instanceof Shadow && !(((Shadow) o).getBody() instanceof Window)) {
		return (Shadow) o;
	    }
	}
	return null;
    }

    /**
     * What an applet shows of the group: the body of its panel.
     */
    public Component getMainComponent() {
	Shadow panel = getPanel();
	if (panel == null) {
	    return null;
	}
	return (Component) panel.getBody();
    }

    /**
     * Shows the group's windows; when the root names a "mainWindow", only that one.
     */
    public void show() {
	setVisible(true);
    }

    public void hide() {
	setVisible(false);
    }

    private void setVisible(boolean state) {
	if (root == null) {
	    return;
	}
	Object main = root.get("mainWindow");
	Enumeration e = root.getChildList();
	while (e.hasMoreElements()) {
	    Object o = e.nextElement();
	    if (o instanceof Shadow && ((Shadow) o).getBody() instanceof Window) {
		Window w = (Window) ((Shadow) o).getBody();
		if (!state) w.hide();
		else if (main == null || main.equals(((Shadow) o).get("name"))) w.show();
	    }
	}
    }

    public void start() {
	show();
    }

    public void stop() {
	hide();
    }
}
