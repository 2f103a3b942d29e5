/*
 * Runs the in-process side of a debugger. A native library loaded at class initialization supplies
 * the runtime hooks, and a single Agent created by main listens on a server socket whose port it
 * prints encoded as a password. Its run loop accepts one controller connection at a time and hands
 * it to an AgentHandler; a BreakpointHandler and a SingleStep, both built before the first accept,
 * drive breakpoints and stepping. Requests are answered by marshalling threads, stack frames,
 * fields, arrays and classes into info objects, and non-null object and array values are
 * registered in a table under their native object id so later requests can expand them. Threads
 * and thread groups get small reusable integer ids through paired hashtables and arrays, and
 * threads marked as system threads are skipped by suspend, resume and stepping.
 */
package sun.jws.Debugger;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Modifier;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.SecureRandom;
import java.util.Hashtable;

import sun.jws.env.BasicFrame;
import sun.tools.java.Type;

/**
 *
 * This plugs into the debugging hooks in the JVM runtime to provide
 * the server-side control-side of a debugger. The BreakpointHandler
 * handles the actual runtime hooks.
 *
 */
class Agent implements Runnable, AgentConstants
{
    /**
     * Singleton set once by main. Static paths such as setBrowser, suspendAllThreads, doSingleStep
     * and marshallFieldInfoObject reach the instance through it, so they need main to have run.
     */
    private static Agent    agent;
    /**
     * Thread group of whichever thread constructed the Agent, which is the main thread under main.
     * suspendAllThreads, resumeAllThreads and getThreadGroupInfo enumerate from it, so threads
     * outside this group and its subgroups are not reached by them.
     */
    private static ThreadGroup systemGroup;

    /**
     * Listening socket opened by the constructor; it stays null if every creation attempt failed.
     */
    ServerSocket            socket;
    /**
     * Proxy for the currently connected controller, replaced on every accepted connection.
     * reportAppExit sends its quit event through it, so it is null until the first connection.
     */
    DebuggerEvent           debugger;
    /**
     * Handler for the current connection, overwritten in the run loop each time a new connection
     * is accepted.
     */
    AgentEvent              handler;
    /**
     * Maps Integer object ids from the native objectId to the live objects handed out in
     * FieldInfo.objectId. A later marshallFieldInfo call uses it to look the object up again and
     * expand its fields or elements; it is created in run.
     */
    Hashtable               objects;

    BreakpointHandler       bkptHandler;
    Integer                 restartObject;
    /**
     * Applet classes registered through appletLoader, packed from index 0 so every scan can stop
     * at the first null; null until the first registration.
     */
    Class                   appletClasses[];

    /**
     * The main thread once main parks it; it is registered as a system thread.
     */
    static Thread emptyAppThread = null;

    static boolean       verbose;

    /**
     * Created in run alongside bkptHandler and used by doSingleStep to carry out line steps.
     */
    private SingleStep   singleStep;

    // ----- notifyDebuggerOnExit boolean ------------------------------------
    //
    // Controls whether the debugger receives a mandatory "app exit" event
    // if the debugging application dies.
    boolean notifyDebuggerOnExit = true;

    // ----- associated browser support --------------------------------------
    //
    static BasicFrame browser;          // associated browser
    /**
     * threadGroupIds and threadGroupMap mirror each other: a group stored at index i maps to
     * Integer i, and purgeThreadGroup clears both so the index can be reused. Both are created
     * lazily by threadGroupId.
     */
    Hashtable         threadGroupIds;   // collection of thread group ID
    ThreadGroup       threadGroupMap[]; // mapping of thread-group IDs
    /**
     * threadIds and threadMap follow the same scheme as the group tables: filled lazily by
     * threadId and cleared by purgeThread.
     */
    Hashtable         threadIds;        // collection of thread IDs
    Thread            threadMap[];      // mapping of thread IDs 
    
    // init static variables
    static {
        // Runs once when the class is initialized, before main, so the native methods below are
        // bound before any use; a load failure ends the process with status 1.
        String dllName = "jwsagent";
	// When jws.agentDLL.path is set, the library file in that folder is loaded by its full path.
	String path = System.getProperty("jws.agentDLL.path");
	// With the property set to a folder, the name becomes folder, separator and the platform file
	// name, for example jwsagent.dll on Windows or libjwsagent.so on Linux.
	if( path != null && path.length() > 0)	{
	    dllName = path + System.getProperty("file.separator") + System.mapLibraryName(dllName);
	}
        try {
	    // A name containing the separator came from the property and is loaded as a file with
	    // System.load; the bare name is looked up by System.loadLibrary on the library path.
	    if (dllName.indexOf(System.getProperty("file.separator")) >= 0) {
		System.load(dllName);
	    } else {
		System.loadLibrary(dllName);
	    }
	}
	catch(UnsatisfiedLinkError e) {
	    System.err.println("Agent static intializer: loadLibrary() failed");
	    // put the same message without newline on System.out
	    error("Agent static initializer: loadLibrary() failed: "
	      + e.toString());
	    // Without the library, every native method would throw UnsatisfiedLinkError when called,
	    // so the process exits rather than continuing.
	    System.exit(1);
	}
    }

    // ----- set the agent's "browser" (broadcast events to AWT)
    //
    public static void setBrowser(BasicFrame b) {
        // Passing null only clears the browser; a non-null browser also makes bkptHandler set its
        // browser probes with -1.
        browser = b;
        if (browser != null) {
            // Requires main to have set agent and run to have created bkptHandler; otherwise this
            // dereference throws NullPointerException.
            agent.bkptHandler.setBrowserProbes(-1);
        }
    }
    
    /*
       Convert a number to a 32 bit hex string
     */
    
    static String toHex(int n)
    {
        // Produces a fixed-width 10-character string: "0x" followed by eight lowercase hex digits,
        // zero-padded and filled from the right.
        char str[] = new char[10];
        
        for (int i = 0 ; i < 10 ; i++)
            str[i] = '0';
        
        str[1] = 'x';
        
        // The unsigned shift brings every input to zero within eight digits, including negatives,
        // where an arithmetic shift would keep -1 at -1. For example, 255 gives 0x000000ff and -1
        // gives 0xffffffff.
        for (int i = 9 ; n != 0 ; n = n >>> 4, i--) {
            int d = (n & 0xf);
            str[i] = (char)((d < 10)? '0' + d : 'a' + d - 10);
        }
        return new String(str);
    }

    /**
     * Digit alphabet for cookieToString; its 32 characters make the encoding base 32.
     */
    private final static String PWstring = "23456789abcdefghijkmnpqrstuvwxyz";

    /**
     * Writes a positive cookie in base 32, using PWstring as the digits. Digits are produced least
     * significant first into buf and then reversed into tmp, so the most significant digit comes
     * first. For example, 33 is 1*32+1 and yields "33", since PWstring.charAt(1) is '3'.
     */
    private String cookieToString(int cookie) {
    	// convert cookie to string
    	int radix = PWstring.length();
	int digitCount = 0;
	boolean minval = false;
    	char[] tmp;
    	StringBuffer buf = new StringBuffer(32);
	for (;;) {
	    // Zero and negative values produce no digits and fall through to the "0" result.
	    if (cookie <= 0) {
		break;
            }
	    // A value below the radix is the final, most significant digit.
	    if (cookie < radix) {
		buf.append(PWstring.charAt(cookie));
		cookie = 0;
	    } else {
                int j = cookie % radix;
                cookie /= radix;
		buf.append(PWstring.charAt(j));
	    }
            digitCount++;
	}
	// buf holds the digits in reverse order; copying from its front into tmp from the back
	// restores normal order.
	if (digitCount > 0) {
	    int j = buf.length();
            tmp = new char[j];
            int i = 0;
            while (j-- > 0) {
                tmp[j] = buf.charAt(i++);
            }
            // return the string
            return String.valueOf(tmp);
	}
        return "0";
    }

