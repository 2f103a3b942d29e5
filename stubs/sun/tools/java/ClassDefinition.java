/*
 * Stand-in for sun.tools.java.ClassDefinition of the old JDK compiler classes, which JDK 17 no
 * longer has: one class with its modifiers, supertypes, doc comment, declaration line and its
 * members (variables, constructors, methods) in source order.
 */
package sun.tools.java;

public class ClassDefinition implements Constants {
    protected String source;		// the source file
    protected int where;		// the declaration line
    protected int modifiers;
    protected String name;		// qualified: "pkg.Outer.Inner"
    protected String documentation;
    protected ClassDeclaration superClass;
    protected ClassDeclaration interfaces[];
    protected FieldDefinition firstField;
    protected FieldDefinition lastField;

    protected ClassDefinition(String source, int where, int modifiers, String name,
			      String documentation, ClassDeclaration superClass,
			      ClassDeclaration interfaces[]) {
	this.source = source;
	this.where = where;
	this.modifiers = modifiers;
	this.name = name;
	this.documentation = documentation;
	this.superClass = superClass;
	this.interfaces = interfaces;
    }

    public String getSource() {
	return source;
    }

    public int getWhere() {
	return where;
    }

    public int getModifiers() {
	return modifiers;
    }

    public String getName() {
	return name;
    }

    public String getDocumentation() {
	return documentation;
    }

    /** null when the source names none */
    public ClassDeclaration getSuperClass() {
	return superClass;
    }

    public ClassDeclaration[] getInterfaces() {
	return interfaces;
    }

    public FieldDefinition getFirstField() {
	return firstField;
    }

    public void addField(FieldDefinition f) {
	if (lastField == null) {
	    firstField = f;
	} else {
	    lastField.nextField = f;
	}
	lastField = f;
    }

    public boolean isPublic() {
	return (modifiers & M_PUBLIC) != 0;
    }

    public boolean isInterface() {
	return (modifiers & M_INTERFACE) != 0;
    }

    public String toString() {
	return name;
    }
}
