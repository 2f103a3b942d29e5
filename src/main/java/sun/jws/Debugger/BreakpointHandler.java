package sun.jws.Debugger;

import java.applet.Applet;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;

/**
 * Class to handle setting and catching breakpoints
 */

class BreakpointHandler implements AgentConstants, SetBPError {
   /**
	* Associated constructs.
	*/

   private Agent           agent;
   private DebuggerEvent	  debugger;

   /**
	* Current list of breakpoints, indexed by pc.
	*/
   private Hashtable bkptHash = new Hashtable();
   
   /**
	* Current list of exceptions to catch
	*/
   private Hashtable catchHash = new Hashtable();

   /**
	* Current single step operation
	*/
   private SingleStep singleStep = null;

   /**
	* Applet init hook breakpoint.
	*/
   private BreakpointSet initBkpt;

   /**
	* Applet reload hook breakpoint.
	*/
   private BreakpointSet loadBkpt;

   /**
	* Reentrancy guard (on the Java Stack).
	*/
   private boolean alreadyEntered;

   /**
	* Native method: set a breakpoint.
	*/
   native int setBreakpoint(int pc) throws InvalidPCException;

   /**
	* Native method: clear a breakpoint.
	*/
   native void clrBreakpoint(int pc ,int opcode) throws InvalidPCException;

   /**
	* Set probes so we can see what's happening in the browser.
	*/
   synchronized void setBrowserProbes(int routing_id) {
	  // A non-null init hook means the probes were already set, so a repeated call returns here
	  // instead of planting a second hook breakpoint.
	  if (initBkpt != null) {
		 return;
	  }
	  LineNumber ln;
	  Class cls;
	  try {
		 cls = Class.forName("sun.jws.web.AppletPanel");
	  } catch (ClassNotFoundException e) {
		 debugger.debuggeeMessage(routing_id, "No AppletPanel");
		 return;
	  }
	  // A slot of -1 means the class has no method of that name.
	  int method_slot = agent.getMethodSlot(cls, "debugAppletInitHook");
	  if (method_slot == -1) {
		 debugger.debuggeeMessage(routing_id, "No debugAppletInitHook");
		 return;
	  }
	  if ((ln = agent.method2pc(cls, method_slot)) == null) {
		 debugger.debuggeeMessage(routing_id, "No line numbers for debugAppletInitHook");
		 return;
	  }
	  try {
		 // Type 1 with no condition gives a plain breakpoint at the hook's first pc. breakpoint()
		 // recognises it by identity with initBkpt, not by pc.
		 initBkpt = addBreakpoint(ln.startPC, 1, null);
	  } catch (Exception e) {
		 debugger.debuggeeMessage(routing_id, "Couldn't set debugAppletInitHook");
		 return;
	  }
	  try {
		 cls = Class.forName("sun.jws.web.AppletClassLoader");
	  } catch (ClassNotFoundException e) {
		 debugger.debuggeeMessage(routing_id, "No AppletClassLoader");
		 return;
	  }
	  method_slot = agent.getMethodSlot(cls, "debugReloadHook");
	  if (method_slot == -1) {
		 debugger.debuggeeMessage(routing_id, "No debugReloadHook");
		 return;
	  }
	  if ((ln = agent.method2pc(cls, method_slot)) == null) {
		 debugger.debuggeeMessage(routing_id, "No line numbers for debugReloadHook");
		 return;
	  }
	  try {
		 loadBkpt = addBreakpoint(ln.startPC, 1, null);
	  } catch (Exception e) {
		 debugger.debuggeeMessage(routing_id, "Couldn't set debugReloadHook");
		 return;
	  }
   }

   /**
	* Add a breakpoint at the specified pc, unless one already exists
	* at that address.
	* @return the breakpoint set at the pc
	* @exception IOException if the pc is invalid
	*/
   synchronized BreakpointSet addBreakpoint(int pc, int type, byte[] cond)
		  throws IOException
   {
	  // Breakpoints are keyed by pc alone. If one already exists there, it is returned unchanged
	  // and the given type and cond are ignored.
	  BreakpointSet bkpt = (BreakpointSet)bkptHash.get(new Integer(pc));
	  if (bkpt == null) {
		 Agent.message("Adding breakpoint for pc " + pc);
		 // Check for legal pc
		 int opcode;
		 try {
			// The native call plants the breakpoint and returns the opcode it replaced. That
			// opcode is kept so deleteBreakpoint can put it back.
			opcode = setBreakpoint(pc);
		 }
		 catch (InvalidPCException e) {
			throw new IOException("invalid PC");
		 }
		 // Add to hash
		 bkpt = new BreakpointSet(pc, opcode, type, cond);
		 bkptHash.put(new Integer(pc), bkpt);

		 // Is this a one-shot breakpoint?
		 if (type == 2) {
			// A one-shot breakpoint stays type 2 even when a condition was passed.
			bkpt.type = 2;
		 }
		 // Is it an unconditional breakpoint?
		 else if (cond == null || cond.length == 0) {
			// Any type other than 2 becomes 1 here or 3 below, whatever type was passed. The
			// outcome depends only on whether cond is empty.
			bkpt.setUnconditional();
		 }
		 // Must be a conditional breakpoint
		 else {
			bkpt.addCondition(cond);
		 }
	  }
	  return bkpt;
   }

