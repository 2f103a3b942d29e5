package belvolio.jws.visual.rt.shadow.java.awt;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.Label;
import java.awt.List;
import java.awt.TextComponent;

import belvolio.jws.visual.rt.awt.GBConstraints;
import belvolio.jws.visual.rt.awt.GBPanel;
import belvolio.jws.visual.rt.base.Shadow;

/**
 * The shadow of an AWT component. Its attribute "class" names the component's class; "name",
 * "text" (a label or text), "items" (of a Choice or List) and "GBConstraints" (its place in a
 * grid-bag panel) go to the body.
 */
public class ComponentShadow extends Shadow {

    public ComponentShadow() {
	GBConstraints c = new GBConstraints();
	c.gridx = 0;
	c.gridy = 0;
	set("GBConstraints", c);
    }

    public ComponentShadow(String className) {
	this();
	set("class", className);
    }

    public void create() {
	boolean had = (body != null);
	super.create();
	// A new body joins the body of its parent, when that exists.
	if (!had && parent instanceof ContainerShadow) {
	    ((ContainerShadow) parent).attach(this);
	}
    }

    protected Object createBody() {
	String cls = (String) get("class");
	try {
	    return Class.forName(cls).newInstance();
	} catch (Exception e) {
	    throw new Error("Cannot create a component of class " + cls + ": " + e);
	}
    }

    protected void destroyBody() {
	Component comp = (Component) body;
	Container cont = comp.getParent();
	if (cont != null) {
	    cont.remove(comp);
	}
    }

    protected void updateBody(String key, Object value) {
	Component comp = (Component) body;
	if (key.equals("GBConstraints")) {
	    if (comp.getParent() instanceof GBPanel) {
		((GBPanel) comp.getParent()).setConstraints(comp, (GBConstraints) value);
	    }
	} else if (key.equals("text")) {
	    String s = (String) value;
	    if (comp instanceof Button) ((Button) comp).setLabel(s);
	    else if (comp instanceof Label) ((Label) comp).setText(s);
	    else if (comp instanceof Checkbox) ((Checkbox) comp).setLabel(s);
	    else if (comp instanceof TextComponent) ((TextComponent) comp).setText(s);
	    comp.invalidate();
	} else if (key.equals("items")) {
	    String[] items = (String[]) value;
	    if (comp instanceof Choice) {
		((Choice) comp).removeAll();
		for (int i = 0; i < items.length; i++) ((Choice) comp).addItem(items[i]);
	    } else if (comp instanceof List) {
		((List) comp).clear();
		for (int i = 0; i < items.length; i++) ((List) comp).addItem(items[i]);
	    }
	}
    }
}
