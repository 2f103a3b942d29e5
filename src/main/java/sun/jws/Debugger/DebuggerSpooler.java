/*
 * Copies lines from a stream to the debugger console on its own thread. Each non-empty line is
 * sent with the prefix in front, the stream is closed at end of input, and a lost-connection
 * message is shown only if reading threw.
 */
package sun.jws.Debugger;

import java.io.DataInputStream;
import java.io.PrintStream;

/**
 * Reader thread for subprocess stdout/stderr.
 */
class
DebuggerSpooler implements Runnable {
    DataInputStream in;
    PrintStream out;
    DebuggerEvent debugger;
    String prefix;

    public
    DebuggerSpooler(String prefix, DebuggerEvent debugger,
		    DataInputStream in, PrintStream out) {
	this.in = in;
	this.out = out;
	this.debugger = debugger;
	this.prefix = prefix;
    }

    public void
    run() {
	boolean err = false;
	try {
	    while (true) {
		String txt = in.readLine();
		if (txt == null) {
		    break;
		}
		// Blank lines are dropped, while a line that is not blank is passed on with its newline
		// put back.
		if (txt.length() != 0) {
		    debugger.printToConsole(prefix+txt+"\n");
		}
	    }
	} catch (Exception e) {
	    err = true;
	}
	try {
	    in.close();
	} catch (Exception e) {
	}
	if (err) {
	    debugger.showMessage("Lost IO connection to remote debugger.");
	}
    }

}
