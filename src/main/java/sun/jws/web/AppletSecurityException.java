package sun.jws.web;

/*
 * This exception is thrown when a security violation is detected.
 */
public class AppletSecurityException extends SecurityException {
    public AppletSecurityException(String reason) {
    	// The message is looked up from the system property "security.<reason>", falling back to
    	// that key itself.
    	super(System.getProperty("security." + reason, "security." + reason));
    }   
	
    public AppletSecurityException(String reason, String arg) {
    	super((System.getProperty("security." + reason, "security." + reason) + ": " + arg));
    }
}
