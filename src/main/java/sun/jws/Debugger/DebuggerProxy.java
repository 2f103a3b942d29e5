package sun.jws.Debugger;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UTFDataFormatException;
import java.net.Socket;

/**
   Messages from the runtime oriented DebuggerEvent interface are
   routed byte-wise thru the socket to the DebuggerMessage class.
   
   Routing IDs are passed as ints, null strings are passed as length 0
   strings, and strings are passed thru as UTF. Structures are passed
   sequentially as members. All message sequences are bracketed by their
   message code, to ensure synchronicity. Variable length objects are
   preceded by their length. In some cases the return result is also
   passed as an int.
 */
class DebuggerProxy implements DebuggerEvent, MessageId {
	Socket socket;
	private DataOutputStream out;
	
	DebuggerProxy(Socket s) throws IOException {
		socket = s;
		out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
		out.writeInt(1);
		out.flush();
	}
	
	private synchronized void writeThreadInfo(ThreadInfo info) {
		try {
			out.writeInt(info.thread_id);
			writeUTF( out, info.className);
			writeUTF( out, info.threadName);
			out.writeInt(info.threadState);
			out.writeBoolean(info.systemThread);
			out.writeInt(info.priority);
			out.writeInt(info.group.id);
			if (info.frames != null) {
				out.writeInt(info.frames.length);
				for (int i = 0; i < info.frames.length; i++) {
					out.writeInt(info.frames[i].id);
					out.writeInt(info.frames[i].thread_id);
					writeUTF( out, info.frames[i].className);
					writeUTF( out, info.frames[i].method);
					writeUTF( out, info.frames[i].sourceFilename);
					out.writeInt(info.frames[i].lineNumber);
					out.writeInt(info.frames[i].pc);
				}
			} else
				out.writeInt(0);
		}
		catch (IOException ie) {
			
		}
	}

	public static synchronized void writeFieldInfo(DataOutputStream out, FieldInfo info) {
		try {
			writeUTF( out, info.name);	// symbol name
			try {
				writeUTF( out, info.value);	// value
			} catch (UTFDataFormatException ue) {
				// at most 3 encoded bytes per char keeps this within the UTF limit
				writeUTF( out, info.value.substring(0, 65535 / 3));
			}
			writeUTF( out, info.className);	// symbol class name, datatype
			writeUTF( out, info.filename);	// symbol source filename
			out.writeInt(info.line_number);// symbol line number
			out.writeInt(info.typeCode);	// type code
			out.writeInt(info.typeCodeIfArray);
			out.writeInt(info.objectId);
		}
		catch (IOException ie) {}
	}

    /**
       Notify the remote side of a breakpoint hit
     */

    public synchronized void breakpointHit(ThreadInfo info) {
	try {
	    out.write(2);
	    out.writeInt(0);
	    writeThreadInfo(info);
	    out.write(2);
	    out.flush();
	}
	catch (IOException ie) {
	}
    }

    /**
       Notify the remote side of a breakpoint having been set
     */
    public synchronized void breakpointSet(int routing_id, BreakpointInfo info, int errCode) {
	Agent.myPrintf ("breakpointSet: filename=" + info.filename + " classname=" + info.classname + " lineno=" + info.lineno +	" oneShot="  + info.oneShot+  " errCode=" + (errCode));
	try {
			out.write(3);
			out.writeInt(routing_id);
			writeUTF( out, info.filename);
			writeUTF( out, info.classname);
			out.writeInt(info.lineno);
			out.writeBoolean(info.oneShot);
			out.writeBoolean(info.appletClass);
			out.writeInt(errCode);
			out.write(3);
			out.flush();
		}
		catch (IOException ie) {
			
		}
	}

    /**
       Notify the remote side of a breakpoint having been cleared
     */
  public synchronized void breakpointCleared(int routing_id, String classname, int lineno, int errCode) {
	Agent.myPrintf ( "breakpointCleared:  classname=" + classname + " lineno=" + lineno + " errCode=" +errCode);
	try {
	    out.write(4);
	    out.writeInt(routing_id);
	    writeUTF( out, classname);
  	    out.writeInt(lineno);
	    out.writeInt(errCode);
	    out.write(4);
	    out.flush();
	}
	catch (IOException ie) {
	}
    }

    public synchronized void resendBreakpoints(String className) {
	try {
	    out.write(23);
	    writeUTF( out, className);
	    out.write(23);
	    out.flush();
	}
	catch (IOException ie) {
	}
    }

