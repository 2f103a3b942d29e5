package sun.jws.awt;

/**
 * Exception thrown by the DirNameUtil if it determines that input
 * string is containing env variable characters.
 */

public class EnvVariableException extends Exception {
    /**
     * Also thrown by validate(String) for an empty name, not only for a '$' prefix.
     */
    public EnvVariableException (String name) {
        super(name);
    }
    public EnvVariableException () {
        super();
    }

}
