package sun.jws;

import static org.junit.Assert.*;

import java.awt.Event;
import java.awt.Frame;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import sun.jws.base.Session;

/**
 * Start and end of the program, each in a JVM of its own (both end in System.exit).
 */
public class MainTest {

    /** Runs a class in a new JVM with the launcher's settings and an empty user.home. */
    static Process java(String serial, String mainClass) throws Exception {
	File home = Files.createTempDirectory("jwsmain").toFile();
	String jwsHome = System.getProperty("user.dir");
	ProcessBuilder pb = new ProcessBuilder(
	    System.getProperty("java.home") + "/bin/java",
	    "--add-exports", "java.desktop/sun.awt.image=ALL-UNNAMED",
	    "--add-exports", "java.base/sun.net.smtp=ALL-UNNAMED",
	    "-Djava.protocol.handler.pkgs=sun.jws.protocol",
	    "-Djws.home=" + jwsHome, "-Djdk.bin=" + jwsHome + "/bin",
	    "-Duser.home=" + home,
	    "-cp", System.getProperty("java.class.path"));
	if (serial != null)
	    pb.command().add("-Djws.serialno=" + serial);
	pb.command().add(mainClass);
	pb.redirectErrorStream(true);
	return pb.start();
    }

    static String finish(Process p) throws Exception {
	if (!p.waitFor(60, TimeUnit.SECONDS)) {
	    p.destroyForcibly();
	    fail("still running");
	}
	InputStream in = p.getInputStream();
	return new String(in.readAllBytes());
    }

    /**
     * A trial serial in Session's own layout (release, "TNB", date digits) whose date lies at the
     * start of its count: expired, so the program does not start.
     */
    @Test
    public void expiredSerialStopsTheStart() throws Exception {
	String serial = Session.release + "-TNB000-000000000";
	assertEquals(23, serial.length());
	Process p = java(serial, "sun.jws.Main");
	String out = finish(p);
	assertEquals(1, p.exitValue());
	assertTrue(out, out.indexOf("expired") >= 0);
    }

    /** Quit from the window's menu ends the program when no editor holds changes. */
    @Test
    public void quitEndsTheProgram() throws Exception {
	Process p = java(null, "sun.jws.MainTest");
	String out = finish(p);
	assertEquals(out, 0, p.exitValue());
	assertTrue(out, out.indexOf("started") >= 0);
    }

    /** In the child: start, then choose quit in the first window. */
    public static void main(String argv[]) throws Exception {
	Main.main(new String[0]);
	Frame f = Session.getControllers()[0].getSuperAppletContext().getFrame();
	System.out.println(f.isShowing() ? "started" : "not shown");
	f.postEvent(new Event(f, Event.ACTION_EVENT, "quit"));
	Thread.sleep(30000);
	System.exit(2);
    }
}
