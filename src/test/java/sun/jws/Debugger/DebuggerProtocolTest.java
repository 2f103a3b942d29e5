/*
 * Each test works on a fresh localhost socket pair set up before it and closed after it. The GUI
 * end is wrapped in an AgentProxy, and the agent end in an AgentMessage reader on its own thread
 * plus a DebuggerProxy writer. Both event interfaces are recording proxies that put every call
 * into one of two queues. A test calls a method on one side, then polls the other side's queue for
 * the recorded call and checks that its arguments came through the stream intact.
 */
package sun.jws.Debugger;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The message protocol in both directions over a localhost socket pair, without the native
 * library: AgentProxy to AgentMessage (GUI to agent) and DebuggerProxy to DebuggerMessage
 * (agent to GUI).
 */
public class DebuggerProtocolTest {
    /**
     * Each entry is {methodName, args...}: toAgent holds the AgentEvent calls the reader decodes,
     * toGui the DebuggerEvent calls the AgentProxy side receives.
     */
    LinkedBlockingQueue toAgent = new LinkedBlockingQueue();
    LinkedBlockingQueue toGui = new LinkedBlockingQueue();
    Socket guiSide, agentSide;
    AgentProxy proxy;
    DebuggerProxy agentOut;

    /**
     * A Process with empty streams, exit value 0 and a no-op destroy, so AgentProxy can be built
     * without launching a JVM.
     */
    static class NoProcess extends Process {
	public OutputStream getOutputStream() { return new ByteArrayOutputStream(); }
	public InputStream getInputStream() { return new ByteArrayInputStream(new byte[0]); }
	public InputStream getErrorStream() { return new ByteArrayInputStream(new byte[0]); }
	public int waitFor() { return 0; }
	public int exitValue() { return 0; }
	public void destroy() { }
    }

    @Before
    public void connect() throws Exception {
	// Port 0 lets the system pick a free port; connecting before accept works because the
	// connection waits in the backlog, and the server socket is closed once the single pair
	// exists.
	ServerSocket ss = new ServerSocket(0);
	guiSide = new Socket("localhost", ss.getLocalPort());
	agentSide = ss.accept();
	ss.close();
	agentOut = new DebuggerProxy(agentSide);
	proxy = new AgentProxy(new NoProcess(), guiSide,
			       (DebuggerEvent)AgentEndToEndTest.recorder(toGui, DebuggerEvent.class),
			       new DataInputStream(new ByteArrayInputStream(new byte[0])));
	// The reader's run loops reading agentSide, so it runs on its own thread and the test thread
	// stays free to send and poll.
	final AgentMessage reader = new AgentMessage(agentSide,
	    (AgentEvent)AgentEndToEndTest.recorder(toAgent, AgentEvent.class), agentOut);
	new Thread() {
	    public void run() {
		reader.run();
	    }
	}.start();
    }

    @After
    public void close() throws Exception {
	guiSide.close();
	agentSide.close();
    }

    /**
     * Waits up to 10 seconds per entry and skips entries with other names; any debuggeeMessage
     * whose text contains "Protocol" fails the test.
     */
    static Object[] next(LinkedBlockingQueue q, String name) throws InterruptedException {
	for (;;) {
	    Object[] e = (Object[])q.poll(10, TimeUnit.SECONDS);
	    assertNotNull("no " + name, e);
	    if (e[0].equals("debuggeeMessage")) {
		assertFalse((String)e[2], ((String)e[2]).indexOf("Protocol") >= 0);
	    }
	    if (e[0].equals(name)) {
		return e;
	    }
	}
    }

