/*
 * Shows one attribute manager as a two-column grid of labels and text fields and writes the edited
 * text back on Apply. setTarget fills the parallel keys and texts vectors with every attribute
 * except "class". A GBConstraints value is split into seven "GBConstraints.<field>" rows. format
 * and parse convert int, double and String arrays to comma-separated text and back, taking the
 * type from the old value. apply changes a clone of the target's constraints, sets it back whole,
 * and then calls the designer's attributesChanged.
 */
package belvolio.jws.visual.designer;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import belvolio.jws.visual.designer.base.Designer;
import belvolio.jws.visual.rt.awt.GBConstraints;
import belvolio.jws.visual.rt.base.AttributeManager;

/**
 * A plain editor of the selected object's attributes: one text field per attribute (lists as
 * comma-separated values, the grid-bag constraints field by field). Apply sets the edited values.
 */
public class AttributeEditor extends Frame {
    /**
     * This order must match the values array built in setTarget, because both are walked with the
     * same index.
     */
    private static final String[] GB = {"anchor", "fill", "weightx", "weighty", "insets",
	"ipadx", "ipady"};

    private Designer designer;
    private AttributeManager target;
    private Panel fields;
    /**
     * keys and texts are parallel: entry i of keys names the attribute whose text field is entry i
     * of texts. Only addField appends to them, and it always appends to both.
     */
    private Vector keys = new Vector();
    private Vector texts = new Vector();

    public AttributeEditor(Designer designer) {
	super("Attributes");
	this.designer = designer;
	setLayout(new BorderLayout());
	fields = new Panel();
	add("Center", fields);
	Panel buttons = new Panel();
	buttons.setLayout(new FlowLayout());
	buttons.add(new Button("Apply"));
	buttons.add(new Button("Close"));
	add("South", buttons);
    }

    public AttributeManager getTarget() {
	return target;
    }

    public void setTarget(AttributeManager am) {
	target = am;
	fields.removeAll();
	keys.removeAllElements();
	texts.removeAllElements();
	if (am != null) {
	    Enumeration e = am.getAttributeNames();
	    while (e.hasMoreElements()) {
		String key = (String) e.nextElement();
		Object v = am.get(key);
		if (key.equals("class")) {
		    continue;
		}
		if (v instanceof GBConstraints) {
		    GBConstraints c = (GBConstraints) v;
		    String[] values = {"" + c.anchor, "" + c.fill, "" + c.weightx, "" + c.weighty,
			(c.insets == null) ? "" : c.insets.top + "," + c.insets.left + ","
			+ c.insets.bottom + "," + c.insets.right, "" + c.ipadx, "" + c.ipady};
		    for (int i = 0; i < GB.length; i++) {
			addField("GBConstraints." + GB[i], values[i]);
		    }
		} else {
		    addField(key, format(v));
		}
	    }
	}
	fields.setLayout(new GridLayout(keys.size(), 2));
	setTitle((am == null) ? "Attributes" : "Attributes of " + am.get("name"));
	pack();
	validate();
    }

    private void addField(String key, String value) {
	TextField t = new TextField(value, 20);
	keys.addElement(key);
	texts.addElement(t);
	fields.add(new Label(key));
	fields.add(t);
    }

    /**
     * Array items are joined with commas, so int[]{1,2,3} gives "1,2,3". Any other value goes
     * through StringBuffer.append, so null gives "null".
     */
    static String format(Object v) {
	StringBuffer b = new StringBuffer();
	if (v instanceof int[]) {
	    int[] a = (int[]) v;
	    for (int i = 0; i < a.length; i++) b.append(i > 0 ? "," : "").append(a[i]);
	} else if (v instanceof double[]) {
	    double[] a = (double[]) v;
	    for (int i = 0; i < a.length; i++) b.append(i > 0 ? "," : "").append(a[i]);
	} else if (v instanceof String[]) {
	    String[] a = (String[]) v;
	    for (int i = 0; i < a.length; i++) b.append(i > 0 ? "," : "").append(a[i]);
	} else {
	    b.append(v);
	}
	return b.toString();
    }

    /**
     * The old value only chooses the result type. Empty text gives a zero-length array, because
     * the tokenizer returns no tokens. String items are not trimmed, unlike numbers, so "a, b"
     * gives "a" and " b". For any non-array old value the text is returned as it is.
     */
    static Object parse(Object old, String s) {
	StringTokenizer st = new StringTokenizer(s, ",");
	int n = st.countTokens();
	if (old instanceof int[]) {
	    int[] a = new int[n];
	    for (int i = 0; i < n; i++) a[i] = Integer.parseInt(st.nextToken().trim());
	    return a;
	} else if (old instanceof double[]) {
	    double[] a = new double[n];
	    for (int i = 0; i < n; i++) a[i] = Double.valueOf(st.nextToken().trim()).doubleValue();
	    return a;
	} else if (old instanceof String[]) {
	    String[] a = new String[n];
	    for (int i = 0; i < n; i++) a[i] = st.nextToken();
	    return a;
	}
	return s;
    }

    /**
     * Sets every edited value on the target; a value that does not parse is reported and left.
     */
    public void apply() {
	if (target == null) {
	    return;
	}
	// The seven fields are changed on a copy, which is set back with a single set call after the
	// loop.
	GBConstraints c = (GBConstraints) target.get("GBConstraints");
	if (c != null) {
	    c = (GBConstraints) c.clone();
	}
	for (int i = 0; i < keys.size(); i++) {
	    String key = (String) keys.elementAt(i);
	    String s = ((TextField) texts.elementAt(i)).getText();
	    try {
		if (key.startsWith("GBConstraints.")) {
		    // 14 is the length of "GBConstraints.", so this leaves the bare field name.
		    String f = key.substring(14);
		    if (f.equals("anchor")) c.anchor = Integer.parseInt(s.trim());
		    else if (f.equals("fill")) c.fill = Integer.parseInt(s.trim());
		    else if (f.equals("weightx")) c.weightx = Double.valueOf(s.trim()).doubleValue();
		    else if (f.equals("weighty")) c.weighty = Double.valueOf(s.trim()).doubleValue();
		    else if (f.equals("ipadx")) c.ipadx = Integer.parseInt(s.trim());
		    else if (f.equals("ipady")) c.ipady = Integer.parseInt(s.trim());
		    else if (f.equals("insets")) {
			int[] a = (int[]) parse(new int[0], s);
			// Exactly four numbers, in the order top, left, bottom, right, make insets; for
			// example "2,4,2,4". Any other count, including an empty field, sets them to null.
			c.insets = (a.length == 4) ? new Insets(a[0], a[1], a[2], a[3]) : null;
		    }
		} else {
		    Object old = target.get(key);
		    Object v = parse(old, s);
		    // Only values whose formatted text changed are set. For example, an old int[]{1,2} and
		    // the text "1, 2" both format as "1,2", so no set is made.
		    if (!format(old).equals(format(v))) {
			target.set(key, v);
		    }
		}
	    } catch (NumberFormatException e) {
		// A bad number is reported for its own row, and the loop goes on with the remaining rows.
		// Rows applied before it stay applied.
		designer.message("Attribute " + key + ": not a number: " + s);
	    }
	}
	if (c != null) {
	    target.set("GBConstraints", c);
	}
	designer.attributesChanged(target);
    }

    public boolean action(Event evt, Object arg) {
	if ("Apply".equals(arg)) {
	    apply();
	    return true;
	} else if ("Close".equals(arg)) {
	    // Close and the window's close box only hide the frame, so the designer can show the same
	    // editor again.
	    hide();
	    return true;
	}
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
