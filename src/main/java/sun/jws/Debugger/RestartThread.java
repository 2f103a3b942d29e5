package sun.jws.Debugger;

import sun.jws.env.BasicFrame;

/**
 * Reloads the debugged browser's page in a thread of its own.
 */
class RestartThread extends Thread {
    BasicFrame frame;

    RestartThread(BasicFrame frame) {
	super("Debugger restart");
	this.frame = frame;
	start();
    }

    public void run() {
	frame.reload();
    }
}
