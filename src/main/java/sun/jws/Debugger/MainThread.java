/*
 * Runs the target class's main method on a non-daemon thread named main, in the given group and at
 * normal priority. The constructor starts the thread itself, so calling start again would throw.
 */
package sun.jws.Debugger;

import java.io.IOException;

/**
 * A thread to run the target program's main method.
 */
class
MainThread extends Thread {

    Agent agent;
    Class clazz;
    String argv[];


    public
    MainThread(Agent agent, ThreadGroup group, Class clazz, String argv[])
        throws IOException
    {
        super(group, "main");
        setPriority(5);
        setDaemon(false);
        this.agent = agent;
        this.clazz = clazz;
        this.argv = argv;
        start();
    }

    /**
     * Execute the target's main()
     */
    public void
    run() {
        try {
	    agent.runMain(clazz, argv);
	} catch (NoSuchMethodError e) {
	    // A missing main is reported through Agent.error, and the thread then ends normally.
	    Agent.error("\"public static void main(String argv[])\" " +
			"method not found in "+clazz.getName());
	}
    }
}
