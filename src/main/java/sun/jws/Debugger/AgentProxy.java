/*
 * Starts a separate JVM running sun.jws.Debugger.Agent, connects to it by socket, and then acts as
 * the AgentEvent that encodes each request onto that socket. launch builds the command line and
 * reads up to 100 lines of the child's standard output looking for a password line. It decodes
 * that line to a port with readPassword and builds the proxy on a socket to that port. The
 * constructor starts three threads, all reporting to the same DebuggerEvent: a DebuggerMessage
 * reader on the socket, and spoolers for the child's standard output and error streams. Every
 * request method is synchronized, so frames from different threads never interleave on the one
 * output stream; each writes its code byte, its arguments and the same code byte again, then
 * flushes.
 */
package sun.jws.Debugger;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;

import sun.applet.AppletViewer;
import sun.jws.base.Session;

class AgentProxy implements AgentEvent, MessageId {

    /**
     * Session types accepted by launch. RD_STAND_ALONE and RD_APPLET_VIEWER both start java_g with
     * the applet viewer version property, while RD_BROWSER starts jws with -debug and no
     * classpath.
     */
    public static final int RD_STAND_ALONE = 1;
    public static final int RD_APPLET_VIEWER = 2;
    public static final int RD_BROWSER = 3;

    DebuggerEvent client;
    Socket socket;
    /**
     * Buffered, so nothing reaches the agent until a request method flushes; every request method
     * uses it under the object's lock.
     */
    DataOutputStream out;
    /**
     * The child JVM; launch destroys it on most failures after it starts, and shutdown destroys it
     * forcibly.
     */
    Process debuggerProcess;
    DebuggerSpooler stdout;
    DebuggerSpooler stderr;
    /**
     * Reads the socket's incoming side; shutdown closes it and sets it null so that a later call
     * skips it.
     */
    DebuggerMessage reader;
    Thread stdoutThread;
    Thread stderrThread;
    Thread readerThread;

    /**
     * in must be the child's standard output, already read past the password line; its remaining
     * output goes to the stdout spooler, while the error stream is opened here from the process.
     * The reader thread starts before the spoolers, and all three run independently of the caller.
     */
    AgentProxy(Process process, Socket sock, DebuggerEvent clientArg, DataInputStream in)
	throws IOException
    {
	debuggerProcess = process;
	socket = sock;
	client = clientArg;
	out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
	reader = new DebuggerMessage(sock, client);
	readerThread = new Thread(reader, "New Agent input");
	readerThread.start();
	stdout = new DebuggerSpooler("out:", client, in, System.out);
	stdoutThread = new Thread(stdout, "Debugger Stdout Spooler");
	stdoutThread.start();
	stderr = new DebuggerSpooler("err:", client,
		     new DataInputStream(debuggerProcess.getErrorStream()),
		     System.out);
	stderrThread = new Thread(stderr, "Debugger Stderr Spooler");
	stderrThread.start();
    }