   /**
	* Delete breakpoint with specified pc.
	*/
   synchronized void deleteBreakpoint(int pc)
   {
	  BreakpointSet bkpt = (BreakpointSet)bkptHash.get(new Integer(pc));
	  if (bkpt == null)
		 return;
	  try {
		 // The saved opcode goes back into the code. The entry is removed from the table even if
		 // the native call rejects the pc.
		 clrBreakpoint(pc, bkpt.opcode);
	  } catch (InvalidPCException e) {
		 debugger.debuggeeMessage(-1, "Invalid PC at breakpoint: " + pc);
	  }
	  // Remove breakpointSet from hash
	  bkptHash.remove(new Integer(pc));
   }

   /**
	* Return an array of breakpoints.
	*/
   synchronized BreakpointSet[] listBreakpoints()
   {
	  // The array is sized and filled under the same lock, so the enumeration should not run
	  // short. If it does, null is returned rather than a partial array.
	  BreakpointSet ret[] = new BreakpointSet[bkptHash.size()];
	  Enumeration e = bkptHash.elements();
      int i = 0;
	  while (i<ret.length) {
		 try {
			ret[i++] = (BreakpointSet)e.nextElement();
		 }
		 catch (NoSuchElementException nse) {
			Agent.error("Internal error" + agent.exceptionStackTrace(nse));
			return null;
		 }
	  }
	  return ret;
   }

   /**
	* Catch or ignore exception with the specified name.
	* This is called when the debugger sends a ExceptionCatch message.
	*/
   synchronized void catchExceptionClass(String name, int type)
   {
	  ExceptionType e = new ExceptionType(name, type);
	  // Keyed by class name, so a later call for the same name replaces the earlier mode.
	  catchHash.put(name, e);
   }

   /**
	* Return an array of ExceptionInfo, or null if there are none.
	*/
   public ExceptionInfo[] getExceptionList()
   {
	  ExceptionInfo list[];
	  list = new ExceptionInfo[catchHash.size()];
      // An empty table yields null, not an empty array.
      if (list == null || list.length == 0)
		 return null;
	  Enumeration enumeration = catchHash.elements();
	  for (int i = 0; i < list.length; i++){
		 ExceptionType et = (ExceptionType)enumeration.nextElement();		
		 list[i] = new ExceptionInfo();
		 if (list[i] != null){
			list[i].classname = et.getName();
			list[i].filename = agent.getSourceFilename(et.getName());
			list[i].mode = et.getType();
		 }
	  }
	  return list;
   }

   /**
	* Set a single-step operation running.
	*/
   synchronized void setSingleStep(SingleStep ss)
   {
	  singleStep = ss;
   }

   /**
	* Clear the current single-step operation.
	*/
   synchronized void clearSingleStep()
   {
	  singleStep = null;
   }

   /**
	* Construct a BreakpointHandler.
	*/
   BreakpointHandler(Agent ag)
   {
	  agent = ag;
   }

   /**
	* Set debugger event handler
	*/
   public void setDebuggerEvent(DebuggerEvent d)
   { 
	  debugger = d; 
   }