    /**
     * Returns the listening port mixed with 11 random mask bits and written as a base-32 string.
     * The port can be recovered by undoing the bit layout described below.
     */
    private String makePassword(int port) {
    	// Generate a password that encodes the port number
	if (port > 65535) {
	    // Only 16 port bits fit in the layout below, so a larger port would not survive the
	    // encoding; the process is ended instead.
	    System.err.println("Invalid port number ("+port+")???");
	    System.exit(1);
	}
	// Generate an 11 bit mask
	int mask = new SecureRandom().nextInt(2048);
	// Layout built by the loop and the line after it: for each i from 0 to 7, cookie bit 3i holds
	// mask bit i, and bits 3i+1 and 3i+2 hold port bits 2i and 2i+1. Mask bits 8 to 10 go to
	// cookie bits 24 to 26. The result uses at most 27 bits, so it is never negative.
	int cookie = 0;
	// mangle, obscure, and mixup port and mask
	// so that port and mask are not readable in the cookie.
	int slice = 3;
	// slice selects port bits 2i and 2i+1, and the shift by i+1 moves them to 3i+1; mask bit i is
	// shifted by 2i to land at 3i. Example: port 1 with mask 0 gives cookie 2 from the first
	// iteration, which cookieToString turns into "4".
	for (int i = 0; i < 8; i++) {
            int portbits = (port & slice) << (i + 1);
            int maskbits = (mask & (1 << i)) << (i * 2);
            cookie |= portbits | maskbits;
            slice <<= 2;
	}
	// (mask & 0x700) keeps mask bits 8 to 10, and the shift by 16 moves them to cookie bits 24 to
	// 26, above the interleaved area.
	cookie |= (mask&0x700) << 16;
	return cookieToString(cookie);
    }

