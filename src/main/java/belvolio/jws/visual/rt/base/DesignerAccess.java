package belvolio.jws.visual.rt.base;

import java.awt.Insets;
import java.util.Enumeration;
import java.util.Hashtable;

import belvolio.jws.visual.rt.awt.GBConstraints;
import belvolio.jws.visual.rt.shadow.java.awt.ContainerShadow;

/**
 * The designer's access to runtime internals: the table from bodies to their shadows, copies of
 * shadows, and the classes the designer puts in place of the runtime's window frame and grid-bag
 * container (null outside the designer).
 */
public class DesignerAccess {
    public static Object mutex = new Object();
    private static Hashtable shadowTable = new Hashtable();

    /** Class of the frame a window shadow makes, when not the runtime's RootFrame. */
    public static String windowClass;
    /** Class of the GBContainer a grid-bag panel shadow gives its panel, if any. */
    public static String containerClass;

    private static Hashtable designRoots = new Hashtable();

    /**
     * The root of a design the designer edits; its shadows get the designer's classes.
     */
    public static void addDesignRoot(Root root) {
	designRoots.put(root, root);
    }

    /**
     * Whether the shadow belongs to a design being edited (and not, say, to a generated
     * program running in the same program as the designer).
     */
    public static boolean inDesign(AttributeManager am) {
	while (am.getParent() != null) {
	    am = am.getParent();
	}
	return designRoots.get(am) != null;
    }

    public static Hashtable getShadowTable() {
	return shadowTable;
    }

    /**
     * A new, not created copy of the shadow with copies of its attributes and of its children.
     */
    public static AttributeManager replicate(AttributeManager am) {
	if (am == null) {
	    return null;
	}
	AttributeManager copy;
	try {
	    copy = (AttributeManager) am.getClass().newInstance();
	} catch (Exception e) {
	    return null;
	}
	Enumeration e = am.getAttributeNames();
	while (e.hasMoreElements()) {
	    String key = (String) e.nextElement();
	    copy.set(key, copyValue(am.get(key)));
	}
	if (am instanceof ContainerShadow) {
	    Enumeration c = ((ContainerShadow) am).getChildList();
	    while (c.hasMoreElements()) {
		AttributeManager child = replicate((AttributeManager) c.nextElement());
		if (child != null) {
		    ((ContainerShadow) copy).add(child);
		}
	    }
	}
	return copy;
    }

    private static Object copyValue(Object v) {
	if (v instanceof GBConstraints) {
	    GBConstraints c = (GBConstraints) ((GBConstraints) v).clone();
	    c.location = null;
	    c.size = null;
	    c.minsize = null;
	    return c;
	}
	if (v instanceof int[]) return ((int[]) v).clone();
	if (v instanceof double[]) return ((double[]) v).clone();
	if (v instanceof String[]) return ((String[]) v).clone();
	return v;
    }

    public static Shadow getPanel(Group group) {
	return group.getPanel();
    }

    /**
     * The margin around the contents of a window as it will run.
     */
    public static Insets windowInsets() {
	return new Insets(0, 0, 0, 0);
    }
}