    /**
     * Throws IOException when the child cannot be started, its output ends, or no password line
     * appears within 100 lines, and SocketException when it prints the port-failure line. Where
     * the separator is not '/', a stand-alone launch with classpath C:\my app and flags -v builds:
     * the java_g path, -Dappletviewer.version=..., -classpath "C:\my app", -v,
     * sun.jws.Debugger.Agent.
     */
    public static AgentProxy launch(int rdType, String flags, String classpath, DebuggerEvent clientArg)
	throws IOException, SocketException
    {
	Process process;
	String caller;

        // On Unix paths containing spaces are not quoted
        boolean SILLY_SOLARIS_FILE_HANDLE_HACK = false;
        if (File.separatorChar == '/')
                SILLY_SOLARIS_FILE_HANDLE_HACK = true;

	String host = "localhost";
        DataInputStream process_in;

	String sep = java.io.File.separator;
	switch (rdType) {
	  case RD_STAND_ALONE:
	  case RD_APPLET_VIEWER:
	    caller = System.getProperty("jdk.bin") + sep + "java_g";
            if (!SILLY_SOLARIS_FILE_HANDLE_HACK && caller.indexOf(" ") != -1)
                caller = "\"" + caller + "\"";
	    caller += " -Dappletviewer.version=" + AppletViewer.theVersion;
	    break;
	  case RD_BROWSER:
	    caller = System.getProperty("jws.bin") + sep + "jws";
            if (!SILLY_SOLARIS_FILE_HANDLE_HACK && caller.indexOf(" ") != -1)
                caller = "\"" + caller + "\"";
	    caller += " -debug";
	    classpath = null;
	    break;
	  default:
	    // Thrown before any process starts, so nothing needs destroying.
	    throw new NullPointerException("Incorrect session type");
	}
        // The classpath is quoted as a whole when it contains a space, but not on Unix.
        if (!SILLY_SOLARIS_FILE_HANDLE_HACK && classpath != null && classpath.length() > 0 && classpath.indexOf(" ") != -1)
            classpath = "\"" + classpath + "\"";
	// A null or empty classpath adds no option; RD_BROWSER always reaches this point with null.
	if (classpath != null && classpath.length() > 0) {
		caller += " -classpath " + classpath;
	}
	if (flags != null && flags.length() > 0) {
		caller += " " + flags;
	}
        caller += " sun.jws.Debugger.Agent";
        // Setting this property to any value prints the command line before it runs.
        String showDebug = System.getProperty("sun.jws.show.debug");
        if (showDebug != null) {
            System.out.println("Session.exec(\'" + caller + "\');");
        }
        process = Session.exec(caller);
        // A null result from Session.exec is treated as a failed start.
        if (process == null) {
                System.out.println("Failed: Session.exec(\'" + caller + "\');");
            throw new IOException();
        }
        process_in = new DataInputStream(process.getInputStream());

        // The agent announces its encoded port on a line of its output
        String password = null;
        String s = null;
        // At most 100 lines are read, and ordinary output before a marker is consumed and
        // discarded. If the 100th line matches neither marker, the loop ends with s holding that
        // line, and the check below rejects it.
        for (int i = 0; i < 100; i++) {
            s = process_in.readLine();
            if (s == null || s.startsWith("Agent password=")
                  || s.startsWith("[AGENT: **Failed to create port")) {
                break;
            }
        }
        // The child's output ended before either marker appeared.
        if (s == null) {
            throw new IOException();
        }
        if (s.startsWith("[AGENT: **Failed to create port")) {
            process.destroy();
            throw new SocketException();
        }
        if (!s.startsWith("Agent password=")) {
            // No password line within the lines read; the agent cannot be reached.
            process.destroy();
            throw new IOException();
        }
        // Keeps everything after the first '=', which is the encoded port.
        password = s.substring(s.indexOf("=") + 1);
        int port = readPassword(password);

	try {
	    Socket sock = new Socket(host, port);
	    AgentProxy writer = new AgentProxy(process, sock,
					       clientArg, process_in);
	    return writer;
	} catch (IOException | RuntimeException e) {
	    // The agent is killed here because it could not be connected to.
	    process.destroy();
	    throw e;
	}
    }

    public synchronized void shutdown () {
	if ( readerThread != null ) {
	    // A shutdown arriving on the reader thread itself does not stop that thread, so the call
	    // can finish. Either way the field is cleared, so a second shutdown skips this step.
	    if (readerThread != Thread.currentThread()) readerThread.stop();
	    readerThread = null;
	}
	if ( reader != null ) {
	    reader.close();
	    reader = null;
	}
	// Forcibly: threads the debugger suspended may hold locks the JVM's shutdown hooks need.
	debuggerProcess.destroyForcibly();
    }

