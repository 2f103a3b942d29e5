/*
 * Reads requests from a socket and turns each into one call on an AgentEvent handler. run loops:
 * it reads one code byte, then the arguments that code needs in a fixed order, then a closing byte
 * that must equal the opening code. Only when the opening and closing bytes match is the handler
 * method called. Mismatches, unknown codes and malformed strings are reported as text to the
 * DebuggerEvent, and end of stream or an I/O failure ends the loop. The constructor must run
 * first, since it wraps the socket input that run reads from.
 */
package sun.jws.Debugger;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.UTFDataFormatException;
import java.net.Socket;
import java.util.Vector;

class AgentMessage implements MessageId {

    Socket socket;
    /**
     * Receives one call per well-framed request; which method is called depends only on the
     * opening code byte.
     */
    AgentEvent handler;
    /**
     * Buffered wrapper over the socket's input. Every field is read in the order the sender wrote
     * it: readInt takes four big-endian bytes, and readUTF takes a two-byte length followed by
     * modified UTF-8.
     */
    DataInputStream in;
    /**
     * Receives only error text here, always with -1 as the first argument.
     */
    DebuggerEvent debugger;

    AgentMessage(Socket sock, AgentEvent agentEvent, DebuggerEvent debuggerEvent)
	throws IOException
    {
	socket = sock;
	handler = agentEvent;
        debugger = debuggerEvent;
	in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
    }

