/*
 * Reads framed protocol messages from a debuggee-side socket and turns each into a call on a
 * DebuggerEvent client. The constructor consumes an int version handshake before any message, so
 * run must start only after construction. The run loop reads a one-byte code, then that message's
 * body, then a closing byte that must equal the code before the client is notified. readThreadInfo
 * and readFieldInfo decode substructures shared by several messages. End of stream, the quit code
 * or an exception ends the loop with quitDebuggee.
 */
package sun.jws.Debugger;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * A class that handles network traffic related to a debuggee VM.
 * It reads protocol messages from the socket and passes them
 * on to the DebuggerEvent client.
 */

class DebuggerMessage implements Runnable, MessageId {
    /**
     * The socket is kept only to build the input stream; all reads go through in, which the
     * constructor and run share without synchronization.
     */
    Socket socket;
    DebuggerEvent client;
    DataInputStream in;

    /**
       Construct a DebuggerMessage from a socket and a
       DebuggerEvent client
     */
    DebuggerMessage(Socket s, DebuggerEvent c) throws IOException {
	socket = s;
	client = c;
	in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
	// The handshake is the first int on the stream and must be 1; on a mismatch the constructor
	// reports it and calls quitDebuggee but still returns normally without throwing.
	int version = in.readInt();
	if (version != 1) {
	    // Routing id -1 is used here and in the protocol-failure report after the switch.
	    client.debuggeeMessage(-1, "Operations error: Debugging agent version mismatch, expecting " + 1 + " got " + version);
	    client.quitDebuggee();
	}
    }

    /**
       Close the input stream belonging to this DebuggerMessage
     */
    public void close() {
	try {
	    // Closing the DataInputStream delegates through the buffer to the socket's input stream;
	    // an IOException from the close is ignored.
	    in.close();
	}
	catch (IOException ie) {}
    }

    /**
       Read the following data structure from the socket:
       ThreadInfo thread
       thread.frames.length
       for each stackframe:
         frame.id
	 frame.thread_id
	 frame.className
	 frame.method
	 frame.sourceFilename
	 frame.lineNumber
	 frame.pc
     */
    public ThreadInfo readThreadInfo() throws IOException {
	// Fields carry no tags, so this order must match the writer exactly; one missing or extra
	// value misaligns every following message. Only the group id is read, and the group's other
	// fields keep their defaults.
	ThreadInfo thread = new ThreadInfo();
	thread.thread_id = in.readInt();
	thread.className = in.readUTF();
	thread.threadName = in.readUTF();
	thread.threadState = in.readInt();
	thread.systemThread = in.readBoolean();
	thread.priority = in.readInt();
	thread.group = new ThreadGroupInfo();
	thread.group.id = in.readInt();
	// The count is reused as the loop index; zero yields an empty frames array rather than null,
	// and a negative count throws NegativeArraySizeException, which run's generic handler catches.
	int frameCount = in.readInt();
	StackFrameInfo[] frames = new StackFrameInfo[frameCount];
	thread.frames = frames;
	for (frameCount = 0; frameCount < frames.length; frameCount++) {
	    frames[frameCount] = new StackFrameInfo();
	    frames[frameCount].id = in.readInt();
	    frames[frameCount].thread_id = in.readInt();
	    frames[frameCount].className = in.readUTF();
	    frames[frameCount].method = in.readUTF();
	    frames[frameCount].sourceFilename = in.readUTF();
	    frames[frameCount].lineNumber = in.readInt();
	    frames[frameCount].pc = in.readInt();
	}
	return thread;
    }

    /**
       Read the following data structure from the socket:
       FieldInfo info
         info.name
         info.value
         info.className
         info.filename
         info.line_number
         info.typeCode
         info.typeCodeIfArray
         info.objectId
     */
    public static void readFieldInfo(DataInputStream in, FieldInfo info) throws IOException {
	// Reads eight values in fixed order and sets fields to null; nested fields are filled only by
	// callers that read a following list, as the field info message does.
	info.name = in.readUTF();	// symbol name
	info.value = in.readUTF();	// value
	info.className = in.readUTF();	// symbol class name, datatype
	info.filename = in.readUTF();	// symbol source filename
	info.line_number = in.readInt();// symbol line number
	info.typeCode = in.readInt();	// type code
	info.typeCodeIfArray = in.readInt();
   	info.objectId = in.readInt();
	info.fields = null;
    }

