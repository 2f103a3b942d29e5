/*
 * Checked exception with an optional detail message and no state of its own.
 */
package sun.jws.awt;

public 
class RelativeNameException extends java.lang.Exception {
	public RelativeNameException(String s) {
		super(s);
	}
	public RelativeNameException() {
	}
}