    /**
     * Opens the listening socket and prints the password. It does not serve connections; that
     * starts when the instance is run on its own thread.
     */
    Agent(int port) {
    	// Create a new server socket, retrying every 5 seconds
    	// before giving up.
        systemGroup = Thread.currentThread().getThreadGroup();
        for (int i = 0;;i++) {
            try {
                // The backlog is 10 pending connections. With port 0 from main, the operating
                // system picks a free port, which is why the password is built from getLocalPort
                // rather than from the argument.
                socket = new ServerSocket(port, 10);
                System.out.println("Agent password="+makePassword(socket.getLocalPort()));
                break;
            } catch (Exception e) {
                message("[Waiting to create port]\n");
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException ex) {
                    // Restores the interrupt flag, which catching InterruptedException clears; the
                    // retry loop goes on regardless.
                    Thread.currentThread().interrupt();
                }
                // The check runs after the sleep, so there are up to 11 attempts about 5 seconds
                // apart before giving up with socket still null.
                if (i >= 10) {
                    error("**Failed to create port\n");
                    break;
                } else {
                    continue;
                }
            }
        }
    }

    /**
     * Body of the agent thread. It builds the breakpoint and stepping machinery, hands the handler
     * to the native layer and registers the runtime's idle and clock threads. It then serves
     * controller connections one after another until the socket fails or the thread is stopped.
     */
    public void run() {
        Socket cmdSocket = null;
        try {
            // Maximum priority lets the agent thread be scheduled ahead of debuggee threads
            // competing for the CPU.
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
            
            // The objects table and the handlers are created here rather than in the constructor,
            // so they exist only once run has started.
            objects = new Hashtable();
            bkptHandler = new BreakpointHandler(this);
            singleStep = new SingleStep(bkptHandler, this);
            
            // initAgent is given bkptHandler, so the handler has to be constructed first.
            initAgent(bkptHandler);
            initSystemThreadList();

            // Each accepted socket replaces debugger and handler and rebinds bkptHandler to the
            // new proxy. readSocket runs on this same thread, so the next accept happens only
            // after it returns, and only one controller is served at a time.
            for (;;) {
                cmdSocket = socket.accept();
                debugger = new DebuggerProxy(cmdSocket);
                bkptHandler.setDebuggerEvent(debugger);
                
                AgentHandler handler = new AgentHandler(cmdSocket, this, debugger);
                this.handler = handler;
                handler.readSocket();
            }
        } catch (ThreadDeath death) {
            message("ThreadDeath caught.");
        } catch (IOException e) {
            message("IOException caught.");
        }
        
        // Only the most recent connection's socket is closed here; close errors are ignored
        // because the thread is ending anyway.
        if (cmdSocket != null) {
            try {
                cmdSocket.close();
            } catch (Exception e) {
            }
        }
    }
    
    // manage ThreadGroup-browser correspondence table
    //
    public synchronized void purgeThreadGroup(ThreadGroup t, int threadGroup_id)
    {
        // Frees the id: the slot becomes null, so threadGroupId can give the same number to a
        // later group. The caller must pass the id that belongs to t.
        threadGroupMap[threadGroup_id] = null;
        threadGroupIds.remove(t);
    }
    
    /**
     * Returns a stable small id for tg, assigning one the first time the group is seen. The id is
     * the index of tg in threadGroupMap, so getThreadGroup can map an id back to its group in
     * constant time.
     */
    public synchronized int threadGroupId(ThreadGroup tg)
    {
        if (threadGroupMap == null) {
            threadGroupMap = new ThreadGroup[8];
            threadGroupIds = new Hashtable();
        }
        Integer idobj = (Integer) (threadGroupIds.get(tg));
        if (idobj == null) {
            int i;
            // Finds the lowest free slot, which may be a hole left by purgeThreadGroup, so ids are
            // reused.
            for (i = 0; i < threadGroupMap.length && threadGroupMap[i] != null; i++) {
                /* empty */
            }
            // When all slots are taken, the table doubles and the new group gets the first index
            // past the old end, for example 8 once the initial 8 are used.
            if (i >= threadGroupMap.length) {
                ThreadGroup t2[] = new ThreadGroup[threadGroupMap.length * 2];
                System.arraycopy(threadGroupMap, 0, t2, 0, threadGroupMap.length);
                threadGroupMap = t2;
            }
            threadGroupMap[i] = tg;
            threadGroupIds.put(tg, new Integer(i));
            return i;
        } else {
            return idobj.intValue();
        }
    }
    
    public synchronized ThreadGroup getThreadGroup(int group_id)
    {
        // Out-of-range ids and purged ids both yield null.
        if (group_id >= 0 && group_id < threadGroupMap.length) {
            return threadGroupMap[group_id];
        }
        return null;
    }

    /**
     * Same allocation scheme as threadGroupId: lowest free index, doubling when full, with
     * threadIds for the reverse lookup. Every marshalled thread passes through here, so its id
     * stays the same across requests until purgeThread frees it.
     */
    public synchronized int threadId(Thread t)
    {
        if (threadMap == null) {
            threadMap = new Thread[8];
            threadIds = new Hashtable();
        }
        Integer idobj = (Integer) (threadIds.get(t));
        if (idobj == null) {
            int i;
            for (i = 0; i < threadMap.length && threadMap[i] != null; i++) {
                /* empty */
            }
            if (i >= threadMap.length) {
                Thread t2[] = new Thread[threadMap.length * 2];
                System.arraycopy(threadMap, 0, t2, 0, threadMap.length);
                threadMap = t2;
            }
            threadMap[i] = t;
            threadIds.put(t, new Integer(i));
            return i;
        } else {
            return idobj.intValue();
        }
    }
    
    /**
     * No range check is made, so the id must be one issued by threadId, or the array access
     * throws.
     */
    public synchronized Thread getThread(int thread_id)
    {
        return threadMap[thread_id];
    }

    public synchronized void purgeThread(Thread t, int thread_id)
    {
        // Clears both directions of the mapping so the id can be given to another thread.
        threadMap[thread_id] = null;
        threadIds.remove(t);
    }

    // ----- native methods --------------------------------------------------
    //
    public static synchronized native boolean systemThread(Thread t);
    /**
     * The native layer keeps the set of system threads; systemThread is consulted before every
     * suspend, resume or step.
     */
    public static synchronized native void addSystemThread(Thread t);
    public static synchronized native void removeSystemThread(Thread t);
    
    /**
     * Registers the first thread in tg with the given name as a system thread. Only direct members
     * are searched, and only the first 40 fit in the array, because enumerate drops any extra
     * threads.
     */
    private static void initSystemThread(ThreadGroup tg, String name) {
        Thread list[] = new Thread[40];
        int n = tg.enumerate(list, false);
        for (int i = 0 ; i < n ; i++) {
            if (list[i].getName().equals(name)) {
                message("adding " + name + " to system thread list");
                addSystemThread(list[i]);
                return;
            }
        }
        message(name + " not found in system threadgroup");
    }

    /**
     * Searches every subgroup of the current thread's group, up to 20, for one named system, and
     * registers its idle and clock threads; only the first such group is used.
     */
    private static void initSystemThreadList() {
        ThreadGroup list[] = new ThreadGroup[20];
        int n = 0;
        ThreadGroup tg = Thread.currentThread().getThreadGroup();
        n = tg.enumerate(list);
        for (int i = 0 ; i < n ; i++) {
            if (list[i].getName().equals("system")) {
                initSystemThread(list[i], "Idle thread");
                initSystemThread(list[i], "clock handler");
                break;
            }
        }
    }

    /**
     * Resolves a class by name and returns its package-qualified source name, or an empty string
     * when the name is empty or the class cannot be found.
     */
    public  String getSourceFilename(String classname)
    {
        if (classname == null || classname.length() == 0) {
            return "";
        }
        Class clazz = getClassFromName(classname);
        if (clazz == null) {
            return "";
        }
        return getSourceFilename(clazz);
    }

    public  String getSourceFilename(Class clazz)
    {
        // A null source name from the native lookup is reported as an empty string.
        String sourceName = getClassSourceName(clazz);
        if (sourceName == null) {
            return "";
        }
        // For classes in a package, prefix the source file name
        // with the package name so the source file can be matched
        // to the class later.
        String classname = clazz.getName();
        // Example: class a.b.Foo with source Foo.java gives a.b.Foo.java. A class with no dot, or
        // whose only dot is at index 0, returns the bare source name.
        int index = classname.lastIndexOf('.');
        if (index <= 0) {
            return sourceName;
        }
        String packageName = classname.substring(0, index);
        if (packageName == null) {
            return sourceName;
        }
        String filename = packageName + "." + sourceName;
        return filename;
    }
    
    /**
     * Returns true if className is one of the loaded applet classes.
     */
    
    public boolean isAppletClass(String className)
    {
        if (appletClasses == null) {
            return false;           // have any applets been loaded yet?
        }
        // Entries are packed from index 0, so the scan can stop at the first null.
        for (int i = 0 ; i < appletClasses.length && appletClasses[i] != null ; i++) {
            if (className.equals(appletClasses[i].getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the registered applet class with this name if there is one; otherwise it tries
     * Class.forName and yields null when that throws.
     */
    public Class getClassFromName(String className)
    {
        if (appletClasses != null) {
            for (int i = 0 ; i < appletClasses.length && appletClasses[i] != null ; i++) {
                if (className.equals(appletClasses[i].getName())) {
                    return appletClasses[i];
                }
            }
        }
        // sometimes we need this for generating decent source filenames..
        Class clazz = null;
        try {
            // Class.forName resolves through the defining loader of Agent; registered applet
            // classes are matched first by the loop above, which returns the exact Class object
            // that was registered.
            clazz = Class.forName(className);
        } catch (Exception e) {
            clazz = null;
        }
        return clazz;
    }
    
    /**
     * This is used to accumulate the list of applet classes
     */
    
    public void appletLoader(Class c)
    {
        // Registers c, either replacing an entry of the same name, so a reloaded class takes over
        // the old one, or filling the first empty slot.
        String name = c.getName();
        if (appletClasses == null) {
            appletClasses = new Class[8];
        }
        int i;
        // Slots are filled in order, so the first null marks the end of the used part, and a name
        // match before it is replaced in place.
        for (i = 0 ; i < appletClasses.length ; i++) {
            if (appletClasses[i] == null) {
                appletClasses[i] = c;
                return;
            }
            if (name.equals(appletClasses[i].getName())) {
                appletClasses[i] = c;
                return;
            }
        }
        // Reached only when every slot holds another name. i then equals the old length, which is
        // the first free slot of the doubled array, e.g. index 8 of 16.
        Class x[] = new Class[appletClasses.length*2];
        System.arraycopy(appletClasses, 0, x, 0, appletClasses.length);
        appletClasses = x;
        appletClasses[i] = c;
    }
    
    // ---------------------------------------------------------------------
    //  UTILITY FUNCTIONS
    // ---------------------------------------------------------------------
    
    /*
       Fill in a FieldInfo's value field. This marshalls an object
       value (from a field belonging to an object)
     */

    private void marshallSlotValue(FieldInfo info, Object obj, int slot)
    {
        // Fills info.value with a display string for the field at slot in obj, chosen by
        // info.typeCode. The codes handled are 0 boolean, 1 byte, 2 char, 3 short, 4 int, 5 long,
        // 6 float, 7 double, 9 array, 10 object and 11 void; any other code gets a placeholder.
        String s = null;
        // Cleared first, so a primitive result never carries a handle or class name left from
        // earlier use of the same FieldInfo.
        info.objectId = 0;
        info.className = null;

        switch (info.typeCode) {
            case 0: // boolean
	            s = String.valueOf(getSlotBoolean(obj, slot));
	            break;
                
            case 1: // byte
	            // Narrowing the int back to byte or short restores the sign; for example, an int
	            // of 255 cast to byte prints as -1.
	            s = Integer.toString((byte)getSlotInt(obj, slot));
	            break;
                
            case 3: // short
	            s = Integer.toString((short)getSlotInt(obj, slot));
                break;
                    
            case 2: // char
		        // Cast to char so the 16 bit value is not
		        // sign extended before conversion.
		        s = Integer.toString((int)(char)getSlotInt(obj, slot));
		        break;
                
            case 4: // int
	            s = Integer.toString(getSlotInt(obj, slot));
	            break;
         
            case 5: // long
	            s = Long.toString(getSlotLong(obj, slot));
	            break;
                
            case 6: // float
	            s = Float.toString(getSlotFloat(obj, slot));
	            break;
                
            case 7: // double
	            s = Double.toString(getSlotFloat(obj, slot));
	            break;
                
            case 9: // array
	    {
	        // A non-null array is shown only by its length. The array itself is registered under
	        // its object id, so a later marshallFieldInfo on this FieldInfo can expand the
	        // elements.
	        Object o = getSlotArray(obj, slot);
	        if (o != null) {
	            info.className = o.getClass().getName();
	            int length = getSlotArraySize(obj, slot);
	            s = "[" + Integer.toString(length) + "] = <...>";
	            objects.put(
                                new Integer(info.objectId = objectId(o)), o
                                );
	        } else {
	            s = "<null>";
	        }
	        break;
	    }
            case 10: // object
	    {
	        Object o = getSlotObject(obj, slot);
	        // getObjectDescriptor both describes and registers the object, and it also handles
	        // null.
	        s = getObjectDescriptor(o, info);
	        break;
	    }
            case 11: // void
                s=  "<void>";
                break;
            default:
	        s = "<unhandled field type>";
	        break;
        }
        
        info.value = s;
    }
    
    /**
     * Returns a short display string for o. When o is non-null, it also sets info.className and
     * info.objectId and stores o in objects under that id. Strings are shown quoted, for example
     * "hi"; arrays, whose class names start with '[', get a generic placeholder; other objects are
     * shown by class name; null is shown as <null>.
     */
    String getObjectDescriptor(Object o, FieldInfo info)
    {
        if (o != null) {
            info.className = o.getClass().getName();
            objects.put(new Integer(info.objectId = objectId(o)), o);
            if (info.className == null) {
                return("<unknown class>");
            } else if (info.className.equals("java.lang.String")) {
                return "\"" + o.toString() + "\"";
            } else if (info.className.charAt(0) == '[') {
                return "[] { ... }";
            } else {
                return info.className;
            }
        } else {
            return "<null>";
        }
    }
    
    /**
      * This is used to marshall data from the program stack
      * The main difference here is that we need to deal with
      * descriptor slots for objects rather than just field
      * descriptors (like marshallSlotValue)
      */
    
    private void marshallStackValue(FieldInfo info, Thread t, int frameNum, int slot)
    {
        // Stack counterpart of marshallSlotValue: it reads a local from the frame with id frameNum
        // of thread t, using the same type codes. Unlike the field path, byte, short and char are
        // printed as the int the native read returns, so a char shows its numeric code.
        String s = null;
        info.objectId = 0;
        info.className = null;
        
        // Slot -1 marks a local that is out of scope at the current pc, as set by
        // marshallStackFrame; no native read is attempted.
        if (slot == -1) {
            info.value = "<null>";
            return;
        }
        
        switch (info.typeCode) {
            case 0: // boolean
	            s = String.valueOf(getStackBoolean(t, frameNum, slot));
	            break;
            case 1: // byte
	            s = Integer.toString(getStackInt(t, frameNum, slot));
	            break;
            case 3: // short
                s = Integer.toString(getStackInt(t, frameNum, slot));
                break;
	        case 2: // char
	    		s = Integer.toString(getStackInt(t, frameNum, slot));
	            break;
            case 4: // int
                s = Integer.toString(getStackInt(t, frameNum, slot));
	            break;
            case 5: // long
	            s = Long.toString(getStackLong(t, frameNum, slot));
	            break;
            case 6: // float
                s = Float.toString(getStackFloat(t, frameNum, slot));
	            break;
            case 7: // double
	            s = Double.toString(getStackFloat(t, frameNum, slot));
	            break;
            case 9: // array
                {
                    Object o = getStackObjectById(t, frameNum, slot);
                    if (o != null) {
	                    info.className = o.getClass().getName();
	                    // The length comes from the Java array itself, cast according to
	                    // info.typeCodeIfArray, so that code must match the array's real element
	                    // type or the cast throws ClassCastException.
	                    int length = marshallObjectArrayLength(o, info.typeCodeIfArray);
		                s = "[" + Integer.toString(length) + "] = <...>";
			            objects.put(
				                    new Integer(info.objectId = objectId(o)), o
				                    );
				
		            } else {
		                s = "<null>";
		            }
                    break;
                }
                
            case 10: // object
                {
                    Object o = getStackObjectById(t, frameNum, slot);
	                s = getObjectDescriptor(o, info);
	                break;
                }
            case 11: // void
                s=  "<void>";
                break;
            default:
                s = "<unhandled field type>";
                break;
        }
        
        info.value = s;
    }

    // --------------------------------------------------------------------
    // marshall--ARRAY functions
    // --------------------------------------------------------------------
    
    /*
       This is a helper function used to fill in array values
       in a fieldinfo's fields array that represents an array.
     */
    
    private void marshallFieldInfoArrayElement(FieldInfo info, int index, String value)
    {
        // Requires info.fields to have a slot at index and info.className to be an array
        // descriptor, whose second character gives the element's own element type.
        info.fields[index] = new FieldInfo ();
        // Element names extend the array's name, for example arr[3]. File, line and class are
        // copied from the array, and the element's type code is the array's element code.
        info.fields[index].name = info.name + "[" + index + "]";
        info.fields[index].className = info.className;
        info.fields[index].filename = info.filename;
        info.fields[index].value = value;
        info.fields[index].typeCode = info.typeCodeIfArray;
        info.fields[index].line_number = info.line_number;
        info.fields[index].typeCodeIfArray = FieldInfo.toTypeCode(info.className.charAt(1));
    }

    /**
      * This function returns the length of the array of objects
      * that an obj represents.
      * @return the length of the array
      */

    private int marshallObjectArrayLength(Object obj, int typeCode)
    {
        // A missing object counts as an empty array, so marshallFieldInfoArray returns without
        // building fields.
        if (obj == null) {
            return (0);
        }
        
        // The cast must match the actual array class, or it throws ClassCastException; codes 9 and
        // 10 both treat the value as an Object array, since its elements are references.
        switch (typeCode) {
            case 0: {
                boolean a[] = (boolean[])obj;
                return a.length;
            }
            case 1: {
                byte a[] = (byte[])obj;
                return a.length;
            }
            case 2: {
                char a[] = (char[])obj;
                return a.length;
            }
            case 3: {
                short a[] = (short[])obj;
                return a.length;
            }
            case 4: {
                int a[] = (int[])obj;
                return a.length;
            }
            case 5: {
                long a[] = (long[])obj;
                return a.length;
            }
            case 6: {
                float a[] = (float[])obj;
                return a.length;
            }
            case 7: {
                double a[] = (double[])obj;
                return a.length;
            }
            case 9: {
                Object a[] = (Object[])obj;
                return a.length;
            }
            case 10: {
                Object a[] = (Object[])obj;
                return a.length;
            }
        }
        // Any other code is reported as length 1, which gives the default branch of
        // marshallFieldInfoArray exactly one element slot.
        return (1);
    }
    
    /*
       This marshalls an Object that represents an array. It works
       both for local variables and for fields because FieldInfo and
       StackDataInfo are now the same type.
     */
    
    private void marshallFieldInfoArray(FieldInfo info)
    {
        // Expands an array registered earlier under info.objectId into info.fields, one child
        // FieldInfo per element, using info.typeCodeIfArray to choose the cast and the formatting.
        Object obj = objects.get(new Integer(info.objectId));
        String s = null;
        // the end points of the array (0 -> array.length)
        // are the begining and ending elements to marshall. If
        // endIndex is < 0, then it limits to array.length.
        int beginIndex = 0;
        // With begin fixed at 0 and end at -1, the clamp below always resolves to the last index,
        // so the whole array is marshalled.
        int endIndex = -1;
        int size;
        
        size = marshallObjectArrayLength(obj, info.typeCodeIfArray);
        
        if (size == 0) {
            return;
        }
        
        // Example: size 5 with endIndex -1 gives endIndex 4, so elements 0 through 4 are produced.
        endIndex = (endIndex != -1 && endIndex < size)? endIndex : (size - 1);
        info.fields = new FieldInfo[size];
        
        if (info.fields == null) {
            return;
        }
        
        // Element strings follow the scalar formats: char and short elements print as numbers, and
        // long, float and double use their own toString.
        switch (info.typeCodeIfArray) {
            case 0: {
                boolean a[] = (boolean[])obj;
                for (int i = beginIndex; i <= endIndex; i++) {
                    s = String.valueOf(a[i]);
                    marshallFieldInfoArrayElement(info, i, s);
                }
            }
	        break;
            case 1: {
                byte a[] = (byte[])obj;
                for (int i = beginIndex; i <= endIndex; i++) {
                    s = Integer.toString(a[i]);
                    marshallFieldInfoArrayElement(info, i, s);
                }
		    }
        	break;
            case 2: {
                char a[] = (char[])obj;
                for (int i = beginIndex; i <= endIndex; i++) {
                    s = Integer.toString(a[i]);
                    marshallFieldInfoArrayElement(info, i, s);
                }
            }
	        break;
            case 3: {
                short a[] = (short[])obj;
                for (int i = beginIndex; i <= endIndex; i++) {
                    s = Integer.toString((int)a[i]);
                    marshallFieldInfoArrayElement(info, i, s);
                }
            }
            break;
            case 4: {
                int a[] = (int[])obj;
                for (int i = beginIndex; i <= endIndex; i++) {
                    s = Integer.toString(a[i]);
                    marshallFieldInfoArrayElement(info, i, s);
                }
            }
            break;
            case 5: {
                long a[] = (long[])obj;
                for (int i = beginIndex; i <= endIndex; i++) {
                    s = Long.toString(a[i]);
                    marshallFieldInfoArrayElement(info, i, s);
                }
            }
	        break;
            case 6: {
                float a[] = (float[])obj;
                for (int i = beginIndex; i <= endIndex; i++) {
                    s = Float.toString(a[i]);
                    marshallFieldInfoArrayElement(info, i, s);
                }
            }
	        break;
            case 7: {
                double a[] = (double[])obj;
                for (int i = beginIndex; i <= endIndex; i++) {
                    s = Double.toString(a[i]);
                    marshallFieldInfoArrayElement(info, i, s);
                }
            }
            break;
            case 9:
            case 10: {
                Object a[] = (Object[])obj;
                for (int i = beginIndex; i <= endIndex; i++) {
                    if (a[i] == null) {
                        s = "<null>";
                        marshallFieldInfoArrayElement(info, i, s);
                    } else {
                        // getObjectDescriptor overwrites info.objectId and info.className with the
                        // element's values, so the array's values are saved first. The id is put
                        // back before the child is built, so the child copies the element's class
                        // name; the array's class name is restored afterwards, and the child then
                        // gets the element's id.
                        int save_id = info.objectId;
                        String save_className = info.className;
                        s = getObjectDescriptor(a[i], info);
                        int id = info.objectId;
                        info.objectId = save_id; // restore the array's objectId
                        marshallFieldInfoArrayElement(info, i, s);
                        // the element keeps its own class name; the array's is put back after it
                        info.className = save_className;
                        // give the element its own object handle
                        info.fields[i].objectId = id;
                    }
                }
            }
            break;
            default:{
                // Reached only for unknown element codes, where the length is 1; s is still null
                // here, so the single child has a null value.
                marshallFieldInfoArrayElement(info, 0, s);
            }
        }
    }
    
    /*
       This is a helper function that marshalls an object
       into the FieldInfo header packets.
     */

    private void marshallFieldInfoObject(FieldInfo info)
    {
        // Expands the object registered under info.objectId into one child FieldInfo per field
        // that getFields reports. Nothing happens when the id is unknown or the class has no
        // fields.
        Object obj = objects.get(new Integer(info.objectId));
        
        if (obj == null) {
            return;
        }
        
        // For a Class value, the fields of that class itself are listed and read with the Class
        // object as the holder, rather than the fields of java.lang.Class.
        Class c = obj instanceof Class ? (Class)obj : obj.getClass();
                    
        if (c == null) {
            return;
        }
        
        // Goes through the static agent singleton rather than this, so it relies on main having
        // set it.
        Field [] fields = agent.getFields(c);
        
        if (fields == null) {
            return;
        }
        
        if (fields.length == 0) {
            return;
        }
        
        info.fields = new FieldInfo[fields.length];
        c.getName();
        
        for (int i = 0; i < info.fields.length; i++) {
            info.fields[i] = new FieldInfo ();
            info.fields[i].name = fields[i].name;
            info.fields[i].filename = info.filename;
            info.fields[i].line_number = -1;
            char sig = (fields[i].signature == null)? ' ' : fields[i].signature.charAt(0);
            info.fields[i].typeCode = FieldInfo.toTypeCode(sig);
            if (info.fields[i].typeCode == 9) {
                // Get the element type signature of the array.
                char sigArray = (fields[i].signature == null)? ' ' : fields[i].signature.charAt(1);
                info.fields[i].typeCodeIfArray = FieldInfo.toTypeCode(sigArray);
            }
            // Reads and formats each field's current value, registering object and array values so
            // they can be expanded in turn.
            marshallSlotValue(info.fields[i], obj, fields[i].slot);
        }
    }
    
    /*
       This code handler marshalls the value field in a fieldinfo
       and fills in the fields array if the field is an array or an object
       */

    public void marshallFieldInfo(FieldInfo info)
    {
        if (info == null) {
            return;
        }
        
        // Only objects and arrays have children to fill; for every other code, info is left as it
        // is.
        switch (info.typeCode) {
            case 10: // object
                marshallFieldInfoObject(info);
                break;
            case 9: // array
                marshallFieldInfoArray(info);
                break;
            default:                // atomic typecodes need no further work
                return;
        }
    }
    
    /**
      * Builds a FieldInfo describing obj and registers obj in the
      * table of objects exchanged between the control and the agent.
      * @return FieldInfo object representing obj
      */
    

    public FieldInfo marshallFieldInfo(Object obj, char sig, String expr, String value)
    {
        // Builds a top-level FieldInfo for an evaluated expression. Name and value come from the
        // caller and the type code from sig, and a non-null obj is registered so the result can be
        // expanded later.
        FieldInfo info = new FieldInfo();
        
        if (info == null) {
            return null;
        }
        
        info.name = expr;
        info.value = value;
        
        // For a null obj, only name and value are set; no class, file or id is filled in.
        if (obj == null) {
            return info;
        }
        
        info.className = obj.getClass().getName();
        info.line_number = -1;
        info.filename = getSourceFilename(info.className);
        String signature = info.className;
        info.typeCode = FieldInfo.toTypeCode(sig);
        
        if (info.typeCode == 9) {
            // Get the element type signature of the array.
            char sigArray = (signature == null)? ' ' : signature.charAt(1);
            info.typeCodeIfArray = FieldInfo.toTypeCode(sigArray);
        }
        
        objects.put(new Integer(info.objectId = objectId(obj)), obj);
        return info;
    }
    
    // --------------------------------------------------------------------
    // marshallThreadInfo, marshallStackFrame--FUNCTIONS
    // --------------------------------------------------------------------
    
    
    /**
      * Finds the locals frame with id "frame_id" from the ThreadInfo struct 
      * and return the array index. 
      * @return the index if found, else return -1
      */
    
    public int findFrame(ThreadInfo info, int frameId) 
    {
        // Linear search by frame id; the result indexes info.frames, or is -1 when there are no
        // frames or no match.
        if (info == null || info.frames == null) return -1;
        for (int i = 0; i < info.frames.length; i++) 
            if (info.frames[i].id == frameId) {
                return i;
            }
        return -1;
    }
    
    /**
      * This takes a thread ID and a stack frame ID and makes
      * a StackFrameInfo packet.
      * @return the index of the stack frame in the stack frame array
      *         in the ThreadInfo object
      */
    
    public int marshallStackFrame(ThreadInfo info, int frame_id)
    {
        // Fills in the local variables of the frame with id frame_id in info and returns its index
        // in info.frames. It returns -1 when the thread, the frame or the native stack frame
        // cannot be found. The frame must already be in info.frames, as placed there by
        // marshallThreadInfo.
        Thread t = getThread(info.thread_id);
        
        if (t == null || info == null || info.frames == null) {
            return -1;
        }
        
        int frame_index = findFrame(info, frame_id);
        
        if (frame_index < 0 || frame_index >= info.frames.length) {
            return -1;
        }
        
        StackFrameInfo frame = info.frames[frame_index];
        
        if (frame == null) {
            return -1;
        }
        
        StackFrame sf = getStackFrameById(t, frame_id);
        
        if (sf == null) {
            return -1;
        }

        // One StackDataInfo per local that the native frame reports; entries whose descriptor is
        // null stay as blank objects rather than null.
        frame.variables = new StackDataInfo[sf.localVariables.length];

        if (frame.variables == null) {
            return frame_index;
        }
        
        for (int j = 0; j < frame.variables.length; j++) {
            frame.variables[j] = new StackDataInfo();
            if (sf.localVariables[j] == null) {
                continue;
            }
            // A slot of -1 marks a local that is out of scope; it sets inScope to false and makes
            // marshallStackValue show <null>.
            int slotId = sf.localVariables[j].slot;
            frame.variables[j].name = sf.localVariables[j].name; 
            frame.variables[j].filename = null; 
            frame.variables[j].line_number = -1; 
            // mark local variable out of scope if slot == -1
            frame.variables[j].inScope = (slotId != -1);
            
            char sig = (sf.localVariables[j].signature == null)? ' ' : sf.localVariables[j].signature.charAt(0);
            frame.variables[j].typeCode = FieldInfo.toTypeCode(sig);
            
            if (frame.variables[j].typeCode == 9) {
                // Get the element type signature of the array.
                char sigArray = (sf.localVariables[j].signature == null)? ' ' : sf.localVariables[j].signature.charAt(1);
                frame.variables[j].typeCodeIfArray = FieldInfo.toTypeCode(sigArray);
            }
            // Values are read by frame id, the same id the caller passed in, rather than by stack
            // index.
            marshallStackValue(frame.variables[j], t, frame_id, slotId);
        }
        
        return frame_index;
    }
    
    /**
     * Resolves an id from threadId back to its thread; an unknown or purged id gives null.
     */
    public ThreadInfo marshallThreadInfo(int thread_id, int frame)
    {
        Thread t = getThread(thread_id);
        
        if (t == null) {
            return null;
        }
        
        return marshallThreadInfo(t, frame);
    }
    
    /**
     * Describes t and its stack from the frame with id frame downward; frame 0 means start at the
     * top. Only frame headers are filled in here; locals are added later by marshallStackFrame.
     */
    public ThreadInfo marshallThreadInfo(Thread t, int frame)
    {
        if (t == null) {
            return (null);
        }

        ThreadInfo info = new ThreadInfo ();
        
        // threadId registers t if it has not been seen, so every described thread has an id that
        // can be sent back in later requests.
        info.thread_id = threadId(t);
        info.className = t.getClass().getName();
        info.threadName = t.getName();
        info.threadState = getThreadStatus(t);
        info.systemThread = systemThread(t);
        info.priority = t.getPriority();
        
        // populate the ThreadInfo.group information
        info.group = new ThreadGroupInfo();
        ThreadGroup tg = t.getThreadGroup();
        info.group.name = (tg == null)? "" : tg.getName();
        if (tg != null) {
            info.group.id = threadGroupId(tg);
        } else {
            info.group.id = -1;
        }

        // The frame count and the id-to-index lookup come from native code; the array holds the
        // frames from realTop to the bottom of the stack.
        int n = frameCount(t);

        // realTop is the index of where the user wants to start printing
        // the frames.
        int realTop = 0;
        
        if (frame != 0) {
            realTop = stackFrameIdToIndex(t, frame);
        }
        // Example: with 5 frames and the requested id at index 2, the array has 3 entries, holding
        // frames 2, 3 and 4 at positions 0, 1 and 2.
        info.frames = new StackFrameInfo [n - realTop];
        
        if (info.frames == null) {
            return null;
        }
        
        for (int i = realTop; i < n; i++) {
            StackFrameInfo sfi = new StackFrameInfo();
            StackFrame sf = getStackFrame(t, i);
            
            // A frame the native layer cannot produce is skipped, which leaves a null entry at its
            // position.
            if (sf == null) {
                continue;
            }
            
            sfi.id = sf.id;
            sfi.thread_id = info.thread_id;
            sfi.className = sf.className;
            sfi.method = sf.methodName;
            // When the frame has a Class object, the source name comes from it directly; otherwise
            // the class name is resolved through getSourceFilename.
            if (sf.clazz != null) {
                sfi.sourceFilename = getSourceFilename(sf.clazz);
            } else {
                sfi.sourceFilename = getSourceFilename(sf.className);
            }
            sfi.lineNumber = sf.lineno;
            sfi.pc = sf.pc;
            info.frames[i-realTop] = sfi;
        }
        
        return info;
    }
    
    /**
     * Lists the direct member threads of tg, at most 40 since enumerate drops the rest, each with
     * id, class, name, state, system flag and priority but no frames; subgroups are not included.
     */
    public ThreadGroupInfo marshallThreadGroupInfo(ThreadGroup tg) {
        Thread list[] = new Thread[40];
        int n = tg.enumerate(list, false);
        ThreadGroupInfo info = new ThreadGroupInfo();
        info.name = tg.getName();
        info.id = threadGroupId(tg);
        info.threads = new ThreadInfo[n];
        if (info.threads == null) {
            return null;
        }
        for (int i = 0 ; i < n ; i++) {
            info.threads[i] = new ThreadInfo();
            info.threads[i].thread_id = threadId(list[i]);
            info.threads[i].className = list[i].getClass().getName();
            info.threads[i].threadName = list[i].getName();
            info.threads[i].threadState = getThreadStatus(list[i]);
            info.threads[i].systemThread = systemThread(list[i]);
            info.threads[i].priority = list[i].getPriority();
        }
        return info;
    }

    /**
     * Describes a class: its name, its source file, all of its methods and its static fields with
     * their current values.
     */
    public ClassInfo marshallClassInfo(Class clazz)
    {
        if (clazz == null) {
            return null;
        }
        ClassInfo c = new ClassInfo();
        if (c == null) {
            return null;
        }
        c.name = clazz.getName();
        c.filename = getSourceFilename(c.name);
        
        // Each method becomes a FieldInfo whose value is the declaration text rendered by
        // sun.tools.java.Type from the method signature, and whose line number is that of the
        // method's first pc.
        Field methods [] = getMethods(clazz);
        c.methods = new FieldInfo [methods.length];
        
        for (int i = 0 ; c.methods != null && i < c.methods.length ; i++) {
            FieldInfo m = new FieldInfo();
            m.name = methods[i].name;
            m.value = Type.tType(methods[i].signature).typeString(methods[i].name, true, true);
            m.className = c.name;
            m.filename = c.filename;
            m.line_number = getLineNumber(clazz, methods[i].slot);
            m.objectId = 0;
            c.methods[i] = m;
        }
 
        Field fields [] = getFields(clazz);
            
        if (fields == null) {
            return c;
        }
        
        // Static fields are counted first so that staticFields can be sized exactly; instance
        // fields are skipped in both passes.
        int length = 0;
        for (int i = 0 ; i < fields.length ; i++) {
            if ((fields[i].access & Modifier.STATIC) != 0) {
                length++;
            }
        }
        
        c.staticFields = new FieldInfo[length];
        int counter = 0;
        
        for (int i = 0 ; i < fields.length ; i++) {
            if ((fields[i].access & Modifier.STATIC) != 0) {
                FieldInfo s = new FieldInfo();
                s.name = (fields[i].name == null)? "" : fields[i].name;
                s.filename = null;
                s.line_number = -1;

                if (fields[i].signature == null) {
                    s.typeCode = FieldInfo.toTypeCode(' ');
                } else {
                    char sig =  fields[i].signature.charAt(0);
                    s.typeCode = FieldInfo.toTypeCode(sig);
                    if (s.typeCode == 9) {
                        sig =  fields[i].signature.charAt(1);
                        s.typeCodeIfArray = FieldInfo.toTypeCode(sig);
                    }
                }
                // Static values are read with the field's declaring class as the holder object.
                marshallSlotValue(s, fields[i].clazz, fields[i].slot);
                c.staticFields[counter++] = s;
            }
        }
        return c;
    }

    /**
     * Maps a method slot to a source line: method2pc gives the method's start pc, and pc2lineno
     * turns that pc into a line. The result is -1 when there is no class or no start pc.
     */
    int getLineNumber(Class c, int slot)
    {
        if (c == null) {
            return -1;
        }
        LineNumber ln = method2pc(c, slot);
        int pc = (ln == null)? -1 : ln.startPC;
        if (pc == -1) {
            return -1;
        }
        return pc2lineno(c, pc);
    }

    // ----- suspend/resume/stepping -----------------------------------------

    private void suspendThread(Thread t)
    {
        // System threads are never suspended, so the agent thread and the registered idle and
        // clock threads keep running; nor is DestroyJavaVM, the launcher's thread once it has
        // left main, which ends the program when the program's own threads have ended.
        if (systemThread(t) || t.getName().equals("DestroyJavaVM")) {
            return;
        }
        // A failed suspend is logged, and suspendAllThreads goes on with the next thread.
        try {
            t.suspend();
        } catch (IllegalThreadStateException e) {
            error("suspend failed: " + e.getMessage());
        }
    }
    
    /**
     * With stepLine, the step runs by source line through SingleStep. Otherwise native single
     * stepping is switched on for t, and every non-system thread in systemGroup is resumed so t
     * can execute.
     */
    void stepInto(Thread t, boolean stepLine)
    {
        if (systemThread(t)) {
            return;
        }
        
        message("stepping " + t.getName());
        
        try {
            if (stepLine) {
                doSingleStep(t, 2); // step into
            } else {
                // Stepping is turned on before resumeAllThreads, so t is already in step mode when
                // it starts running.
                setSingleStep(t, true);
                resumeAllThreads();
            }
        } catch (IllegalThreadStateException e) {
            error("step failed: " + e.getMessage());
        }
    }

    /**
     * Step over exists only as a line step; there is no instruction-level path like the one in
     * stepInto.
     */
    void stepOver(Thread t) {
        if (systemThread(t)) {
            return;
        }
        message("next stepping " + t.getName());
        doSingleStep(t, 1); // step over
    }

    /**
     * Starts a line step for t from its top frame. It gathers the pc ranges of the current source
     * line and hands them, with the current pc and the step type, to SingleStep. It does nothing
     * when the thread's status is not one of the two accepted codes, or when the top frame lacks a
     * class, method or line.
     */
    private void doSingleStep(Thread t, int ssType)
    {
        // only step threads whose status is 5 or 6
        if (agent.getThreadStatus(t) != 5 &&
        agent.getThreadStatus(t) != 6) {
            return;
        }
        
        StackFrame sf = getStackFrame(t, 0);
        
        if (sf == null
        || sf.clazz == null
        || sf.methodName == null
        || sf.lineno == -1
        ) {
            return;
        }
        
        // pcRanges reports how many ranges the line has, and lineno2pc is then given that many
        // pre-built LineNumber objects to fill.
        int tableSize = pcRanges(sf.clazz, sf.lineno);
        
        if (tableSize <= 0) {
            return;
        }
        
        LineNumber lnArray[] = new LineNumber[tableSize];
        
        for ( int i = 0; i < tableSize; i++) {
            lnArray[i] = new LineNumber();
        }
        
        lineno2pc(sf.clazz, sf.lineno, lnArray);
        int slotnum = sf.methodSlot;
        LineNumber ln = method2pc(sf.clazz, slotnum);
        // The pc passed on is the method's start pc from method2pc plus the frame's pc.
        int pc = ln.startPC + sf.pc;
        singleStep.startSingleStep(t, ssType, pc, lnArray, sf.clazz);
    }
    
    /**
     * Suspends every thread in systemGroup and its subgroups except butNotMe. At most 100 threads
     * are seen, because enumerate ignores extra ones; system threads and DestroyJavaVM are skipped
     * inside suspendThread.
     */
    synchronized void suspendAllThreads(Thread butNotMe)
    {
        message("suspendAllThreads()");
        Thread list[] = new Thread[100];
        int n = agent.systemGroup.enumerate(list);
        for (int i = 0 ; i < n ; i++) {
            if (list[i] == butNotMe) {
                continue;
            }
            suspendThread(list[i]);
        }
    }
    
    /**
     * Resumes the same set of threads suspendAllThreads would reach, skipping system threads, and
     * is capped at 100 by the array size.
     */
    synchronized void resumeAllThreads()
    {
	    message("resumeAllThreads()");
        Thread list[] = new Thread[100];
        int n = systemGroup.enumerate(list);
        for (int i = 0 ; i < n ; i++) {
            resumeThread(list[i]);
        }
    }
    
    private void resumeThread(Thread t)
    {
        if (systemThread(t)) {
            return;
        }
        try {
            t.resume();
        } catch (IllegalThreadStateException e) {
            // Unlike suspendThread, a failure here goes to standard error rather than through
            // error().
            System.err.println("resume failed: " + e.getMessage());
        }
    }
    
    static native void DumpThreads();
    static native void DumpMonitors();
    
    // ----- native methods --------------------------------------------------

    native void releaseUserThread();
    /**
     * Native queries into the runtime. Methods that take a frame index count from the top of the
     * stack, with getStackFrame(t, 0) being the top frame; methods ending in ById take a frame id
     * as stored in StackFrameInfo.id.
     */
    native int getThreadStatus(Thread t);
    native StackFrame getStackFrame(Thread t, int frameIndex);
    public native StackFrame getStackFrameById(Thread t, int frameId);
    native int stackFrameIdToIndex(Thread t, int frameId);
    native Field[] getMethods(Class c);
    native Field[] getFields(Class c);
    native Class[] getClasses();
    native Object getSlotObject(Object obj, int slot);
    native int[] getSlotSignature(Class c, int slot);
    native boolean getSlotBoolean(Object obj, int slot);
    native int getSlotInt(Object obj, int slot);
    native long getSlotLong(Object obj, int slot);
    native float getSlotFloat(Object obj, int slot);
    native Object getSlotArray(Object obj, int slot);
    native int getSlotArraySize(Object obj, int slot);
    native Object getStackObjectByIndex(Thread t, int frameIndex, int slot);
    native Object getStackObjectById(Thread t, int frameId, int slot);
    native boolean getStackBoolean(Thread t, int frameId, int slot);
    native int getStackInt(Thread t, int frameId, int slot);
    native long getStackLong(Thread t, int frameId, int slot);
    native float getStackFloat(Thread t, int frameId, int slot);
    native void lineno2pc(Class c, int lineno, LineNumber[] lnArray);
    native int lineno2firstpc(Class c, int lineno);
    native int pcRanges(Class c, int lineno);
    native int linenoInClass(Class c, int lineno);
    native int pc2lineno(Class c, int pc);
    native LineNumber method2pc(Class c, int slot);
    native String exceptionStackTrace(Throwable t);
    native void setSingleStep(Thread t, boolean on);
    native void initAgent(BreakpointHandler handler);
    native String getClassSourceName(Class c);
    static native void myPrintf(String text);
    
    // ----- local utilities -------------------------------------------------
    
    int getMethodSlot(Class c, String name)
    {
        // Returns the slot of the first method with this name, so with overloads only the first
        // one listed is found. The result is -1 when there is no match or an argument is null.
        if (c == null || name == null) {
            return -1;
        }
        
        Field methods [] = getMethods(c);
        
        for (int i = 0 ; methods != null && i < methods.length ; i++) {
            if (name.equals(methods[i].name)) {
                return methods[i].slot;
            }
        }
        
        return -1;
    }
    
    public ThreadGroupInfo[] getThreadGroupInfo()
    {
        // Returns systemGroup followed by those of its descendant groups that currently have
        // active threads. activeGroupCount is an estimate, and the array has one extra slot for
        // systemGroup itself.
        int n = systemGroup.activeGroupCount();
        ThreadGroup tgList [] = new ThreadGroup[n+1];
        systemGroup.enumerate(tgList, true);
        // System.arraycopy copies overlapping ranges as if through a temporary array, so shifting
        // right by one keeps every entry and frees index 0.
        System.arraycopy(tgList, 0, tgList, 1, n);
        tgList[0] = systemGroup;
        int j;
        // Compacts in place, keeping only groups with active threads; index 0 is always kept.
        // Example: groups A, B and C with B empty leave systemGroup, A and C, with j = 3.
        for (int i = j = 1 ; i <= n ; i++) {
            if (tgList[i].activeCount() > 0) {
                tgList[j++] = tgList[i];
            }
        }
        ThreadGroupInfo list[] = new ThreadGroupInfo[j];
        for (int i = 0 ; i < list.length ; i++) {
            list[i] = new ThreadGroupInfo();
            list[i].name = tgList[i].getName();
            list[i].id = threadGroupId(tgList[i]);
        }
        return list;
    }
    
    /**
      * Checks whether the package of classname matches the
      * directory tail of filename.
    */
    static boolean packagesMatch(String classname, String filename)
    {
        // Walks backward from the last dot in classname and the last separator in filename,
        // treating '.' and the separator as equal, so the package must match the directories just
        // above the file. Example with '/': a.b.C against /src/a/b/C.java gives true, and against
        // /src/xa/b/C.java gives false. The simple class name is not compared.
        int i = classname.lastIndexOf('.');
        if (i < 0) {
            return false;
        }
            
        int j = filename.lastIndexOf(File.separatorChar);
        if (j < 0) {
            return false;
        }
            
        // A package longer than the path in front of the file name cannot fit into it.
        if (i > j) {
            return false;
        }

        i--;
        j--;
        
        while (i >= 0) {
            char c = classname.charAt(i);
            char f = filename.charAt(j);
            if (c != f) {
                if (c != '.') {
                    return false;
                } else if (f != File.separatorChar) {
                    return false;
                }
            }
            i--;
            j--;
        }

        // Once the package is used up, the preceding path character must be a separator, so a.b
        // does not match xa/b.
        if (j >= 0) {
            if (filename.charAt(j) != File.separatorChar) {
                return false;
            }
        }

        return true;
    }
    
    /**
     * Native id for obj, used as the key in objects and as FieldInfo.objectId.
     */
    native int objectId(Object obj);
    native int frameCount(Thread t);
    native void runMain(Class c, String args[]);

    // ----- notifyDebuggerOnExit accessors/mutators
    //
    // -- turn notification on/off
    //
    void setExitNotification(boolean onOff) {
        notifyDebuggerOnExit = onOff;
    }
    
    // -- if notification is on, notify of application exit, otherwise
    //    let it go silently
    //
    void reportAppExit() throws IOException {
        // debugger is set only after a connection is accepted, so with notification on, this
        // relies on one having been made.
        if (notifyDebuggerOnExit) {
            debugger.quitDebuggee();
        }
    }
    
    // ----- logging ---------------------------------------------------------

    public static void error(String msg)
    {
        // Always printed, in brackets, on standard output and flushed at once; message() prints
        // only in verbose mode.
        System.out.println("[AGENT: " + msg + "]");
        System.out.flush();
    }
    
    public static void message(String msg)
    {
	    if (verbose) {
            System.out.println("[agent: " + msg + "]");
            System.out.flush();
	    }
    }
    
    // ----- main ------------------------------------------------------------

    public static void main(String argv[])
    {
        // Port 0 lets the operating system pick a free port, which the constructor prints inside
        // the password.
        int port = 0;
        agent = new Agent(port);
        
        Thread t = new Thread(agent);
        // The agent thread is a daemon and is registered as a system thread, so suspend, resume
        // and stepping all skip it.
        t.setDaemon(true);
        t.setName("Debugger agent");
        t.start();
        addSystemThread(t);

        // The agent thread is a daemon, so this main thread is what keeps the JVM from exiting: it
        // is suspended below and, being registered as a system thread, is never resumed by
        // resumeAllThreads.
        Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
        
        // save the dummy app thread; the runtime's, not the program's, so never suspended
        emptyAppThread = Thread.currentThread();
        addSystemThread(emptyAppThread);
        
        // dummy thread waits forever..
        Thread.currentThread().suspend();
    }

    /**
      * This function returns the agent instances's BreakpointHandler
      * @return the breakpointhandler
      */

    public BreakpointHandler getbkptHandler()
    {
        // Null until run has built the handler.
        return bkptHandler;
    }
}