    /**
       Handles messages on the socket until terminated
     */
    public void run() {
	try {
	    // lastCode keeps the previous message's code so a framing failure report can show what
	    // preceded it.
	    for (int lastCode=0;;) {
		// read returns one unsigned byte in 0..255, or -1 at end of stream.
		int code = in.read();
		// Starting at -1 means an unknown code, which matches no case and reads no body, always
		// fails the check after the switch and is reported.
		int ender = -1;
		if (code == -1) {
		    client.quitDebuggee();
		    return;
		}
		switch (code) {
		case 1:		// quit
		    client.quitDebuggee();
		    return;

		// Codes 2 and 7 share one layout, and the closing byte, not the opening code, picks the
		// callback; for example a 7 closed by 2 calls breakpointHit and is then also reported as a
		// failure because code differs from ender.
		case 2:		// breakpoint hit
		case 7: {	// thread death
		    ThreadInfo thread;
		    // The routing id is read to keep the stream aligned but not passed on.
		    int routingId =  in.readInt();
		    thread = readThreadInfo();
		    ender = in.read();
		    // the closing code selects the notification
		    switch (ender) {
		    case 2:
			client.breakpointHit(thread);
			break;
		    case 7:
			client.threadDeath(thread);
			break;
		    default:
			break;
		    }
		    break;
		}

		case 3: {	// breakpoint set
		    BreakpointInfo info = new BreakpointInfo();
		    int routingId =  in.readInt();

		    info.filename = in.readUTF();
		    info.classname = in.readUTF();
		    info.lineno = in.readInt();
		    info.oneShot = in.readBoolean();
		    info.appletClass = in.readBoolean();
		    int errCode = in.readInt();
		    ender = in.read();
		    // As in the other cases, the client is notified only when the closing byte equals the
		    // opening code; otherwise the message is dropped and reported after the switch.
		    if (code == ender)
			client.breakpointSet(routingId, info, errCode);
		    break;
		  }

		case 4: {	// breakpoint cleared
		    int routingId =  in.readInt();
		    String classname = in.readUTF();
  		    int lineno = in.readInt();
		    int errCode = in.readInt();
		    ender = in.read();
		    if (code == ender)
			client.breakpointCleared(routingId, classname,
						 lineno,errCode);
		    break;
		}

		case 5: {	// debuggee message
		    int routingId =  in.readInt();
		    String msg = in.readUTF();
		    ender = in.read();
		    if (code == ender)
			client.debuggeeMessage(routingId, msg);
		    break;
		}

		case 6: {	// exception thrown
		    ThreadInfo thread;
		    boolean uncaught;
		    String info;
		    int routingId =  in.readInt();
		    // Here the uncaught flag and message text come before the thread structure, unlike the
		    // thread-first messages.
		    uncaught = in.readBoolean();
		    info = in.readUTF();
		    thread  = readThreadInfo();
		    ender = in.read();
		    if (ender == code)
			client.exceptionThrown(uncaught,thread,info);
		    break;
		}

		case 8: {	// thread group info
		    String name;
		    int id;
		    int threads;
		    int routingId =  in.readInt();

		    name = in.readUTF();
		    id = in.readInt();
		    threads = in.readInt();
		    ThreadGroupInfo info = new ThreadGroupInfo();
		    info.name = name;
		    info.id = id;
		    // Threads in this message carry no group or frame data, unlike those read by
		    // readThreadInfo.
		    info.threads = new ThreadInfo[threads];
		    for (threads = 0; threads < info.threads.length; threads++) {
			info.threads[threads] = new ThreadInfo();
			info.threads[threads].thread_id = in.readInt();
			info.threads[threads].className = in.readUTF();
			info.threads[threads].threadName = in.readUTF();
			info.threads[threads].threadState = in.readInt();
			info.threads[threads].systemThread = in.readBoolean();
			info.threads[threads].priority = in.readInt();
		    }
		    ender = in.read();
		    if (code == ender)
			client.threadGroupInfo(routingId, info);
		    break;
		}

		case 9: {	// stack dump
		    int routingId =  in.readInt();
		    ThreadInfo thread = readThreadInfo();
		    // The selection flag follows the whole thread structure, frames included.
		    thread.setSelected = in.readBoolean();
		    ender = in.read();
		    if (code == ender)
			client.stackDump(routingId, thread);
		    break;
		}


		case 10: {	// stack frame
		    int frame_index, frame_size;
 		    int routingId =  in.readInt();
		    ThreadInfo thread = readThreadInfo();
		    frame_index = in.readInt();
		    frame_size = in.readInt();
		    StackDataInfo[] variables = new StackDataInfo[frame_size];
		    // An out-of-range index still consumes the variables so the stream stays aligned, but
		    // they are attached nowhere; for example with 3 frames and index 5, the variables are
		    // read and dropped and the client still receives index 5.
		    if (thread.frames != null && frame_index >= 0 && frame_index < thread.frames.length)
			thread.frames[frame_index].variables = variables;
		    for (frame_size = 0; frame_size < variables.length; frame_size++) {
			variables[frame_size] = new StackDataInfo();
			// Each variable is a field record followed by its inScope flag.
			readFieldInfo(in, variables[frame_size]);
			variables[frame_size].inScope = in.readBoolean();
		    }
		    ender = in.read();
		    if (code == ender)
			client.stackFrame(routingId, thread, frame_index);
		    break;
		}

		case 11: {	// evaluation
 		    int routingId =  in.readInt();
		    FieldInfo info = new FieldInfo();

		    readFieldInfo(in, info);
		    int err = in.readInt();
		    ender = in.read();
		    if (code == ender)
			client.evaluation(routingId, info, err);
		    break;
		}

		case 13: {	// package contents
 		    int routingId =  in.readInt();
		    PackageInfo info = new PackageInfo();
		    int count;
		    info.name = in.readUTF();
		    count = in.readInt();
		    ClassInfo[] cinfo = new ClassInfo[count];
		    for (int k = 0; k < count; k++) {
			ClassInfo ci = new ClassInfo();
			ci.name = in.readUTF();
			ci.filename = in.readUTF();
			cinfo[k] = ci;
		    }
		    info.classes = cinfo;
		    ender = in.read();
		    if (code == ender)
			client.packageContents(routingId, info);
		    break;
		}

		case 14: {	// class contents
		    int count;
 		    int routingId =  in.readInt();
		    ClassInfo info = new ClassInfo();

		    info.name = in.readUTF();
		    info.filename = in.readUTF();
		    count = in.readInt();
		    // Two length-prefixed lists follow in turn: methods first, then static fields.
		    info.methods = new FieldInfo[count];
		    for (int idx = 0; idx < count; idx++) {
			FieldInfo f = new FieldInfo();
			readFieldInfo(in, f);
			info.methods[idx] = f;
		    }
		    count = in.readInt();
		    info.staticFields = new FieldInfo[count];
		    for (int idx = 0; idx < info.staticFields.length; idx++) {
			FieldInfo f = new FieldInfo();
			readFieldInfo(in, f);
			info.staticFields[idx] = f;
		    }
		    ender = in.read();
		    if (code == ender)
			client.classContents(routingId, info);
		    break;
		}

		case 15: {	// exceptions list
		    int routingId =  in.readInt();
		    int count = in.readInt();
		    ExceptionInfo[] list = new ExceptionInfo[count];
		    for (count = 0; count < list.length; count++) {
			list[count] = new ExceptionInfo();
			list[count].classname = in.readUTF();
			list[count].filename = in.readUTF();
			// The mode is a single byte in this list, while the single exception info message
			// reads it as an int.
			list[count].mode = in.readByte();
		    }
		    ender = in.read();
		    if (code == ender)
			client.exceptionsList(routingId, list);
		    break;
		}

		case 16: {	// exception info
		    int status;
		    ExceptionInfo info = new ExceptionInfo();
 		    int routingId =  in.readInt();
		    info.classname = in.readUTF();
		    info.filename = in.readUTF();
		    info.mode = in.readInt();
		    status = in.readInt();
		    ender = in.read();

		    if (code == ender)
			client.debuggeeExceptionMessage(routingId, info, status);
		    break;
		}

		case 17: {	// thread groups
  		    int routingId =  in.readInt();
  		    int count = in.readInt();
		    ThreadGroupInfo[] groups = new ThreadGroupInfo[count];
		    for (count = 0; count < groups.length; count++) {
			groups[count] = new ThreadGroupInfo();
			groups[count].name = in.readUTF();
			groups[count].id = in.readInt();
		    }
		    ender = in.read();
		    if (code == ender)
			client.threadGroups(routingId, groups);
		    break;
		}


  		case 18: {	// top level list
  		    PackageInfo  p;
  		    ClassInfo    ci;

  		    ClassInfo[] clist;
  		    PackageInfo[] plist;
 		    int routingId =  in.readInt();
  		    int count;

 		    count = in.readInt();
  		    // A length-prefixed list of class name and filename pairs is followed by a
  		    // length-prefixed list of package names.
  		    clist   = new ClassInfo[count];
  		    for ( count=0; count<clist.length;  count++) {
  			ci = new ClassInfo();
  			ci.name     = in.readUTF();
  			ci.filename = in.readUTF();
  			clist[count] = ci;
  		    }

  		    count = in.readInt();
  		    plist = new PackageInfo[count];
  		    for (count=0; count<plist.length; count++) {
  			p = new PackageInfo();
  			p.name = in.readUTF();
  			plist[count] = p;
  		    }

  		    ender = in.read();
  		    if ( code == ender )
  			client.toplevelList(routingId, clist, plist);
  		    break;
		}

		case 20: {	// field info
		    FieldInfo info = new FieldInfo();
		    int count;
		    int routingId =  in.readInt();

		    readFieldInfo(in, info);
		    count = in.readInt();
		    // Nested fields go one level deep; each nested record has fields set to null by
		    // readFieldInfo.
		    info.fields = new FieldInfo[count];
		    for (int i = 0; i < info.fields.length; i++) {
			info.fields[i] = new FieldInfo();
			readFieldInfo(in, info.fields[i]);
		    }
		    ender = in.read();
		    if (code == ender)
			client.fieldInfo(routingId, info);
		    break;
		}

		case 19: {	// profile
 		    int routingId =  in.readInt();
		    int count = in.readInt();
		    RemoteProfileData[] list = new RemoteProfileData[count];
		    for (int i = 0; i < list.length; i++) {
			list[i] = new RemoteProfileData();
			list[i].caller = in.readUTF();
			list[i].callee = in.readUTF();
  			list[i].count = in.readInt();
  			list[i].time = in.readInt();
		    }
		    ender=in.read();
		    if (code == ender)
			client.profile(routingId, list);

		    break;
		}

  		case 21: {	// synchronized message
  		    String clientData;
		    int routingId =  in.readInt();

		    clientData = in.readUTF();

		    ender = in.read();
		    if ( ender == code )
			client.synchronizedMessage(routingId, clientData);
		    break;
  		}

		case 22: {	// debuggee message popup
		    int routingId =  in.readInt();
		    String msg = in.readUTF();
		    ender = in.read();
		    if (code == ender)
			client.debuggeeMessagePopup(routingId, msg);
		    break;

		}

		case 23: {	// resend breakpoints
		    String className;

		    // This message carries no routing id, unlike the other request replies.
		    className = in.readUTF();
		    ender = in.read();
		    if (ender == code)
			client.resendBreakpoints(className);
		    break;
		}

		}
		// A mismatch is reported but the loop continues and reads the next byte as a new code,
		// with no attempt to resynchronize.
		if (code != ender)
		    client.debuggeeMessage(-1, "Debugger side Protocol failure c=" + code + " c_ender=" + ender + " last c=" + lastCode);
		lastCode = code;
	    }

	}
	catch (IOException ie) {
	    // End of stream inside a message body surfaces here as EOFException, an IOException, and
	    // ends the loop quietly; other runtime errors print a stack trace first.
	    client.quitDebuggee();
	    return;
	}
	catch (Exception e) {
	    e.printStackTrace();
	    client.quitDebuggee();
	}
    }
}
