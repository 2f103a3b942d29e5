/*
 * Stand-in for sun.tools.java.Environment of the old JDK compiler classes, which JDK 17 no longer
 * has: the compiler's environment, here only its error reporting. Errors are printed as
 * "file:line: message" on the error stream and kept until taken with getErrors.
 */
package sun.tools.java;

import java.io.PrintStream;
import java.util.Vector;

public class Environment implements Constants {
    protected String source;		// the file being read, for the messages
    protected PrintStream out = System.err;
    protected Vector errors = new Vector();
    protected Vector errorLines = new Vector();

    /** The message of an error key, with %s replaced by arg. */
    protected String errorString(String key, Object arg) {
	String msg;
	if (key.equals("cant.read")) {
	    msg = "Can't read: %s";
	} else if (key.equals("fatal.error")) {
	    msg = "An error has occurred in the browser; please report it.";
	} else if (key.equals("fatal.exception")) {
	    msg = "An exception has occurred in the browser; please report it.";
	} else {
	    msg = key;		// the message itself
	}
	int i = msg.indexOf("%s");
	if (i >= 0) {
	    msg = msg.substring(0, i) + arg + msg.substring(i + 2);
	}
	return msg;
    }

    /** An error at a line (0: no line) of the current source. */
    public void error(long where, String key, Object arg) {
	String msg = errorString(key, arg);
	errors.addElement(msg);
	errorLines.addElement(new Integer((int)where));
	if (source != null && where > 0) {
	    out.println(source + ":" + where + ": " + msg);
	} else {
	    out.println("error: " + msg);
	}
    }

    public void error(long where, String key) {
	error(where, key, null);
    }

    public void flushErrors() {
	out.flush();
    }

    public int nerrors() {
	return errors.size();
    }

    /** The messages reported so far; errorLine(i) gives the line of each. */
    public Vector getErrors() {
	return errors;
    }

    public int errorLine(int i) {
	return ((Integer)errorLines.elementAt(i)).intValue();
    }

    public void clearErrors() {
	errors.removeAllElements();
	errorLines.removeAllElements();
    }

    public String getSource() {
	return source;
    }
}
