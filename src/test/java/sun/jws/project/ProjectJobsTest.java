/*
 * Starts the whole program once for the class on a fresh temporary home, then drives portfolio and
 * project jobs through its receivers, dialogs and pushed pages, checking the files it writes. The
 * static fields carry one program instance, its window and the working paths across all tests. The
 * tests run in name order, so j02b follows j02, j08b and j08c follow j08, and later tests depend
 * on portfolios, projects and compiled classes that earlier ones made. Helpers search the window's
 * component tree, poll for a started applet or a menu entry, and compile sources with the system
 * compiler.
 */
package sun.jws.project;

import static org.junit.Assert.*;
import static sun.jws.ProgramFixture.*;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Properties;
import java.util.Vector;

import javax.tools.ToolProvider;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import sun.jws.ProgramFixture;
import sun.jws.base.ClassMap;
import sun.jws.base.ClipBoard;
import sun.jws.base.DocumentController;
import sun.jws.base.IncludedProjects;
import sun.jws.base.ProjectItem;
import sun.jws.base.ProjectList;
import sun.jws.base.ProjectListUtil;
import sun.jws.env.BrowserFrame;
import sun.jws.env.DocumentControllerImpl;
import sun.jws.util.JarFile;

/**
 * The portfolio and project jobs, started as Main starts the program (menus, receivers,
 * portfolios) on an empty temporary home, and driven through the receivers, dialogs and pages
 * the program opens. The methods run in name order; each later job works on what the earlier
 * ones made.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ProjectJobsTest {
    /**
     * System properties as they were before the start; passed back to ProgramFixture.stopProgram
     * together with the home.
     */
    static Properties saved;
    /**
     * home is the temporary user home; work is only a path under it here, filled by the portfolio
     * and projects the tests create.
     */
    static File home, work;
    /**
     * The running program's controller; frame is its browser window, the target of every command
     * sent through action.
     */
    static DocumentController dc;
    static BrowserFrame frame;

    @BeforeClass
    public static void startProgram() throws Exception {
	// Saved before any property is changed, so the originals are the ones kept.
	saved = saveProperties();
	home = Files.createTempDirectory("jwsproject").toFile();
	work = new File(home, "work");
	String jwsHome = System.getProperty("user.dir");
	// All three are set before the program starts, so its ~/.jws lands in the temporary home and
	// its examples and tools come from the working directory; j01 checks the files written there.
	System.setProperty("user.home", home.getPath());
	System.setProperty("jws.home", jwsHome);
	System.setProperty("jdk.bin", jwsHome + File.separator + "bin");
	dc = ProgramFixture.startProgram();
	// Assumes the controller is a DocumentControllerImpl whose frame is a BrowserFrame; otherwise
	// a cast throws and no test runs.
	frame = (BrowserFrame)((DocumentControllerImpl)dc).getFrame();
    }

    @AfterClass
    public static void stopProgram() throws Exception {
	// Hands back the saved properties and the temporary home for the fixture to restore and clean
	// up.
	ProgramFixture.stopProgram(saved, home);
    }

    static void write(File f, String text) throws Exception {
	// FileWriter uses the platform's default charset and truncates an existing file, so each call
	// replaces the whole text.
	FileWriter w = new FileWriter(f);
	w.write(text);
	w.close();
    }

    static void action(String cmd) {
	// Calls the frame's handler directly on the calling thread with an ACTION_EVENT whose argument
	// is the command, without going through the event queue.
	frame.action(cmd, new Event(frame, Event.ACTION_EVENT, cmd));
    }

    static ProjectList folio() {
	// Looked up afresh on each call, so it follows portfolio switches made by commands.
	return ProjectListUtil.getCurrent(dc);
    }

    static Component find(Container c, Class k) {
	// Depth first, parent before children, returning the first visible instance of k; an invisible
	// match is skipped but its children are still searched. Null when nothing matches.
	Component all[] = c.getComponents();
	for (int i = 0; i < all.length; i++) {
	    if (k.isInstance(all[i]) && all[i].isVisible())
		return all[i];
	    if (all[i] instanceof Container) {
		Component found = find((Container)all[i], k);
		if (found != null)
		    return found;
	    }
	}
	return null;
    }

    static Component findNamed(Container c, String className) {
	Component all[] = c.getComponents();
	for (int i = 0; i < all.length; i++) {
	    // Compares the runtime class's full name exactly and ignores visibility, so a class in the
	    // default package is found by its bare name, as j10 does with "Anim".
	    if (all[i].getClass().getName().equals(className))
		return all[i];
	    if (all[i] instanceof Container) {
		Component found = findNamed((Container)all[i], className);
		if (found != null)
		    return found;
	    }
	}
	return null;
    }

    /** Push a tool page and wait for its applet to start in the window. */
    static Component page(String url, Class k) throws Exception {
	// Pushes the page, then waits with the same helper used after an Apply.
	dc.push(url);
	return started(k);
    }

    /**
     * The applet returned by the previous started call; it lets started prefer an instance other
     * than the one already found.
     */
    static Component last;

    /** Wait for the applet of the page the program pushed (a new one, when one is already shown). */
    static Component started(Class k) throws Exception {
	Component c = null;
	// Polls up to 200 times 50 ms apart, about ten seconds; k must be an Applet subclass or the
	// cast throws. An active applet ends the wait at once if it differs from last; the same one is
	// taken only after 40 polls, about two seconds. Example: a Portfolio page pushed again in j06,
	// while last is j05's Portfolio, is accepted at i = 41 unless a new instance turns active
	// first.
	for (int i = 0; i < 200; i++) {
	    c = find(frame, k);
	    if (c != null && ((java.applet.Applet)c).isActive() && (c != last || i > 40))
		break;
	    Thread.sleep(50);
	}
	assertNotNull("no " + k.getName() + " started", c);
	last = c;
	return c;
    }

    static boolean inRunMenu(String name) {
	// Looks only in menus labelled "Project", there only in a submenu labelled "Run", for an item
	// whose label equals the name.
	java.awt.MenuBar mb = frame.getMenuBar();
	for (int i = 0; i < mb.getMenuCount(); i++) {
	    java.awt.Menu m = mb.getMenu(i);
	    for (int j = 0; m.getLabel().equals("Project") && j < m.getItemCount(); j++) {
		if (m.getItem(j) instanceof java.awt.Menu && m.getItem(j).getLabel().equals("Run")) {
		    java.awt.Menu run = (java.awt.Menu)m.getItem(j);
		    for (int k = 0; k < run.getItemCount(); k++)
			if (run.getItem(k).getLabel().equals(name))
			    return true;
		}
	    }
	}
	return false;
    }

    static boolean compile(File src) {
	// Compiles one file with the system compiler into the file's own directory, so the class lies
	// beside its source; true only when the exit code is 0.
	return ToolProvider.getSystemJavaCompiler().run(null, null, null, "-nowarn", "-d",
							  src.getParent(), src.getPath()) == 0;
    }

    /** The first start on an empty home writes ~/.jws and makes the personal portfolio current. */
    @Test
    public void j01FirstRun() throws Exception {
	// The portfolios file holds a version line, then one entry per portfolio with the personal one
	// marked (default); personal.psf ends with the checkers example project, and the Blink source
	// is copied into ~/.jws.
	String jws = new File(home, ".jws").getPath();
	assertEquals("sun.jws.version.1\n(default)file:" + jws + "/personal.psf\n"
		     + "doc:/examples/jdk.psf\ndoc:/examples/awt.psf\n",
		     read(new File(jws, "portfolios")));
	assertTrue(read(new File(jws, "personal.psf")).endsWith("examples/checkers/Checkers.prj\n"));
	assertEquals(read(new File(System.getProperty("user.dir"), "examples/blink/Blink.java")),
		     read(new File(jws, "Blink/Blink.java")));
	assertEquals("personal", folio().getName());
	assertEquals("applet", folio().getCurrent().getString("sun.jws.type"));
	assertEquals(3, dc.getPortfolioGlobals().getPortfolios().size());
	// Element 1 is the second listed, the jdk example portfolio; it is read explicitly before its
	// current project is asked for.
	ProjectList jdk = (ProjectList)dc.getPortfolioGlobals().getPortfolios().elementAt(1);
	jdk.read(jdk.openForRead());
	assertEquals("Checkers", jdk.getCurrent().getName());
    }

    /** Create a portfolio; an empty name, a wrong suffix and a name already listed are refused. */
    @Test
    public void j02CreatePortfolio() throws Exception {
	action("jws.portfolio.create");
	PortfolioReceiver r = (PortfolioReceiver)frame.registry.getReceiver("jws.portfolio.create");
	CreatePortfolioDisplay d = r.createDisplay;
	// Refused in turn: an empty name, a name without the .psf suffix, and the bare name of the
	// personal portfolio already listed.
	d.portfolioPanel.setText("");
	assertFalse(d.createPortfolio());
	d.portfolioPanel.setText(work.getPath() + "/work.txt");
	assertFalse(d.createPortfolio());
	d.portfolioPanel.setText("personal.psf");
	assertFalse(d.createPortfolio());
	// A full path ending in .psf succeeds; the new file holds only its version line, becomes
	// current and is marked (default) in the portfolios list.
	d.portfolioPanel.setText(work.getPath() + "/work.psf");
	assertTrue(d.createPortfolio());
	d.hide();
	assertEquals("sun.jws.version2\n", read(new File(work, "work.psf")));
	assertEquals("work", folio().getName());
	assertTrue(read(new File(home, ".jws/portfolios")).indexOf("(default)file:" + work + "/work.psf") > 0);
    }

    /** A bare name whose file already lies in ~/.jws is refused and the file left as it was. */
    @Test
    public void j02bCreatePortfolioKeepsExistingFile() throws Exception {
	File kept = new File(home, ".jws/kept.psf");
	// Written first, so a bare name pointing into ~/.jws finds it there; the refusal must leave
	// its text unchanged.
	write(kept, "sun.jws.version2\nA.prj\n");
	action("jws.portfolio.create");
	PortfolioReceiver r = (PortfolioReceiver)frame.registry.getReceiver("jws.portfolio.create");
	CreatePortfolioDisplay d = r.createDisplay;
	d.portfolioPanel.setText("kept.psf");
	assertFalse(d.createPortfolio());
	d.hide();
	assertEquals("sun.jws.version2\nA.prj\n", read(kept));
    }

    /** Import a portfolio file; importing the same name again is refused. */
    @Test
    public void j03ImportPortfolio() throws Exception {
	File other = new File(home, "other.psf");
	write(other, "sun.jws.version2\n");
	action("jws.portfolio.import");
	PortfolioReceiver r = (PortfolioReceiver)frame.registry.getReceiver("jws.portfolio.import");
	ImportPortfolioDisplay d = r.importDisplay;
	d.portfolioPanel.setText(other.getPath());
	// The imported portfolio becomes current; a second import through the same, still filled
	// dialog returns false.
	assertTrue(d.importPortfolio());
	assertEquals("other", folio().getName());
	assertFalse(d.importPortfolio());
	d.hide();
    }

    /** Switch portfolios; remove one from the list (its file stays). */
    @Test
    public void j04SwitchAndRemovePortfolio() throws Exception {
	action("jws.portfolio.choose.personal");
	assertEquals("personal", folio().getName());
	// Deleting drops the entry from the portfolios list but keeps its file; choosing work again
	// makes it current and default for the project tests that follow.
	action("jws.portfolio.delete.other");
	assertTrue(read(new File(home, ".jws/portfolios")).indexOf("other.psf") < 0);
	assertTrue(new File(home, "other.psf").exists());
	action("jws.portfolio.choose.work");
	assertEquals("work", folio().getName());
	assertTrue(read(new File(home, ".jws/portfolios")).indexOf("(default)file:" + work) > 0);
    }

    /** Create one project of each type on the create page; a bad name is refused. */
    @Test
    public void j05CreateProjects() throws Exception {
	// The anchor names the standalone tab; each successful Apply on this page is followed by
	// started(Portfolio.class), which waits for the portfolio page shown next.
	CreateProject cp = (CreateProject)page("doc:/lib/html/jws/createproject.html#jws.project.create.standalone", CreateProject.class);

	AppletTabPanel sa = cp.getStandalonePanel();
	// A name with a space is refused, so no .prj appears; the same panel is then applied again
	// with a valid name.
	sa.namePanel.nameTF.setText("two words");
	sa.namePanel.dirTF.setText(work + "/Hello");
	sa.applyCallback();
	assertFalse(new File(work, "Hello/two words.prj").exists());
	sa.namePanel.nameTF.setText("Hello");
	sa.applyCallback();
	started(Portfolio.class);
	ProjectItem hello = folio().getProject("Hello");
	assertEquals("standalone", hello.getString("sun.jws.type"));
	assertEquals("Hello.class", hello.getString("sun.jws.classname"));
	// The .prj lists its one source, and that generated source must compile; later tests run and
	// copy these classes.
	assertTrue(read(new File(work, "Hello/Hello.prj")).indexOf("sun.jws.files=List\nHello.java\nEndOfList\n") >= 0);
	assertTrue(compile(new File(work, "Hello/Hello.java")));

	AppletTabPanel ap = cp.getAppletPanel();
	ap.setDefaults();
	ap.namePanel.nameTF.setText("Anim");
	ap.namePanel.dirTF.setText(work + "/Anim");
	// editorcb is chosen in the radio group before Apply; only the project type and that the
	// source compiles are checked.
	ap.group.setCurrent(ap.editorcb);
	ap.applyCallback();
	started(Portfolio.class);
	assertEquals("applet", folio().getProject("Anim").getString("sun.jws.type"));
	assertTrue(compile(new File(work, "Anim/Anim.java")));

	cp.packagePanel.setDefaults();
	cp.packagePanel.nameTF.setText("Lib");
	// The package project keeps the package name, and its .prj goes under the source directory, as
	// the final listing shows.
	cp.packagePanel.pkgNameTF.setText("lib");
	cp.packagePanel.sourceDirTF.setText(work + "/lib");
	cp.packagePanel.applyCallback();
	started(Portfolio.class);
	assertEquals("lib", folio().getProject("Lib").getString("sun.jws.package"));

	cp.imagePanel.setDefaults();
	cp.imagePanel.nameTF.setText("Logo");
	// Image and remote applet projects take a URL, not a directory, and their .prj files land
	// directly in work.
	cp.imagePanel.urlTF.setText("http://localhost/logo.gif");
	cp.imagePanel.applyCallback();
	started(Portfolio.class);
	assertEquals("image", folio().getProject("Logo").getString("sun.jws.type"));

	cp.importAppletPanel.setDefaults();
	cp.importAppletPanel.nameTF.setText("Remote");
	cp.importAppletPanel.demoTF.setText("http://localhost/remote.html");
	cp.importAppletPanel.applyCallback();
	started(Portfolio.class);
	assertEquals("remoteapplet", folio().getProject("Remote").getString("sun.jws.type"));

	// The portfolio file lists them relative to itself, the last one current.
	assertEquals("sun.jws.version2\nHello/Hello.prj\nAnim/Anim.prj\nlib/Lib.prj\nLogo.prj\n(default)Remote.prj\n",
		     read(new File(work, "work.psf")));
    }

    /** The palette shows one tile per project; a click makes a project current. */
    @Test
    public void j06PaletteAndChoose() throws Exception {
	Portfolio p = (Portfolio)page("doc:/lib/html/jws/portfolio.html", Portfolio.class);
	Palette palette = p.getPalette();
	// Five projects from j05, and Remote, created last, is the selected one.
	assertEquals(5, palette.projectCount);
	assertEquals("Remote", palette.getSelectedItem().getProjectName());
	DisplayItem hello = (DisplayItem)palette.displayItems.elementAt(0);
	// A click arrives as an ACTION_EVENT from the tile's image panel; it makes Hello current and
	// rewrites work.psf to mark it (default).
	palette.handleEvent(new Event(hello.getImagePanel(), Event.ACTION_EVENT, hello.getImagePanel()));
	assertEquals("Hello", folio().getCurrent().getName());
	assertTrue(read(new File(work, "work.psf")).indexOf("(default)Hello/Hello.prj") >= 0);
	// Choosing through the menu command also moves the palette's selection.
	action("jws.project.choose.Anim");
	assertEquals("Anim", folio().getCurrent().getName());
	assertEquals("Anim", palette.getSelectedItem().getProjectName());
    }

    /** Import a project by reference; a second import of the same project is refused. */
    @Test
    public void j07ImportProject() throws Exception {
	File dir = new File(home, "ref");
	dir.mkdir();
	// A minimal .prj of type package with no name line, yet the project is then found as Ref.
	write(new File(dir, "Ref.prj"), "sun.jws.version.1\nsun.jws.type=package\n");
	action("jws.project.import");
	ProjectReceiver r = (ProjectReceiver)frame.registry.getReceiver("jws.project.import");
	PasteImportFrame f = r.ipf;
	f.project.setText(dir + "/Ref.prj");
	f.group1.setCurrent(f.reference);
	f.applyCallback();
	assertEquals("package", folio().getProject("Ref").getString("sun.jws.type"));
	// After hiding, the same frame is filled and applied again; counting by name must still give
	// one Ref.
	f.show(false);
	f.project.setText(dir + "/Ref.prj");
	f.group1.setCurrent(f.reference);
	f.applyCallback();
	int n = 0;
	for (int i = 0; i < folio().getProjects().size(); i++)
	    if (((ProjectItem)folio().getProjects().elementAt(i)).getName().equals("Ref"))
		n++;
	assertEquals(1, n);
	f.hide();
    }

    /** Copy a project and paste it with its sources under a new name. */
    @Test
    public void j08CopyAndPasteProject() throws Exception {
	action("jws.project.copy.Anim");
	// The clipboard is polled up to about five seconds for a CopyItem, since the copy may finish
	// after action returns; its string form is an applet tag naming Anim.class.
	for (int i = 0; i < 100 && !(ClipBoard.get() instanceof CopyItem); i++)
	    Thread.sleep(50);
	assertTrue(ClipBoard.get().toString().indexOf("code=\"Anim.class\"") > 0);
	action("jws.project.paste");
	ProjectReceiver r = (ProjectReceiver)frame.registry.getReceiver("jws.project.paste");
	PasteImportFrame f = r.ipf;
	f.destdir.setText(work + "/Anim2");
	f.name.setText("Anim2");
	// group1 set to copy and group2 to yes before Apply; the project under the new name is then
	// polled for up to about five seconds.
	f.group1.setCurrent(f.copy);
	f.group2.setCurrent(f.yes);
	f.applyCallback();
	for (int i = 0; i < 100 && folio().getProject("Anim2") == null; i++)
	    Thread.sleep(50);
	ProjectItem pi = folio().getProject("Anim2");
	// On failure the message shows the dialog's footer and the window's status line.
	assertNotNull(f.footer.getText() + " / " + frame.getStatusMsg(), pi);
	// The first source path points into Anim2, the copied class must equal j05's compiled
	// Anim.class byte for byte, and the .prj takes the new name.
	assertEquals(work + "/Anim2/Anim.java", pi.getPathlist("sun.jws.files").elementAt(0));
	assertTrue(new File(work, "Anim2/Anim.java").exists());
	assertArrayEquals(Files.readAllBytes(new File(work, "Anim/Anim.class").toPath()),
			  Files.readAllBytes(new File(work, "Anim2/Anim.class").toPath()));
	assertTrue(new File(work, "Anim2/Anim2.prj").exists());
    }

    /** Copying a remote applet gives its page, the applet line kept apart, its codebase made absolute. */
    @Test
    public void j08bCopyRemoteAppletPage() throws Exception {
	File page = new File(home, "remote/page.html");
	page.getParentFile().mkdirs();
	write(page, "<applet code=\"R.class\" width=10 CODEBASE=\"classes\">\n</applet>\n");
	// A remote applet item built by hand, never added to a portfolio, whose demo URL is a local
	// page.
	ProjectItem pi = new ProjectItem(page.getParent(), "R");
	pi.setString("sun.jws.type", "remoteapplet");
	pi.setString("sun.jws.demoURL", "file:" + page);
	CopyItem c = new CopyItem(pi, frame);
	// CopyItem is joined like a thread before its tag is read.
	c.join();
	String tag = c.toString();
	// Example: CODEBASE="classes" on a page in home/remote comes out as
	// codebase="file:<home>/remote/classes", and the closing tag stays on its own line.
	assertTrue(tag, tag.indexOf("codebase=\"file:" + page.getParent() + "/classes\">") > 0);
	assertTrue(tag, tag.indexOf("\n</applet>\n") > 0);
    }

    /** A jar whose writes fail is reported, not taken as saved. */
    @Test
    public void j08cJarWriteFailure() throws Exception {
	// Writes to /dev/full fail for lack of space, so this needs a system with that device; adding
	// a file returns null and the failure comes back as close's message.
	JarFile jar = new JarFile(work + "/Anim", "/dev/full");
	assertNull(jar.addFile("Anim.java"));
	assertEquals("Could not close jar file", jar.close());
    }

    /** Edit settings on the General and Build tabs; Apply saves them in the .prj. */
    @Test
    public void j09EditProject() throws Exception {
	action("jws.project.edit.Lib");
	EditProject ep = (EditProject)page("doc:/lib/html/jws/editproject.html#jws.project.edit.Lib", EditProject.class);
	GeneralPanel gp = ep.getGeneralPanel();
	// Lib is still a package project here, so it is not offered in the Run menu.
	assertFalse(inRunMenu("Lib"));
	gp.group.setCurrent(gp.sacb);
	// Each panel's Apply is an action event from a throwaway button; together they must leave both
	// the new type and the build options in the .prj, and the in-memory project must agree.
	gp.action(new Event(new Button(), Event.ACTION_EVENT, "jws.apply"), "jws.apply");
	BuildPanel bp = ep.getBuildPanel();
	bp.options.setText("-g -nowarn");
	bp.action(new Event(new Button(), Event.ACTION_EVENT, "jws.apply"), "jws.apply");
	String prj = read(new File(work, "lib/Lib.prj"));
	assertTrue(prj.indexOf("sun.jws.type=standalone\n") >= 0);
	assertTrue(prj.indexOf("sun.jws.options=-g -nowarn\n") >= 0);
	assertEquals("standalone", folio().getProject("Lib").getString("sun.jws.type"));
	// The edited notice rebuilds the menus: a standalone project can be run.
	assertTrue(inRunMenu("Lib"));
    }

    /** A standalone project runs with jdk.bin's java, its output copied out; an applet runs in the window. */
    @Test
    public void j10RunProject() throws Exception {
	// Replaces the generated source with one that prints its first argument, then compiles the
	// class the run will start.
	write(new File(work, "Hello/Hello.java"),
	      "public class Hello { public static void main(String a[]) { System.out.println(\"hello \" + a[0]); } }\n");
	assertTrue(compile(new File(work, "Hello/Hello.java")));
	ProjectItem hello = folio().getProject("Hello");
	// Set on the in-memory item only, which RunProject receives directly.
	hello.setString("sun.jws.arguments", "world");
	PrintStream out = System.out;
	ByteArrayOutputStream b = new ByteArrayOutputStream();
	// System.out is swapped for a capturing stream around the run and restored in finally even if
	// run throws; run executes on this thread, and the check right after relies on the output
	// being copied before it returns.
	System.setOut(new PrintStream(b, true));
	try {
	    new RunProject(hello, dc, frame).run();
	} finally {
	    System.setOut(out);
	}
	assertTrue(b.toString(), b.toString().indexOf("hello world") >= 0);

	action("jws.project.run.Anim");
	Component applet = null;
	// The applet is found by its class name in the window, polling up to about ten seconds;
	// running it also writes Anim.run.html with its applet tag.
	for (int i = 0; i < 200 && applet == null; i++) {
	    Thread.sleep(50);
	    applet = findNamed(frame, "Anim");
	}
	assertNotNull("the applet runs in the window", applet);
	assertTrue(read(new File(work, "Anim/Anim.run.html")).indexOf("code=\"Anim.class\"") > 0);
    }

    /** Remove a project; the first remaining one becomes current, its .prj stays. */
    @Test
    public void j11RemoveProject() throws Exception {
	action("jws.project.choose.Logo");
	// Logo is made current first, so deleting it forces a new current project, Hello, first in the
	// list; its .prj stays on disk.
	action("jws.project.delete.Logo");
	assertNull(folio().getProject("Logo"));
	assertEquals("Hello", folio().getCurrent().getName());
	assertTrue(read(new File(work, "work.psf")).indexOf("Logo") < 0);
	assertTrue(new File(work, "Logo.prj").exists());
    }

    /** Included projects come depth first; a class map answers which class holds a line. */
    @Test
    public void j12IncludedProjectsAndClassMap() throws Exception {
	ProjectItem hello = folio().getProject("Hello");
	Vector inc = new Vector();
	inc.addElement(work + "/Anim/Anim.prj");
	// Hello's include is set only on the in-memory item, Anim's is also written to Anim.prj;
	// getting Anim then Lib shows the walk from Hello goes depth first.
	hello.setPathlist("sun.jws.includes", inc);
	Vector anim = new Vector();
	anim.addElement(work + "/lib/Lib.prj");
	ProjectItem a = folio().getProject("Anim");
	a.setPathlist("sun.jws.includes", anim);
	a.write(a.openForWrite());
	Vector projs = new Vector();
	IncludedProjects.getProjects(hello, dc, projs);
	assertEquals(2, projs.size());
	assertEquals("Anim", ((ProjectItem)projs.elementAt(0)).getName());
	assertEquals("Lib", ((ProjectItem)projs.elementAt(1)).getName());

	String map = work + "/Hello/Hello.map";
	ClassMap cm = new ClassMap(map);
	cm.openForWrite();
	cm.updateClassInfo("CLASS:Hello.java,1,10,Hello.class");
	cm.close();
	ClassMap back = new ClassMap(map);
	back.cache();
	assertEquals("Hello", back.getClassName(work + "/Hello/Hello.java", 5));
    }

    /** Apply on the Debug tab saves the edited project's own values, none of the one edited before. */
    @Test
    public void j13DebugTabKeepsEachProjectsValues() throws Exception {
	action("jws.project.edit.Hello");
	EditProject ep = (EditProject)page("doc:/lib/html/jws/editproject.html#jws.project.edit.Hello", EditProject.class);
	// d is applied again after the command to edit Remote, without fetching the page anew; that
	// Apply must not write Hello's arguments or class name into Remote.prj.
	DebugPanel d = ep.getDebugPanel();
	d.javaArgsTF.setText("-Dfoo=bar");
	d.action(new Event(new Button(), Event.ACTION_EVENT, "jws.apply"), "jws.apply");
	assertTrue(read(new File(work, "Hello/Hello.prj")).indexOf("sun.jws.javaArguments=-Dfoo=bar\n") >= 0);
	action("jws.project.edit.Remote");
	d.action(new Event(new Button(), Event.ACTION_EVENT, "jws.apply"), "jws.apply");
	String prj = read(new File(work, "Remote.prj"));
	assertTrue(prj, prj.indexOf("-Dfoo=bar") < 0 && prj.indexOf("Hello.class") < 0);
    }

    /** Apply on the Debug tab saves a remote applet's edited demo URL. */
    @Test
    public void j14DebugTabSavesRemoteAppletURL() throws Exception {
	action("jws.project.choose.Remote");
	// Remote is chosen before its edit; the Debug panel's run URL is then stored as the demo URL.
	action("jws.project.edit.Remote");
	EditProject ep = (EditProject)page("doc:/lib/html/jws/editproject.html#jws.project.edit.Remote", EditProject.class);
	DebugPanel d = ep.getDebugPanel();
	d.runURLTF.setText("http://localhost/other.html");
	d.action(new Event(new Button(), Event.ACTION_EVENT, "jws.apply"), "jws.apply");
	String prj = read(new File(work, "Remote.prj"));
	assertTrue(prj, prj.indexOf("sun.jws.demoURL=http://localhost/other.html\n") >= 0);
    }

    /** Apply on the Publish tab with a malformed URL stores nothing; the edits stay marked unsaved. */
    @Test
    public void j14PublishApplyWithBadUrlStaysUnsaved() throws Exception {
	action("jws.project.edit.Hello");
	EditProject ep = (EditProject)page("doc:/lib/html/jws/editproject.html#jws.project.edit.Hello", EditProject.class);
	PublishPanel pp = ep.getPublishPanel();
	// A URL without a scheme is refused: nothing is saved and the edits stay flagged unsaved;
	// clearing the field and applying again clears the flag.
	pp.urlTF.setText("www.example.com");
	pp.action(new Event(new Button(), Event.ACTION_EVENT, "jws.apply"), "jws.apply");
	assertTrue(ep.getUnsavedEdits());
	assertTrue(read(new File(work, "Hello/Hello.prj")).indexOf("www.example.com") < 0);
	pp.urlTF.setText("");
	pp.action(new Event(new Button(), Event.ACTION_EVENT, "jws.apply"), "jws.apply");
	assertFalse(ep.getUnsavedEdits());
    }

    /** A standalone program that writes much to its error stream runs to its end. */
    @Test
    public void j15RunStandaloneWithLongErrorOutput() throws Exception {
	// The program writes 20000 lines, numbered 0 to 19999, to its error stream before one line to
	// its output.
	write(new File(work, "Hello/Hello.java"),
	      "public class Hello { public static void main(String a[]) {\n"
	      + " for (int i = 0; i < 20000; i++) System.err.println(\"error line \" + i);\n"
	      + " System.out.println(\"done\"); } }\n");
	assertTrue(compile(new File(work, "Hello/Hello.java")));
	PrintStream out = System.out;
	ByteArrayOutputStream b = new ByteArrayOutputStream();
	System.setOut(new PrintStream(b, true));
	RunProject run = new RunProject(folio().getProject("Hello"), dc, frame);
	try {
	    // Here RunProject is started as a thread and joined for at most a minute; still alive
	    // afterwards means the run hung. Both streams are expected in the captured System.out,
	    // down to the last error line.
	    run.start();
	    run.join(60000);
	} finally {
	    System.setOut(out);
	}
	assertFalse("the run hangs", run.isAlive());
	assertTrue(b.toString().indexOf("done") >= 0);
	assertTrue(b.toString().indexOf("error line 19999") >= 0);
    }
}
