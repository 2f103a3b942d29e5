/*
 * Stand-in for sun.tools.java.ClassDeclaration of the old JDK compiler classes, which JDK 17 no
 * longer has: a class known by name, with its definition once the class has been read.
 */
package sun.tools.java;

public class ClassDeclaration {
    String name;
    ClassDefinition definition;

    public ClassDeclaration(String name) {
	this.name = name;
    }

    public String getName() {
	return name;
    }

    public boolean isDefined() {
	return definition != null;
    }

    public ClassDefinition getClassDefinition() {
	return definition;
    }

    public void setDefinition(ClassDefinition definition) {
	this.definition = definition;
    }

    public String toString() {
	return name;
    }
}
