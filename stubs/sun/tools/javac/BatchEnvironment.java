/*
 * Stand-in for sun.tools.javac.BatchEnvironment of the old JDK compiler classes, which JDK 17 no
 * longer has: the environment of a batch of source files. parseFile reads one source file with
 * JDK 17's own parser (javax.tools, com.sun.source) and defines a SourceClass for each class in
 * it (nested ones too), with modifiers, supertypes, variables, constructors, methods, parameters,
 * declaration lines and doc comments. Parse errors are reported through error(), never thrown.
 */
package sun.tools.javac;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.lang.model.element.Modifier;
import javax.tools.Diagnostic;
import javax.tools.DiagnosticCollector;
import javax.tools.JavaCompiler;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

import com.sun.source.tree.ClassTree;
import com.sun.source.tree.CompilationUnitTree;
import com.sun.source.tree.LineMap;
import com.sun.source.tree.MethodTree;
import com.sun.source.tree.ModifiersTree;
import com.sun.source.tree.Tree;
import com.sun.source.tree.VariableTree;
import com.sun.source.util.JavacTask;
import com.sun.source.util.SourcePositions;
import com.sun.source.util.TreePath;
import com.sun.source.util.Trees;

import sun.tools.java.ClassDeclaration;
import sun.tools.java.ClassDefinition;
import sun.tools.java.ClassFile;
import sun.tools.java.ClassPath;
import sun.tools.java.Environment;
import sun.tools.java.FieldDefinition;

/**
 * parseFile sets the per-file fields unit, trees, positions and lines, reports the parser's error
 * diagnostics through error(), then hands each top-level class to defineClass, which recurses into
 * nested classes with the outer name plus a dot as prefix. lineOf and docOf read those fields, so
 * they work only during a parseFile call; the fields are cleared when it returns.
 */
public class BatchEnvironment extends Environment {
    public int flags;
    Vector classes = new Vector();	// ClassDeclarations in the order read

    // the file being read
    CompilationUnitTree unit;
    Trees trees;
    SourcePositions positions;
    LineMap lines;

    /**
     * The path argument is ignored in this stub, unlike the JDK's class, which keeps it to look up
     * classes.
     */
    public BatchEnvironment(ClassPath path) {
    }

    /** The declarations of the classes read so far. */
    public Enumeration getClasses() {
	return classes.elements();
    }

    /**
     * Read one source file and define its classes.
     */
    public void parseFile(ClassFile file) throws IOException {
	if (!file.exists()) {
	    throw new IOException(file.getPath());
	}
	source = file.getPath();
	JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
	DiagnosticCollector diags = new DiagnosticCollector();
	StandardJavaFileManager fm = compiler.getStandardFileManager(diags, null, null);
	Vector options = new Vector();
	options.addElement("-proc:none");
	Iterable units = fm.getJavaFileObjects(new String[] { file.getPath() });
	JavacTask task = (JavacTask)compiler.getTask(null, fm, diags, options, null, units);
	trees = Trees.instance(task);
	positions = trees.getSourcePositions();
	Iterable parsed = task.parse();
	for (Iterator e = diags.getDiagnostics().iterator(); e.hasNext(); ) {
	    Diagnostic d = (Diagnostic)e.next();
	    if (d.getKind() == Diagnostic.Kind.ERROR) {
		error(d.getLineNumber() > 0 ? d.getLineNumber() : 0, d.getMessage(Locale.getDefault()));
	    }
	}
	for (Iterator e = parsed.iterator(); e.hasNext(); ) {
	    unit = (CompilationUnitTree)e.next();
	    lines = unit.getLineMap();
	    String pkg = unit.getPackageName() == null ? "" : unit.getPackageName() + ".";
	    for (Iterator t = unit.getTypeDecls().iterator(); t.hasNext(); ) {
		Tree decl = (Tree)t.next();
		if (decl instanceof ClassTree) {
		    defineClass((ClassTree)decl, pkg);
		}
	    }
	}
	fm.close();
	unit = null;
	trees = null;
	positions = null;
	lines = null;
    }