    public synchronized void getThreadGroups(int routing_id) {
	try {
	    // The frame is the opening code, the routing id, then the same code as closer, matching
	    // AgentMessage case 105; the flush sends the buffered bytes at once.
	    out.write(105);
	    out.writeInt(routing_id);
	    out.write(105);
	    out.flush();
	}
	catch ( IOException e ) {
	    // Broken pipe - ignore (?)
	}
    }

    public synchronized void expandThreadGroup(int routing_id, int group_id) {
	try {
	    out.write(125);
	    out.writeInt(routing_id);
	    out.writeInt(group_id);
	    out.write(125);
	    out.flush();
	}
	catch ( IOException e ) {
	    // Broken pipe - ignore (?)
	}
    }

    public synchronized void expandThread(int routing_id, int thread_id) {
	try {
	    out.write(111);
	    out.writeInt(routing_id);
	    out.writeInt(thread_id);
	    out.write(111);
	    out.flush();
	}
	catch ( IOException e ) {
	    // Broken pipe - ignore (?)
	}
    }

    public synchronized void expandFrame(int routing_id, int thread_id, int frame_index) {
	try {
	    out.write(116);
	    out.writeInt(routing_id);
	    out.writeInt(thread_id);
	    out.writeInt(frame_index);
	    out.write(116);
	    out.flush();
	}
	catch ( IOException e ) {
	    // Broken pipe - ignore (?)
	}
    }

    public synchronized void expandFieldInfo(int routing_id, FieldInfo fi) {
	try {
	    out.write(127);
	    out.writeInt(routing_id);
	    // Must write the same fields, in the same order, that DebuggerMessage.readFieldInfo reads
	    // on the agent side, because the closing byte is read right after them.
	    DebuggerProxy.writeFieldInfo(out, fi);
	    out.write(127);
	    out.flush();
	}
	catch ( IOException e ) {
	    // Broken pipe - ignore (?)
	}
    }

    public synchronized void clearProfile(int routing_id) {
	try {
	    out.write(129);
	    out.writeInt(routing_id);
	    out.write(129);
	    out.flush();
	}
	catch ( IOException e ) {
	    // Broken pipe - ignore (?)
	}
    }

    public synchronized void getProfile(int routing_id) {
	try {
	    out.write(130);
	    out.writeInt(routing_id);
	    out.write(130);
	    out.flush();
	}
	catch ( IOException e ) {
	    // Broken pipe - ignore (?)
	}
    }

    public synchronized void dumpThreads(int routing_id) {
	try {
	    out.write(128);
	    out.writeInt(routing_id);
	    out.write(128);
	    out.flush();
	}
	catch ( IOException e ) {
	    // Broken pipe - ignore (?)
	}
    }

    public synchronized void evaluate(int routing_id, int thread_id,
			 int frame_index, int line, String expression)
    {
	try {
	    // Field order must match AgentMessage case 117: routing id, thread id, frame index, line,
	    // then the expression as modified UTF-8.
	    out.write(117);
	    out.writeInt(routing_id);
	    out.writeInt(thread_id);
	    out.writeInt(frame_index);
	    out.writeInt(line);
	    out.writeUTF(expression);
	    out.write(117);
	    out.flush();
	}
	catch ( IOException e ) {
	    // Broken pipe - ignore (?)
	}
    }

    public synchronized void assign(int routing_id, int thread_id,
			 int frame_index, int line, String lhs, String expression)
    {
	try {
	    out.write(118);
	    out.writeInt(routing_id);
	    out.writeInt(thread_id);
	    out.writeInt(frame_index);
	    out.writeInt(line);
	    out.writeUTF(lhs);
	    out.writeUTF(expression);
	    out.write(118);
	    out.flush();
	}
	catch ( IOException e ) {
	    // Broken pipe - ignore (?)
	}
    }

