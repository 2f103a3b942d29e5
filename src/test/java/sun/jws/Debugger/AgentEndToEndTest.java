package sun.jws.Debugger;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A debug session end to end: bin/java_g starts the agent with the native library, the GUI side
 * drives it through AgentProxy as the debugger page does.
 */
public class AgentEndToEndTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static final String HELLO =
	"public class Hello {\n" +					// 1
	"    int count = 7;\n" +					// 2
	"    public static void main(String[] args) {\n" +		// 3
	"        Hello h = new Hello();\n" +				// 4
	"        int x = 42;\n" +					// 5
	"        h.foo(x);\n" +						// 6
	"        x++;\n" +						// 7
	"        System.out.println(\"done \" + x);\n" +		// 8
	"        throw new IllegalStateException(\"end\");\n" +		// 9
	"    }\n" +							// 10
	"    void foo(int n) {\n" +					// 11
	"        count += n;\n" +					// 12
	"    }\n" +							// 13
	"}\n";

    /** A DebuggerEvent that queues every call as {name, args...}. */
    static Object recorder(final LinkedBlockingQueue q, Class iface) {
	return Proxy.newProxyInstance(iface.getClassLoader(), new Class[] { iface },
	    new InvocationHandler() {
		public Object invoke(Object p, Method m, Object[] a) {
		    Object[] e = new Object[(a == null ? 0 : a.length) + 1];
		    e[0] = m.getName();
		    if (a != null) {
			System.arraycopy(a, 0, e, 1, a.length);
		    }
		    q.add(e);
		    return null;
		}
	    });
    }

    LinkedBlockingQueue events = new LinkedBlockingQueue();
    StringBuffer console = new StringBuffer();

    Object[] await(String name) throws InterruptedException {
	for (;;) {
	    Object[] e = (Object[])events.poll(30, TimeUnit.SECONDS);
	    assertNotNull("no " + name + "; console: " + console, e);
	    if (e[0].equals("printToConsole")) {
		console.append(e[1]);
	    }
	    if (e[0].equals("debuggeeMessage") || e[0].equals("debuggeeMessagePopup")) {
		assertFalse(e[2].toString(), e[2].toString().startsWith("Agent error"));
	    }
	    if (e[0].equals(name)) {
		return e;
	    }
	}
    }

    ThreadInfo awaitHit(int line) throws InterruptedException {
	ThreadInfo ti = (ThreadInfo)await("breakpointHit")[1];
	assertEquals("main", ti.threadName);
	assertEquals("Hello", ti.frames[0].className);
	assertEquals(line, ti.frames[0].lineNumber);
	return ti;
    }

    String evaluate(AgentProxy p, ThreadInfo ti, String expr) throws InterruptedException {
	p.evaluate(0, ti.thread_id, ti.frames[0].id, -1, expr);
	Object[] e = await("evaluation");
	assertEquals(0, ((Integer)e[3]).intValue());
	return ((FieldInfo)e[2]).value;
    }

    @Test(timeout = 120000)
    public void debugSession() throws Exception {
	File dir = tmp.newFolder("prog");
	FileWriter w = new FileWriter(new File(dir, "Hello.java"));
	w.write(HELLO);
	w.close();
	assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
	    "-g", "-d", dir.getPath(), new File(dir, "Hello.java").getPath()));
	String home = System.getProperty("user.dir");
	System.setProperty("jdk.bin", home + File.separator + "bin");
	String classes = new File(AgentProxy.class.getProtectionDomain().getCodeSource()
				  .getLocation().toURI()).getPath();
	DebuggerEvent rec = (DebuggerEvent)recorder(events, DebuggerEvent.class);

	AgentProxy p = AgentProxy.launch(AgentProxy.RD_STAND_ALONE, null,
					 classes + File.pathSeparator + dir, rec);
	try {
	    // stop in main, as a standalone project starts
	    p.stopIn(-4, "Hello", "main");
	    Object[] set = await("breakpointSet");
	    assertEquals(-4, ((Integer)set[1]).intValue());
	    assertEquals(4, ((BreakpointInfo)set[2]).lineno);
	    assertEquals(0, ((Integer)set[3]).intValue());
	    p.run(0, "Hello", new String[] { "Hello" });
	    ThreadInfo ti = awaitHit(4);

	    // step over (a call, then a plain line), the locals of the frame and an evaluation
	    p.stepOver(0, ti.thread_id);
	    ti = awaitHit(5);
	    p.stepOver(0, ti.thread_id);
	    ti = awaitHit(6);
	    p.expandFrame(0, ti.thread_id, ti.frames[0].id);
	    Object[] sf = await("stackFrame");
	    StackFrameInfo frame = ((ThreadInfo)sf[2]).frames[((Integer)sf[3]).intValue()];
	    boolean found = false;
	    for (int i = 0; i < frame.variables.length; i++) {
		if ("x".equals(frame.variables[i].name)) {
		    assertEquals("42", frame.variables[i].value);
		    assertTrue(frame.variables[i].inScope);
		    found = true;
		}
	    }
	    assertTrue(found);
	    assertEquals("42", evaluate(p, ti, "x"));
	    // with no thread or frame chosen, an unknown class is an error, not a result
	    p.evaluate(0, -1, -1, -1, "NoSuchClass.x");
	    assertEquals(6, ((Integer)await("evaluation")[3]).intValue());

	    // step into foo and read a field of this
	    p.stepInto(0, ti.thread_id);
	    ti = awaitHit(12);
	    assertEquals("foo", ti.frames[0].method);
	    assertEquals("7", evaluate(p, ti, "count"));

	    // stop at a line, then clear it
	    p.stopAt(-2, "Hello", 8, false);
	    assertEquals(0, ((Integer)await("breakpointSet")[3]).intValue());
	    p.resumeAll(0);
	    ti = awaitHit(8);
	    p.clear(-2, "Hello", 8);
	    Object[] cleared = await("breakpointCleared");
	    assertEquals(0, ((Integer)cleared[4]).intValue());

	    // the uncaught exception, then the program's end on Resume of its thread alone
	    p.resumeAll(0);
	    Object[] ex = await("exceptionThrown");
	    assertEquals(Boolean.TRUE, ex[1]);
	    assertEquals("java.lang.IllegalStateException: end", ex[3]);
	    p.resume(0, ((ThreadInfo)ex[2]).thread_id);
	    await("quitDebuggee");
	    while (console.toString().indexOf("out:done 43") < 0) {
		await("printToConsole");
	    }
	} finally {
	    p.shutdown();
	}
    }

    /** An applet in the program's own browser (bin/jws -debug): init stops, breakpoints hold after Restart. */
    @Test(timeout = 120000)
    public void appletInBrowser() throws Exception {
	File dir = tmp.newFolder("applet");
	FileWriter w = new FileWriter(new File(dir, "A.java"));
	w.write("public class A extends java.applet.Applet {\n" +
		"    public void init() {\n" +
		"        setBackground(java.awt.Color.white);\n" +	// 3
		"    }\n" +
		"}\n");
	w.close();
	w = new FileWriter(new File(dir, "a.html"));
	w.write("<applet code=A.class width=40 height=40></applet>\n");
	w.close();
	assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
	    "-g", "-d", dir.getPath(), new File(dir, "A.java").getPath()));
	System.setProperty("jws.bin", System.getProperty("user.dir") + File.separator + "bin");
	AgentProxy p = AgentProxy.launch(AgentProxy.RD_BROWSER, "-Duser.home=" + tmp.getRoot(), null,
					 (DebuggerEvent)recorder(events, DebuggerEvent.class));
	try {
	    p.run(0, "sun.jws.Main", new String[] { "sun.jws.Main",
						    new File(dir, "a.html").toURI().toString() });
	    // the agent hears of the applet class as the applet loader defines it
	    assertEquals("A", await("resendBreakpoints")[1]);
	    p.resumeAll(0);
	    assertEquals("init", ((ThreadInfo)await("breakpointHit")[1]).frames[0].method);
	    p.stopAt(-2, "A", 3, false);
	    assertEquals(0, ((Integer)await("breakpointSet")[3]).intValue());
	    // Restart reloads the page with the cached loader: the class stays known
	    p.restart(0);
	    assertEquals("init", ((ThreadInfo)await("breakpointHit")[1]).frames[0].method);
	    p.stopAt(-2, "A", 3, false);
	    assertEquals(0, ((Integer)await("breakpointSet")[3]).intValue());
	} finally {
	    p.shutdown();
	}
    }
}
