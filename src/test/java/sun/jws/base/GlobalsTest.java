/*
 * These tests check how Globals.init layers properties: defaults from basicframe.properties and
 * browserframe.properties under jws.home/lib, then the user's .jws/jws.properties under user.home.
 * They also check that save writes back only the user's own entries, and that a first run with no
 * user file still works. Each test points jws.home and user.home at temporary folders.
 */
package sun.jws.base;

import static org.junit.Assert.*;
import static sun.jws.ProgramFixture.*;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GlobalsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    Properties saved;

    @Before
    public void setUp() {
	saved = saveProperties();
	// Each test starts with no Globals.props. Afterwards it restores the saved system properties,
	// because init also copies values into System properties (a=3 shows there).
	Globals.props = null;
    }

    @After
    public void tearDown() {
	Globals.props = null;
	System.setProperties(saved);
    }

    /**
     * The user's value wins over both default files, the browser file over the basic one;
     * save() writes the user's own entries only, and a new init reads them back.
     */
    @Test
    public void userValueOverDefaultsSavedAndReadBack() throws Exception {
	File home = tmp.newFolder("jws");
	File user = tmp.newFolder("user");
	write(new File(home, "lib/basicframe.properties"), "a=1\nb=1\njws.home.url=doc:/h.html\n");
	write(new File(home, "lib/browserframe.properties"), "b=2\n");
	File userFile = new File(user, ".jws/jws.properties");
	write(userFile, "a=3\n");
	System.setProperty("jws.home", home.getPath());
	System.setProperty("user.home", user.getPath());

	Globals.init();
	assertEquals("3", Globals.getProperty("a"));
	assertEquals("2", Globals.getProperty("b"));
	assertEquals("3", System.getProperty("a"));
	// The file's key jws.home.url is read back under the name home.url.
	assertEquals("doc:/h.html", Globals.getProperty("home.url"));

	Globals.putProperty("x", "y");
	Globals.save();
	Properties written = new Properties();
	FileInputStream in = new FileInputStream(userFile);
	written.load(in);
	in.close();
	assertEquals("y", written.getProperty("x"));
	assertEquals("3", written.getProperty("a"));
	// b came only from a default file, so save leaves it out of the user file.
	assertNull(written.getProperty("b"));

	Globals.props = null;
	// A clone is passed because System.setProperties adopts the object itself. Later setProperty
	// calls would otherwise change saved, which tearDown restores.
	System.setProperties((Properties)saved.clone());
	System.setProperty("jws.home", home.getPath());
	System.setProperty("user.home", user.getPath());
	Globals.init();
	assertEquals("y", Globals.getProperty("x"));
	assertEquals(userFile, Globals.props.getSource());
    }

    /** A first run has no user file yet; init still works and save() creates ~/.jws. */
    @Test
    public void firstRunWithoutUserFile() throws Exception {
	File home = tmp.newFolder("jws");
	File user = tmp.newFolder("user");
	write(new File(home, "lib/basicframe.properties"), "a=1\njws.home.url=doc:/h.html\n");
	write(new File(home, "lib/browserframe.properties"), "b=2\n");
	System.setProperty("jws.home", home.getPath());
	System.setProperty("user.home", user.getPath());
	Globals.init();
	assertEquals("1", Globals.getProperty("a"));
	Globals.putProperty("a", "5");
	// The user folder has no .jws yet, so save must create it.
	assertTrue(Globals.props.save());
	assertTrue(new File(user, ".jws/jws.properties").canRead());
    }
}
