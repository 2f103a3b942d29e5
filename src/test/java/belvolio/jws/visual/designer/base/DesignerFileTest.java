/*
 * Drives a Designer bound to a stub Integrator against a design file in a temporary folder. A
 * design of one window, whose grid-bag panel holds a button and a label, is built on the event
 * thread. It is then written and reread by a second Designer, imported, or turned by QuickGen into
 * source that is compiled and run. Host reports the temporary file as the project's GUI file and
 * records status-bar texts and added source files in the shared vectors the tests assert on.
 * tearDown disposes every Frame so windows shown by one test never reach the next.
 */
package belvolio.jws.visual.designer.base;

import static org.junit.Assert.*;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Enumeration;
import java.util.Vector;

import javax.tools.ToolProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import belvolio.jws.visual.designer.GuiFile;
import belvolio.jws.visual.gen.QuickGen;
import belvolio.jws.visual.rt.awt.GBConstraints;
import belvolio.jws.visual.rt.base.AttributeManager;
import belvolio.jws.visual.rt.base.Group;
import belvolio.jws.visual.rt.base.Shadow;
import belvolio.jws.visual.rt.shadow.GBPanelShadow;
import belvolio.jws.visual.rt.shadow.java.awt.ComponentShadow;
import belvolio.jws.visual.rt.shadow.java.awt.ContainerShadow;
import belvolio.jws.visual.rt.shadow.java.awt.WindowShadow;

/**
 * Saving, loading and importing designs, palettes, and the program QuickGen makes of a design.
 */
public class DesignerFileTest {
    /**
     * A fresh folder for each test, so every test starts with no Demo.gui and files written by one
     * test never reach another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Set in setUp before any Designer exists; Host reads it on each call, so both its project
     * directory and its GUI file follow this path.
     */
    File gui;
    /**
     * Every text passed to setStatusBar, in order; the import test reads the last one.
     */
    Vector messages = new Vector();
    /**
     * Names handed to addProjectSourceFile; the generation test expects three of them.
     */
    Vector added = new Vector();

    /**
     * Only the project name, directory, GUI file and main class carry values; the other methods do
     * nothing or return null.
     */
    class Host implements Integrator {
	public String getProjectName() { return "Demo"; }
	public String getProjectDirectory() { return gui.getParent(); }
	public void addProjectSourceFile(String name) { added.addElement(name); }
	public void removeProjectSourceFile(String name) { }
	public String getProjectMainClass() { return "DemoMain.class"; }
	public String getProjectMainPackage() { return ""; }
	public void showHelp(String key) { }
	public void setStatusBar(String msg) { messages.addElement(msg); }
	public String getStatusBar() { return null; }
	public void buildMessage(String msg) { }
	public void setAppletSize(Dimension size) { }
	public void enableAction(int id, boolean state) { }
	public String getProjectGUIFile() { return gui.getPath(); }
    }

    @Before
    public void setUp() throws Exception {
	gui = new File(tmp.getRoot(), "Demo.gui");
    }

    @After
    public void tearDown() throws Exception {
	// Runs on the event thread and waits, so every window opened by designer() is gone before the
	// next test starts.
	EventQueue.invokeAndWait(new Runnable() { public void run() {
	    Frame[] f = Frame.getFrames();
	    for (int i = 0; i < f.length; i++) f[i].dispose();
	}});
    }

    /**
     * Registers the Integrator after initialize and before show; when Demo.gui already holds a
     * saved design, the new Designer loads it, which the reload tests rely on.
     */
    Designer designer() {
	Designer d = new Designer();
	d.initialize();
	d.registerIntegrator(new Host());
	d.show();
	return d;
    }