    /**
       Notify the remote side of an exception having been thrown
     */
    public synchronized void exceptionThrown(boolean uncaught, ThreadInfo thread, String info) {
	try {
	    out.write(6);
	    out.writeInt(0);
	    out.writeBoolean(uncaught);
	    writeUTF( out, info);
	    writeThreadInfo(thread);
	    out.write(6);
	    out.flush();
	}
	catch (IOException ie) {
	}
    }

    /**
       Notify the remote side of a thread dying    
     */
    public synchronized void threadDeath(ThreadInfo info) {
	try {
	    out.write(7);
	    out.writeInt(0);
	    writeThreadInfo(info);
	    out.write(7);
	    out.flush();
	}
	catch (IOException ie) {
	}
    }

    /**
       Notify the remote side of the debugger quitting
     */
    public synchronized void quitDebuggee() {
	try {
	    out.write(1);
	    out.flush();
	}
	catch (IOException ie) {
	}
    }

    /**
       Notify the remote side of the threadgroups running
     */
    public synchronized void threadGroups(int routing_id, ThreadGroupInfo[] list) {
	try {
	    out.write(17);
	    out.writeInt(routing_id);
	    out.writeInt((list == null)? 0 : list.length);
	    for (int i = 0; list != null && i < list.length; i++) { 
		writeUTF( out, list[i].name);
		out.writeInt(list[i].id);
	    }
	    out.write(17);
	    out.flush();
	}
	catch (IOException ie) {}
    }

    /**
       Notify the remote side of a thread group and its threads
     */	
    public synchronized void threadGroupInfo(int routing_id, ThreadGroupInfo info) {
	try {
	    out.write(8);
	    out.writeInt(routing_id);
	    writeUTF( out, info.name);
	    out.writeInt(info.id);
	    if (info.threads != null) {
		out.writeInt(info.threads.length);
		for (int i = 0; i < info.threads.length; i++) {
		    out.writeInt(info.threads[i].thread_id);
		    writeUTF( out, info.threads[i].className);
		    writeUTF( out, info.threads[i].threadName);
		    out.writeInt(info.threads[i].threadState);
		    out.writeBoolean(info.threads[i].systemThread);
		    out.writeInt(info.threads[i].priority);
		}
	    } else
		out.writeInt(0);
	    out.write(8);
	    out.flush();
	}
	catch (IOException ie) {}
    }
    
    /**
       Notify the remote side stack contents of current thread
     */
    
    public synchronized void stackDump(int routing_id, ThreadInfo info) {
	try {
	    out.write(9);
	    out.writeInt(routing_id);
	    writeThreadInfo(info);
	    out.writeBoolean(info.setSelected);
	    out.write(9);
	    out.flush();
	}
	catch (IOException ie) {}
    }

    /**
       Notify the remote side stack contents of a particular thread's frame
     */
    public synchronized void stackFrame(int routing_id, ThreadInfo info, int frame_index) {
	try {
	    out.write(10);
	    out.writeInt(routing_id);
	    writeThreadInfo(info);
	    out.writeInt(frame_index);
	    if (frame_index >= 0 && frame_index < info.frames.length &&
		info.frames[frame_index] != null && info.frames[frame_index].variables != null) {
		StackFrameInfo frame = info.frames[frame_index];
		out.writeInt(frame.variables.length);
		for (int i = 0; i < frame.variables.length; i++) {
		    writeFieldInfo(out, frame.variables[i]);
		    out.writeBoolean(frame.variables[i].inScope);
		}
	    } else
		out.writeInt(0);
	    out.write(10);
	    out.flush();
	}
	catch (IOException ie) {
		ie.printStackTrace();
		}
    }

    /**
       Notify the remote side fieldinfo
     */
    public synchronized void fieldInfo(int routing_id, FieldInfo info) {
	try {
	    out.write(20);
	    out.writeInt(routing_id);
	    writeFieldInfo(out, info);
	    if (info.fields != null) {
		out.writeInt(info.fields.length);
		for (int i = 0; i < info.fields.length; i++)
		    writeFieldInfo(out, info.fields[i]);
	    } else
		out.writeInt(0);
	    out.write(20);
	    out.flush();
	}
	catch (IOException ie) {}
    }

    /**
       Notify the remote side of a profile
     */
    public synchronized void profile(int routing_id, RemoteProfileData[] info) {
	try {
		out.write(19);
		out.writeInt(routing_id);
		if (info != null) {
			out.writeInt(info.length);
			for (int i = 0; i < info.length; i++) {
				writeUTF( out, info[i].caller);
				writeUTF( out, info[i].callee);
				out.writeInt(info[i].count);
				out.writeInt(info[i].time);
			}
		} else
			out.writeInt(0);
		out.write(19);
		out.flush();
	}
	catch (IOException ie) {
	}
    }	    

