package sun.jws.Debugger;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Stuff that interfaces with Socket to process AgentMessages and
 * to generate AgentEvents.
 *
 * @see Agent
 */


class AgentHandler
  implements AgentEvent, AgentConstants, SetBPError
{
    AgentMessage msg;
    Socket socket;
    Agent agent;
    DataInputStream in;
    DebuggerEvent debugger;
    EvaluationHandler		evaluationHandler;

    /**
     * Create the handler for a debugger connection.
     *
     * @param sock	the socket just opened to accept a connection to
     *			the debugger
     * @param theAgent	the Agent to invoke to service requests
     * @param _debugger	the debugger to send replies to
     */

    AgentHandler( Socket sock, Agent theAgent, DebuggerEvent _debugger )
		throws IOException
    {
	msg = new AgentMessage( sock, this, _debugger );
	socket = sock;
	agent = theAgent;
	debugger = _debugger;

	evaluationHandler 	= new EvaluationHandler( debugger, agent );
    }

    /**
     * Read and dispatch the messages from the debugger.
     */

    public void readSocket()
    {
	msg.run();
    }
    
    public void shutdown()
    {
	agent.setExitNotification(false);
	agent.resumeAllThreads();
	System.exit(0);
    }

    private ThreadGroup findThreadGroup(String groupName)
    {
	ThreadGroup list[]	= new ThreadGroup[20];
	ThreadGroup tg		= Thread.currentThread().getThreadGroup();
	int n		= tg.enumerate(list);

	if (groupName == null) {
	    return null;
	}

	// Add in the top-level groups
	for (int i=n; i > 0; i--) {
	    list[i] = list[i-1];
	}
	list[0] = tg;

	// Look for the group with the given name.
	for (int i=0; i <= n; i++) {
	    if (groupName.equals(list[i].getName())) {
		return list[i];
	    }
	}

	return null;
    }


    public void getThreadGroups(int routing_id)
    {
	ThreadGroupInfo[] list = agent.getThreadGroupInfo();
	debugger.threadGroups(routing_id, list);
    }

    public void expandThreadGroup(int routing_id, int group_id)
    {
	ThreadGroup tg = agent.getThreadGroup(group_id);
	if (tg == null) {
	    return;
	}
	ThreadGroupInfo info = agent.marshallThreadGroupInfo(tg);
	if (info == null) {
	    return;
	}

	debugger.threadGroupInfo(routing_id, info);
    }

    public void expandThread(int routing_id, int thread_id)
    {


	// Let other threads run before inspecting the thread
	{
	    Thread.yield();
	}

	ThreadInfo info = agent.marshallThreadInfo(thread_id,0);
	if (info == null) {
	    return;
	}
	debugger.stackDump(routing_id, info);
    }

    public void expandFrame(int routing_id, int thread_id, int frame_id)
    {
	ThreadInfo info = agent.marshallThreadInfo(thread_id,0);
	if (info == null) {
	    return;
	}
	int frame_index = agent.marshallStackFrame(info, frame_id);

	debugger.stackFrame(routing_id, info, frame_index);
    }

    public void expandFieldInfo(int routing_id, FieldInfo info)
    {
	agent.marshallFieldInfo(info);
	debugger.fieldInfo(routing_id, info);
    }

    public void clearProfile(int routing_id)
    { 
	RemoteProfile.clearProfile();
    }
    
    public void getProfile(int routing_id)
    {
	RemoteProfileData[] info = RemoteProfile.marshallProfile();
	debugger.profile(routing_id, info);
    }

    /**
     * Dump the list of threads and monitors held by the Agent.
     */
    public void dumpThreads(int routing_id)
    {
	Agent.DumpThreads();
	Agent.DumpMonitors();
    }


    /**
     * Evaluate an expression for the designated
     * thread and frame
     */
    public void evaluate( int routing_id, int thread_id, int frame_index, int line, String expression )
    {
	evaluationHandler.evaluate( routing_id, thread_id, frame_index, line, expression );
    }

    /**
     * Assignment is not performed; the request is echoed back
     * to the debugger as a message.
     */
    public void assign( int routing_id, int thread_id, int frame_index,
			int line, String expression, String new_value )
    {
	debugger.debuggeeMessage(	routing_id,
				"assign(" + routing_id + ", " +
					     thread_id + ", " +
					     frame_index + ", " +
					     line + ", " +
					     expression + ", " +
					     new_value + ")" );
    }

    /**
     * Sets a breakpoint at the specified <em>class</em> and line number
     */
    public void stopAt(int routing_id, String className, int line, boolean oneShot)
    {
	Agent.myPrintf( "stopAt: className=" + className + " line=" + line +
			" oneShot=" + oneShot );

	BreakpointInfo info	= new BreakpointInfo();
	info.classname = className;
	info.lineno = line;
	info.oneShot = oneShot;
	info.filename = agent.getSourceFilename( className );
	info.appletClass = agent.isAppletClass( className );
	Class clazz	= 
	    agent.getClassFromName( className );

	// --------------------------------------------------------------
	// Verify that it's a valid class
	if (clazz == null) {
	    Agent.myPrintf( "stopAt: BAD_CLASSNAME err");
	    debugger.breakpointSet(routing_id, info, 1);
	    return;
	}

	info.filename = agent.getSourceFilename(className);

	// ----------------------------------------------------------------
	// Verify that it has some bytecodes at the desired line
	int startpc = agent.lineno2firstpc(clazz, line);
	if (startpc == 0) {
	    Agent.myPrintf( "stopAt: NO_CODE_AT_LINE err" );
	    debugger.breakpointSet(routing_id, info, 3);
	    return;
	}

	// ----------------------------------------------------------------
	// Attempt to add the breakpoint
	try {
	    agent.bkptHandler.addBreakpoint(startpc,
				1,
				null);
	} catch (Exception e) {
	    Agent.myPrintf( "stopAt: ADD_BP_EXCEPTION err" );
	    debugger.breakpointSet(routing_id, info, 4);
	    return;
	}

	debugger.breakpointSet(routing_id, info, 0);
	Agent.myPrintf( "stopAt: BP at " + className + ":" + line + " set" );
    }


    /**
     * Sets a breakpoint at the specified <em>source</em> file name.
     * 1. derive a class name from the file name and use it if that
     *    class was compiled from the file and has code at the line.
     * 2. Otherwise, search the loaded classes for one whose source name
     *    matches the file and that has code at the line.
     */
    public void stopAtSource(int routing_id, String sourceName, int line, 
			     boolean oneShot)
    {
    	String className;

	Agent.myPrintf( "stopAtSource: sourceName=" + sourceName +
			 " line=" + line + " oneShot=" + oneShot );

	Agent.myPrintf( "stopAtSource: calling deriveFromSrcName()" );
	className = deriveFromSrcName(sourceName, line);
	if ((className == null) || (className.length() == 0)) {
	    Agent.myPrintf( "stopAtSource: calling srcToLoadedClass()" );
	    className = srcToLoadedClass(sourceName, line);
	}

	if (className != null && className.length() != 0) {
	}

	if ((className != null) && (className.length() != 0)) {
	    Agent.myPrintf( "stopAtSource: calling stopAt(className=" +
			    className + ")" );
	    stopAt(routing_id, className, line, oneShot);
	}
	else {
	    Agent.myPrintf( "stopAtSource: no luck - ret CANT_MAP_CLASS err");

	    BreakpointInfo info	= new BreakpointInfo();
	    info.classname 	= "";
	    info.lineno 	= line;
	    info.oneShot 	= oneShot;
	    info.filename 	= sourceName;

	    debugger.breakpointSet(routing_id, info, 7);
	}
    }

    String deriveFromSrcName(String pathName, int lineno)
    {
	String 	className;
	String 	classSrcName;
	Class 	clazz;

	String filename = new File(pathName).getName();
	int extIndex;

	if ((extIndex = filename.indexOf(".")) != -1) {
	    className = filename.substring( 0, extIndex );
	}
	else {
	    className = filename;
	}

	Agent.myPrintf( "deriveFromSrcName: pathName=" + pathName +
			 " => className=" + className );

	clazz = null;
	try {
	    clazz = Class.forName( className );
	} catch (ClassNotFoundException ex) {
	    Agent.myPrintf(
		"deriveFromSrcName: class not found - ret null" );
	    return null;
	}

	if (clazz == null) {
	    Agent.myPrintf( "deriveFromSrcName: clazz==null - ret null" );
	    return null;
	}

	classSrcName = agent.getClassSourceName( clazz );
	Agent.myPrintf(
	    "deriveFromSrcName: classSrcName=" + classSrcName );

	if (filename.equals( classSrcName ) == false) {
	    Agent.myPrintf(
		"deriveFromSrcName: classSrcName & className don't " +
		 "match - ret null" );
	    return null;
	}

	if (agent.linenoInClass( clazz, lineno ) > 0) {
	    Agent.myPrintf( "deriveFromSrcName: valid lineno - ret " +
		className );
	    return className;
	}

	Agent.myPrintf( "deriveFromSrcName: invalid lineno - " +
			 "returning null" );
    
	return null;
    }

    String srcToLoadedClass(String pathName, int lineno)
    {
        Class	list[] 		= agent.getClasses();
	if (list == null) {
	    return null;
	}

	String	basename 	= new File(pathName).getName();

        int	i;
	String	fname; /* from obj file */
        String 	classname;
	String 	possibleHit = "";

	for (i = 0; i < list.length; i++) {
	    Class clazz = list[i];
	    if (clazz == null) {
		Agent.myPrintf( "srcToLoadedClass: list[" + i + "]==null");
		continue;
	    }

	    classname = clazz.getName();
	    // Skip array classes
	    if (classname.charAt(0) == '[') {
		Agent.myPrintf( "srcToLoadedClass: char 0 == '[' ; "+
				 "classname=" + classname );
		continue;
	    }

	    if (classname == null || classname.length() == 0) {
		Agent.myPrintf( "srcToLoadedClass: classname == null" );
		continue;
	    }

	    fname = agent.getClassSourceName( clazz );
	    Agent.myPrintf( "srcToLoadedClass: checking className=" +
			     classname + " classSrcName=" + fname );

	    /* possible for multiple classes to have equal classsource names */
	    if (fname.equals(basename)
		&& agent.linenoInClass(clazz, lineno) > 0) {

		possibleHit = classname;
		Agent.myPrintf(
		    "srcToLoadedClass: possibleHit for class '"+
		    classname + "': srcFileName=" + pathName +
		    " classSourceName=" + fname);

		/* can check names to determine if we're sure */
		if (Agent.packagesMatch(classname, pathName)) {
		    Agent.myPrintf(
			"srcToLoadedClass: package matched" );
		    return classname;
		}
	    }
	}

	Agent.myPrintf(	"srcToLoadedClass: returning: " +
			 possibleHit );

	return possibleHit;
    }

    /**
     * Sets a breakpoint at the specified method
     */
    public void stopIn(int routing_id, String className, String methodName)
    {
	BreakpointInfo info	= new BreakpointInfo();
	info.classname 		= className;
	info.lineno 		= -1;
	info.oneShot 		= false;
	info.filename 		= agent.getSourceFilename( className );
	info.appletClass 	= agent.isAppletClass( className );

	Class clazz	= 
	    agent.getClassFromName( className );

	if (clazz == null) {
	    debugger.breakpointSet(routing_id, info, 1);
	    return;
	}

	// Look for the method.
	int method_slot	= agent.getMethodSlot( clazz, methodName );

	if (method_slot == -1) {
	    debugger.breakpointSet(routing_id, info, 5);
	    return;
	}

	LineNumber ln	= agent.method2pc(clazz, method_slot);
	if (ln == null) {
	    debugger.breakpointSet(routing_id, info, 6);
	    return;
	}
	  
	// Set the breakpoint at the method's first instruction
	try {
	    agent.bkptHandler.addBreakpoint(ln.startPC, 
			1, 
			null );
	} catch (Exception e ) {
	    debugger.breakpointSet(routing_id, info, 4);
	    return;
	}

	// Report the line number of the method's first instruction
	info.lineno	= agent.pc2lineno( clazz, ln.startPC );

	debugger.breakpointSet(routing_id, info, 0);
    }

    /**
     * Clear a breakpoint specified by a line number in a class
     */
    public void clear(int routing_id, String className, int line)
    {
	Agent.myPrintf( "clear: className=" + className + " line=" + line );

	Class clazz	= agent.getClassFromName( className );
	if (clazz == null) {
	    debugger.breakpointCleared( routing_id, className, line, 2 );
	    return;
	}

	Agent.myPrintf( "clear: clazz=" + clazz );

	int startpc	= agent.lineno2firstpc(clazz, line);
	if (startpc == 0) {
	    debugger.breakpointCleared( routing_id, className, line, 3 );
	    return;
	}

	try {
	    agent.bkptHandler.deleteBreakpoint(startpc);
	} catch (Exception e) {
	    debugger.breakpointCleared( routing_id, className, line, 4 );
	    return;
	}

	Agent.myPrintf( "clear: success" );
	debugger.breakpointCleared( routing_id, className, line, 0 );
    }

    /**
     * Get the list of exceptions that the Agent catches, 
     * and other details.
     */
    public void getExceptions(int routing_id)
    {
	ExceptionInfo[] list = agent.getbkptHandler().getExceptionList();
	debugger.exceptionsList(routing_id, list);
    }

    /**
     * (Un)catch a specified exception and log it on catch for this Agent
     */
    public void setExceptionHandling(	int routing_id, 
					String exception, 
					int new_status )
    {
	agent.getbkptHandler().catchExceptionClass(exception, new_status);
    }

    /**
     * Convert a list of classes into a list of packages.
     */
  private PackageInfo[] toPackageInfo(Class list[])
    {
	Hashtable packageHash = new Hashtable();

	for (int i = 0; i < list.length; i++) {
	    if (list[i] == null) {
		continue;
	    }

	    String pname = list[i].getName();

	    // Omit array classes
	    if (pname.charAt(0) == '[') {
		continue;
	    }
	    
	    // Omit classes without packages
	    int j = pname.lastIndexOf('.');
	    if (j <= 0) {
		continue;
	    }
	    
	    packageHash.put(pname.substring(0, j), new Integer(0));
	}

	PackageInfo info[] = new PackageInfo[packageHash.size()];
	Enumeration keys = packageHash.keys();
	int i = 0;
	while (keys.hasMoreElements()) {
	    PackageInfo p	= new PackageInfo();
	    p.name	= (String)keys.nextElement();
	    info[i++]	= p;
	}

	return info;
    }

    /**
     * Return a list of the top-level classes and packages, i.e. the
     * classes in the unnamed package and the set of packages.
     */
    public void getToplevelClasses(int routing_id)
    {
	Class list[] = agent.getClasses();

	/**
	 * Remove duplicates (due to loaded classes which are the same)
	 */
	Hashtable	classHash = new Hashtable(); /* [name -> filename] */
	for (int i = 0; i < list.length; i++) {
	    if (list[i] == null) {
		continue;
	    }

	    String pname = list[i].getName();

	    // Omit array classes
	    if (pname.charAt(0) == '[') {
		continue;
	    }
	    
	    // Omit classes that are in packages
	    int j = pname.lastIndexOf('.');
	    if (j > 0) {
		continue;
	    }

	    // Add to list of unnamed package classes.
	    String filename = agent.getSourceFilename(pname);
	    classHash.put(pname, filename);
	}

	ClassInfo cinfo2[] = new ClassInfo[classHash.size()];
	Enumeration keys = classHash.keys();
	int i = 0;
	while (keys.hasMoreElements()) {
	    ClassInfo c = new ClassInfo();
	    c.name = (String)keys.nextElement();
	    c.filename = (String)classHash.get(c.name);
	    cinfo2[i++] = c;
	}

	PackageInfo[] pinfo = getPackages();

	debugger.toplevelList( routing_id, cinfo2, pinfo );
    }

    /**
     * Return a list of the packages of the loaded classes, this does not
     * include the unnamed package.
     */
    PackageInfo[] getPackages()
    {
	return toPackageInfo( agent.getClasses() );
    }

    /**
     * Expand the specified package.
     */
    public void expandPackage(int routing_id, String package_name)
    {
	Class list[] 	= agent.getClasses();

	PackageInfo info= new PackageInfo();
	info.name 	= package_name;

	Vector classes = new Vector(list.length);
	for (int i = 0; i < list.length; i++) {
	    if (list[i] == null) {
		continue;
	    }

	    String  pname       = list[i].getName();
	    String  name;

	    // Omit array classes
	    if (pname.charAt(0) == '[') {
		continue;
	    }
	    
	    // Omit classes that do not match the specified package.
	    int j = pname.lastIndexOf('.');
	    name = (j > 0) ? pname.substring(0, j) : pname;
	    if (name.equals(package_name) == false) {
		continue;
	    }

	    ClassInfo c = new ClassInfo();
	    c.name 	= list[i].getName();
	    c.filename 	= agent.getSourceFilename(c.name);
	    classes.addElement(c);
	}

	ClassInfo[] cinfo = new ClassInfo[classes.size()];
	for (int i = 0; i < classes.size(); i++) {
	    cinfo[i] = (ClassInfo)classes.elementAt(i);
	}

	info.classes = cinfo;
	debugger.packageContents( routing_id, info );
    }

    /**
     * Expand an individual class
     */
    public void expandClass(int routing_id, String className)
    {
	Class list[] 	= agent.getClasses();
	Class clazz	= null;

	for (int i = 0; i < list.length; i++) {
	    if ((list[i] != null) && 
		(list[i].getName() != null) &&
		list[i].getName().equals(className)) {
		clazz = list[i];
		break;
	    }
	}

	if (clazz == null) {
	    return;
	}

	ClassInfo c = agent.marshallClassInfo(clazz);
	if (c == null) {
	    return;
	}

	debugger.classContents( routing_id, c );
    }

    /**
     * Suspend the appropriate thread.
     */
    public void suspend(int routing_id, int thread_id)
    {
	Thread t = agent.getThread( thread_id );
	if (Agent.systemThread(t)) {
	    debugger.debuggeeMessage(routing_id, "Cannot suspend system threads");
	    return;
	}
	try {
	    t.suspend();
	} catch (IllegalThreadStateException e ) {
	    debugger.debuggeeMessage(routing_id, "Thread " +
				     t.getName() +
				     " could not be suspended");
	}
    }

    /**
     * Resume the appropriate thread.
     */
    public void resume(int routing_id, int thread_id)
    {
	Thread t = agent.getThread( thread_id );
	if (Agent.systemThread(t)) {
	    debugger.debuggeeMessage(routing_id, "Cannot resume system threads");
	    return;
	}
	try {
	    t.resume();
	} catch (IllegalThreadStateException e ) {
	    debugger.debuggeeMessage(routing_id, "Thread " + t.getName() +
				     " not suspended");
	}
    }

    /**
     * Suspend all of the running threads.
     */
    public void suspendAll(int routing_id)
    {
	agent.suspendAllThreads( null);
    }

    /**
     * Resume all of the suspended threads.
     */
    public void resumeAll(int routing_id)
    {
	agent.resumeAllThreads();
    }

    /**
     * Step into the given thread object
     */
    public void stepInto(int routing_id, int thread_id)
    {
	Thread t = agent.getThread( thread_id );
	if (Agent.systemThread(t)) {
	    debugger.debuggeeMessage(routing_id, "Cannot single step system threads");
	    return;
	}
	agent.stepInto( t, true /*AtLine*/ );
    }

    /**
     * Step over the given thread object
     */
    public void stepOver(int routing_id, int thread_id)
    {
	Thread t = agent.getThread( thread_id );
	if (Agent.systemThread(t)) {
	    debugger.debuggeeMessage(routing_id, "Cannot single step system threads");
	    return;
	}
	agent.stepOver( t );
    }

    /**
     * Restart this browser
     */
    public void restart(int routing_id)
    {
	if (Agent.browser == null) {
	    debugger.debuggeeMessage(routing_id, "No browser to reload");
	    return;
	}
	// Resume all threads.
	agent.resumeAllThreads();

	// Kick off a reload (under another thread)
	new RestartThread( Agent.browser );
    }

    /**
     * Load the specified exception class (and make it exist, if possible)
     */
    public void loadExceptionClass(int browser_id, String className)
    {
	ExceptionInfo info	= new ExceptionInfo();
	info.classname		= className;
	info.mode		= 3;

	if (agent.getClassFromName(className) != null) {
	    info.filename = agent.getSourceFilename(className);
	    debugger.debuggeeExceptionMessage(browser_id, info, 
					      0);
	} else {
	    info.filename = "";
	    debugger.debuggeeExceptionMessage(browser_id, info, 
					      1);
	}
    }

    /**
     * Load the specified class (and make it exist, if possible)
     */
    public void loadClass(int routing_id, String className)
    {
	if (agent.getClassFromName(className) == null) {
	    debugger.debuggeeMessage(
				routing_id, "No such class: " + className );
	}
    }

    public void synchronizeMessage(int routing_id, String clientData)
    {
	debugger.synchronizedMessage( routing_id, clientData );
    }

    /**
     * Run the main() method of the named class in a new thread group
     */
    public void run(int routing_id, String className, String[] argv)
    {
	// Look for the class
	Class c	= agent.getClassFromName( className );
	if (c == null) {
	    debugger.debuggeeMessagePopup(routing_id, "Class '" + className +
		    "' not found.  Unable to debug." );
	    return;
	}

	// Get the methods of the class
        Field methods[] = agent.getMethods(c);

	// Look for the main () method signature.
        int i;
        for (i = 0;
	    i < methods.length &&
	    (methods[i].name.equals("main") == false ||
	     methods[i].signature.equals("([Ljava/lang/String;)V") == false);
	    i++) {
	    continue;
	}

	if (i >= methods.length) {
	    debugger.debuggeeMessage(	routing_id,
				"No main(String argv[]) method in class " +
				className );
	    return;
	}

	//---------------------------------------------------------------------
	// Start main() in a thread of its own thread group

	ThreadGroup newGroup = new ThreadGroup(c.getName() + ".main");

	try {
	    new MainThread( agent, newGroup, c, argv );

		// Stop the empty application thread, if any.
	    if (Agent.emptyAppThread != null) {
	      Agent.emptyAppThread.stop();
	      Agent.emptyAppThread = null;
	    }
	} catch (IOException e) {
	    debugger.debuggeeMessage(routing_id, "Run failed" + " for " +
				     className );
	}

    }
}
