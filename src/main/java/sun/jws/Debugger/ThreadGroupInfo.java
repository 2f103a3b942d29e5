package sun.jws.Debugger;

/**
 * This class is used to communicate thread group information from the agent
 * to the Debugger class.
 */
public
class ThreadGroupInfo {
    /** the id of this object on the agent side */
    public int id;

    /** A string used to represent this thread group */
    public String name = new String("");

    /** An array of objects, each defining a thread. */
    public ThreadInfo[] threads = new ThreadInfo[0];

    /**
     * threads defaults to an empty array, so callers need no null check. toString leaves out id
     * and threads.
     */
    public String toString() {
	return "ThreadGroupInfo[ " + name + " ]";
    }
}
