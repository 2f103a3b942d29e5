/*
 * Writes an HTML page for one parsed class to a PrintStream: a heading, the declaration with its
 * superclass and interfaces, its documentation, then sections for variables, constructors and
 * methods. genClassDoc drives the output and calls genMembers once per kind in that fixed order.
 * Every name goes through escape, and every declared name is wrapped by link with the source file
 * and the line from getWhere. classRef links a referenced class only when its .java file is found.
 * genErrors prints the errors held in the shared static env and then clears them, so a second call
 * prints nothing.
 */
package sun.jws.browse;

import java.io.File;
import java.io.PrintStream;

import sun.tools.java.ClassDeclaration;
import sun.tools.java.ClassDefinition;
import sun.tools.java.ClassFile;
import sun.tools.java.ClassPath;
import sun.tools.java.Constants;
import sun.tools.java.Environment;
import sun.tools.java.FieldDefinition;

/**
 *	    DocGenerator
 *
 *      Writes the HTML page for one class parsed by DoBrowse: its declaration, then its
 *      variables, constructors and methods. Each declaration links to its line in the source
 *      ("dev:SourceText.findFile.browsematch;file;line"), which opens the editor there with
 *      the browse mark.
 */

public class DocGenerator implements Constants {

    /**
     *  The environment the classes were parsed in; DoBrowse shows its errors above the classes
     */
    public static Environment env;

    /**
     * The link text is not escaped here: callers pass HTML that is already escaped and possibly
     * bolded, while file and line go in raw, separated by semicolons.
     */
    static String link(String file, int line, String text) {
	return "<a href=\"dev:SourceText.findFile.browsematch;" + file + ";" + line + "\">"
	    + text + "</a>";
    }

    /**
     * Null gives the empty string; only <, > and & are replaced, so "a<b" becomes "a&lt;b" and
     * quotes pass unchanged.
     */
    static String escape(String s) {
	if (s == null)
	    return "";
	StringBuffer buf = new StringBuffer();
	for (int i = 0; i < s.length(); i++) {
	    char c = s.charAt(i);
	    if (c == '<')
		buf.append("&lt;");
	    else if (c == '>')
		buf.append("&gt;");
	    else if (c == '&')
		buf.append("&amp;");
	    else
		buf.append(c);
	}
	return buf.toString();
    }

    /**
     * Builds a space-terminated keyword list in a fixed order, so public, static and final give
     * "public static final "; abstract is left out for interfaces.
     */
    static String modifiers(int m) {
	StringBuffer buf = new StringBuffer();
	if ((m & M_PUBLIC) != 0) buf.append("public ");
	if ((m & M_PROTECTED) != 0) buf.append("protected ");
	if ((m & M_PRIVATE) != 0) buf.append("private ");
	if ((m & M_STATIC) != 0) buf.append("static ");
	if ((m & M_ABSTRACT) != 0 && (m & M_INTERFACE) == 0) buf.append("abstract ");
	if ((m & M_FINAL) != 0) buf.append("final ");
	if ((m & M_SYNCHRONIZED) != 0) buf.append("synchronized ");
	if ((m & M_NATIVE) != 0) buf.append("native ");
	if ((m & M_TRANSIENT) != 0) buf.append("transient ");
	if ((m & M_VOLATILE) != 0) buf.append("volatile ");
	return buf.toString();
    }

    /**
     * The name of a referenced class, linked to its source when it is found beside javafile
     * or on the source path.
     */
    static String classRef(ClassDeclaration decl, String javafile, String sourcePath) {
	String name = decl.getName();
	String plain = name;
	// The lookup name is cut at the first '<' when that is not the first character, so "p.List<T>"
	// is looked up as p.List while the shown text keeps the whole name.
	int i = plain.indexOf('<');
	if (i > 0)
	    plain = plain.substring(0, i);
	ClassFile f = null;
	// First the simple name plus .java beside javafile, then the package path under sourcePath, so
	// a.b.C becomes a/b/C.java on Unix.
	String dir = new File(javafile).getParent();
	if (dir != null)
	    f = new ClassPath(dir).getFile(plain.substring(plain.lastIndexOf('.') + 1) + ".java");
	if (f == null && sourcePath != null)
	    f = new ClassPath(sourcePath).getFile(plain.replace('.', File.separatorChar) + ".java");
	if (f == null)
	    return escape(name);
	return link(f.getPath(), 1, escape(name));
    }

