package sun.jws.Debugger;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Hashtable;

import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The natives that need only the live phase (line tables, methods, fields, slots), with the
 * built library loaded by Agent itself from jws.agentDLL.path.
 */
public class AgentNativesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static final String LINES =
	"public class Lines {\n" +			// 1
	"    static int sq(int v) {\n" +		// 2
	"        int r = v * v;\n" +			// 3
	"        return r;\n" +				// 4
	"    }\n" +					// 5
	"    int f = 3;\n" +				// 6
	"}\n";

    static int slot(Field[] list, String name) {
	for (int i = 0; i < list.length; i++) {
	    if (list[i].name.equals(name)) {
		assertEquals(i, list[i].slot);
		return i;
	    }
	}
	fail("no " + name);
	return -1;
    }

    @Test
    public void lineTables() throws Exception {
	File lib = new File(System.getProperty("user.dir"), "lib");
	// Agent ends the process when it cannot load the library: check first
	assertTrue("build lib/" + System.mapLibraryName("jwsagent") + " first",
		   new File(lib, System.mapLibraryName("jwsagent")).exists());
	System.setProperty("jws.agentDLL.path", lib.getPath());

	File dir = tmp.newFolder("lines");
	FileWriter w = new FileWriter(new File(dir, "Lines.java"));
	w.write(LINES);
	w.close();
	assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
	    "-g", "-d", dir.getPath(), new File(dir, "Lines.java").getPath()));
	URLClassLoader loader = new URLClassLoader(new URL[] { dir.toURI().toURL() });
	Class c = loader.loadClass("Lines");
	Object obj = c.newInstance();

	Agent agent = new Agent(0);
	try {
	    assertEquals("0x000000ff", Agent.toHex(255));
	    assertEquals("Lines.java", agent.getClassSourceName(c));

	    // line 3 starts method sq: its first pc is the method's first pc
	    int sq = slot(agent.getMethods(c), "sq");
	    assertEquals("(I)I", agent.getMethods(c)[sq].signature);
	    LineNumber m = agent.method2pc(c, sq);
	    assertTrue(m.startPC != 0 && m.startPC < m.endPC);
	    assertEquals(m.startPC, agent.lineno2firstpc(c, 3));
	    assertEquals(3, agent.pc2lineno(c, m.startPC));
	    assertEquals(4, agent.pc2lineno(c, m.endPC));
	    assertEquals(1, agent.pcRanges(c, 3));
	    LineNumber[] ranges = { new LineNumber() };
	    agent.lineno2pc(c, 3, ranges);
	    assertEquals(m.startPC, ranges[0].startPC);
	    assertEquals(agent.lineno2firstpc(c, 4) - 1, ranges[0].endPC);

	    // no code on a closing brace; a field initialiser's code is in the constructor
	    assertEquals(0, agent.lineno2firstpc(c, 5));
	    assertEquals(0, agent.linenoInClass(c, 5));
	    assertTrue(agent.linenoInClass(c, 6) > 0);

	    // fields by slot, also through an instance; object ids stay
	    int f = slot(agent.getFields(c), "f");
	    assertEquals(4, agent.getSlotSignature(c, f)[0]);
	    assertEquals(3, agent.getSlotInt(obj, f));
	    int id = agent.objectId(obj);
	    assertTrue(id != 0);
	    assertEquals(id, agent.objectId(obj));
	    assertTrue(id != agent.objectId(c));
	} finally {
	    agent.socket.close();
	}
    }

    /** An int[][] expanded, then one of its rows, as the threads and expressions tabs ask. */
    @Test
    public void nestedArrayExpands() throws Exception {
	System.setProperty("jws.agentDLL.path",
			   new File(System.getProperty("user.dir"), "lib").getPath());
	Agent agent = new Agent(0);
	try {
	    agent.objects = new Hashtable();
	    FieldInfo m = agent.marshallFieldInfo(new int[][] { { 1, 2 } }, '[', "m", "");
	    agent.marshallFieldInfo(m);
	    assertEquals("[[I", m.className);
	    FieldInfo row = m.fields[0];
	    agent.marshallFieldInfo(row);
	    assertEquals("2", row.fields[1].value);
	} finally {
	    agent.socket.close();
	}
    }
}
