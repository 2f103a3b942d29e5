package sun.jws.web;

/**
 * This exception is used when trying to register a SuperApplet under
 * a name already in use.
 */
class SuperAppletError extends Exception {
    /**
     * Thrown by register when the name is already taken.
     */
    public SuperAppletError() {
    }

    public SuperAppletError(String s) {
        super(s);
    }
}