    int lineOf(Tree tree) {
	long pos = positions.getStartPosition(unit, tree);
	return pos < 0 ? 0 : (int)lines.getLineNumber(pos);
    }

    String docOf(Tree tree) {
	return trees.getDocComment(TreePath.getPath(unit, tree));
    }

    static int modifiersOf(ModifiersTree mods) {
	int m = 0;
	for (Iterator i = mods.getFlags().iterator(); i.hasNext(); ) {
	    Modifier mod = (Modifier)i.next();
	    if (mod == Modifier.PUBLIC) m |= M_PUBLIC;
	    else if (mod == Modifier.PRIVATE) m |= M_PRIVATE;
	    else if (mod == Modifier.PROTECTED) m |= M_PROTECTED;
	    else if (mod == Modifier.STATIC) m |= M_STATIC;
	    else if (mod == Modifier.FINAL) m |= M_FINAL;
	    else if (mod == Modifier.SYNCHRONIZED) m |= M_SYNCHRONIZED;
	    else if (mod == Modifier.VOLATILE) m |= M_VOLATILE;
	    else if (mod == Modifier.TRANSIENT) m |= M_TRANSIENT;
	    else if (mod == Modifier.NATIVE) m |= M_NATIVE;
	    else if (mod == Modifier.ABSTRACT) m |= M_ABSTRACT;
	}
	return m;
    }

    static String[] names(List list) {
	String s[] = new String[list.size()];
	for (int i = 0; i < s.length; i++) {
	    s[i] = list.get(i).toString();
	}
	return s;
    }

    void defineClass(ClassTree ct, String prefix) {
	String name = prefix + ct.getSimpleName();
	int mods = modifiersOf(ct.getModifiers());
	if (ct.getKind() == Tree.Kind.INTERFACE || ct.getKind() == Tree.Kind.ANNOTATION_TYPE) {
	    mods |= M_INTERFACE;
	}
	ClassDeclaration sup = null;
	if (ct.getExtendsClause() != null) {
	    sup = new ClassDeclaration(ct.getExtendsClause().toString());
	}
	String inames[] = names(ct.getImplementsClause());
	ClassDeclaration intf[] = new ClassDeclaration[inames.length];
	for (int i = 0; i < inames.length; i++) {
	    intf[i] = new ClassDeclaration(inames[i]);
	}
	ClassDefinition c = new SourceClass(source, lineOf(ct), mods, name, docOf(ct), sup, intf);
	ClassDeclaration decl = new ClassDeclaration(name);
	decl.setDefinition(c);
	classes.addElement(decl);

	for (Iterator e = ct.getMembers().iterator(); e.hasNext(); ) {
	    Tree m = (Tree)e.next();
	    if (m instanceof VariableTree) {
		VariableTree v = (VariableTree)m;
		c.addField(new FieldDefinition(c, FieldDefinition.VARIABLE, lineOf(v),
					       modifiersOf(v.getModifiers()), v.getName().toString(),
					       v.getType().toString(), null, null, null, docOf(v)));
	    } else if (m instanceof MethodTree) {
		MethodTree mt = (MethodTree)m;
		List params = mt.getParameters();
		String types[] = new String[params.size()];
		String pnames[] = new String[params.size()];
		for (int i = 0; i < types.length; i++) {
		    VariableTree p = (VariableTree)params.get(i);
		    types[i] = p.getType().toString();
		    pnames[i] = p.getName().toString();
		}
		boolean ctor = mt.getReturnType() == null;
		c.addField(new FieldDefinition(c,
					       ctor ? FieldDefinition.CONSTRUCTOR : FieldDefinition.METHOD,
					       lineOf(mt), modifiersOf(mt.getModifiers()),
					       ctor ? ct.getSimpleName().toString() : mt.getName().toString(),
					       ctor ? null : mt.getReturnType().toString(),
					       types, pnames, names(mt.getThrows()), docOf(mt)));
	    } else if (m instanceof ClassTree) {
		defineClass((ClassTree)m, name + ".");
	    }
	}
    }
}