    /**
     * Nothing is printed without an env or errors; each error links to its line, labelled with the
     * file's base name and the line, such as Foo.java:12.
     */
    static void genErrors(PrintStream out, String javafile) {
	if (env == null || env.nerrors() == 0)
	    return;
	out.println("<h3>Errors</h3>");
	out.println("<dl>");
	for (int i = 0; i < env.getErrors().size(); i++) {
	    int line = env.errorLine(i);
	    out.println("<dt>" + link(javafile, line, new File(javafile).getName() + ":" + line)
			+ " " + escape((String)env.getErrors().elementAt(i)));
	}
	out.println("</dl>");
	env.clearErrors();
    }

    /**
     * kind 0 keeps variables, 1 constructors and 2 methods, and any other kind keeps every member;
     * the heading and <dl> appear only at the first match, so a class with no such member gets no
     * section.
     */
    static void genMembers(PrintStream out, ClassDefinition c, String javafile,
			   String title, int kind) {
	boolean first = true;
	for (FieldDefinition f = c.getFirstField(); f != null; f = f.getNextField()) {
	    if ((kind == 0 && !f.isVariable()) || (kind == 1 && !f.isConstructor())
		|| (kind == 2 && !f.isMethod()))
		continue;
	    if (first) {
		out.println("<h3>" + title + "</h3>");
		out.println("<dl>");
		first = false;
	    }
	    StringBuffer decl = new StringBuffer();
	    decl.append(modifiers(f.getModifiers()));
	    // No type is printed for a constructor, so it reads as modifiers, then its name.
	    if (!f.isConstructor())
		decl.append(escape(f.getTypeName()) + " ");
	    decl.append(link(javafile, f.getWhere(), "<b>" + escape(f.getName()) + "</b>"));
	    // Constructors and methods get their parameters and throws clause, such as (int x, String
	    // s) throws IOException; parameter names are not escaped.
	    if (!f.isVariable()) {
		decl.append("(");
		String types[] = f.getArgumentTypes();
		String names[] = f.getArgumentNames();
		for (int i = 0; i < types.length; i++) {
		    if (i > 0)
			decl.append(", ");
		    decl.append(escape(types[i]) + " " + names[i]);
		}
		decl.append(")");
		String exc[] = f.getExceptions();
		for (int i = 0; i < exc.length; i++)
		    decl.append((i == 0 ? " throws " : ", ") + escape(exc[i]));
	    }
	    out.println("<dt><code>" + decl + "</code>");
	    // The documentation is printed as it is, so any HTML in it is kept.
	    if (f.getDocumentation() != null)
		out.println("<dd>" + f.getDocumentation());
	}
	if (!first)
	    out.println("</dl>");
    }

    /**
     * Write the documentation of class c, read from javafile.
     */
    public static void genClassDoc(PrintStream out, ClassDefinition c, String javafile,
				   String sourcePath) {
	String name = c.getName();
	int dot = name.lastIndexOf('.');
	// With no dot, lastIndexOf gives -1 and the whole name is used.
	String simple = name.substring(dot + 1);
	out.println("<h2>" + (c.isInterface() ? "Interface " : "Class ") + escape(name) + "</h2>");
	out.print("<p><code>" + modifiers(c.getModifiers())
		  + (c.isInterface() ? "interface " : "class ")
		  + link(javafile, c.getWhere(), "<b>" + escape(simple) + "</b>"));
	if (c.getSuperClass() != null)
	    out.print("<br>extends " + classRef(c.getSuperClass(), javafile, sourcePath));
	// An interface's super-interfaces follow "extends" and a class's interfaces follow
	// "implements", with later ones after commas.
	ClassDeclaration intf[] = c.getInterfaces();
	for (int i = 0; i < intf.length; i++) {
	    if (i == 0)
		out.print(c.isInterface() ? "<br>extends " : "<br>implements ");
	    else
		out.print(", ");
	    out.print(classRef(intf[i], javafile, sourcePath));
	}
	out.println("</code>");
	if (c.getDocumentation() != null)
	    out.println("<p>" + c.getDocumentation());

	genMembers(out, c, javafile, "Variables", 0);
	genMembers(out, c, javafile, "Constructors", 1);
	genMembers(out, c, javafile, "Methods", 2);
    }
}
