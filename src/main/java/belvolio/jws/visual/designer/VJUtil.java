package belvolio.jws.visual.designer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.util.Enumeration;
import java.util.Hashtable;

import belvolio.jws.visual.designer.base.Designer;
import belvolio.jws.visual.rt.base.AttributeManager;
import belvolio.jws.visual.rt.base.DesignerAccess;
import belvolio.jws.visual.rt.base.Root;
import belvolio.jws.visual.rt.shadow.java.awt.ContainerShadow;

/**
 * Designer helpers: the designer of a component, unique names, and drawing and cursor helpers
 * (through util).
 */
public class VJUtil {
    public static VJUtil util = new VJUtil();

    private static Designer designer;
    private static Hashtable designers = new Hashtable();

    /**
     * The designer of the design under the root; the last one set also serves components
     * outside any design window.
     */
    public static void setDesigner(Root root, Designer d) {
	designer = d;
	designers.put(root, d);
	DesignerAccess.addDesignRoot(root);
    }

    /**
     * The designer that edits the component's window.
     */
    public static Designer getDesigner(Component comp) {
	Container w = util.getWindow(comp);
	Object s = (w == null) ? null : DesignerAccess.getShadowTable().get(w);
	if (s instanceof AttributeManager) {
	    Object d = designers.get(((AttributeManager) s).getParent());
	    if (d != null) {
		return (Designer) d;
	    }
	}
	return designer;
    }

    /**
     * Gives the object and its children names not yet used under the root: a used name gets the
     * lowest free number in place of its own trailing digits.
     */
    public static void checkNames(Root root, AttributeManager am) {
	Hashtable used = new Hashtable();
	if (root != null) {
	    Enumeration e = root.getChildList();
	    while (e.hasMoreElements()) {
		collectNames((AttributeManager) e.nextElement(), used);
	    }
	}
	rename(am, used);
    }

    private static void collectNames(AttributeManager am, Hashtable used) {
	String name = (String) am.get("name");
	if (name != null) {
	    used.put(name, name);
	}
	if (am instanceof ContainerShadow) {
	    Enumeration e = ((ContainerShadow) am).getChildList();
	    while (e.hasMoreElements()) {
		collectNames((AttributeManager) e.nextElement(), used);
	    }
	}
    }

    private static void rename(AttributeManager am, Hashtable used) {
	String name = (String) am.get("name");
	if (name != null) {
	    if (used.get(name) != null) {
		int end = name.length();
		while (end > 0 && Character.isDigit(name.charAt(end - 1))) {
		    end--;
		}
		String base = name.substring(0, end);
		int n = 1;
		while (used.get(base + n) != null) {
		    n++;
		}
		name = base + n;
		am.set("name", name);
	    }
	    used.put(name, name);
	}
	if (am instanceof ContainerShadow) {
	    Enumeration e = ((ContainerShadow) am).getChildList();
	    while (e.hasMoreElements()) {
		rename((AttributeManager) e.nextElement(), used);
	    }
	}
    }

    public Container getWindow(Component comp) {
	while (comp != null && !(comp instanceof Window)) {
	    comp = comp.getParent();
	}
	return (Container) comp;
    }

    public Color darkColor(Color c) {
	return new Color(c.getRed() * 3 / 4, c.getGreen() * 3 / 4, c.getBlue() * 3 / 4);
    }

    /** The background of a selected row or column. */
    public Color redColor(Color c) {
	return new Color(Math.min(255, c.getRed() + 40), c.getGreen() * 4 / 5, c.getBlue() * 4 / 5);
    }

    /** The colour of grid lines and handles. */
    public Color redColor2(Color c) {
	return new Color(Math.min(255, c.getRed() / 2 + 120), c.getGreen() / 3, c.getBlue() / 3);
    }

    public void setCursor(Component comp, int cursor) {
	Container w = getWindow(comp);
	if (w instanceof Frame && ((Frame) w).getCursorType() != cursor) {
	    ((Frame) w).setCursor(cursor);
	}
    }
}
