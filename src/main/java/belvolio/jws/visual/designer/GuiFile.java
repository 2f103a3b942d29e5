/*
 * Writes a design tree in the line-based text form described below, reads it back, and also
 * handles a plain palette list. write emits the magic line and the root's own attributes, then
 * each child through writeShadow, which writes a container's children before that container's
 * "end". read keeps a stack of open shadows. A "shadow" line creates an instance by class name and
 * adds it to the top of the stack, or to the root. An "attr" line sets a value on the top shadow
 * or the root, and "end" pops. format and parse must stay in step, field by field.
 */
package belvolio.jws.visual.designer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import belvolio.jws.visual.rt.awt.GBConstraints;
import belvolio.jws.visual.rt.base.AttributeManager;
import belvolio.jws.visual.rt.base.Root;
import belvolio.jws.visual.rt.shadow.java.awt.ContainerShadow;

/**
 * The .gui file of a design (and the palette file): plain text, one item a line.
 * <pre>
 * gui 1
 * attr mainWindow string frame1          attributes of the design itself
 * shadow &lt;shadow class&gt;                  a shadow, its attributes, its children, then
 * attr name string frame1
 * attr size ints 400 300
 * attr columnWeights doubles 0.0 1.0
 * attr items strings one two
 * attr GBConstraints gb gridx gridy gridwidth gridheight weightx weighty anchor fill ipadx ipady
 *     then "-" (no insets) or top left bottom right
 * end
 * </pre>
 * Strings are URL-encoded (UTF-8); an empty item of a strings list is written as "%".
 */
public class GuiFile {
    public static final String MAGIC = "gui 1";

    public static void write(Root root, PrintStream out) {
	out.println(MAGIC);
	writeAttributes(root, out);
	Enumeration e = root.getChildList();
	while (e.hasMoreElements()) {
	    writeShadow((AttributeManager) e.nextElement(), out);
	}
    }

    private static void writeShadow(AttributeManager am, PrintStream out) {
	out.println("shadow " + am.getClass().getName());
	writeAttributes(am, out);
	if (am instanceof ContainerShadow) {
	    Enumeration e = ((ContainerShadow) am).getChildList();
	    while (e.hasMoreElements()) {
		writeShadow((AttributeManager) e.nextElement(), out);
	    }
	}
	out.println("end");
    }

    private static void writeAttributes(AttributeManager am, PrintStream out) {
	Enumeration e = am.getAttributeNames();
	while (e.hasMoreElements()) {
	    String key = (String) e.nextElement();
	    String value = format(am.get(key));
	    // A value of any other type makes format return null and is left out of the file, so it
	    // does not survive a write and read.
	    if (value != null) {
		out.println("attr " + key + " " + value);
	    }
	}
    }

    private static String format(Object v) {
	StringBuffer b = new StringBuffer();
	if (v instanceof String) {
	    // URL encoding turns spaces into "+", which keeps a string within one space-separated
	    // token. An empty string writes nothing after "string ", and parse reads the missing token
	    // back as "".
	    b.append("string ").append(encode((String) v));
	} else if (v instanceof int[]) {
	    int[] a = (int[]) v;
	    b.append("ints");
	    for (int i = 0; i < a.length; i++) b.append(' ').append(a[i]);
	} else if (v instanceof double[]) {
	    double[] a = (double[]) v;
	    b.append("doubles");
	    for (int i = 0; i < a.length; i++) b.append(' ').append(a[i]);
	} else if (v instanceof String[]) {
	    String[] a = (String[]) v;
	    b.append("strings");
	    // An empty item would vanish between the spaces, so it is written as "%". A real "%" item
	    // is encoded as "%25", so the two cannot clash.
	    for (int i = 0; i < a.length; i++) b.append(' ').append(a[i].length() == 0 ? "%" : encode(a[i]));
	} else if (v instanceof GBConstraints) {
	    GBConstraints c = (GBConstraints) v;
	    // The order is gridx, gridy, gridwidth, gridheight, weightx, weighty, anchor, fill, ipadx,
	    // ipady, then insets; parse reads them in the same order.
	    b.append("gb ").append(c.gridx).append(' ').append(c.gridy).append(' ')
		.append(c.gridwidth).append(' ').append(c.gridheight).append(' ')
		.append(c.weightx).append(' ').append(c.weighty).append(' ')
		.append(c.anchor).append(' ').append(c.fill).append(' ')
		.append(c.ipadx).append(' ').append(c.ipady);
	    if (c.insets == null) {
		b.append(" -");
	    } else {
		b.append(' ').append(c.insets.top).append(' ').append(c.insets.left)
		    .append(' ').append(c.insets.bottom).append(' ').append(c.insets.right);
	    }
	} else {
	    return null;
	}
	return b.toString();
    }

    private static String encode(String s) {
	try {
	    return URLEncoder.encode(s, "UTF-8");
	} catch (UnsupportedEncodingException e) {
	    return s;
	}
    }

    private static String decode(String s) throws IOException {
	try {
	    return URLDecoder.decode(s, "UTF-8");
	} catch (IllegalArgumentException e) {
	    // URLDecoder throws IllegalArgumentException on a malformed escape such as "%zz". Turning
	    // it into an IOException lets read report it with its line number.
	    throw new IOException("bad text " + s);
	}
    }