    public void run() {
	while ( true ) {
	    try {
		// read returns one byte as 0 to 255, or -1 at end of stream, which ends run without any
		// report.
		int c = in.read();
		// Stays -1 unless a case reads a closing byte, so a code that reads no closing byte, such
		// as one matched by default, fails the check after the switch.
		int c_ender = -1;
		try {
		    switch ( c ) {
		    case -1:
			return;
		    case 100:
			// Takes no arguments and reads no closing byte.
			handler.shutdown();
			break;
		    case 105:
			{
			int routing_id = in.readInt();
			// The closing byte must equal the opening code. The stream 105, four routing-id bytes,
			// 105 calls getThreadGroups, while 105, four bytes, 106 skips the call and reaches the
			// framing report below; every case uses the same check.
			if ( c == (c_ender=in.read()) )
			    handler.getThreadGroups(routing_id);
			}
			break;
		    case 125:
			{
			int routing_id = in.readInt();
			int group_id = in.readInt();
			if ( c == (c_ender=in.read()) )
			    handler.expandThreadGroup(routing_id, group_id);
			}
			break;
		    case 111:
			{
			int routing_id = in.readInt();
			int thread_id = in.readInt();
			if ( c == (c_ender=in.read()) )
			    handler.expandThread(routing_id, thread_id);
			}
			break;
		    case 116:
			{
			int routing_id = in.readInt();
			int thread_id = in.readInt();
			int frame_index = in.readInt();
			if ( c == (c_ender=in.read()) )
			    handler.expandFrame(routing_id, thread_id,
						frame_index);
			}
			break;
		    case 117:
			{
			int routing_id = in.readInt();
			int thread_id = in.readInt();
			int frame_index = in.readInt();
			int line = in.readInt();
			String expression = in.readUTF();
			if ( c == (c_ender=in.read()) )
			    handler.evaluate(routing_id, thread_id,
					     frame_index, line,
					     expression);
			}
			break;
		    case 118:
			{
			int routing_id = in.readInt();
			int thread_id = in.readInt();
			int frame_index = in.readInt();
			int line = in.readInt();
			String lhs = in.readUTF();
			String expression = in.readUTF();
			if ( c == (c_ender=in.read()) )
			    handler.assign(routing_id, thread_id,
					   frame_index, line,
					   lhs, expression);
			}
			break;
		    case 127:
			{
			int routing_id = in.readInt();
			FieldInfo fi = new FieldInfo();
			// Reads a FieldInfo's fields straight from this stream into fi, so the closing byte is
			// read only after all of them.
			DebuggerMessage.readFieldInfo(in, fi);
			if ( c == (c_ender=in.read()) )
			    handler.expandFieldInfo(routing_id, fi);
			}
			break;
		    case 122:
			{
			int routing_id = in.readInt();
			String class_name = in.readUTF();
			if ( c == (c_ender=in.read()) )
			    handler.loadClass(routing_id, class_name);
			}
			break;
		    case 124:
			{
			int routing_id = in.readInt();
			String class_name = in.readUTF();
			if ( c == (c_ender=in.read()) )
			    handler.loadExceptionClass(routing_id, class_name);
			}
			break;
		    case 121:
			{
			int routing_id = in.readInt();
			String class_name = in.readUTF();
			if ( c == (c_ender=in.read()) )
			    handler.expandClass(routing_id, class_name);
			}
			break;
		    case 109:
			{
			int routing_id = in.readInt();
			if ( c == (c_ender=in.read()) )
			    handler.getExceptions(routing_id);
			}
			break;
		    case 103:
			{
			int routing_id = in.readInt();
			String class_name = in.readUTF();
			int line = in.readInt();
			if ( c == (c_ender=in.read()) )
			    handler.clear(routing_id, class_name, line);
			}
			break;
		    case 119:
			{
			int routing_id = in.readInt();
			String exception = in.readUTF();
			int enable = in.readInt();
			if ( c == (c_ender=in.read()) )
			    handler.setExceptionHandling(routing_id, exception,
							 enable);
			}
			break;
		    case 101:
			{
			int routing_id = in.readInt();
			String class_name = in.readUTF();
			int line = in.readInt();
			// readBoolean consumes one byte, and any nonzero value means true.
			boolean one_shot = in.readBoolean();
			if ( c == (c_ender=in.read()) )
			    handler.stopAt(routing_id, class_name, line,
							one_shot);
			}
			break;
		    case 102:
			{
			int routing_id = in.readInt();
			String class_name = in.readUTF();
			String method = in.readUTF();
			if ( c == (c_ender=in.read()) )
			    handler.stopIn(routing_id, class_name, method);
			}
			break;
		    case 104:
			{
			int routing_id = in.readInt();
			String source = in.readUTF();
			int line = in.readInt();
			boolean one_shot = in.readBoolean();
			if ( c == (c_ender=in.read()) )
			    handler.stopAtSource(routing_id, source, line,
							      one_shot);
			}
			break;
		    case 131:
			{
			int routing_id = in.readInt();
			String unique = in.readUTF();
			if ( c == (c_ender=in.read()) )
			    handler.synchronizeMessage(routing_id, unique);
			}
			break;
		    case 126:
			{
			int routing_id = in.readInt();
			if ( c == (c_ender=in.read()) )
			    handler.getToplevelClasses(routing_id);
			}
			break;
		    case 120:
			{
			int routing_id = in.readInt();
			String package_name = in.readUTF();
			if ( c == (c_ender=in.read()) )
			    handler.expandPackage(routing_id, package_name);
			}
			break;
		    case 112:
			{
			int routing_id = in.readInt();
			int thread_id = in.readInt();
			if ( c == (c_ender=in.read()) )
			    handler.suspend(routing_id, thread_id);
			}
			break;
		    case 113:
			{
			int routing_id = in.readInt();
			int thread_id = in.readInt();
			if ( c == (c_ender=in.read()) )
			    handler.resume(routing_id, thread_id);
			}
			break;
		    case 108:
			{
			int routing_id = in.readInt();
			if ( c == (c_ender=in.read()) )
			    handler.suspendAll(routing_id);
			}
			break;
		    case 107:
			{
			int routing_id = in.readInt();
			if ( c == (c_ender=in.read()) )
			    handler.resumeAll(routing_id);
			}
			break;
		    case 114:
			{
			int routing_id = in.readInt();
			int thread_id = in.readInt();
			if ( c == (c_ender=in.read()) )
			    handler.stepInto(routing_id, thread_id);
			}
			break;
		    case 115:
			{
			int routing_id = in.readInt();
			int thread_id = in.readInt();
			if ( c == (c_ender=in.read()) )
			    handler.stepOver(routing_id, thread_id);
			}
			break;
		    case 106:
			{
			int routing_id = in.readInt();
			if ( c == (c_ender=in.read()) )
			    handler.restart(routing_id);
			}
			break;
		    case 123:
			{
			int routing_id = in.readInt();
			String class_name = in.readUTF();
			// A negative count runs the loop zero times and gives an empty args array. The sender
			// writes argv.length-1, so an empty argv arrives here as -1.
			int count = in.readInt ();
			Vector argList = new Vector();
			for ( int i = 0; i < count; i++ ) {
			    argList.addElement(in.readUTF());
			}
			String args[] = new String[argList.size()];
			argList.copyInto(args);
			if ( c == (c_ender=in.read()) )
			    handler.run(routing_id, class_name, args);
			}
			break;
		    case 128:
			{
			int routing_id = in.readInt();
			if ( c == (c_ender=in.read()) )
			    handler.dumpThreads(routing_id);
			}
			break;
		    case 129:
			{
			int routing_id = in.readInt();
			if ( c == (c_ender=in.read()) )
			    handler.clearProfile(routing_id);
			}
			break;
		    case 130:
			{
			int routing_id = in.readInt();
			if ( c == (c_ender=in.read()) )
			    handler.getProfile(routing_id);
			}
			break;
		    // Unknown codes read nothing further and reach the framing report with c_ender still
		    // -1.
		    default:
			break;
		    }
		    // No bytes are skipped after a mismatch; the next read starts with whatever byte
		    // follows.
		    if ( c != c_ender ) {
			debugger.debuggeeMessage(-1, 
				"Agent side Protocol framing error: c=" +
				c + " c_ender=" + c_ender);
		    }
		}
		catch ( UTFDataFormatException e ) {
		    // UTFDataFormatException is itself an IOException and is caught here first, so a
		    // malformed string is reported before run returns, while other I/O failures end run
		    // silently.
		    debugger.debuggeeMessage(-1, 
			    "Agent side Protocol error trying to read message type " + c);
		    return;
		}
	    }
	    catch ( IOException e ) {
		return;
	    }
	    catch ( RuntimeException e ) {
		// A fault in one request is reported, and the agent goes on serving the next.
		debugger.debuggeeMessage(-1, "Agent error: " + e);
	    }
	}
    }
}
