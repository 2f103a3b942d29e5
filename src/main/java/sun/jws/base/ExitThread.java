/*
 * Runs the exit handlers from a registry in reverse registration order and calls System.exit with
 * the stored status only if every handler's onExit returned true; with no registry it exits at
 * once.
 */
package sun.jws.base;

import java.util.Vector;

class ExitThread extends Thread {
    ExitRegistry exitRegistry;
    int status;

    public ExitThread(ExitRegistry exitRegistry, int status) {
	this.exitRegistry = exitRegistry;
	this.status = status;
    }

    public void run() {
	boolean okToExit = true;
	if (exitRegistry != null) {
	    Vector registered = exitRegistry.getRegistered();
	    // Every handler runs even after one refuses; okToExit only records the first refusal.
	    for (int i = registered.size() - 1; i >= 0; i--) {
		ExitHandler handler = (ExitHandler) registered.elementAt(i);
		if (!handler.onExit() && okToExit) {
		    okToExit = false;
		}
	    }
	}
	if (okToExit) {
	    System.exit(status);
	}
    }
}
