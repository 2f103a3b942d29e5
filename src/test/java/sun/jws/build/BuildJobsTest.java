package sun.jws.build;

import static org.junit.Assert.*;
import static sun.jws.ProgramFixture.*;

import java.awt.Event;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import sun.jws.ProgramFixture;
import sun.jws.base.DocumentController;
import sun.jws.base.Session;
import sun.jws.env.BrowserFrame;
import sun.jws.env.DocumentControllerImpl;
import sun.jws.pce.SourceEd;
import sun.jws.source.UnsavedEditsDialog;
import sun.jws.web.TagView;
import sun.jws.web.Text;

/**
 * The build jobs on the Build page the program opens, with bin/javac (the compiler stand-in) as
 * jdk.bin's javac: a portfolio of two projects, App including Lib, made in a temporary home.
 * The methods run in name order; each later job works on what the earlier ones made.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BuildJobsTest {
    static Properties saved;
    static File home, work, app, lib;
    static DocumentController dc;
    static BrowserFrame frame;
    static Build build;

    @BeforeClass
    public static void startProgram() throws Exception {
	saved = saveProperties();
	home = Files.createTempDirectory("jwsbuild").toFile();
	work = new File(home, "work");
	app = new File(work, "App");
	lib = new File(work, "Lib");
	app.mkdirs();
	lib.mkdirs();
	write(new File(home, ".jws/portfolios"),
	      "sun.jws.version.1\n(default)file:" + work + "/work.psf\n");
	write(new File(work, "work.psf"), "sun.jws.version2\n(default)App/App.prj\nLib/Lib.prj\n");
	write(new File(app, "App.prj"), "sun.jws.version.1\nsun.jws.type=standalone\n"
	      + "sun.jws.classname=App.class\nsun.jws.classpath=" + lib + "\n"
	      + "sun.jws.files=List\nApp.java\nUtil.java\nEndOfList\n"
	      + "sun.jws.includes=List\n../Lib/Lib.prj\nEndOfList\n");
	write(new File(lib, "Lib.prj"), "sun.jws.version.1\nsun.jws.type=standalone\n"
	      + "sun.jws.classname=Lib.class\nsun.jws.files=List\nLib.java\nEndOfList\n");
	write(new File(lib, "Lib.java"), "public class Lib {\n\tstatic int one() {\n\t\treturn 1;\n\t}\n}\n");
	write(new File(app, "App.java"), "public class App {\n\tpublic static void main(String a[]) {\n"
	      + "\t\tSystem.out.println(Util.twice(Lib.one()));\n\t}\n}\n");
	write(new File(app, "Util.java"), "class Util {\n\tstatic int twice(int n) {\n\t\treturn 2 * n;\n\t}\n}\n");

	String jwsHome = System.getProperty("user.dir");
	System.setProperty("user.home", home.getPath());
	System.setProperty("jws.home", jwsHome);
	System.setProperty("jdk.bin", jwsHome + File.separator + "bin");
	dc = ProgramFixture.startProgram();
	frame = (BrowserFrame)((DocumentControllerImpl)dc).getFrame();
	dc.push("doc:/lib/html/jws/build.html");
	build = (Build)awaitActive(frame, Build.class);
	assertNotNull(build);
    }

    @AfterClass
    public static void stopProgram() throws Exception {
	ProgramFixture.stopProgram(saved, home);
    }

    /** A tool command as the page's buttons and the editor's send it. */
    static void action(String cmd) {
	frame.action(cmd, new Event(frame, Event.ACTION_EVENT, cmd));
    }

    /** Run a build command and wait for its thread. */
    static ExecBuild run(String cmd) throws Exception {
	action(cmd);
	ExecBuild b = build.receiver.buildProcess;
	b.join(60000);
	assertFalse(b.isAlive());
	return b;
    }

    /** The text of the build output page. */
    static String text(TagView v) {
	StringBuffer b = new StringBuffer();
	for (; v != null; v = v.sibling) {
	    if (v.tag instanceof Text)
		b.append(((Text)v.tag).contents);
	    b.append(text(v.child));
	}
	return b.toString();
    }

    /** A project that includes another: both built, the included one first; class map written. */
    @Test
    public void j1BuildProject() throws Exception {
	assertEquals("App", build.getProjectName());
	action("jws.build.stopbuild");		// nothing to stop yet
	run("jws.build.build");
	assertEquals("Build Succeeded", build.statusLabel.getText());
	assertTrue(new File(lib, "Lib.class").isFile());
	assertTrue(new File(app, "App.class").isFile());
	assertTrue(new File(app, "Util.class").isFile());
	String out = text(build.receiver.page);
	assertTrue(out, out.indexOf("Building Project Lib") >= 0);
	assertTrue(out, out.indexOf("Building Project Lib") < out.indexOf("Building Project App"));
	String map = read(new File(app, "App.map"));
	assertTrue(map, map.startsWith("VERSION: 1\n"));
	assertTrue(map, map.indexOf("App.java,1,5,App\n") > 0);
	assertTrue(map, map.indexOf("Util.java,1,5,Util\n") > 0);
    }

    /** Two errors: both shown as links; next and previous walk them, also from the editor. */
    @Test
    public void j2BuildErrors() throws Exception {
	write(new File(app, "App.java"), "public class App {\n\tpublic static void main(String a[]) {\n"
	      + "\t\tint n = \"x\";\n\t}\n}\n");
	write(new File(app, "Util.java"), "class Util {\n\tstatic int twice(int n) {\n\t\treturn 2 * m;\n\t}\n}\n");
	ExecBuild b = run("jws.build.build");
	assertEquals("Build Failed", build.statusLabel.getText());
	assertEquals(2, b.errors.size());
	ErrorLink first = (ErrorLink)b.errors.elementAt(0);
	ErrorLink second = (ErrorLink)b.errors.elementAt(1);
	assertEquals(new File(app, "App.java").getPath(), first.mark.file.name);
	assertEquals(3, first.mark.curlineno);
	assertEquals(new File(app, "Util.java").getPath(), second.mark.file.name);
	assertEquals(3, second.mark.curlineno);
	String out = text(build.receiver.page);
	assertTrue(out, out.indexOf("App.java:3") >= 0 && out.indexOf("Util.java:3") >= 0);
	assertTrue(out, out.indexOf("2 errors") >= 0);

	action("jws.build.next");
	assertSame(first, b.currentError);
	action("jws.build.next");
	assertSame(second, b.currentError);
	// the editor's buttons reach the build through the session
	Session.getRegistry().action("jws.build.next", null);
	assertSame(first, b.currentError);
	Session.getRegistry().action("jws.build.prev", null);
	assertSame(second, b.currentError);
	// the error's file is open in the editor, with the message in its footer
	for (int i = 0; i < 100 && second.mark.file.editor == null; i++)
	    Thread.sleep(50);
	assertNotNull(second.mark.file.editor);
    }

    /** Press a button of the unsaved-edits prompt once it shows. */
    static void answer(String button) throws Exception {
	for (int i = 0; i < 200; i++) {
	    Window w[] = Window.getWindows();
	    for (int j = 0; j < w.length; j++) {
		if (w[j] instanceof UnsavedEditsDialog && w[j].isVisible()) {
		    ((UnsavedEditsDialog)w[j]).action(new Event(w[j], Event.ACTION_EVENT, button), button);
		    return;
		}
	    }
	    Thread.sleep(50);
	}
	fail("no unsaved edits prompt");
    }

    /** Unsaved editor changes: the prompt's cancel builds nothing, build without saving builds. */
    @Test
    public void j2bUnsavedEdits() throws Exception {
	// the editor the last error link opened
	SourceEd editor = (SourceEd)build.receiver.buildProcess.currentError.mark.file.editor;
	editor.applet.buffer.setChanged();
	ExecBuild before = build.receiver.buildProcess;
	action("jws.build.build");
	answer("jws.cancel");
	Thread.sleep(500);
	assertSame(before, build.receiver.buildProcess);
	action("jws.build.build");
	answer("jws.build.nosave");
	for (int i = 0; i < 200 && build.receiver.buildProcess == before; i++)
	    Thread.sleep(50);
	build.receiver.buildProcess.join(60000);
	assertNotSame(before, build.receiver.buildProcess);
	assertEquals(2, build.receiver.buildProcess.errors.size());
	editor.applet.buffer.clearChanged();
    }

    /** Build all recompiles every file, also those whose class files are newer. */
    @Test
    public void j3BuildAll() throws Exception {
	write(new File(app, "App.java"), "public class App {\n\tpublic static void main(String a[]) {\n"
	      + "\t}\n}\n");
	write(new File(app, "Util.java"), "class Util {\n}\n");
	run("jws.build.build");
	assertEquals("Build Succeeded", build.statusLabel.getText());
	File cls = new File(lib, "Lib.class");
	long old = System.currentTimeMillis() - 60000;
	new File(lib, "Lib.java").setLastModified(old - 60000);
	cls.setLastModified(old);
	run("jws.build.build");
	assertEquals(old, cls.lastModified());
	run("jws.build.buildall");
	assertEquals("Build Succeeded", build.statusLabel.getText());
	assertTrue(cls.lastModified() > old);
    }

    /** One file outside the project: its class and class map land beside it. */
    @Test
    public void j4BuildFile() throws Exception {
	File one = new File(home, "my.files/One.java");
	write(one, "public class One {\n}\n");
	build.fileCbox.setState(true);
	build.setProjectName(one.getPath());
	run("jws.build.build");
	assertEquals("Build Succeeded", build.statusLabel.getText());
	assertTrue(new File(home, "my.files/One.class").isFile());
	assertEquals("VERSION: 1\nOne.java,1,2,One\n", read(new File(home, "my.files/One.map")));
    }

    /** Stop ends the compiler; stop with no build running does nothing. */
    @Test
    public void j5StopBuild() throws Exception {
	File one = new File(home, "my.files/One.java");
	new File(home, "my.files/One.class").delete();
	action("jws.build.build");
	ExecBuild b = build.receiver.buildProcess;
	for (int i = 0; i < 200 && b.getProcess() == null; i++)
	    Thread.sleep(10);
	action("jws.build.stopbuild");
	b.join(60000);
	assertEquals("Build terminated by user", build.statusLabel.getText());
	assertFalse(new File(home, "my.files/One.class").exists());
	action("jws.build.stopbuild");
	assertEquals("Build terminated by user", build.statusLabel.getText());
	assertTrue(one.isFile());
    }

    /** With no javac in jdk.bin nothing compiles: the build fails, not "All files are up to date". */
    @Test
    public void j6NoCompiler() throws Exception {
	String bin = System.getProperty("jdk.bin");
	System.setProperty("jdk.bin", home.getPath());
	try {
	    run("jws.build.build");
	} finally {
	    System.setProperty("jdk.bin", bin);
	}
	assertEquals("Build Failed", build.statusLabel.getText());
    }
}
