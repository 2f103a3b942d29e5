/*
 * Stand-in for sun.tools.javac.Main, the old JDK's command-line Java compiler ("javac"), which
 * JDK 17 no longer has. bin/javac runs it. It compiles through JDK 17's own compiler
 * (javax.tools) and prints, on standard output, what the build tool (sun.jws.build.ExecBuild)
 * reads: each diagnostic as "file:line: message", the source line and a caret line; with the
 * build tool's -jws flag a "CLASS:source,startLine,endLine,Class" line per class compiled; and a
 * last line "N errors" when the compile fails. Errors that belong to no source line are printed
 * as "javac: message".
 */
package sun.tools.javac;

import java.io.File;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.tools.Diagnostic;
import javax.tools.DiagnosticCollector;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

import com.sun.source.tree.ClassTree;
import com.sun.source.tree.CompilationUnitTree;
import com.sun.source.tree.LineMap;
import com.sun.source.tree.Tree;
import com.sun.source.util.JavacTask;
import com.sun.source.util.SourcePositions;
import com.sun.source.util.Trees;

public class Main {
    PrintStream out;
    boolean jws;		// -jws: print the class lines for the build tool
    int nerrors;
    int nwarnings;

    public Main(PrintStream out) {
	this.out = out;
    }

    public static void main(String argv[]) {
	Main compiler = new Main(System.out);
	boolean ok = compiler.compile(argv);
	System.out.flush();
	System.exit(ok ? 0 : 1);
    }

    /**
     * Compile the files named in argv with the options there; true when there were no errors.
     */
    public synchronized boolean compile(String argv[]) {
	Vector options = new Vector();
	Vector files = new Vector();
	for (int i = 0; i < argv.length; i++) {
	    String arg = argv[i];
	    if (arg.equals("-jws")) {
		jws = true;
	    } else if (arg.equals("-O") || arg.equals("-depend") || arg.equals("-Xdepend")) {
		// old optimizer and dependency flags: nothing to do
	    } else if (arg.equals("-d") || arg.equals("-classpath") || arg.equals("-cp")
		       || arg.equals("-sourcepath") || arg.equals("-encoding")) {
		options.addElement(arg);
		if (i + 1 < argv.length) {
		    options.addElement(argv[++i]);
		}
	    } else if (arg.endsWith(".java")) {
		files.addElement(arg);
	    } else {
		options.addElement(arg);
	    }
	}
	if (files.size() == 0) {
	    out.println("use: javac [-g][-O][-nowarn][-verbose][-classpath path][-d dir] file.java...");
	    return false;
	}
	options.addElement("-proc:none");

	JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
	if (compiler == null) {
	    out.println("javac: no Java compiler in " + System.getProperty("java.home"));
	    return false;
	}
	DiagnosticCollector diags = new DiagnosticCollector();
	StandardJavaFileManager fm = compiler.getStandardFileManager(diags, null, null);
	Vector names = new Vector();
	for (int i = 0; i < files.size(); i++) {
	    String name = (String)files.elementAt(i);
	    if (!new File(name).isFile()) {
		out.println("error: Can't read: " + name);
		return false;
	    }
	    names.addElement(name);
	}
	Iterable units = fm.getJavaFileObjectsFromStrings(names);
	Vector classes = new Vector();
	try {
	    JavacTask task = (JavacTask)compiler.getTask(new PrintWriter(out, true), fm, diags,
							 options, null, units);
	    SourcePositions sp = Trees.instance(task).getSourcePositions();
	    // end positions are kept only until the trees are compiled
	    for (java.util.Iterator e = task.parse().iterator(); e.hasNext(); ) {
		classLines(sp, (CompilationUnitTree)e.next(), classes);
	    }
	    task.generate();
	} catch (IllegalArgumentException e) {
	    String msg = e.getMessage();
	    out.println("javac: " + (msg.startsWith("error: ") ? msg.substring(7) : msg));
	    return false;
	} catch (Exception e) {
	    out.println("javac: " + e);
	    return false;
	}

	for (java.util.Iterator e = diags.getDiagnostics().iterator(); e.hasNext(); ) {
	    report((Diagnostic)e.next());
	}
	if (jws && nerrors == 0) {
	    for (int i = 0; i < classes.size(); i++) {
		out.println(classes.elementAt(i));
	    }
	}
	if (nerrors > 0) {
	    String s = nerrors + (nerrors == 1 ? " error" : " errors");
	    if (nwarnings > 0) {
		s += ", " + nwarnings + (nwarnings == 1 ? " warning" : " warnings");
	    }
	    out.println(s);
	}
	try {
	    fm.close();
	} catch (java.io.IOException e) {
	}
	return nerrors == 0;
    }

