/*
 * Turns a breakpoint error code into a message for the user, where 0 means no error and returns
 * null.
 */
package sun.jws.Debugger;

class SetBPErrorString implements SetBPError {

    public static String getErrorString(int err, String className, int lineno) {
	String details = " in class '" + className + "'";
	if (lineno > 0)
	    details = details.concat(" at line " + lineno);
	switch (err) {
	case 0:
	    return null;
	case 1:
	    return "Cannot find class '" + className + "'.";
	case 2:
	    return "Unable to clear breakpoint" + details;
	case 3:
	    return "There is no code at line " + lineno;
	case 4:
	    return "Failed to set breakpoint" + details;
	case 7:
	    return "Unable to set breakpoint because the class '"+ className + "' is not part of the project (or included projects) and is not one of the loaded classes.  Please set the breakpoint in the Breakpoints folder tab.";
	// Any code not listed above gets a generic message.
	default:
	    return "An error has occurred while setting a breakpoint"+details;
	}
    }
}