    /**
       Notify the remote side of an evaluation
     */
    public synchronized void evaluation(int routing_id, FieldInfo info, int err) {
	try {
	    out.write(11);
	    out.writeInt(routing_id);
	    writeFieldInfo(out, info);
	    out.writeInt(err);
	    out.write(11);
	    out.flush();
	}
	catch (IOException ie) {
	}
    }
    
    
    public void showMessage ( String s ) {
	//Do nothing
    }
    
    public void printToConsole ( String s ) {
	//Do nothing
    }


    public synchronized void exceptionsList(int routing_id, ExceptionInfo[] list) {
	try {
	    out.write(15);
	    out.writeInt(routing_id);
	    if (list == null || list.length == 0)
		out.writeInt(0);
	    else {
		out.writeInt(list.length);
		for (int i = 0; i < list.length; i++) {
		    writeUTF( out, list[i].classname);
		    writeUTF( out, list[i].filename);
		    out.writeByte(list[i].mode);
		}
	    }
	    out.write(15);
	    out.flush();
	}
	catch (IOException ie) {
	}
    }

    /**
       Send the top level <code>ClassInfo</code> and
       <code>PackageInfo</code> lists to the remote side.
    */
    
    public synchronized void toplevelList(int routing_id, ClassInfo[] clist, PackageInfo[] plist) {
	try {
	    out.write(18);
	    out.writeInt(routing_id);
	    
	    out.writeInt(clist.length);
	    for (int i = 0; i < clist.length; i++) {
		writeUTF( out, clist[i].name);
		writeUTF( out, clist[i].filename);
	    }
	    
	    out.writeInt(plist.length);
	    for (int i = 0; i < plist.length; i++)
		writeUTF( out, plist[i].name);
	    
	    out.write(18);
	    out.flush();
	}
	catch (IOException ie) {
	}
    }

    public synchronized void packageContents(int routing_id, PackageInfo info) {
	try {
	    out.write(13);
	    out.writeInt(routing_id);

	    writeUTF( out, info.name);
	    
	    out.writeInt(info.classes.length);
	    for (int i = 0; i < info.classes.length; i++) {
		writeUTF( out, info.classes[i].name);
		writeUTF( out, info.classes[i].filename);
	    }
	    
	    out.write(13);
	    out.flush();
	}
	catch (IOException ie) {
	}
    }

    public synchronized void classContents(int routing_id, ClassInfo info) {
	try {
	    int i;

	    out.write(14);
	    out.writeInt(routing_id);

	    writeUTF( out, info.name);
	    writeUTF( out, info.filename);

	    if (info.methods != null) {
		 out.writeInt(info.methods.length);
		 for (i = 0; i < info.methods.length; i++)
		     writeFieldInfo(out, info.methods[i]);
	    } else
		out.writeInt(0);

	    if (info.staticFields != null) {
		out.writeInt(info.staticFields.length);
		for (i = 0; i < info.staticFields.length; i++)
		    writeFieldInfo(out, info.staticFields[i]);
	    } else
		out.writeInt(0);

	    out.write(14);
	    out.flush();
	}
	catch (IOException ie) {
	}
    }

    public synchronized void synchronizedMessage(int routing_id, String clientData) {
	try {
	    out.write(21);
	    out.writeInt(routing_id);
	    writeUTF( out, clientData);
	    out.write(21);
	    out.flush();
	}
	catch (IOException ie) {
	}
    }

    public synchronized void debuggeeMessage(int routing_id, String msg) {
	try {
	    out.write(5);
	    out.writeInt(routing_id);
	    writeUTF( out, msg);
	    out.write(5);
	    out.flush();
	}
	catch (IOException ie) {
	}
    }	    

    public synchronized void debuggeeMessagePopup(int routing_id, String msg) {
	try {
	    out.write(22);
	    out.writeInt(routing_id);
	    writeUTF( out, msg);
	    out.write(22);
	    out.flush();
	}
	catch (IOException ie) {
	}
    }	    

    public synchronized void debuggeeExceptionMessage(int routing_id, ExceptionInfo info, int status) {
	try {
	    out.write(16);
	    out.writeInt(routing_id);

	    writeUTF( out, info.classname);
	    writeUTF( out, info.filename);
	    out.writeInt(info.mode);
	    out.writeInt(status);

	    out.write(16);
	    out.flush();
	}
	catch (IOException ie) {}
    }

    private static void writeUTF(DataOutputStream out, String str) throws IOException {
	try {
	    if (str == null)
		str = "";
	    out.writeUTF(str);
	}
	catch (IOException ie) {
	    throw ie; 
	}
    }	
}