    /** A window whose panel has a button in column 0 and a label spread over column 1. */
    Designer design() throws Exception {
	final Designer d = designer();
	// Built on the event thread because it makes AWT bodies; invokeAndWait returns only once the
	// panel and both components exist.
	EventQueue.invokeAndWait(new Runnable() { public void run() {
	    WindowShadow w = d.newWindow();
	    GBPanelShadow p = (GBPanelShadow) w.getChildList().nextElement();
	    // Two columns of 14 and one row of 14, with weight 1.0 on column 1 only, so extra width
	    // goes to the label's column in the generated program.
	    p.set("columnWidths", new int[] {14, 14});
	    p.set("rowHeights", new int[] {14});
	    p.set("columnWeights", new double[] {0.0, 1.0});
	    ComponentShadow b = new ComponentShadow("java.awt.Button");
	    b.set("name", "ok");
	    // The embedded quotes must survive both the saved file and the generated source.
	    b.set("text", "OK \"now\"");
	    ComponentShadow l = new ComponentShadow("java.awt.Label");
	    l.set("name", "label");
	    l.set("text", "Name:");
	    GBConstraints c = new GBConstraints();
	    // Label at column 1, row 0, filling both ways, with insets null, which the reload test
	    // checks comes back as null.
	    c.gridx = 1; c.gridy = 0; c.fill = GBConstraints.BOTH; c.insets = null;
	    l.set("GBConstraints", c);
	    p.add(b);
	    p.add(l);
	    // create after add gives each shadow its body inside the panel; the reload test checks
	    // that the label's body is not null.
	    b.create();
	    l.create();
	}});
	return d;
    }

    /**
     * Returns the 0-based i-th child of a ContainerShadow or of the Root by skipping i elements,
     * so an index past the end throws NoSuchElementException.
     */
    static Shadow child(AttributeManager am, int i) {
	Enumeration e = (am instanceof ContainerShadow) ? ((ContainerShadow) am).getChildList()
	    : ((belvolio.jws.visual.rt.base.Root) am).getChildList();
	while (i-- > 0) e.nextElement();
	return (Shadow) e.nextElement();
    }

    @Test
    public void savedDesignComesBackWithTheProject() throws Exception {
	Designer d = design();
	d.performAction(107);
	assertFalse(d.isModified());
	// saved again unchanged, the file keeps its date (the build then generates nothing)
	gui.setLastModified(1000000L);
	// With nothing changed, the same action must leave the file alone, shown by the forced
	// timestamp of 1000000 ms staying put.
	d.performAction(107);
	assertEquals(1000000L, gui.lastModified());
	// A second Designer reads Demo.gui through Host, and its window is showing again.
	Designer again = designer();
	Shadow w = child(again.getLoadedRoot(), 0);
	assertTrue(((Frame) w.getBody()).isShowing());
	Shadow p = child(w, 0);
	assertEquals(2, ((int[]) p.get("columnWidths")).length);
	assertEquals(1.0, ((double[]) p.get("columnWeights"))[1], 0);
	Shadow b = child(p, 0);
	Shadow l = child(p, 1);
	assertEquals("OK \"now\"", b.get("text"));
	assertEquals("java.awt.Label", l.get("class"));
	GBConstraints c = (GBConstraints) l.get("GBConstraints");
	assertEquals(1, c.gridx);
	assertEquals(GBConstraints.BOTH, c.fill);
	assertNull(c.insets);
	assertNotNull(l.getBody());
    }

    @Test
    public void emptyListItemComesBackInItsPlace() throws Exception {
	final Designer d = designer();
	EventQueue.invokeAndWait(new Runnable() { public void run() {
	    WindowShadow w = d.newWindow();
	    GBPanelShadow p = (GBPanelShadow) w.getChildList().nextElement();
	    ComponentShadow c = new ComponentShadow("java.awt.Choice");
	    // The empty middle string must keep position 1 after the round trip, not vanish or shift
	    // the third item.
	    c.set("items", new String[] {"one", "", "three"});
	    p.add(c);
	    c.create();
	}});
	d.performAction(107);
	Shadow c = child(child(child(designer().getLoadedRoot(), 0), 0), 0);
	assertArrayEquals(new String[] {"one", "", "three"}, (String[]) c.get("items"));
    }

    @Test
    public void unreadableDesignIsNotSavedOver() throws Exception {
	// A header and one attr line whose ints value holds a non-number, so loading fails.
	PrintStream out = new PrintStream(new FileOutputStream(gui));
	out.println("gui 1");
	out.println("attr size ints 400 x");
	out.close();
	// The same length afterwards means the unreadable file was not overwritten, and save() then
	// reports false.
	long length = gui.length();
	Designer d = designer();
	d.performAction(107);
	assertEquals(length, gui.length());
	assertFalse(d.save());
    }

