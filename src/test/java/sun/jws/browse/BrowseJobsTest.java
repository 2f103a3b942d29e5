package sun.jws.browse;

import static org.junit.Assert.*;
import static sun.jws.ProgramFixture.*;

import java.awt.Button;
import java.awt.Event;
import java.io.File;
import java.nio.file.Files;
import java.util.Properties;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import sun.jws.ProgramFixture;
import sun.jws.base.DocumentController;
import sun.jws.base.ProjectItem;
import sun.jws.base.Session;
import sun.jws.env.BrowserFrame;
import sun.jws.env.DocumentControllerImpl;
import sun.jws.source.SourceText;
import sun.jws.web.Page;
import sun.jws.web.TagView;
import sun.jws.web.Text;

/**
 * The source browser and finder jobs on the page the program opens: a portfolio with one
 * project made in a temporary home. The methods run in name order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BrowseJobsTest {
    static Properties saved;
    static File home, proj, dir;
    static DocumentController dc;
    static BrowserFrame frame;
    static Browse browse;

    @BeforeClass
    public static void startProgram() throws Exception {
	saved = saveProperties();
	home = Files.createTempDirectory("jwsbrowse").toFile();
	proj = new File(home, "work/Shapes");
	dir = new File(home, "notes");
	write(new File(home, ".jws/portfolios"),
	      "sun.jws.version.1\n(default)file:" + home + "/work/work.psf\n");
	write(new File(home, "work/work.psf"), "sun.jws.version2\n(default)Shapes/Shapes.prj\n");
	write(new File(proj, "Shapes.prj"), "sun.jws.version.1\nsun.jws.type=standalone\n"
	      + "sun.jws.classname=Shapes.class\n"
	      + "sun.jws.files=List\nShapes.java\nBroken.java\nEndOfList\n");
	write(new File(proj, "Shapes.java"), "import java.io.IOException;\n\n"
	      + "/** Some shapes. */\npublic class Shapes extends Object implements Runnable {\n"
	      + "\t/** the count */\n\tprotected static int count;\n\n"
	      + "\tpublic Shapes(int n) throws IOException {\n\t}\n\n"
	      + "\tpublic void run() {\n\t\tcount++;\n\t}\n}\n\n"
	      + "class Circle {\n\tdouble area(double r) {\n\t\treturn 3.14 * r * r;\n\t}\n}\n");
	write(new File(proj, "Broken.java"), "class Broken {\n\tvoid f() {\n\t\tint x = 1\n\t}\n}\n");
	write(new File(dir, "a.txt"), "first line\nA Circle here\n");
	write(new File(dir, "sub/b.java"), "// circle\n");

	String jwsHome = System.getProperty("user.dir");
	System.setProperty("user.home", home.getPath());
	System.setProperty("jws.home", jwsHome);
	dc = ProgramFixture.startProgram();
	frame = (BrowserFrame)((DocumentControllerImpl)dc).getFrame();
	dc.push("doc:/lib/html/jws/sbrowse.html");
	browse = (Browse)awaitActive(frame, Browse.class);
	assertNotNull(browse);
    }

    @AfterClass
    public static void stopProgram() throws Exception {
	ProgramFixture.stopProgram(saved, home);
    }

    /** The text of a page, with each link's href in brackets before its text. */
    static String text(TagView v) {
	StringBuffer b = new StringBuffer();
	for (; v != null; v = v.sibling) {
	    if (v.tag instanceof Text)
		b.append(((Text)v.tag).contents);
	    else if (v.tag != null && v.tag.attributes != null
		     && v.tag.attributes.getProperty("HREF") != null)
		b.append("[" + v.tag.attributes.getProperty("HREF") + "]");
	    b.append(text(v.child));
	}
	return b.toString();
    }

    /** Browse one file of the project and wait until its page is read. */
    static String browseFile(String name) throws Exception {
	BrowsePanel bp = browse.getBrowsePanel();
	String path = new File(proj, name).getPath();
	for (int i = 0; i < bp.files.countItems(); i++)
	    if (bp.files.getItem(i).equals(path))
		bp.files.select(i);
	assertEquals(path, bp.files.getSelectedItem());
	bp.handleEvent(new Event(bp.files, Event.LIST_SELECT, null));
	Page page = null;
	for (int i = 0; i < 200; i++) {
	    Thread.sleep(50);
	    page = bp.browseWindow.getPage();
	    // Ready says the generator is done; the page's parser may still be reading the pipe.
	    if ((text(page).indexOf("Class ") >= 0 || text(page).indexOf("Errors") >= 0)
		&& bp.statusLabel.getText().equals("Ready")
		&& !page.canStop())
		break;
	}
	return text(page);
    }

    /** Search from the finder panel and wait for the search to end. */
    static DoFind search(String pattern, boolean ignore, String suffixes) throws Exception {
	FinderPanel fp = browse.getFinderPanel();
	fp.searchString.setText(pattern);
	fp.ignoreCase.setState(ignore);
	fp.suffix.setText(suffixes);
	fp.action(new Event(fp.searchString, Event.ACTION_EVENT, pattern), pattern);
	fp.find.join(20000);
	return fp.find;
    }

    /** Browse a file: classes with variables, constructors and methods, each linked to its line. */
    @Test
    public void b1BrowseFile() throws Exception {
	assertEquals(2, browse.getBrowsePanel().files.countItems());
	String page = browseFile("Shapes.java");
	String link = "[dev:SourceText.findFile.browsematch;" + new File(proj, "Shapes.java") + ";";
	assertTrue(page, page.indexOf("Class Shapes") >= 0);
	assertTrue(page, page.indexOf(link + "4]Shapes") >= 0);
	assertTrue(page, page.indexOf("extends Object") >= 0);
	assertTrue(page, page.indexOf("implements Runnable") >= 0);
	assertTrue(page, page.indexOf("protected static int " + link + "6]count") >= 0);
	assertTrue(page, page.indexOf("the count") >= 0);
	assertTrue(page, page.indexOf("public " + link + "8]Shapes(int n) throws IOException") >= 0);
	assertTrue(page, page.indexOf("public void " + link + "11]run()") >= 0);
	assertTrue(page, page.indexOf("double " + link + "17]area(double r)") >= 0);
	// the public class comes first
	assertTrue(page, page.indexOf("Class Shapes") < page.indexOf("Class Circle"));
    }

    /** A file with a syntax error: the error is on the page, the class still listed. */
    @Test
    public void b2BrowseSyntaxError() throws Exception {
	String page = browseFile("Broken.java");
	assertTrue(page, page.indexOf("Broken.java:3") >= 0);
	assertTrue(page, page.indexOf("';' expected") >= 0);
	assertTrue(page, page.indexOf("Class Broken") >= 0);
    }

    /** A file with no class: its parse error is on the page all the same. */
    @Test
    public void b2bBrowseNoClass() throws Exception {
	write(new File(proj, "Broken.java"), "this is not java at all\n");
	String page = browseFile("Broken.java");
	assertTrue(page, page.indexOf("Broken.java:1") >= 0);
	assertTrue(page, page.indexOf("class, interface, enum, or record expected") >= 0);
    }

    /** Find across the project's files, ignoring case, with next and previous. */
    @Test
    public void b3FindInProject() throws Exception {
	DoFind f = search("CIRCLE", true, ".java");
	assertEquals(1, f.query.getNumMatches());
	assertEquals("CIRCLE (.java) -i", f.query.getQuery());
	MatchLink m = (MatchLink)f.matches.elementAt(0);
	assertEquals(new File(proj, "Shapes.java").getPath(), m.mark.file.name);
	assertEquals(16, m.mark.curlineno);
	assertTrue(text(f.page).indexOf("Shapes.java:16") >= 0);
	f = search("count", false, ".java");
	assertEquals(3, f.query.getNumMatches());
	browse.getFinderPanel().getNextAnchor();
	assertEquals(0, f.currentIndex);
	// the editor's buttons reach the finder through the session
	Session.getRegistry().action("jws.sbrowser.next", null);
	assertEquals(1, f.currentIndex);
	Session.getRegistry().action("jws.sbrowser.prev", null);
	Session.getRegistry().action("jws.sbrowser.prev", null);
	assertEquals(2, f.currentIndex);
	assertSame(f.matches.elementAt(2), f.currentMatch);
    }

    /** Find in a folder and its subfolders, with a list of suffixes; a string found nowhere. */
    @Test
    public void b4FindInFolder() throws Exception {
	FinderPanel fp = browse.getFinderPanel();
	fp.setDirectoryChoice();
	fp.setName(dir.getPath());
	DoFind f = search("circle", true, ".txt .java");
	assertEquals(2, f.query.getNumMatches());
	String page = text(f.page);
	assertTrue(page, page.indexOf("a.txt:2") >= 0);
	assertTrue(page, page.indexOf("sub" + File.separator + "b.java:1") >= 0);
	f = search("circle", false, ".txt");
	assertEquals(0, f.query.getNumMatches());
	assertTrue(text(f.page).indexOf("No matches found") >= 0);
    }

    /** Stop a search; its query can be chosen again, as can an earlier one. */
    @Test
    public void b5StopSearch() throws Exception {
	FinderPanel fp = browse.getFinderPanel();
	fp.setName(new File(System.getProperty("user.dir"), "src").getPath());
	fp.searchString.setText("e");
	fp.suffix.setText(".java");
	fp.action(new Event(fp.searchString, Event.ACTION_EVENT, "e"), "e");
	DoFind f = fp.find;
	for (int i = 0; i < 400 && (f.matches == null || f.matches.size() < 10); i++)
	    Thread.sleep(10);
	Event stop = new Event(fp.buttonbar.stopButton, Event.ACTION_EVENT, "jws.sbrowser.stop");
	fp.action(stop, "jws.sbrowser.stop");
	f.join(5000);
	assertFalse(f.isAlive());
	assertTrue(fp.matchesLabel.getText().startsWith("matches: "));
	fp.queryChoice.select("e (.java)");
	fp.action(new Event(fp.queryChoice, Event.ACTION_EVENT, "e (.java)"), "e (.java)");
	fp.queryChoice.select("circle (.txt .java) -i");
	fp.action(new Event(fp.queryChoice, Event.ACTION_EVENT, "x"), "x");
	assertEquals("matches: 2", fp.matchesLabel.getText());
    }

    /** A folder name that names a file: the browser lists nothing and the search ends. */
    @Test
    public void b6FolderThatIsAFile() throws Exception {
	BrowsePanel bp = browse.getBrowsePanel();
	bp.setDirectoryChoice();
	bp.setName(new File(dir, "a.txt").getPath());
	bp.populateList(null);
	assertEquals(0, bp.files.countItems());
	FinderPanel fp = browse.getFinderPanel();
	fp.setDirectoryChoice();
	fp.setName(new File(dir, "a.txt").getPath());
	search("circle", true, ".txt");
	assertTrue(fp.buttonbar.matchButton.isEnabled());
    }

    /** A button's action switches between the browser and the finder. */
    @Test
    public void b7ButtonSwitchesTabs() throws Exception {
	browse.action(new Event(new Button(), Event.ACTION_EVENT, "jws.sbrowser.finder"), "jws.sbrowser.finder");
	assertEquals("jws.sbrowser.finder", browse.getCurrentFolder());
	browse.action(new Event(new Button(), Event.ACTION_EVENT, "jws.sbrowser.browser"), "jws.sbrowser.browser");
	assertEquals("jws.sbrowser.browser", browse.getCurrentFolder());
    }

    /** An included project that cannot be read is skipped; the ones after it are still included. */
    @Test
    public void b8IncludedProjectMissing() throws Exception {
	File lib = new File(home, "work/Lib/Lib.prj");
	write(lib, "sun.jws.version.1\nsun.jws.type=package\n");
	ProjectItem pi = new ProjectItem(proj.getPath(), "Uses");
	Vector inc = new Vector();
	inc.addElement(home + "/work/Gone/Gone.prj");
	inc.addElement(lib.getPath());
	pi.setPathlist("sun.jws.includes", inc);
	Vector projs = new Vector();
	BrowseUtil.getIncludedProjs(pi, projs, dc);
	assertEquals(1, projs.size());
	assertEquals("Lib", ((ProjectItem)projs.elementAt(0)).getName());
    }
}