   /**
	* Called by the VM when a breakpoint is executed.
	* Suspends the user threads and informs the debugger.
	* Guarded against reentrancy on the Java stack,
	* not the thread stack.
	* @param t Thread which caused the breakpoint
	* @param pc Program counter
	* @param frame Id of the topmost stack frame
	* @return Return true if it's our breakpoint, false if not.
	*/
   public synchronized boolean breakpoint(Thread t, int pc, int frame)
   {
	  // When handling code runs into a breakpoint, it is reported as not ours and the thread
	  // continues. Every return path below must clear the flag, or all later breakpoints would be
	  // ignored.
	  if (alreadyEntered) {
		 return false;
	  }
	  alreadyEntered = true;

	  BreakpointSet bkpt = (BreakpointSet)bkptHash.get(new Integer(pc));

	  // Is this the applet init hook?
	  if (initBkpt != null && bkpt == initBkpt) {
		 // The init hook only plants a breakpoint in the applet's init, so the thread is let go.
		 initHookHit(t, frame);
		 alreadyEntered = false;
		 return false;
	  }

	  // Is this the applet reload hook?
	  if (loadBkpt != null && bkpt == loadBkpt) {
		 // The reload hook's result decides whether this counts as a stop.
		 boolean res = reloadHookHit(t, frame);
		 alreadyEntered = false;
		 return res;
	  }

	  // Are we single-stepping?
	  if (singleStep != null) {
		 // Is this a one shot breakpoint caused by single-stepping
		 // over a method invocation?
		 if (bkpt != null && bkpt.type == 2) {
			// On our bkpt, in wrong thread, so continue.
			// Leave BP in -- we shouldn't resume any other
			// thread while we're single stepping.
			if (!singleStep.isRightThread(bkpt, t)) {
			   // The one-shot stays set for the stepping thread, and this other thread simply
			   // continues.
			   alreadyEntered = false;
			   return false;
			}
			// Once the stepping thread reaches the one-shot, it is removed here. bkpt is nulled so
			// the one-shot check further down does not delete it again.
			deleteBreakpoint(bkpt.pc);
			// Forget about the breakpoint
			bkpt = null;
		 }
		 // Keep going while the single step wants to continue
		 if (singleStep.contSingleStep(t, pc)) {
			// The step is not finished yet, so the thread continues without suspending anything.
			alreadyEntered = false;
			return false;
		 }
		 // Mark the single step as suspended
		 singleStep.setSuspended(true);
		 // Done single stepping; clear it
		 clearSingleStep();
	  }

	  // Suspend user threads
	  agent.suspendAllThreads(t);

	  // Is this a one-shot breakpoint?
	  if (bkpt != null && bkpt.type == 2) {
		 // A one-shot hit outside single-stepping is removed after its first stop.
		 deleteBreakpoint(bkpt.pc);
	  }

	  // Marshall info about the thread
	  ThreadInfo ti = agent.marshallThreadInfo(t, frame);
	  // Now send the message
      informDebugger(ti);
	  // informDebugger must run first, so the debugger already has the thread groups and stack
	  // when the hit arrives.
	  debugger.breakpointHit(ti);
	  alreadyEntered = false;
	  return true;
   }

   /**
	* Called by the VM when a exception is thrown.
	* Suspends the user threads and informs the debugger.
	* Guarded against reentrancy on the Java stack,
	* not the thread stack.
	* Return false if it turns out that we don't want to catch it.
	*/
   public synchronized boolean exceptionOccurred(Thread t, 
												 Throwable exception, 
												 int pc,
												 int catchpc,
												 int catchfr_pc,
												 int currentfr_id)
   {		
	  if (alreadyEntered) {
		 return false;
	  }
	  alreadyEntered = true;

	  // Was it a ThreadDeath exception caused by stopping
	  // the debugger?
	  if (exception instanceof ThreadDeath) {
		 // A ThreadDeath is reported as a thread ending and never stops the debuggee.
		 ThreadInfo ti = agent.marshallThreadInfo(t, currentfr_id);
		 debugger.threadDeath(ti);
		 alreadyEntered = false;
		 return false;
	  }

	  // Is this a caught or uncaught exception?
	  boolean isCaught = (catchpc != 0);

	  // Do we want to catch it?
	  String excClass = exception.getClass().getName();
	  ExceptionType et = (ExceptionType)catchHash.get(excClass);
	  // A class that is not listed stops only when uncaught.
	  if (et == null) {
		 if (isCaught){
			alreadyEntered = false;
			return false;
		 }
	  }
	  else{
		 // Mode 1 stops even inside a step. Mode 2 never stops, mode 3 stops only when uncaught,
		 // and any other mode stops.
		 if (et.getType() == 1) {
			// always stop
		 }
		 else if (isCaught && singleStep != null
				  && singleStep.overOurHead(t, catchfr_pc)) {
			// The handler lies above the frame being stepped. Stepping resumes at catchpc instead
			// of stopping here.
			singleStep.setExceptionCatchBreakpoint(catchpc);
			alreadyEntered = false;
			return false;
		 } 
		 else if (et.getType() == 2){
			// never stop
			alreadyEntered = false;
			return false;
		 }
		 else if (et.getType() == 3){
			// stop only if uncaught
			if (isCaught){
			   alreadyEntered = false;
			   return false;
			}
		 }
	  }

	  // Clear any single step.  It is no longer useful.
	  clearSingleStep();
	  // Suspend other user threads, and send stack dumps.
	  agent.suspendAllThreads(t);
	  ThreadInfo ti = agent.marshallThreadInfo(t, currentfr_id);
	  if (ti != null){
		 // Construct message
		 String info = exception.getMessage();
		 String cname = exception.getClass().getName();
		 // The text is the class name, with ": " and the message added when there is one, e.g.
		 // "java.io.IOException: bad file".
		 if (info != null)
			info = cname + ": " + info;
		 else
			info = cname;
		 // Prepare remote stubs
		 informDebugger(ti); 
		 // Send event
		 debugger.exceptionThrown(!isCaught, ti, info);
	  }
	  alreadyEntered = false;
	  return true;
   }

