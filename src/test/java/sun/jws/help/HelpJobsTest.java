/*
 * Starts the program through Main.main with a temporary user.home, opens the help browser from the
 * main window and drives the help applets on the pages it shows. The tests run in name order, so
 * the help frame found in a_ and the page each test leaves behind are the starting point for the
 * next. await searches the showing component tree until the applets of the current page have
 * started, and shown polls until a page under the help folder has loaded and parsed. click scans
 * the table-of-contents canvas on the event thread to find where an entry is drawn before clicking
 * it.
 */
package sun.jws.help;

import static org.junit.Assert.*;
import static sun.jws.ProgramFixture.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.EventQueue;
import java.awt.Label;
import java.awt.TextField;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Properties;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import sun.jws.Main;
import sun.jws.awt.IndentedListCanvas;
import sun.jws.awt.IndentedListItem;
import sun.jws.base.DocumentController;
import sun.jws.base.Globals;
import sun.jws.base.Session;
import sun.jws.env.BasicFrame;
import sun.jws.web.Page;

/**
 * The help jobs on the help pages as the program shows them: sun.jws.Main's window
 * (temporary user.home, jws.home = the working copy) opens the help browser, whose
 * pages load the help applets.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HelpJobsTest {
    /**
     * Prefix of every help page URL; shown takes paths relative to it.
     */
    static final String HELP = "doc:/lib/html/help/";
    static Properties saved;
    static File home;
    static BasicFrame frame;
    static BasicFrame help;

    @BeforeClass
    public static void start() throws Exception {
	saved = saveProperties();
	// Cleared so Main loads its properties again under the temporary home.
	Globals.props = null;
	home = Files.createTempDirectory("jwshelp").toFile();
	System.setProperty("user.home", home.getPath());
	System.setProperty("jws.home", System.getProperty("user.dir"));
	int n = Session.getControllerCount();
	Main.main(new String[0]);
	DocumentController dc = Session.getControllers()[n];
	frame = (BasicFrame)dc.getSuperAppletContext().getFrame();
    }

    @AfterClass
    public static void stop() throws Exception {
	disposeFrames();
	System.setProperties(saved);
	Globals.props = null;
	remove(home);
    }

    /** Waits until the frame shows url (relative to the help folder) and has parsed it. */
    static void shown(BasicFrame f, String url) throws Exception {
	// Up to about ten seconds at 50 ms a try.
	for (int i = 0; i < 200; i++) {
	    Page p = f.getPage();
	    // Compared as strings because url is a path under the help folder and not a URL object.
	    if (p != null && (HELP + url).equals(p.getURL().toString()) && !p.canStop())
		return;
	    Thread.sleep(50);
	}
	fail("not shown: " + url + ", showing " + f.getPage().getURL());
    }

    static void find(Container c, Class k, Vector found) {
	for (int i = 0; i < c.countComponents(); i++) {
	    // Applets of pages earlier in the history stay in the window, hidden.
	    Component x = c.getComponent(i);
	    if (!x.isShowing())
		continue;
	    // isInstance also counts subclasses; the walk is depth-first in component order, so the
	    // results follow the window's layout order.
	    if (k.isInstance(x))
		found.addElement(x);
	    if (x instanceof Container)
		find((Container)x, k, found);
	}
    }

    /** The components of class k on the page, once the page's applets have started. */
    static Vector await(Container c, Class k, int count) throws Exception {
	// Rebuilt on each try, and returned as soon as at least count components are found.
	Vector found = new Vector();
	for (int i = 0; i < 200; i++) {
	    found.removeAllElements();
	    find(c, k, found);
	    if (found.size() >= count)
		return found;
	    Thread.sleep(50);
	}
	// help is the static frame set in a_toolBarAndHelpMenuOpenTheContents.
	fail("no " + k.getName() + " on " + help.getPage().getURL());
	return null;
    }

    static void mouse(Component c, int id, int x, int y) {
	// Handed straight to handleEvent with no key and no modifiers, bypassing the event queue.
	c.handleEvent(new Event(c, System.currentTimeMillis(), id, x, y, 0, 0));
    }

    /**
     * Clicks a table-of-contents entry: on its glyph (book) or on its text. As a real click, on
     * the event thread between its paints, which lay the entries out (glyphs once loaded).
     */
    static void click(final IndentedListCanvas canvas, final IndentedListItem root, final IndentedListItem item, final boolean glyph) throws Exception {
	// An array so the Runnable can report success to the waiting thread.
	final boolean done[] = new boolean[1];
	for (int i = 0; i < 200 && !done[0]; i++) {
	    if (i > 0)
		Thread.sleep(50);
	    EventQueue.invokeAndWait(new Runnable() {
		public void run() {
		    // Scans every row and every second column for a point where the item is drawn;
		    // locateExpanded finds its glyph and locate its text.
		    for (int y = 0; !done[0] && y < canvas.size().height; y++) {
			for (int x = 0; !done[0] && x < canvas.size().width; x += 2) {
			    if ((glyph ? root.locateExpanded(x, y) : root.locate(x, y)) == item) {
				// Mouse up alone is taken as the click.
				mouse(canvas, Event.MOUSE_UP, x, y);
				done[0] = true;
			    }
			}
		    }
		}
	    });
	}
	if (!done[0])
	    fail("entry not drawn: " + item.getItemData());
    }

    @Test
    public void a_toolBarAndHelpMenuOpenTheContents() throws Exception {
	// The help browser is created asynchronously, hence the poll on helpBrowserCreated.
	frame.postEvent(new Event(frame, Event.ACTION_EVENT, "jws.main.help"));
	for (int i = 0; i < 100 && !Session.helpBrowserCreated(); i++)
	    Thread.sleep(50);
	help = (BasicFrame)Session.getHelpBrowser();
	shown(help, "toc.html");
	assertTrue(help.isShowing());
	help.push(HELP + "about.html");
	shown(help, "about.html");
	// The help command must bring the browser back to the contents from the about page.
	frame.postEvent(new Event(frame, Event.ACTION_EVENT, "help"));
	shown(help, "toc.html");
    }

    @Test
    public void b_contentsOpensAndClosesBooksAndShowsPages() throws Exception {
	TableofContents toc = (TableofContents)await(help, TableofContents.class, 1).elementAt(0);
	IndentedListCanvas canvas = (IndentedListCanvas)await(toc, IndentedListCanvas.class, 1).elementAt(0);
	IndentedListItem root = toc.level[toc.ROOT];
	// The contents file has ten top-level entries.
	assertEquals(10, root.getChildren().length);
	IndentedListItem book = root.find("start/starttoc.html");
	IndentedListItem page = root.find("start/visual/visual1.html");
	assertSame(book, page.getParent());
	// Each glyph click toggles the book; the third click opens it again so its pages are drawn.
	click(canvas, root, book, true);
	assertTrue(book.isExpanded());
	click(canvas, root, book, true);
	assertFalse(book.isExpanded());
	click(canvas, root, book, true);
	// A paint lays out the newly shown children so click can locate the page entry.
	canvas.paint(canvas.getGraphics());
	click(canvas, root, page, false);
	shown(help, "start/visual/visual1.html");
    }

    @Test
    public void c_regionAnimationRuns() throws Exception {
	RegionAnimator anim = (RegionAnimator)await(help, RegionAnimator.class, 1).elementAt(0);
	AnimatedRegion region = anim.region[0];
	Vector frames = new Vector();
	// Collects distinct frame numbers for up to five seconds; two different ones show the
	// animation is advancing.
	for (int i = 0; i < 100 && frames.size() < 2; i++) {
	    if (region.imgs != null && !frames.contains(new Integer(region.frame)))
		frames.addElement(new Integer(region.frame));
	    Thread.sleep(50);
	}
	assertEquals(3, region.imgs.length);
	assertEquals(2, frames.size());
    }

    @Test
    public void d_copiesTheCalculatorSource() throws Exception {
	CopyCalculatorSource copy = (CopyCalculatorSource)await(help, CopyCalculatorSource.class, 1).elementAt(0);
	File dest = new File(home, "Calculator/Calculator.java");
	copy.tf.setText(dest.getPath());
	// The folder does not exist yet, so the first copy fails to open the file.
	copy.handleEvent(new Event(copy, Event.ACTION_EVENT, "Copy"));
	assertEquals("Can't open " + dest.getPath(), copy.status.getText());
	// Once the folder and a file exist, the copy replaces the file's contents.
	dest.getParentFile().mkdirs();
	FileWriter w = new FileWriter(dest);
	w.write("// made by the project\n");
	w.close();
	copy.handleEvent(new Event(copy, Event.ACTION_EVENT, "Copy"));
	assertEquals("Copied Calculator.java to " + dest.getPath(), copy.status.getText());
	File src = new File(System.getProperty("user.dir"), "lib/html/help/start/visual/Calculator.java");
	// Byte for byte equal to the source in the working copy.
	assertArrayEquals(Files.readAllBytes(src.toPath()), Files.readAllBytes(dest.toPath()));
    }

    @Test
    public void e_linkBarButtonsGoToTheirPages() throws Exception {
	Vector buttons = await(help, ActiveLinkButton.class, 9);
	assertEquals(9, buttons.size());
	// Contents, Index and Tutorial stacked, then projects, editing, building, ...
	Component tutorial = (Component)buttons.elementAt(2);
	// Enter, down and up in that order, as a real pointer sends them.
	mouse(tutorial, Event.MOUSE_ENTER, 1, 1);
	mouse(tutorial, Event.MOUSE_DOWN, 1, 1);
	mouse(tutorial, Event.MOUSE_UP, 1, 1);
	shown(help, "start/starttoc.html");
    }

    @Test
    public void f_animatedLinkPlaysAndFollowsItsHref() throws Exception {
	ActiveLink link = (ActiveLink)await(help, ActiveLink.class, 1).elementAt(0);
	mouse(link, Event.MOUSE_ENTER, 1, 1);
	mouse(link, Event.MOUSE_DOWN, 1, 1);
	mouse(link, Event.MOUSE_UP, 1, 1);
	shown(help, "start/visual/visual1.html");
    }

    /** A contents file whose last line has no newline keeps its last entry. */
    @Test
    public void g_lastContentsLineWithoutNewline() throws Exception {
	// Two entries with ";" as the separator and no newline after the last one.
	Parser p = new Parser("Contents;toc.html\nAbout;about.html", ";");
	assertTrue(p.nextEntry());
	assertTrue(p.nextEntry());
	// Field 1 is the second field of the entry, the page path.
	assertEquals("about.html", p.getField(1));
	assertFalse(p.nextEntry());
    }
}