    @Test
    public void guiToAgent() throws Exception {
	proxy.stopAt(3, "a.B", 12, true);
	// Index 0 is the method name, so the message id 3 is e[1] and the arguments follow from e[2].
	Object[] e = next(toAgent, "stopAt");
	assertEquals(3, e[1]);
	assertEquals("a.B", e[2]);
	assertEquals(12, e[3]);
	assertEquals(Boolean.TRUE, e[4]);

	proxy.evaluate(5, 1, 2, -1, "a.b[2].c");
	e = next(toAgent, "evaluate");
	// Thread id 1 and frame id 2 follow the message id 5; the -1 at e[4] is not checked.
	assertEquals(1, e[2]);
	assertEquals(2, e[3]);
	assertEquals("a.b[2].c", e[5]);

	proxy.setExceptionHandling(0, "java.io.IOException", 1);
	e = next(toAgent, "setExceptionHandling");
	assertEquals("java.io.IOException", e[2]);
	assertEquals(1, e[3]);

	// argv[0] (the class) is not sent
	proxy.run(0, "Main", new String[] { "Main", "x", "y" });
	e = next(toAgent, "run");
	assertEquals("Main", e[2]);
	assertArrayEquals(new String[] { "x", "y" }, (String[])e[3]);

	FieldInfo fi = new FieldInfo();
	fi.name = "o";
	fi.value = "Foo";
	fi.className = "Foo";
	fi.typeCode = 10;
	fi.objectId = 77;
	proxy.expandFieldInfo(4, fi);
	e = next(toAgent, "expandFieldInfo");
	assertEquals(77, ((FieldInfo)e[2]).objectId);
	assertEquals("Foo", ((FieldInfo)e[2]).className);

	proxy.stepOver(0, 6);
	assertEquals(6, next(toAgent, "stepOver")[2]);
    }

    @Test
    public void agentToGui() throws Exception {
	ThreadInfo ti = new ThreadInfo();
	ti.thread_id = 4;
	ti.className = "java.lang.Thread";
	ti.threadName = "main";
	ti.threadState = 6;
	ti.group = new ThreadGroupInfo();
	ti.group.id = 2;
	StackFrameInfo f = new StackFrameInfo();
	f.id = 17;
	f.thread_id = 4;
	f.className = "Hello";
	f.method = "main";
	f.sourceFilename = "Hello.java";
	f.lineNumber = 5;
	ti.frames = new StackFrameInfo[] { f };
	ti.setSelected = true;
	agentOut.stackDump(-1, ti);
	Object[] e = next(toGui, "stackDump");
	ThreadInfo got = (ThreadInfo)e[2];
	assertTrue(got.setSelected);
	assertEquals("main", got.threadName);
	assertEquals(6, got.threadState);
	// The key joins thread_id 4 and frame id 17, which shows both ids survived the trip.
	assertEquals("4J17", got.frames[0].getKey(0));
	assertEquals(5, got.frames[0].lineNumber);

	StackDataInfo x = new StackDataInfo();
	x.name = "x";
	x.value = "42";
	x.typeCode = 4;
	x.inScope = true;
	StackDataInfo y = new StackDataInfo();
	y.name = "y";
	y.value = "<null>";
	f.variables = new StackDataInfo[] { x, y };
	agentOut.stackFrame(2, ti, 0);
	e = next(toGui, "stackFrame");
	StackDataInfo[] vars = ((ThreadInfo)e[2]).frames[0].variables;
	assertEquals("42", vars[0].value);
	assertTrue(vars[0].inScope);
	// The second local never had inScope set, so the false default must come through as false.
	assertFalse(vars[1].inScope);

	ExceptionInfo ex = new ExceptionInfo();
	ex.classname = "java.io.IOException";
	ex.filename = "";
	ex.mode = 1;
	agentOut.exceptionsList(0, new ExceptionInfo[] { ex });
	e = next(toGui, "exceptionsList");
	assertEquals(1, ((ExceptionInfo[])e[2])[0].mode);

	FieldInfo v = new FieldInfo();
	v.name = "count";
	v.value = "7";
	agentOut.evaluation(3, v, 0);
	e = next(toGui, "evaluation");
	assertEquals("7", ((FieldInfo)e[2]).value);
	assertEquals(0, e[3]);

	agentOut.resendBreakpoints("Applet1");
	assertEquals("Applet1", next(toGui, "resendBreakpoints")[1]);

	// the agent's end closes the socket: the session ends
	agentSide.close();
	// Closing the agent end ends the GUI side's read, which is reported as quitDebuggee.
	next(toGui, "quitDebuggee");
    }

    /** A value past the UTF length limit, e.g. a long String local, leaves the stream in step. */
    @Test
    public void longValue() throws Exception {
	StringBuffer b = new StringBuffer();
	// 70000 chars is over the 65535-byte limit of writeUTF; the resendBreakpoints after it checks
	// that the next message still decodes.
	for (int i = 0; i < 70000; i++) {
	    b.append('a');
	}
	FieldInfo v = new FieldInfo();
	v.name = "s";
	v.value = b.toString();
	agentOut.evaluation(3, v, 0);
	assertEquals("s", ((FieldInfo)next(toGui, "evaluation")[2]).name);
	agentOut.resendBreakpoints("Applet1");
	assertEquals("Applet1", next(toGui, "resendBreakpoints")[1]);
    }
}
