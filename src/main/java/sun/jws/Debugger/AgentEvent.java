package sun.jws.Debugger;

/**
 * This is just a dummy interface that defines all of the Debugger
 * events.
 *
 * The debugger will send one of these messages to the Agent.
 * The Agent will receive the message and parse it.
 **/

public interface AgentEvent {

    // Request that the Agent shut itself down and exit
    void shutdown();

    // return a list of the root ThreadGroups.
    void getThreadGroups(int browserId);

    // return a ThreadGroupInfo object for a child thread or threadgroup.
    void expandThreadGroup(int browserId, int id);

    // return a ThreadInfo object for a child frame
    void expandThread(int browserId, int id);

    // return the stack frame of a thread
    void expandFrame(int browserId, int threadId, int frameNo);

    // return a FieldInfo object for a child variable
    void expandFieldInfo(int browserId, FieldInfo field);

    void clearProfile(int browserId);
    void getProfile(int browserId);

    void dumpThreads(int browserId);

    // Evaluate a string in the scope specified
    void evaluate(int browserId, int threadId, int frame, int line, String expr);
    void assign(int browserId, int threadId, int frame, int line, String lvalue, String rvalue);

    // Sets a breakpoint at the specified class and line number
    void stopAt(int browserId, String className, int line, boolean oneShot);
    void stopAtSource(int browserId, String sourceFile, int line, boolean oneShot);
    
    // Sets a breakpoint at the specified method
    void stopIn(int browserId, String className, String methodName);

    // Clears a breakpoint at the specified class and line number
    void clear(int browserId, String className, int line);

    /**
     * Get the exception list, or change how an exception class is handled.
     */
    abstract void getExceptions(int browserId);
    abstract void setExceptionHandling(int browserId, 
				       String exceptionClass, int mode);

    // return the classes of the specified package
    abstract void expandPackage(int browserId, String packageName);

    // return the classes in the unnamed package and the list of packages.
    void getToplevelClasses(int browserId);

    // return the contents of the specified class.
    void expandClass(int browserId, String className);

    // Suspend the given thread object
    void suspend(int browserId, int threadId);

    // Resume the given thread object
    void resume(int browserId, int threadId);

    // Suspend all running threads
    void suspendAll(int browserId);

    // Resume all threads that are running
    void resumeAll(int browserId);

    // Step into the next method call
    void stepInto(int browserId, int thread);

    // Step over the next method call
    void stepOver(int browserId, int thread);

    // reload the browser
    void restart(int browserId);

    void loadClass(int browserId, String className);

    void loadExceptionClass(int browserId, String className);

    // run the main() method of the named class in its own thread group
    void run(int browserId, String className, String[] args);

    // Echo a message back to the debugger for synchronization.
    void synchronizeMessage(int browserId, String unique);

    // Exception handling modes
    public static final    byte ES_BREAK_ALWAYS     = 1; /* Break on ALL occurences */
    public static final    byte ES_IGNORE           = 2; /* IGNORE occurences */
    public static final    byte ES_BREAK_UNCAUGHT   = 3; /* Breakpoint on uncaught ex */
}