   /**
	* Send the thread groups, the current thread group and the
	* stack dump of the given thread to the debugger before
	* the event itself is sent.
     */
   void informDebugger(ThreadInfo ti) 
   {
	  debugger.threadGroups(-1, agent.getThreadGroupInfo());
	  // This is the group of the thread running the handler.
	  ThreadGroup tg = Thread.currentThread().getThreadGroup();
	  debugger.threadGroupInfo(-1, agent.marshallThreadGroupInfo(tg));
	  ti.setSelected = true;
	  debugger.stackDump(-1, ti);
   }

   /**
	* Called when the debugAppletInitHook breakpoint in AppletPanel is hit.
	* Sets a breakpoint at the start of the applet's init method
	* and tells the debugger about it.
	*/
   void initHookHit(Thread t, int frame)
   {
	  // Get 'this'
	  Object obj = agent.getStackObjectById(t, frame, 1);
	  if (obj == null) {
		 return;
	  }
	  // Is this an applet?
	  if (!(obj instanceof Applet)) {
		 return;
	  }
	  // Get the class
	  Class cls = obj.getClass();
  	  // Get init method
	  int method_slot = agent.getMethodSlot(cls, "init");
	  if (method_slot == -1) {
		 debugger.debuggeeMessage(-1, "No init method in " + cls.getName());
		 return;
	  }
	  // Get pc
	  LineNumber ln;
	  if ((ln = agent.method2pc(cls, method_slot)) == null) {
		 debugger.debuggeeMessage(-1, "No line numbers for init in " + cls.getName());
		 return;
	  }
	  try {
		 // Set breakpoint
		 addBreakpoint(ln.startPC, 1, null);
		 // Send message to debugger
		 BreakpointInfo bi = new BreakpointInfo();
		 bi.classname = cls.getName();
		 bi.lineno = agent.pc2lineno(cls, ln.startPC);
		 bi.oneShot = false;
		 bi.filename = agent.getSourceFilename(bi.classname);
		 bi.appletClass = true;     
		 debugger.breakpointSet(-1, bi, 0);
	  } catch (Exception e) {
		 debugger.debuggeeMessage(-1, "Couldn't set breakpoint in init for " 
								  + cls.getName());
		 return;
	  }  
   }

   /**
	* Called when the debugReloadHook breakpoint in
	* AppletClassLoader is hit.
	*/
   boolean reloadHookHit(Thread t, int frame)
   {
	  // Get 'this'
	  Object obj = agent.getStackObjectById(t, frame, 1);
	  if (obj == null) {
		 return false;
	  }
	  // If the object is a Class, register it with the agent,
	  // suspend the user threads and ask the debugger to resend
	  // the breakpoints for that class.
	  if (obj instanceof Class) {
		 Class clazz = (Class)obj;
		 // Returning true makes breakpoint() report a stop without sending breakpointHit; the
		 // debugger is asked to resend breakpoints instead.
		 agent.appletLoader(clazz);
		 // Suspend user threads
		 agent.suspendAllThreads(t);
		 debugger.resendBreakpoints(clazz.getName());
		 return true;
	  }
	  return false;
   }  

   /**
	* Return the opcode used to set a breakpoint.
	*/
   public synchronized int getBreakpointOpcode(int pc) 
   {
	  // -1 means no breakpoint is set at this pc.
	  BreakpointSet bkpt = (BreakpointSet)bkptHash.get(new Integer(pc));
	  if (bkpt != null)
		 return bkpt.opcode;
	  else
		 return -1;
   } 
}
