package sun.jws.change;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.Vector;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import sun.jws.base.ChangeManager;
import sun.jws.base.Globals;
import sun.jws.base.Session;

/**
 * Version control as the editor runs it, through Session.getChangeManager(), with
 * Debian's rcs and cssc, on files in a temporary folder whose names have blanks.
 */
public class ChangeManagerTest {
    static File dir;

    @BeforeClass
    public static void start() throws Exception {
	dir = Files.createTempDirectory("cm dir").toFile();
	System.setProperty("user.home", dir.getPath());
	System.setProperty("jws.home", System.getProperty("user.dir"));
	System.setProperty("jws.bin", System.getProperty("user.dir") + File.separator + "bin");
	Globals.init();
    }

    @After
    public void noManager() {
	Session.setChangeManager(null);
    }

    static File file(File d, String name, String text) throws Exception {
	d.mkdirs();
	File f = new File(d, name);
	FileOutputStream out = new FileOutputStream(f);
	out.write(text.getBytes());
	out.close();
	return f;
    }

    static String read(File f) throws Exception {
	return new String(Files.readAllBytes(f.toPath()));
    }

    static String run(String[] cmd) throws Exception {
	Process p = Runtime.getRuntime().exec(cmd);
	InputStream in = p.getInputStream();
	String s = new String(in.readAllBytes());
	p.waitFor();
	return s;
    }

    /** The owner's write bit (root may write any file). */
    static boolean writable(File f) throws Exception {
	return Files.getPosixFilePermissions(f.toPath()).contains(PosixFilePermission.OWNER_WRITE);
    }

    /** The comment's lines as the Check In dialog hands them to the change manager. */
    static Vector comment(String s) {
	return new CheckinDialog(null, "", null, null, null, false).getLines(s);
    }

    /**
     * Check in new, check out (writable), check in with a comment (read-only, a new
     * revision), check out and uncheck-out (the edit is dropped).
     */
    void lifecycle(File f) throws Exception {
	ChangeManager cm = Session.getChangeManager();
	String name = f.getPath();
	assertEquals(ChangeManager.FS_NONE, cm.fileStatus(name, null));
	assertEquals(0, cm.checkinNew(name));
	assertEquals(ChangeManager.FS_IN, cm.fileStatus(name, null));
	assertFalse(writable(f));

	assertEquals(0, cm.checkout(name));
	assertEquals(ChangeManager.FS_OUT, cm.fileStatus(name, null));
	assertTrue(writable(f));
	file(f.getParentFile(), f.getName(), "one\ntwo\n");
	assertEquals(0, cm.checkin(name, comment("second line")));
	assertEquals(ChangeManager.FS_IN, cm.fileStatus(name, null));
	assertFalse(writable(f));
	assertEquals("one\ntwo\n", read(f));

	assertEquals(0, cm.checkout(name));
	file(f.getParentFile(), f.getName(), "dropped\n");
	assertEquals(0, cm.uncheckout(name));
	assertEquals(ChangeManager.FS_IN, cm.fileStatus(name, null));
	assertEquals("one\ntwo\n", read(f));
    }

    @Test
    public void rcs() throws Exception {
	Session.setChangeManager(new CMrcs());
	File f = file(new File(dir, "rcs work"), "My File.java", "one\n");
	lifecycle(f);
	String log = run(new String[] { "rlog", f.getPath() });
	assertTrue(log, log.indexOf("revision 1.2") >= 0);
	assertTrue(log, log.indexOf("second line\n") >= 0);
    }

    @Test
    public void sccs() throws Exception {
	Session.setChangeManager(new CMsccs());
	File d = new File(dir, "sccs work");
	new File(d, "SCCS").mkdirs();
	File f = file(d, "My File.java", "one\n");
	lifecycle(f);
	String log = run(new String[] { "sh", "-c", "cd '" + d + "' && sccs prs 'My File.java'" });
	assertTrue(log, log.indexOf("D 1.2") >= 0);
	assertTrue(log, log.indexOf("second line") >= 0);
    }

    /**
     * With no archive a file is uncontrolled, and a command that fails says so.
     */
    @Test
    public void uncontrolledAndFailing() throws Exception {
	File f = file(new File(dir, "plain"), "A.java", "a\n");
	Session.setChangeManager(new CMrcs());
	assertEquals(ChangeManager.FS_NONE, Session.getChangeManager().fileStatus(f.getPath(), null));
	assertEquals(-1, Session.getChangeManager().checkout(f.getPath()));
	Session.setChangeManager(new CMsccs());
	assertEquals(ChangeManager.FS_NONE, Session.getChangeManager().fileStatus(f.getPath(), null));
	assertEquals(-1, Session.getChangeManager().checkout(f.getPath()));
	assertEquals("a\n", read(f));
    }
}
