/*
 * Describes one field by slot, name, signature and access flags, with a one-line toString.
 */
package sun.jws.Debugger;

class Field {
    int slot;
    String name;
    String signature;
    short access;
    Object clazz;

    public String toString() {
	return new String("Field: "+name+", "+signature+", "+slot+", "+access);
    }
}