    /**
     * Print one diagnostic: "file:line: message", the source line, the caret line.
     */
    void report(Diagnostic d) {
	Diagnostic.Kind kind = d.getKind();
	boolean error = kind == Diagnostic.Kind.ERROR;
	if (!error && kind != Diagnostic.Kind.WARNING && kind != Diagnostic.Kind.MANDATORY_WARNING) {
	    return;		// notes
	}
	String msg = oneLine(d.getMessage(Locale.getDefault()));
	JavaFileObject src = (JavaFileObject)d.getSource();
	if (src == null || d.getLineNumber() <= 0) {
	    if (error) {
		nerrors++;
		out.println("javac: " + (src == null ? "" : src.getName() + ": ") + msg);
	    }
	    return;
	}
	if (error) {
	    nerrors++;
	} else {
	    nwarnings++;
	    msg = "warning: " + msg;
	}
	String text = "";
	try {
	    text = src.getCharContent(true).toString();
	} catch (java.io.IOException e) {
	}
	int pos = (int)d.getPosition();
	int start = pos;
	while (start > 0 && text.charAt(start - 1) != '\n' && text.charAt(start - 1) != '\r') {
	    start--;
	}
	int end = pos;
	while (end < text.length() && text.charAt(end) != '\n' && text.charAt(end) != '\r') {
	    end++;
	}
	String line = text.substring(start, end);
	// the caret keeps the tabs of the source line, so both line up the same way
	StringBuffer caret = new StringBuffer();
	for (int i = start; i < pos; i++) {
	    caret.append(text.charAt(i) == '\t' ? '\t' : ' ');
	}
	caret.append('^');
	out.println(src.getName() + ":" + d.getLineNumber() + ": " + msg);
	out.println(line);
	out.println(caret.toString());
    }

    // "cannot find symbol\n  symbol: class X" gives "cannot find symbol, symbol: class X"
    static String oneLine(String msg) {
	StringTokenizer lines = new StringTokenizer(msg, "\r\n");
	StringBuffer buf = new StringBuffer();
	while (lines.hasMoreTokens()) {
	    StringTokenizer words = new StringTokenizer(lines.nextToken());
	    if (buf.length() > 0 && words.hasMoreTokens()) {
		buf.append(',');
	    }
	    while (words.hasMoreTokens()) {
		if (buf.length() > 0) {
		    buf.append(' ');
		}
		buf.append(words.nextToken());
	    }
	}
	return buf.toString();
    }

    /**
     * One "CLASS:source,startLine,endLine,Class" line per class declared at the top of the
     * source file.
     */
    static void classLines(SourcePositions sp, CompilationUnitTree unit, Vector classes) {
	LineMap lines = unit.getLineMap();
	String pkg = unit.getPackageName() == null ? "" : unit.getPackageName() + ".";
	for (java.util.Iterator t = unit.getTypeDecls().iterator(); t.hasNext(); ) {
	    Tree decl = (Tree)t.next();
	    if (decl instanceof ClassTree) {
		long s = sp.getStartPosition(unit, decl);
		long f = sp.getEndPosition(unit, decl);
		classes.addElement("CLASS:" + unit.getSourceFile().getName() + ","
				   + lines.getLineNumber(s) + "," + lines.getLineNumber(f) + ","
				   + pkg + ((ClassTree)decl).getSimpleName());
	    }
	}
    }
}