    @Test
    public void importAddsRenamedWindowsAndReportsABadFile() throws Exception {
	// The new Designer loads Demo.gui and then imports the same file, so the imported window
	// becomes child 1 and is renamed frame2.
	design().performAction(107);
	Designer d = designer();
	d.importFrom(gui.toURI().toURL().toString());
	assertEquals("frame2", child(d.getLoadedRoot(), 1).get("name"));
	File bad = tmp.newFile("bad.gui");
	PrintStream out = new PrintStream(new FileOutputStream(bad));
	out.println("gui 1");
	out.println("shadow belvolio.jws.visual.rt.shadow.java.awt.WindowShadow");
	out.println("attr size ints 400 x");
	out.close();
	d.importFrom(bad.getPath());
	assertEquals(2, d.getLoadedRoot().getChildCount());
	String msg = (String) messages.lastElement();
	assertTrue(msg, msg.startsWith("Could not import " + bad.getPath() + ": line 3:"));
    }

    @Test
    public void paletteSavedAndOpened() throws Exception {
	Designer d = designer();
	File f = new File(tmp.getRoot(), "my.palette");
	Vector v = new Vector();
	v.addElement("java.awt.Button");
	v.addElement("java.awt.Scrollbar");
	// Items saved by one Designer and opened by another must come back as an equal Vector, in the
	// same order.
	d.paletteGroup().setItems(v);
	d.savePalette(f.getPath());
	Designer other = designer();
	other.openPalette(f.getPath());
	assertEquals(v, other.paletteGroup().getItems());
    }

    @Test
    public void generatedProgramCompilesAndShowsTheDesign() throws Exception {
	Designer d = design();
	d.performAction(106);
	assertEquals(3, added.size());
	File ops = new File(tmp.getRoot(), "DemoOps.java");
	// Written after the first generation, so the second run below meets an existing Ops file with
	// the constructor and handleMessage the generated root calls.
	PrintStream out = new PrintStream(new FileOutputStream(ops));
	out.println("public class DemoOps { DemoOps(DemoRoot g) { }");
	out.println(" public boolean handleMessage(belvolio.jws.visual.rt.base.Message m) { return false; } }");
	out.close();
	// generating again keeps the program's own Ops
	Vector files = new QuickGen().generate(new String[] {"-silent", gui.getPath()});
	assertEquals(3, files.size());
	File classes = tmp.newFolder("classes");
	// Five fixed options precede the file names: the output folder, the test classpath so runtime
	// classes resolve, and removal warnings off; javac returns 0 on success, and its error output
	// is discarded.
	String[] args = new String[files.size() + 5];
	args[0] = "-d"; args[1] = classes.getPath();
	args[2] = "-cp"; args[3] = System.getProperty("java.class.path");
	args[4] = "-Xlint:-removal";
	for (int i = 0; i < files.size(); i++) args[i + 5] = (String) files.elementAt(i);
	assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null,
	    new java.io.ByteArrayOutputStream(), args));
	// Parented on the test's loader, so the generated classes and the test share runtime types
	// such as Group.
	URLClassLoader loader = new URLClassLoader(new URL[] {classes.toURI().toURL()},
	    getClass().getClassLoader());
	final Group g = (Group) loader.loadClass("DemoRoot").newInstance();
	// DemoMain is only loaded, which shows it compiled and its references link.
	loader.loadClass("DemoMain");
	final java.awt.Component[] body = new java.awt.Component[3];
	EventQueue.invokeAndWait(new Runnable() { public void run() {
	    g.initialize();
	    g.show();
	    Frame[] all = Frame.getFrames();
	    // The last frame in Frame.getFrames() is taken as the one g.show() just opened; validate
	    // lays it out before positions are read.
	    Frame f = all[all.length - 1];
	    f.validate();
	    body[0] = f;
	    // The frame's first component is the grid-bag panel, and its children 0 and 1 are the
	    // button and label in the order they were added.
	    java.awt.Container p = (java.awt.Container) f.getComponent(0);
	    body[1] = p.getComponent(0);
	    body[2] = p.getComponent(1);
	}});
	assertTrue(body[0].isShowing());
	assertEquals("OK \"now\"", ((java.awt.Button) body[1]).getLabel());
	// the label takes the weighted column to the right of the button and fills it
	assertTrue(body[2].location().x >= body[1].location().x + body[1].size().width);
	assertTrue(body[2].size().width > body[2].preferredSize().width);
    }
}
