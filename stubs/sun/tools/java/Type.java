/*
 * Stand-in for sun.tools.java.Type, the type of the old JDK compiler classes, which JDK 17 no
 * longer has. Only what the debugger agent calls: Type.tType(descriptor) and
 * typeString(name, abbrev, ret), which prints a method as e.g. "void main(String[])".
 */
package sun.tools.java;

public class Type {
    String typeSig;		// the JVM descriptor
    Type returnType;		// for a method type
    Type argTypes[];		// for a method type

    Type(String sig) {
	typeSig = sig;
    }

    /**
     * The type of a JVM descriptor: a field type ("I", "[Ljava/lang/String;") or a method type
     * ("([Ljava/lang/String;)V").
     */
    public static Type tType(String sig) {
	Type t = new Type(sig);
	if (sig.length() > 0 && sig.charAt(0) == '(') {
	    java.util.Vector args = new java.util.Vector();
	    int i = 1;
	    while (sig.charAt(i) != ')') {
		int end = endOf(sig, i);
		args.addElement(tType(sig.substring(i, end)));
		i = end;
	    }
	    t.argTypes = new Type[args.size()];
	    args.copyInto(t.argTypes);
	    t.returnType = tType(sig.substring(i + 1));
	}
	return t;
    }

    // the index just past the field descriptor that starts at i
    private static int endOf(String sig, int i) {
	while (sig.charAt(i) == '[') {
	    i++;
	}
	if (sig.charAt(i) == 'L') {
	    return sig.indexOf(';', i) + 1;
	}
	return i + 1;
    }

    /**
     * The printed type; abbrev leaves out the package of class names.
     */
    public String typeString(boolean abbrev) {
	if (argTypes != null) {
	    return typeString("", abbrev, true);
	}
	switch (typeSig.charAt(0)) {
	  case 'Z': return "boolean";
	  case 'B': return "byte";
	  case 'C': return "char";
	  case 'S': return "short";
	  case 'I': return "int";
	  case 'J': return "long";
	  case 'F': return "float";
	  case 'D': return "double";
	  case 'V': return "void";
	  case '[': return tType(typeSig.substring(1)).typeString(abbrev) + "[]";
	  case 'L':
	    String name = typeSig.substring(1, typeSig.length() - 1).replace('/', '.');
	    if (abbrev) {
		name = name.substring(name.lastIndexOf('.') + 1);
	    }
	    return name;
	}
	return typeSig;
    }

    /**
     * A declaration of name with this type: "int x", or for a method "void f(int, String)"
     * (without the return type unless ret is set).
     */
    public String typeString(String name, boolean abbrev, boolean ret) {
	if (argTypes == null) {
	    return typeString(abbrev) + (name.length() > 0 ? " " + name : "");
	}
	StringBuffer buf = new StringBuffer();
	if (ret) {
	    buf.append(returnType.typeString(abbrev)).append(' ');
	}
	buf.append(name).append('(');
	for (int i = 0; i < argTypes.length; i++) {
	    if (i > 0) {
		buf.append(", ");
	    }
	    buf.append(argTypes[i].typeString(abbrev));
	}
	return buf.append(')').toString();
    }
}
