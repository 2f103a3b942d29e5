package belvolio.jws.visual.designer;

import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.FlowLayout;
import java.awt.Panel;
import java.util.Hashtable;
import java.util.Vector;

import belvolio.jws.visual.designer.base.Designer;
import belvolio.jws.visual.rt.base.AttributeManager;
import belvolio.jws.visual.rt.shadow.GBPanelShadow;
import belvolio.jws.visual.rt.shadow.java.awt.ComponentShadow;

/**
 * The palette: the cursor tool and one tool per component class. While a component tool is
 * chosen, a click in an empty cell drops a new component of that class (makeDrop).
 */
public class Palette extends Panel {
    public static final String GBPANEL = "belvolio.jws.visual.rt.awt.GBPanel";
    public static final String[] DEFAULT = {
	"java.awt.Button", "java.awt.Label", "java.awt.TextField", "java.awt.TextArea",
	"java.awt.Checkbox", "java.awt.Choice", "java.awt.List", GBPANEL
    };

    Designer designer;
    private Vector items = new Vector();
    private CheckboxGroup group = new CheckboxGroup();
    private Checkbox cursorBox;
    private Hashtable boxes = new Hashtable();

    public Palette(Designer designer) {
	super();
	this.designer = designer;
	setLayout(new FlowLayout(FlowLayout.LEFT));
	Vector v = new Vector();
	for (int i = 0; i < DEFAULT.length; i++) {
	    v.addElement(DEFAULT[i]);
	}
	setItems(v);
    }

    /**
     * The class names of the palette's tools.
     */
    public Vector getItems() {
	return (Vector) items.clone();
    }

    public void setItems(Vector v) {
	items = (Vector) v.clone();
	removeAll();
	boxes.clear();
	add(cursorBox = new Checkbox("Cursor", group, true));
	for (int i = 0; i < items.size(); i++) {
	    String cls = (String) items.elementAt(i);
	    Checkbox box = new Checkbox(shortName(cls), group, false);
	    boxes.put(box, cls);
	    add(box);
	}
	invalidate();
	if (getParent() != null) {
	    getParent().validate();
	}
    }

    public static String shortName(String cls) {
	return cls.substring(cls.lastIndexOf('.') + 1);
    }

    public boolean isCursor() {
	return boxes.get(group.getCurrent()) == null;
    }

    public void setCursor() {
	group.setCurrent(cursorBox);
    }

    /**
     * Chooses the tool of the class, if the palette has one.
     */
    public void choose(String cls) {
	java.util.Enumeration e = boxes.keys();
	while (e.hasMoreElements()) {
	    Checkbox box = (Checkbox) e.nextElement();
	    if (boxes.get(box).equals(cls)) {
		group.setCurrent(box);
	    }
	}
    }

    /**
     * A new shadow of the chosen class with a name not used in the design, or null with the
     * cursor tool.
     */
    public AttributeManager makeDrop() {
	String cls = (String) boxes.get(group.getCurrent());
	if (cls == null) {
	    return null;
	}
	ComponentShadow s;
	if (cls.equals(GBPANEL)) {
	    s = new GBPanelShadow();
	} else {
	    s = new ComponentShadow(cls);
	}
	s.set("name", shortName(cls).toLowerCase() + "1");
	VJUtil.checkNames(designer.getLoadedRoot(), s);
	if (cls.equals("java.awt.Button") || cls.equals("java.awt.Label")
	    || cls.equals("java.awt.Checkbox") || cls.equals("java.awt.TextField")
	    || cls.equals("java.awt.TextArea")) {
	    s.set("text", s.get("name"));
	} else if (cls.equals("java.awt.Choice") || cls.equals("java.awt.List")) {
	    String[] list = {"item1", "item2"};
	    s.set("items", list);
	}
	return s;
    }
}