    public synchronized void stopAt(int routing_id, String class_name, int line, boolean one_shot) {
	try {
	    out.write(101);
	    out.writeInt(routing_id);
	    out.writeUTF(class_name);
	    out.writeInt(line);
	    // Writes one byte, 1 for true and 0 for false, which readBoolean reads back in case 101.
	    out.writeBoolean(one_shot);
	    out.write(101);
	    out.flush();
	}
	catch ( IOException e ) {
	    // Broken pipe - ignore (?)
	}
    }

    public synchronized void stopAtSource(int routing_id, String source, int line, boolean one_shot) {
	try {
	    out.write(104);
	    out.writeInt(routing_id);
	    out.writeUTF(source);
	    out.writeInt(line);
	    out.writeBoolean(one_shot);
	    out.write(104);
	    out.flush();
	}
	catch ( IOException e ) {
	    // Broken pipe - ignore (?)
	}
    }

    public synchronized void stopIn(int routing_id, String class_name, String method_name) {
	try {
	    out.write(102);
	    out.writeInt(routing_id);
	    out.writeUTF(class_name);
	    out.writeUTF(method_name);
	    out.write(102);
	    out.flush();
	}
	catch ( IOException e ) {
	    // Broken pipe - ignore (?)
	}
    }

    public synchronized void clear(int routing_id, String class_name, int line) {
	try {
	    out.write(103);
	    out.writeInt(routing_id);
	    out.writeUTF(class_name);
	    out.writeInt(line);
	    out.write(103);
	    out.flush();
	}
	catch ( IOException e ) {
	    // Broken pipe - ignore (?)
	}
    }

    public synchronized void getExceptions(int routing_id) {
	try {
	    out.write(109);
	    out.writeInt(routing_id);
	    out.write(109);
	    out.flush();
	}
	catch ( IOException e ) {
	    // Broken pipe - ignore (?)
	}
    }

    public synchronized void setExceptionHandling(int routing_id,
				     String exception, int enable) {
	try {
	    out.write(119);
	    out.writeInt(routing_id);
	    out.writeUTF(exception);
	    // enable is sent as a four-byte int, not a boolean, to match readInt in case 119.
	    out.writeInt(enable);
	    out.write(119);
	    out.flush();
	}
	catch ( IOException e ) {
	    // Broken pipe - ignore (?)
	}
    }

    public synchronized void getToplevelClasses(int routing_id) {
	try {
	    out.write(126);
	    out.writeInt(routing_id);
	    out.write(126);
	    out.flush();
	}
	catch ( IOException e ) {
	    // Broken pipe - ignore (?)
	}
    }

    public synchronized void expandPackage(int routing_id, String package_name) {
	try {
	    out.write(120);
	    out.writeInt(routing_id);
	    out.writeUTF(package_name);
	    out.write(120);
	    out.flush();
	}
	catch ( IOException e ) {
	    // Broken pipe - ignore (?)
	}
    }

    public synchronized void expandClass(int routing_id, String class_name) {
	try {
	    out.write(121);
	    out.writeInt(routing_id);
	    out.writeUTF(class_name);
	    out.write(121);
	    out.flush();
	}
	catch ( IOException e ) {
	    // Broken pipe - ignore (?)
	}
    }

    public synchronized void suspend(int routing_id, int thread_id) {
	try {
	    out.write(112);
	    out.writeInt(routing_id);
	    out.writeInt(thread_id);
	    out.write(112);
	    out.flush();
	}
	catch ( IOException e ) {
	    // Broken pipe - ignore (?)
	}
    }

    public synchronized void resume(int routing_id, int thread_id) {
	try {
	    out.write(113);
	    out.writeInt(routing_id);
	    out.writeInt(thread_id);
	    out.write(113);
	    out.flush();
	}
	catch ( IOException e ) {
	    // Broken pipe - ignore (?)
	}
    }

    public synchronized void suspendAll(int routing_id) {
	try {
	    out.write(108);
	    out.writeInt(routing_id);
	    out.write(108);
	    out.flush();
	}
	catch ( IOException e ) {
	    // Broken pipe - ignore (?)
	}
    }