    /**
     * Reads a design; a file not in this form gives an IOException that names the line.
     */
    public static Root read(InputStream in) throws IOException {
	BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
	String line = r.readLine();
	if (line == null || !line.trim().equals(MAGIC)) {
	    throw new IOException("not a design file (its first line is not \"" + MAGIC + "\")");
	}
	Root root = new Root();
	Vector stack = new Vector();
	// n counts every line read, the magic and blank lines included, so error messages give the
	// file's own line numbers.
	int n = 1;
	while ((line = r.readLine()) != null) {
	    n++;
	    line = line.trim();
	    if (line.length() == 0) {
		continue;
	    }
	    try {
		StringTokenizer st = new StringTokenizer(line, " ");
		String word = st.nextToken();
		if (word.equals("shadow")) {
		    String cls = st.nextToken();
		    // Creating the object needs an accessible no-argument constructor. A missing class or
		    // a failed construction falls into the general catch below.
		    Object o = Class.forName(cls).newInstance();
		    if (!(o instanceof AttributeManager)) {
			throw new IOException(cls + " is not a shadow");
		    }
		    AttributeManager am = (AttributeManager) o;
		    if (stack.size() == 0) {
			root.add(am);
		    } else {
			Object parent = stack.lastElement();
			if (!(parent instanceof ContainerShadow)) {
			    throw new IOException("a " + parent.getClass().getName()
				+ " cannot hold other shadows");
			}
			((ContainerShadow) parent).add(am);
		    }
		    // The shadow is pushed after it is added, so the lines after it apply to it until its
		    // "end".
		    stack.addElement(am);
		} else if (word.equals("end")) {
		    if (stack.size() == 0) {
			throw new IOException("\"end\" without \"shadow\"");
		    }
		    stack.removeElementAt(stack.size() - 1);
		} else if (word.equals("attr")) {
		    String key = st.nextToken();
		    // parse takes all the remaining tokens; for example, "attr size ints 400 300" gives
		    // int[]{400,300}. A missing key or type makes nextToken throw, and the general catch
		    // reports that.
		    Object value = parse(st.nextToken(), st);
		    // Attributes written before any shadow, or after every shadow has ended, belong to the
		    // root.
		    AttributeManager am = (stack.size() == 0)
			? (AttributeManager) root : (AttributeManager) stack.lastElement();
		    am.set(key, value);
		} else {
		    throw new IOException("unknown item \"" + word + "\"");
		}
	    } catch (IOException e) {
		// This catch comes first so that a message already made here keeps its text and only gains
		// the line prefix. Any other exception, such as a bad number, is wrapped using its
		// toString.
		throw new IOException("line " + n + ": " + e.getMessage());
	    } catch (Exception e) {
		throw new IOException("line " + n + ": " + e);
	    }
	}
	// A file that ends with a shadow still open is rejected rather than returned as a partial
	// design.
	if (stack.size() != 0) {
	    throw new IOException("the file ends inside a shadow");
	}
	return root;
    }

    private static Object parse(String type, StringTokenizer st) throws IOException {
	if (type.equals("string")) {
	    return st.hasMoreTokens() ? decode(st.nextToken()) : "";
	} else if (type.equals("ints")) {
	    // countTokens counts only the tokens after the type, so the array holds all of them.
	    int[] a = new int[st.countTokens()];
	    for (int i = 0; i < a.length; i++) a[i] = Integer.parseInt(st.nextToken());
	    return a;
	} else if (type.equals("doubles")) {
	    double[] a = new double[st.countTokens()];
	    for (int i = 0; i < a.length; i++) a[i] = Double.valueOf(st.nextToken()).doubleValue();
	    return a;
	} else if (type.equals("strings")) {
	    String[] a = new String[st.countTokens()];
	    for (int i = 0; i < a.length; i++) { String t = st.nextToken(); a[i] = t.equals("%") ? "" : decode(t); }
	    return a;
	} else if (type.equals("gb")) {
	    GBConstraints c = new GBConstraints();
	    c.gridx = Integer.parseInt(st.nextToken());
	    c.gridy = Integer.parseInt(st.nextToken());
	    c.gridwidth = Integer.parseInt(st.nextToken());
	    c.gridheight = Integer.parseInt(st.nextToken());
	    c.weightx = Double.valueOf(st.nextToken()).doubleValue();
	    c.weighty = Double.valueOf(st.nextToken()).doubleValue();
	    c.anchor = Integer.parseInt(st.nextToken());
	    c.fill = Integer.parseInt(st.nextToken());
	    c.ipadx = Integer.parseInt(st.nextToken());
	    c.ipady = Integer.parseInt(st.nextToken());
	    String t = st.nextToken();
	    // "-" means no insets; otherwise four numbers follow.
	    if (t.equals("-")) {
		c.insets = null;
	    } else {
		c.insets = new java.awt.Insets(Integer.parseInt(t),
		    Integer.parseInt(st.nextToken()), Integer.parseInt(st.nextToken()),
		    Integer.parseInt(st.nextToken()));
	    }
	    return c;
	}
	throw new IOException("unknown type \"" + type + "\"");
    }

    /**
     * A palette file: one component class name a line.
     */
    public static void writePalette(Vector items, PrintStream out) {
	for (int i = 0; i < items.size(); i++) {
	    out.println(items.elementAt(i));
	}
    }

    /**
     * Each trimmed, non-blank line must name a class that Class.forName can load and that is
     * assignable to java.awt.Component. The first bad line stops reading with an IOException
     * naming that line, so no partial list is returned. n starts at 0 because this file has no
     * magic line.
     */
    public static Vector readPalette(InputStream in) throws IOException {
	BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
	Vector v = new Vector();
	String line;
	int n = 0;
	while ((line = r.readLine()) != null) {
	    n++;
	    line = line.trim();
	    if (line.length() == 0) {
		continue;
	    }
	    try {
		Class c = Class.forName(line);
		if (!java.awt.Component.class.isAssignableFrom(c)) {
		    throw new IOException("line " + n + ": " + line + " is not a component class");
		}
	    } catch (ClassNotFoundException e) {
		throw new IOException("line " + n + ": no class " + line);
	    }
	    v.addElement(line);
	}
	return v;
    }
}
