/*
 * Stand-in for sun.tools.javac.SourceClass of the old JDK compiler classes, which JDK 17 no longer
 * has: a class definition read from a source file (BatchEnvironment.parseFile).
 */
package sun.tools.javac;

import sun.tools.java.ClassDeclaration;
import sun.tools.java.ClassDefinition;

public class SourceClass extends ClassDefinition {
    public SourceClass(String source, int where, int modifiers, String name,
		       String documentation, ClassDeclaration superClass,
		       ClassDeclaration interfaces[]) {
	super(source, where, modifiers, name, documentation, superClass, interfaces);
    }
}
