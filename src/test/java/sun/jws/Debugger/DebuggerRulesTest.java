package sun.jws.Debugger;

import static org.junit.Assert.*;

import java.lang.reflect.Method;

import org.junit.Test;

/**
 * The rules the debugger's jobs rest on: frame moves, the port cookie and array evaluation.
 */
public class DebuggerRulesTest {

    static StackFrameInfo frame(int id, String cls, int line) {
	StackFrameInfo f = new StackFrameInfo();
	f.id = id;
	f.className = cls;
	f.lineNumber = line;
	return f;
    }

    @Test
    public void frameMovesSkipNativeFrames() {
	ThreadInfo ti = new ThreadInfo();
	// up and down skip frames without a line (native code)
	ti.frames = new StackFrameInfo[] {
	    frame(3, "Hello", 12), frame(2, "java.lang.Object", -1), frame(1, "Hello", 6) };
	assertEquals(2, ti.findNextJavaFrame(1));
	assertEquals(-1, ti.findNextJavaFrame(-1));
	ti.currentFrameIndex = 2;
	assertEquals(0, ti.findNextJavaFrame(-1));
    }

    @Test
    public void portCookie() throws Exception {
	Method m = AgentProxy.class.getDeclaredMethod("readPassword", new Class[] { String.class });
	m.setAccessible(true);
	// port 1 with mask 0 is cookie 2, written "4"
	assertEquals(1, ((Integer)m.invoke(null, new Object[] { "4" })).intValue());
    }

    @Test
    public void arrayEvaluation() {
	EvaluationHandler h = new EvaluationHandler(null, null);
	assertEquals(new Integer(5), h.getArrayElement(new int[] { 4, 5 }, 1));
	assertEquals(9, h.getElementType(new int[0][]));
	assertEquals("[] { ... }", h.toValueString(new int[1]));
	try {
	    h.getArrayElement(new int[1], 1);
	    fail("index out of range");
	} catch (ArrayIndexOutOfBoundsException e) {
	}
    }
}
