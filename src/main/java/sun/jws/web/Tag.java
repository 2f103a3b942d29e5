package sun.jws.web;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Properties;

/**
 * A markup tree node with parent, first-child and next-sibling links. Changes are reported only
 * when the root is a Document.
 */
public class Tag {
    public Tag parent;
    public Tag child;
    public Tag sibling;
    public String name;
    public Properties attributes;
    public Object rawData;
    public boolean isEndTag;

    public Tag(String nm) {
	name = nm;
	attributes = new Properties();
    }

    public Tag(String nm, Properties atts) {
	name = nm;
	attributes = atts;
    }

    public Tag(String nm, Properties atts, boolean et) {
	name = nm;
	attributes = atts;
	isEndTag = et;
    }

    public String toString() {
	String className = getClass().toString();
	if (className.startsWith("class "))
	    className = className.substring(6);
	return className +
	    "[" +
	    "name=" + name +
	    ",atts=" + attributes +
	    "]";
    }

    //
    // Write the text (and subnodes) as HTML markup for this tag.
    //
    public void write(OutputStream out) throws IOException {
	// An "error" tag writes its rawData String with no markup, keeping the low byte of each char,
	// and then writes its children.
	if (name.equals("error")) {
	    String s = (String)rawData;
 	    byte[] bytes = new byte[s.length()];
 	    s.getBytes(0, s.length(), bytes, 0);
	    out.write(bytes);
	    writeChildren(out);
	    return;
	}
	out.write('<');
	if (isEndTag)
	    out.write('/');
	writeString(out, name);
	if (attributes != null) {
	    Enumeration e = attributes.propertyNames();
	    while (e.hasMoreElements()) {
		String key = (String)e.nextElement();
		String value = (String)attributes.get(key);
		// A value made only of uppercase letters and digits is written unquoted. Anything else,
		// including lowercase, is quoted. An empty value is written as key= with nothing after it.
		boolean quoted = false;
		for (int i = 0; i < value.length(); i++) {
		    char c = value.charAt(i);
		    if (!Character.isUpperCase(c) && !Character.isDigit(c)) {
			quoted = true; break;
		    }
		}
		out.write(' ');
		writeString(out, key);
		out.write('=');
		if (quoted)
		    out.write('"');
		writeString(out, value);
		if (quoted)
		    out.write('"');
	    }
	}
	out.write('>');
	writeChildren(out);
    }

    protected void writeChildren(OutputStream out) throws IOException {
	Tag t;
	for (t = child; t != null; t = t.sibling) {
	    t.write(out);
	}
    }

    protected void writeString(OutputStream out, String s) throws IOException {
	for (int i = 0; i < s.length(); i++) {
	    // OutputStream.write(int) keeps only the low 8 bits of each char.
	    out.write(s.charAt(i));
	}
    }

    //
    // Create window components -- do this one level at a time,
    // giving each Tag its own TagView.
    //
    public void instantiate(TagView tv) {
	// Depth first: each child fills its own view before that view's completed() is called.
	for (Tag t = child; t != null; t = t.sibling) {
	    TagView tv2 = tv.cobble(t);
	    t.instantiate(tv2);
	    tv2.putFinished();
	    tv2.completed();
	}
    }

    /* USERLAND TREE MANIPULATION */

    //
    // Add a child tag and notify the document (operation 1).
    //
    public void add(Tag t) {
	// The tree is changed before the document is notified, so the document sees the new structure.
	qadd(t);
	tagOp(1, t);
    }

    //
    // Insert a tag before this one and notify the document (operation 2).
    //
    public void insert(Tag t) {
	qinsert(t);
	tagOp(2, t);
    }

    //
    // Append a tag after this one and notify the document (operation 3).
    //
    public void append(Tag t) {
	qappend(t);
	tagOp(3, t);
    }

    //
    // Remove a child tag and notify the document (operation 4).
    //
    public void remove(Tag t) {
	qremove(t);
	tagOp(4, t);
    }

    /* QUIET TREE MANIPULATION */

    /* Q Add appends a child tag without notifying the document.
     */
    protected void qadd(Tag t) {
	// t keeps its own sibling link, so any chain that follows t is attached with it.
	t.parent = this;
	if (child != null) {
	    Tag prev;
	    for (prev = child; prev.sibling != null; prev = prev.sibling)
		{}
	    prev.sibling = t;
	} else {
	    child = t;
	}
    }

    //
    // Q Like Add, but performs an insertion at the current position.
    // Will only work if not the root node.
    //
    protected void qinsert(Tag t) {
	// The root has no siblings, so inserting beside it is refused.
	if (parent == null)
	    throw new NullPointerException();

	t.parent = parent;
	t.sibling = this;
	if (parent.child != this) {
	    Tag prev;
	    for (prev = parent.child; prev.sibling != null; prev = prev.sibling) {
		if (prev.sibling == this) {
		    prev.sibling = t;
		    break;
		}
	    }
	} else {
	    parent.child = t;
	}
    }

    //
    // Append
    //
    protected void qappend(Tag t) {
	// Links t directly after this. Works on the root too, where t's parent becomes null.
	t.parent = parent;
	t.sibling = sibling;
	sibling = t;
    }

    //
    // Remove
    //
    protected void qremove(Tag t) {
	// t's parent is cleared before the search, even if t is then not found. A tag that is not a
	// child throws NullPointerException.
	t.parent = null;
	if (t == child) {
	    child = child.sibling;
	    return;
	}
	Tag prev;
	for (prev = child; prev.sibling != null; prev = prev.sibling) {
	    if (prev.sibling == t) {
		prev.sibling = t.sibling;
		return;
	    }
	}
	throw new NullPointerException();
    }

    void tagOp(int op, Tag operand) {
	// Detached subtrees, whose root is not a Document, change without notification.
	Document doc = getDocument();
	if (doc != null)
	    doc.tagOperation(op, this, operand);
    }

    public Document getDocument() {
	Tag p;
	if (parent != null) {
	    for (p = parent; p.parent != null; p = p.parent)
		{}
	} else {
	    p = this;
	}
	if (p instanceof Document)
	    return (Document)p;
	else
	    return null;
    }

    /* DEBUGGING */

    //
    // Print the tag and subtags out in tree form.
    //
    public void display(int indent, boolean showSubtags) {
	for (int i = 0; i < indent; i++)
	    System.out.print("    ");
	System.out.print((isEndTag ? "</" : "<") + name + ">");
	if (attributes != null) {
	    Enumeration e = attributes.propertyNames();
	    while (e.hasMoreElements()) {
		String key = (String)e.nextElement();
		String value = (String)attributes.get(key);
		System.out.print(" " + key + "=" + value);
	    }
	}
	displaySpecial();
	System.out.println("");
	if (showSubtags) {
	    for (Tag t = child; t != null; t = t.sibling) {
		t.display(indent+1, true);
	    }
	}
    }

    /**
     * Subclasses override this to print extra detail on the same line.
     */
    public void displaySpecial() {
	return;
    }
}
