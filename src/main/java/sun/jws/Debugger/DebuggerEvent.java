/*
 * Callback interface through which the debuggee reports events and replies to the debugger.
 * BreakpointHandler, for example, sends threadGroups, threadGroupInfo and stackDump, each with id
 * -1, before breakpointHit or exceptionThrown, and reports setup problems through debuggeeMessage.
 */
package sun.jws.Debugger;

/** 
 * The class which the debugger sends events to has to implement
 * this interface so the remoting can deal with it.
 */
public interface DebuggerEvent {

   public void breakpointHit(ThreadInfo ti);

   public void breakpointSet(int id, BreakpointInfo info, 
							 int verification);

   public void breakpointCleared(int id, String filename, 
								 int lineno, int verification);

   /**
    * Sent after the reload hook registers a class, with the user threads already suspended.
    */
   public void resendBreakpoints(String classname);

   /**
    * uncaught is true when the VM reported no catch pc; desc is the exception class name, followed
    * by ": " and its message when it has one.
    */
   public void exceptionThrown(boolean uncaught, ThreadInfo ti, String desc);

   public void threadDeath(ThreadInfo ti);

   public void quitDebuggee();

   public void threadGroups(int id, ThreadGroupInfo[] groups);

   public void threadGroupInfo(int id, ThreadGroupInfo group);

   public void stackDump(int id, ThreadInfo ti);

   public void stackFrame(int id, ThreadInfo ti, int frameno);

   public void profile(int id, RemoteProfileData[] entries);

   public void fieldInfo(int id, FieldInfo field);

   public void evaluation(int id, FieldInfo field, int failed);

   public void exceptionsList(int id, ExceptionInfo[] list);

   public void toplevelList(int id, ClassInfo[] classes, 
					   PackageInfo[] packages);

   public void packageContents(int id, PackageInfo pkg);

   public void classContents(int id, ClassInfo cls);

   public void synchronizedMessage(int id, String msg);

   public void debuggeeMessage(int id, String msg);

   public void debuggeeMessagePopup(int id, String msg);

   public void debuggeeExceptionMessage(int id, ExceptionInfo info, int dbgvm_id);

   public void printToConsole(String text) throws Exception;

   public void showMessage(String msg);
}
