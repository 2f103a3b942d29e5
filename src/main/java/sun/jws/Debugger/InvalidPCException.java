package sun.jws.Debugger;

/**
 * Thrown by the natives that set and clear breakpoints for a pc that names no code.
 */
class InvalidPCException extends Exception {
    public InvalidPCException() {
	super();
    }

    public InvalidPCException(String s) {
	super(s);
    }
}
