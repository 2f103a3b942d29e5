/*
 * Starts the whole program once through Main.main, with user.home in a fresh temporary folder, and
 * drives the one browser window it opens by posting the AWT 1.0 action events that its menus,
 * links and location field post. The tests share static state (the controller, its frame and two
 * local pages) and run in name order against one window, so history and bookmarks build up from
 * test to test. Page loads finish asynchronously, so each navigation is followed by shown, which
 * polls until the frame's page has the expected URL and has finished parsing. The class teardown
 * disposes the frames and clears the help browser and preferences singletons, then restores the
 * system properties and deletes the temporary home.
 */
package sun.jws.env;

import static org.junit.Assert.*;
import static sun.jws.ProgramFixture.*;

import java.awt.Button;
import java.awt.Event;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.net.URL;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import sun.jws.Main;
import sun.jws.awt.UserMenuBar;
import sun.jws.base.BookmarkList;
import sun.jws.base.DocumentController;
import sun.jws.base.Globals;
import sun.jws.base.Session;
import sun.jws.web.Page;

/**
 * The browser window's jobs, on the window that sun.jws.Main opens (temporary user.home,
 * jws.home = the working copy), driven as its menus, links and location field drive it.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BrowserWindowTest {
    /**
     * Snapshot taken before start overwrites user.home and jws.home; stop puts it back whole.
     */
    static Properties saved;
    static File home;
    static DocumentController dc;
    static BasicFrame frame;
    /**
     * File URLs of two pages written into the temporary home; one links to two through a relative
     * href.
     */
    static URL one, two;

    @BeforeClass
    public static void start() throws Exception {
	saved = saveProperties();
	home = Files.createTempDirectory("jwsstart").toFile();
	// Moving user.home sends the program's per-user files into the temporary folder, which is
	// where e_preferencesRefuseBadPortAndSave reads .jws/jws.properties from.
	System.setProperty("user.home", home.getPath());
	// jws.home set to the working directory so the doc: pages, such as the unknown URL template,
	// come from the working copy.
	System.setProperty("jws.home", System.getProperty("user.dir"));
	one = page("one.html", "<title>One</title><a href=two.html>two</a>");
	two = page("two.html", "<title>Two</title>second");
	// The count is taken before main so the new controller is found at index n even if earlier
	// test classes in this JVM left controllers registered; the assert also checks that main
	// opened exactly one.
	int n = Session.getControllerCount();
	Main.main(new String[0]);
	assertEquals(n + 1, Session.getControllerCount());
	dc = Session.getControllers()[n];
	frame = (BasicFrame)dc.getSuperAppletContext().getFrame();
    }

    @AfterClass
    public static void stop() throws Exception {
	// The help browser and preferences window are static singletons, so they are cleared here;
	// otherwise a later test class in the same JVM would find this class's windows.
	disposeFrames();
	Session.setHelpBrowser(null);
	PropertiesWindow.globalWin = null;
	System.setProperties(saved);
	remove(home);
    }

    /**
     * Wraps text in html tags and writes it into home, which start assigns before its first call.
     */
    static URL page(String name, String text) throws Exception {
	File f = new File(home, name);
	FileWriter w = new FileWriter(f);
	w.write("<html>" + text + "</html>\n");
	w.close();
	return f.toURI().toURL();
    }

    /**
     * With follow.link the event's target is the URL to follow; the other commands here use the
     * frame or null.
     */
    static void post(BasicFrame f, Object target, String cmd) {
	f.postEvent(new Event(target, Event.ACTION_EVENT, cmd));
    }

    /** Waits until the frame shows url and its parse has ended. */
    static Page shown(BasicFrame f, URL url) throws Exception {
	// 200 tries at 50 ms wait up to about ten seconds.
	for (int i = 0; i < 200; i++) {
	    Page p = f.getPage();
	    // A matching URL alone can still be loading; canStop turning false marks the end of the
	    // parse.
	    if (p != null && url.equals(p.getURL()) && !p.canStop())
		return p;
	    Thread.sleep(50);
	}
	// fail throws, so the return below it is never reached.
	fail("not shown: " + url + ", showing " + f.getPage().getURL());
	return null;
    }

    @Test
    public void a_opensOnHomePageWithToolMenus() throws Exception {
	assertTrue(frame.isShowing());
	shown(frame, new URL(Globals.getProperty("home.url")));
	UserMenuBar mb = (UserMenuBar)frame.getMenuBar();
	assertTrue(mb.getMenu("jws.portfolio.foliomenu").countItems() > 0);
	assertTrue(mb.getMenu("jws.project.projectmenu").countItems() > 0);
    }

    @Test
    public void b_linksHistoryAndTitle() throws Exception {
	dc.push(one);
	shown(frame, one);
	// The title changes after the page is shown, so it gets a poll of its own.
	for (int i = 0; i < 100 && !"One".equals(frame.getTitle()); i++)
	    Thread.sleep(50);
	assertEquals("One", frame.getTitle());
	post(frame, two, "follow.link");
	shown(frame, two);
	for (int i = 0; i < 100 && !"Two".equals(frame.getTitle()); i++)
	    Thread.sleep(50);
	assertEquals("Two", frame.getTitle());
	post(frame, frame, "back");
	shown(frame, one);
	post(frame, frame, "forward");
	shown(frame, two);
	// The Go menu lists the pages after its own items, newest first, as "history <n>".
	post(frame, frame, "history " + (frame.getHistory().size() - 2));
	shown(frame, one);
	post(frame, frame, "home");
	shown(frame, new URL(Globals.getProperty("home.url")));
    }

    @Test
    public void c_badUrlShowsUnknownUrlPage() throws Exception {
	// Posted on the location field itself, as pressing Enter there would; nosuch is not a known
	// scheme.
	frame.urlField.postEvent(new Event(frame.urlField, Event.ACTION_EVENT, "nosuch:thing"));
	Page p = shown(frame, new URL("doc:/lib/templates/unknown.url.html"));
	// The unknown URL template keeps the typed text as the document's url attribute.
	assertEquals("nosuch:thing", p.getDocument().attributes.get("url"));
    }

    @Test
    public void d_bookmarkKeptAcrossRestart() throws Exception {
	dc.push(two);
	shown(frame, two);
	// A null target bookmarks the page now shown.
	post(frame, null, "addbookmark");
	// A new BookmarkList reads the list again, as a restart would, so the asserts check what was
	// saved; the newest bookmark is the last item.
	BookmarkList again = new BookmarkList();
	assertEquals(two.toExternalForm(), again.getItem(again.itemCount() - 1).url);
	assertEquals("Two", again.getItem(again.itemCount() - 1).title);
    }

    @Test
    public void d_bookmarkRetitleKeptAcrossRestart() throws Exception {
	// Runs after d_bookmarkKeptAcrossRestart in name order, so two is already listed; the new
	// title must be the one read back.
	Session.getBookmarkList().addItem(two, "Second");
	BookmarkList again = new BookmarkList();
	assertEquals("Second", again.getItem(again.itemCount() - 1).title);
    }

    /** Presses OK on another thread: the error dialog it may open is modal. */
    static void ok(final PropertiesWindow w) {
	// Posting on the test thread would block in the modal error dialog until it closed, and only
	// the test can hide it.
	new Thread() {
	    public void run() {
		// The target is a throwaway Button; the window acts on the command jws.ok.
		w.postEvent(new Event(new Button(), Event.ACTION_EVENT, "jws.ok"));
	    }
	}.start();
    }

    @Test
    public void e_preferencesRefuseBadPortAndSave() throws Exception {
	// Opens the preferences on the proxies card; globalWin holds the single preferences window.
	post(frame, frame, "properties.proxies");
	PropertiesWindow w = PropertiesWindow.globalWin;
	ProxyPanel proxies = (ProxyPanel)w.proxiesCard;
	proxies.validateHostsToggle.setState(false);
	proxies.cProxyName.setText("localhost");
	// A port containing a letter must be refused with the error dialog.
	proxies.cProxyPort.setText("31x8");
	ok(w);
	for (int i = 0; i < 100 && !w.errorDialog.isShowing(); i++)
	    Thread.sleep(50);
	assertTrue(w.errorDialog.isShowing());
	assertEquals("Bad HTTP proxy port: 31x8", w.errorDialog.message.getText());
	w.errorDialog.hide();
	// After the refusal the window stays open and nothing is saved yet.
	assertTrue(w.isShowing());
	proxies.cProxyPort.setText("3128");
	ok(w);
	for (int i = 0; i < 100 && w.isShowing(); i++)
	    Thread.sleep(50);
	assertFalse(w.isShowing());
	Properties user = new Properties();
	// Accepted values are written to .jws/jws.properties under the temporary home, as proxyHost
	// and proxyPort.
	user.load(new FileInputStream(new File(home, ".jws/jws.properties")));
	assertEquals("localhost", user.getProperty("proxyHost"));
	assertEquals("3128", user.getProperty("proxyPort"));
    }

    @Test
    public void e_preferencesSaveWithEmptyPort() throws Exception {
	post(frame, frame, "properties.proxies");
	PropertiesWindow w = PropertiesWindow.globalWin;
	((ProxyPanel)w.proxiesCard).ftpProxyPort.setText("");
	// Clearing the FTP proxy port must not count as a bad port: OK has to close the window.
	ok(w);
	for (int i = 0; i < 100 && w.isShowing(); i++)
	    Thread.sleep(50);
	assertFalse(w.isShowing());
    }

    @Test
    public void f_newWindowGetsMenusAndCloses() throws Exception {
	int n = Session.getControllerCount();
	post(frame, frame, "newwin");
	// newwin registers the new controller before postEvent returns, so the count is checked right
	// away.
	assertEquals(n + 1, Session.getControllerCount());
	BasicFrame other = (BasicFrame)Session.getControllers()[n].getSuperAppletContext().getFrame();
	assertNotSame(frame, other);
	assertTrue(other.isShowing());
	UserMenuBar mb = (UserMenuBar)other.getMenuBar();
	assertTrue(mb.getMenu("jws.project.projectmenu").countItems() > 0);
	// The nested applet class is named with $ as a binary class name; Probe counts the lifecycle
	// calls the page makes.
	URL applet = page("applet.html", "<applet code=sun.jws.env.BrowserWindowTest$Probe width=20 height=20></applet>");
	Session.getControllers()[n].push(applet);
	shown(other, applet);
	for (int i = 0; i < 100 && Probe.starts == 0; i++)
	    Thread.sleep(50);
	assertEquals(1, Probe.starts);
	// Closing the window (the window manager's close) is the Close Window command: its applets
	// are stopped and destroyed.
	other.postEvent(new Event(other, Event.WINDOW_DESTROY, null));
	// The close unregisters the controller and disposes the frame before postEvent returns.
	assertEquals(n, Session.getControllerCount());
	assertFalse(other.isDisplayable());
	for (int i = 0; i < 100 && Probe.destroys == 0; i++)
	    Thread.sleep(50);
	// Each applet is stopped and destroyed exactly once; the counters start at zero per JVM, so
	// this test must be the only one to run Probe.
	assertEquals(1, Probe.stops);
	assertEquals(1, Probe.destroys);
    }

    /**
     * Static counters because the page creates the instance; volatile so the polling test thread
     * sees updates made on the applet's thread.
     */
    public static class Probe extends java.applet.Applet {
	static volatile int starts, stops, destroys;
	public void start() { starts++; }
	public void stop() { stops++; }
	public void destroy() { destroys++; }
    }

    @Test
    public void g_devHelpLinkOpensHelpBrowser() throws Exception {
	// The dev:help command opens the given URL in the separate help browser.
	dc.push("dev:help " + one.toExternalForm());
	BasicFrame help = (BasicFrame)Session.getHelpBrowser();
	assertNotSame(frame, help);
	assertTrue(help.isShowing());
	shown(help, one);
	post(help, help, "closewin");
	assertFalse(help.isShowing());
	// closewin only hides the help browser; the session still records that it was created.
	assertTrue(Session.helpBrowserCreated());
    }

    /** After Back, the History window keeps each page's own title and selects the current page. */
    @Test
    public void h_historyWindowAfterBack() throws Exception {
	dc.push(one);
	shown(frame, one);
	post(frame, two, "follow.link");
	shown(frame, two);
	post(frame, frame, "back");
	shown(frame, one);
	post(frame, frame, "historywin");
	// The list holds each page under its own title, newest first, so Two is above One.
	assertEquals("Two", frame.historyWindow.scrollingList.getItem(0));
	assertEquals("One", frame.historyWindow.scrollingList.getItem(1));
	// Index 1 is One, the page that Back returned to.
	assertEquals(1, frame.historyWindow.scrollingList.getSelectedIndex());
    }
}