    public synchronized void resumeAll(int routing_id) {
	try {
	    out.write(107);
	    out.writeInt(routing_id);
	    out.write(107);
	    out.flush();
	}
	catch ( IOException e ) {
	    // Broken pipe - ignore (?)
	}
    }

    public synchronized void stepInto(int routing_id, int thread_id) {
	try {
	    out.write(114);
	    out.writeInt(routing_id);
	    out.writeInt(thread_id);
	    out.write(114);
	    out.flush();
	}
	catch ( IOException e ) {
	    // Broken pipe - ignore (?)
	}
    }

    public synchronized void stepOver(int routing_id, int thread_id) {
	try {
	    out.write(115);
	    out.writeInt(routing_id);
	    out.writeInt(thread_id);
	    out.write(115);
	    out.flush();
	}
	catch ( IOException e ) {
	    // Broken pipe - ignore (?)
	}
    }

    public synchronized void restart(int routing_id) {
	try {
	    out.write(106);
	    out.writeInt(routing_id);
	    out.write(106);
	    out.flush();
	}
	catch ( IOException e ) {
	    // Broken pipe - ignore (?)
	}
    }

    public synchronized void synchronizeMessage(int routing_id, String unique) {
	try {
	    out.write(131);
	    out.writeInt(routing_id);
	    out.writeUTF(unique);
	    out.write(131);
	    out.flush();
	}
	catch ( IOException e ) {
	    // broken pipe - ignore (?)
	}
    }

    public synchronized void loadClass(int routing_id, String class_name) {
	try {
	    out.write(122);
	    out.writeInt(routing_id);
	    out.writeUTF(class_name);
	    out.write(122);
	    out.flush();
	}
	catch ( IOException e ) {
	    // broken pipe - ignore (?)
	}
    }

    public synchronized void loadExceptionClass(int routing_id, String class_name) {
	try {
	    out.write(124);
	    out.writeInt(routing_id);
	    out.writeUTF(class_name);
	    out.write(124);
	    out.flush();
	}
	catch ( IOException e ) {
	    // broken pipe - ignore (?)
	}
    }

    public synchronized void run(int routing_id, String class_name, String argv[]) {
	try {
	    out.write(123);
	    out.writeInt(routing_id);
	    out.writeUTF(class_name);
	    // argv[0] is not sent
	    out.writeInt(argv.length-1);
	    for ( int i = 1; i < argv.length; i++ ) {
		out.writeUTF(argv[i]);
	    }
	    out.write(123);
	    out.flush();
	}
	catch ( IOException e ) {
	    // broken pipe - ignore (?)
	}
    }

    /**
     * Exactly 32 characters, so each character stands for a base-32 digit equal to its index.
     */
    static final String PSWDCHARS = "23456789abcdefghijkmnpqrstuvwxyz";

    // Decodes the agent's password into the port number it listens on
    private static int readPassword(String pswd) {
        // Characters are taken most significant first, so "32" gives 1*32+0 = 32. Any character
        // outside PSWDCHARS makes the whole result 0.
        int result = 0;
        int radix = PSWDCHARS.length();

        for (int i = 0; i < pswd.length(); i++) {
            int x = PSWDCHARS.indexOf(pswd.charAt(i));
            if (x == -1) {
                return 0;
            }
            result = (result * radix) + x;
        }

        int port = 0;
        // Each of the eight rounds keeps bits 3i+1 and 3i+2 of result and moves them down to bits
        // 2i and 2i+1, dropping bit 3i and everything above bit 23. The port is therefore at most
        // 16 bits, 0 to 65535. For result 32, only round i=1 finds a bit (32 & 0x30 = 32), which
        // shifts right by 2 to give port 8.
        for (int i = 0; i < 8; i++) {
            int bits = (result & (0x06 << (i * 3)));
            port |= (bits >> (i + 1));
        }
        return port;
    }
}
