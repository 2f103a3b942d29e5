/*
 * Stand-in for sun.tools.java.FieldDefinition of the old JDK compiler classes, which JDK 17 no
 * longer has: one member of a class (variable, constructor or method) with its modifiers, type,
 * arguments, exceptions, doc comment and declaration line. Types are kept as source text.
 */
package sun.tools.java;

public class FieldDefinition implements Constants {
    public static final int VARIABLE = 0, CONSTRUCTOR = 1, METHOD = 2;

    ClassDefinition clazz;
    int kind;
    int where;
    int modifiers;
    String name;
    String type;		// variable type or return type; null for a constructor
    String argTypes[];
    String argNames[];
    String exceptions[];
    String documentation;
    FieldDefinition nextField;

    public FieldDefinition(ClassDefinition clazz, int kind, int where, int modifiers,
			   String name, String type, String argTypes[], String argNames[],
			   String exceptions[], String documentation) {
	this.clazz = clazz;
	this.kind = kind;
	this.where = where;
	this.modifiers = modifiers;
	this.name = name;
	this.type = type;
	this.argTypes = argTypes;
	this.argNames = argNames;
	this.exceptions = exceptions;
	this.documentation = documentation;
    }

    public ClassDefinition getClassDefinition() {
	return clazz;
    }

    public FieldDefinition getNextField() {
	return nextField;
    }

    public boolean isVariable() {
	return kind == VARIABLE;
    }

    public boolean isConstructor() {
	return kind == CONSTRUCTOR;
    }

    public boolean isMethod() {
	return kind == METHOD;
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

    public String getTypeName() {
	return type;
    }

    public String[] getArgumentTypes() {
	return argTypes;
    }

    public String[] getArgumentNames() {
	return argNames;
    }

    public String[] getExceptions() {
	return exceptions;
    }

    public String getDocumentation() {
	return documentation;
    }

    public String toString() {
	return name;
    }
}
