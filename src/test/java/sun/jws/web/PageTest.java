/*
 * Runs the HTML engine the way the browser frame does. Each test shows a page in a fresh
 * DocumentWindow inside a TestFrame, then checks the tag-view tree, colours, layout, the
 * ACTION_EVENTs that reach the frame, applets, the document cache, and output appended while a
 * page is shown. setUpHome builds one temporary jws.home for all tests: it copies the two frame
 * property files from the working directory's lib, sets the URL handler packages so doc: URLs
 * resolve, and writes a GIF for IMG. show waits on the test instance's monitor until the window's
 * DocumentWatch counts a PARSE_DONE.
 */
package sun.jws.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import sun.jws.ProgramFixture;
import sun.jws.base.Globals;
import sun.jws.tags.A;
import sun.jws.tags.PRE;

/**
 * The HTML engine's jobs, through Page, PageParser and DocumentWindow in a Frame, as the
 * browser frame joins them. Pages are doc: URLs under a temporary jws.home.
 */
public class PageTest {
    /**
     * Shared by every test and removed once after the class.
     */
    static File home;

    /** Records the ACTION_EVENTs that rise to the frame, and hands out set-context. */
    static class TestFrame extends Frame {
	/**
	 * Every ACTION_EVENT seen, in arrival order; find returns the earliest one with a matching
	 * arg.
	 */
	Vector events = new Vector();
	Page titled;	// the window's page when a page shown posts its title, its applets started
	public boolean handleEvent(Event e) {
	    // Returning true keeps these events from going further up, so the test frame is their last
	    // stop.
	    if (e.id == Event.ACTION_EVENT) {
		events.addElement(e);
		if ("set-title".equals(e.arg))
		    titled = ((DocumentWindow)getComponent(0)).getPage();
		// Giving a SuperApplet its context, even a null one, is what SA checks happens before its
		// init().
		if ("set-context".equals(e.arg) && e.target instanceof SuperApplet)
		    ((SuperApplet)e.target).setContext(null);
		return true;
	    }
	    return super.handleEvent(e);
	}
	/**
	 * Linear scan comparing each event's arg with cmd; null when none has arrived.
	 */
	synchronized Event find(String cmd) {
	    for (int i = 0; i < events.size(); i++)
		if (cmd.equals(((Event)events.elementAt(i)).arg))
		    return (Event)events.elementAt(i);
	    return null;
	}
    }

    TestFrame frame;
    DocumentWindow dw;
    /**
     * Count of PARSE_DONE notices, guarded by this test's monitor. JUnit makes a new instance for
     * each test, so it starts at 0, and show expects exactly 1, so a test can use show at most
     * once.
     */
    int parsed;

    @BeforeClass
    public static void setUpHome() throws Exception {
	home = Files.createTempDirectory("jwsweb").toFile();
	// lib/html holds the test pages, the image and the applet code base, all reached as
	// doc:/lib/html/....
	new File(home, "lib/html").mkdirs();
	// the program's own settings
	File lib = new File(System.getProperty("user.dir"), "lib");
	Files.copy(new File(lib, "basicframe.properties").toPath(), new File(home, "lib/basicframe.properties").toPath());
	Files.copy(new File(lib, "browserframe.properties").toPath(), new File(home, "lib/browserframe.properties").toPath());
	System.setProperty("home.url", "doc:/lib/html/page.html");
	System.setProperty("jws.home", home.getPath());
	System.setProperty("user.home", home.getPath());
	// URL looks up a handler for doc: in sun.jws.protocol through this property, so it must be set
	// before any doc: URL is built.
	System.setProperty("java.protocol.handler.pkgs", "sun.jws.protocol");
	// Runs only after the properties above are set.
	Globals.init();
	// a 60x40 image for IMG
	BufferedImage bi = new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB);
	// IMG has no WIDTH, so its view's width has to reach the image's 60 pixels, which
	// parsesAndDrawsPage waits for.
	javax.imageio.ImageIO.write(bi, "gif", new File(home, "lib/html/box.gif"));
    }

    @AfterClass
    public static void removeHome() {
	ProgramFixture.remove(home);
    }

    @Before
    public void setUp() {
	// Fresh frame and window for each test, so events, pages and the parse count never carry over
	// between tests.
	frame = new TestFrame();
	dw = new DocumentWindow(null);
	dw.addView(new DocumentWatch() {
	    public void windowNotify(int op, Page p) {
		if (op == PARSE_DONE)
		    synchronized (PageTest.this) {
			parsed++;
			PageTest.this.notifyAll();
		    }
	    }
	});
	frame.add("Center", dw);
	frame.resize(500, 400);
	frame.show();
    }

    @After
    public void tearDown() {
	// Disposing frees the window, so the next test's frame starts alone.
	frame.dispose();
    }

    /**
     * One byte per char in ISO-8859-1, so the pages read back exactly as written.
     */
    static void write(String name, String text) throws IOException {
	FileOutputStream out = new FileOutputStream(new File(home, "lib/html/" + name));
	out.write(text.getBytes("ISO-8859-1"));
	out.close();
    }

    /** Shows doc:/lib/html/name as the browser does, and waits for the parse to end. */
    Page show(String name) throws Exception {
	// setPage runs inside the monitor and parsed is checked before each wait, so a notice that
	// comes during setPage is not lost. It waits up to 10 seconds in 500 ms steps.
	Page p = new Page(new URL("doc:/lib/html/" + name));
	synchronized (this) {
	    dw.setPage(p, 0);
	    long end = System.currentTimeMillis() + 10000;
	    while (parsed == 0 && System.currentTimeMillis() < end)
		wait(500);
	}
	assertEquals("parse finished", 1, parsed);
	return p;
    }

    /**
     * Depth-first, pre-order search starting at v itself; returns the first view that is an
     * instance of c, or null.
     */
    static TagView find(TagView v, Class c) {
	if (c.isInstance(v))
	    return v;
	for (TagView t = v.child; t != null; t = t.sibling) {
	    TagView f = find(t, c);
	    if (f != null)
		return f;
	}
	return null;
    }

    /**
     * Only for views whose tag is a Text.
     */
    static String text(TagView v) {
	return new String(((Text)v.tag).contents);
    }

    /**
     * Polls every 50 ms and fails with the message what once 10 seconds have passed.
     */
    static void waitFor(String what, java.util.concurrent.Callable cond) throws Exception {
	long end = System.currentTimeMillis() + 10000;
	while (!Boolean.TRUE.equals(cond.call())) {
	    assertTrue(what, System.currentTimeMillis() < end);
	    Thread.sleep(50);
	}
    }

    static final String PAGE =
	"<HTML><HEAD><TITLE>Test page</TITLE></HEAD>\n" +
	"<BODY BGCOLOR=\"#FFFFFF\" TEXT=\"#000080\">\n" +
	"<H1>Heading</H1>\n" +
	"Some <B>bold</B> text <!-- a comment --> and <A HREF=\"other.html\">a link</A>.\n" +
	"<UL><LI>one<LI>two</UL>\n" +
	"<PRE>line 1\nline 2</PRE><HR>\n" +
	"<IMG SRC=\"box.gif\"> <FONT COLOR=\"#FF0000\">red</FONT>\n" +
	"<P><A NAME=\"end\">end</A>\n" +
	"</BODY></HTML>\n";

    @Test
    public void parsesAndDrawsPage() throws Exception {
	write("page.html", PAGE);
	final Page p = show("page.html#end");
	assertEquals("Test page", p.getTitle());
	assertEquals("the doc: check keeps the #ref", "end", p.getURL().getRef());
	// BGCOLOR #FFFFFF equals Color.white, and TEXT #000080 becomes the page's text colour.
	assertEquals(Color.white, p.bgColor);
	assertEquals(new Color(0x000080), p.textColor);

	TagView body = find(p, sun.jws.tags.BODY.class);
	TagView h1 = body.child;
	assertTrue(h1 instanceof sun.jws.tags.H1);
	assertEquals("Heading", text(h1.child));
	TagView para = h1.sibling;
	assertSame("inline content is wrapped in a paragraph", Paragraph.class, para.getClass());
	assertTrue(para.child.sibling instanceof sun.jws.tags.B);
	assertTrue("a comment stays in the paragraph", find(para, UnknownTagView.class) != null);
	assertTrue(find(para, A.class) != null);
	TagView ul = para.sibling;
	assertTrue(ul instanceof sun.jws.tags.UL);
	assertTrue(ul.child instanceof sun.jws.tags.LI && ul.child.sibling instanceof sun.jws.tags.LI);
	TagView pre = ul.sibling;
	assertTrue(pre instanceof PRE);
	assertTrue(pre.sibling instanceof sun.jws.tags.HR);

	final TagView img = find(p, sun.jws.tags.IMG.class);
	waitFor("image size", new java.util.concurrent.Callable() {
	    public Object call() { return Boolean.valueOf(img.width == 60); }
	});
	TextView red = (TextView)find(find(p, sun.jws.tags.FONT.class), TextView.class);
	assertEquals(Color.red, red.style.textColor);
	assertEquals("two lines of PRE", 2 * ((TextView)pre.child).fontMetrics.getHeight(), pre.height);

	// the heading's words are on the screen
	final PagePanel panel = dw.getInnerPanel();
	final Point at = panel.getLocationOnScreen();
	final Robot robot = new Robot();
	final TagView word = h1.child;
	waitFor("heading drawn", new java.util.concurrent.Callable() {
	    public Object call() {
		java.awt.Rectangle va = p.getViewArea();
		BufferedImage shot = robot.createScreenCapture(new java.awt.Rectangle(
		    at.x + word.x - va.x, at.y + word.y - word.ascent - va.y, 60, word.height));
		for (int x = 0; x < shot.getWidth(); x++)
		    for (int y = 0; y < shot.getHeight(); y++)
			if ((shot.getRGB(x, y) & 0xffffff) != 0xffffff)
			    return Boolean.TRUE;
		return Boolean.FALSE;
	    }
	});

	ByteArrayOutputStream out = new ByteArrayOutputStream();
	// Writing the parsed document back out must reproduce the heading's markup.
	p.getDocument().write(out);
	assertTrue(out.toString().indexOf("<H1>Heading</H1>") >= 0);
    }

    @Test
    public void clickOnLinkFollowsIt() throws Exception {
	write("page.html", PAGE);
	Page.timerValue = 0;	// a draw at each paragraph: text is laid out before BODY ends
	Page p = show("page.html");
	// timerValue is static, so it is set back for the tests that follow.
	Page.timerValue = 150;
	assertEquals("BODY TEXT reaches text laid out before BODY ended", new Color(0x000080),
		     ((TextView)find(p, sun.jws.tags.H1.class).child).style.textColor);
	TagView word = find(find(p, A.class), TextView.class);
	java.awt.Rectangle va = p.getViewArea();
	// Two pixels right of the word's start and two above its baseline, inside the link's glyphs.
	int x = word.x - va.x + 2, y = word.y - va.y - 2;
	PagePanel panel = dw.getInnerPanel();
	// Events are posted straight to the panel, so no real mouse is needed; the move alone should
	// set the hand cursor and post show.status with the resolved link.
	panel.postEvent(new Event(panel, 0, Event.MOUSE_MOVE, x, y, 0, 0));
	assertEquals(Cursor.HAND_CURSOR, panel.getCursor().getType());
	assertEquals("Go to doc:/lib/html/other.html", frame.find("show.status").target);
	// A click is a MOUSE_DOWN followed by a MOUSE_UP at the same point; the resulting follow.link
	// carries the URL resolved against the page.
	panel.postEvent(new Event(panel, 0, Event.MOUSE_DOWN, x, y, 0, 0));
	panel.postEvent(new Event(panel, 0, Event.MOUSE_UP, x, y, 0, 0));
	Event e = frame.find("follow.link");
	assertNotNull(e);
	assertEquals(new URL("doc:/lib/html/other.html"), e.target);
	// Leaving the panel puts the default cursor back.
	panel.postEvent(new Event(panel, 0, Event.MOUSE_EXIT, 0, 0, 0, 0));
	assertEquals(Cursor.DEFAULT_CURSOR, panel.getCursor().getType());
    }

    /** A SuperApplet that notes whether its context came before init(). */
    public static class SA extends SuperApplet {
	/**
	 * Static and volatile because the page creates the instance on its own thread and the test
	 * thread reads these flags.
	 */
	static volatile boolean inited, contextFirst;
	boolean contextSet;
	public void setContext(sun.jws.base.SuperAppletContext c) {
	    contextSet = true;
	    super.setContext(c);
	}
	public void init() {
	    contextFirst = contextSet;
	    inited = true;
	}
	public void docSizeUpdate(java.awt.Dimension d) {
	}
    }

    @Test
    public void loadsAppletsFromPage() throws Exception {
	// an applet class from a code base that is not on the class path
	File src = new File(home, "Hello.java");
	FileOutputStream out = new FileOutputStream(src);
	out.write(("public class Hello extends java.applet.Applet {\n" +
		   "  public String seen;\n" +
		   "  public void init() { seen = getParameter(\"greeting\"); }\n" +
		   "}\n").getBytes());
	out.close();
	File cb = new File(home, "lib/html/cb");
	cb.mkdirs();
	ByteArrayOutputStream log = new ByteArrayOutputStream();
	assertEquals(log.toString(), 0, javax.tools.ToolProvider.getSystemJavaCompiler().run(null, log, log,
		"-d", cb.getPath(), src.getPath()));
	write("applets.html", "<HTML><BODY>Applets:\n" +
	      "<APPLET CODE=\"Hello.class\" CODEBASE=\"cb\" NAME=\"hello\" WIDTH=50 HEIGHT=20>\n" +
	      "<PARAM NAME=greeting VALUE=hi></APPLET>\n" +
	      "<JWSSUPERAPPLET CODE=\"sun.jws.web.PageTest$SA\" WIDTH=100 HEIGHT=40></JWSSUPERAPPLET>\n" +
	      "</BODY></HTML>\n");
	final Page p = show("applets.html");
	final AppletView hello = (AppletView)find(p, sun.jws.tags.APPLET.class);
	// Both applets must be running: SA has had init() and Hello is created and visible.
	waitFor("applets started", new java.util.concurrent.Callable() {
	    public Object call() {
		return Boolean.valueOf(SA.inited && hello.appletPanel.applet != null
				       && hello.appletPanel.applet.isVisible());
	    }
	});
	Applet a = hello.appletPanel.applet;
	assertTrue(a.getClass().getClassLoader() instanceof AppletClassLoader);
	assertEquals("hi", a.getClass().getField("seen").get(a));
	assertSame(dw.getInnerPanel(), a.getParent());
	assertSame("getApplet(name) is answered by the page", a, hello.appletPanel.getApplet("hello"));
	java.util.Enumeration all = hello.appletPanel.getApplets();
	int n = 0;
	for (; all.hasMoreElements(); all.nextElement())
	    n++;
	// getApplets counts both applets on the page, Hello and SA.
	assertEquals(2, n);
	assertNotNull(frame.find("set-context"));
	assertTrue("the SuperApplet has its context before init()", SA.contextFirst);

	// shown again (a page of the history): its applets start while the window shows it
	dw.setPage(new Page(), 0);
	dw.setPage(p, 0);
	assertSame(p, frame.titled);

	// hide and drop the page: the applets stop and are destroyed
	dw.setPage(new Page(), 0);
	p.destroy();
	waitFor("applet gone", new java.util.concurrent.Callable() {
	    public Object call() { return Boolean.valueOf(hello.appletPanel == null); }
	});
    }

    @Test
    public void pageSourceForEditorKeepsQuotedValues() throws Exception {
	// the text the editor shows for a page: lines wrap at spaces, never inside a quoted value
	write("wrap.html", "<BODY>Some text <A HREF=\"other.html\" TITLE=\"one two three four five six seven eight nine ten\">link</A></BODY>\n");
	Page p = show("wrap.html");
	// Wraps at 40 columns; the TITLE value with its quotes is 50 characters, so a break at any of
	// its spaces would split it.
	GenerateHTML g = new GenerateHTML(p.getDocument(), 40);
	String text = "";
	while (g.moreText()) {
	    text += new String(g.getBuffer(), g.thisOffset(), g.thisLength(), "ISO-8859-1");
	    if (g.needsNewline())
		text += "\n";
	}
	assertTrue(text, text.indexOf("\"one two three four five six seven eight nine ten\"") >= 0);
    }

    /**
     * Class-name outline of a view tree, with end-tag views left out, so two trees can be compared
     * by structure: a view A with children B and C, where C has no children, gives A(B()C()) with
     * full class names.
     */
    static String shape(TagView v) {
	if (v instanceof EndTagView)
	    return "";
	String s = v.getClass().getName() + "(";
	for (TagView t = v.child; t != null; t = t.sibling)
	    s += shape(t);
	return s + ")";
    }

    @Test
    public void showsPageAgainFromDocumentCache() throws Exception {
	// Sixty newlines in PRE make the page taller than the 400-pixel window, so it can scroll.
	write("cached.html", "<BODY BGCOLOR=\"#FFFFFF\"><H2>Title</H2>Text <B>bold</B><UL><LI>item</UL><PRE>"
	      + "\n".repeat(60) + "</PRE></BODY>");
	Page first = show("cached.html");
	// Putting the document and fetching it under a fresh but equal URL must return the same
	// Document.
	DocumentCache.putDocument(first.getURL(), first.getDocument());
	Document d = DocumentCache.getDocument(new URL("doc:/lib/html/cached.html"));
	assertSame(first.getDocument(), d);
	// This Page is built from the cached Document rather than fetched and parsed again.
	final Page again = new Page(d);
	dw.setPage(again, 0);
	assertEquals("BODY colours are kept", Color.white, again.bgColor);
	assertEquals(shape(first), shape(again));
	waitFor("drawn", new java.util.concurrent.Callable() {
	    public Object call() { return Boolean.valueOf(again.height > 0 && again.workDone == 3); }
	});

	// shown again under a #ref that names no anchor (a tool page's parameter), a later draw
	// (an applet resized) leaves it at the top; the scroll bar reaches the bottom
	dw.setPage(first, new URL("doc:/lib/html/cached.html#jws.project.edit.X"), 0);
	first.dodraw();
	assertEquals(0, first.getDocumentY());
	// Scrolls to the bottom, the document height less the visible height; the window's scroll bar,
	// the first child of its first component, must follow.
	first.positionWindow(first.height - first.getViewArea().height);
	java.awt.Scrollbar sb = (java.awt.Scrollbar)((java.awt.Container)dw.getComponent(0)).getComponent(0);
	assertEquals(first.getDocumentY(), sb.getValue());
    }

    @Test
    public void appendsTextWhileShown() throws Exception {
	// as the build and find output pages do
	Page p = new Page();
	dw.setPage(p, 0);
	// Until addEndTag is called, end() keeps returning the PRE, so each TextView put goes into it
	// and is laid out on its own draw.
	PRE pre = new PRE();
	p.end().put(pre);
	p.dodraw();
	for (int i = 1; i <= 3; i++) {
	    p.end().put(new TextView("line " + i + "\n"));
	    p.dodraw();
	    assertEquals("each line is laid out as it arrives", i, ((Paragraph)pre).rcount);
	}
	// 300 'x' characters with no space give nothing to break at, so the line stays one row of the
	// PRE.
	char wide[] = new char[300];
	java.util.Arrays.fill(wide, 'x');
	p.end().put(new TextView(new String(wide) + "\n"));
	p.dodraw();
	assertEquals("a line wider than the window is one row", 4, ((Paragraph)pre).rcount);
	A link = new A("doc:/lib/html/other.html");
	link.add(new TextView("File.java:3"));
	p.end().put(link);
	// Closing the link brings end() back to the PRE, so the text after it stays in the same row.
	link.addEndTag();
	p.end().put(new TextView(" an error\n"));
	p.dodraw();
	assertSame(pre, link.parent);
	assertEquals(5, ((Paragraph)pre).rcount);
	// Closing the PRE moves end() out of it, so later content would no longer land inside it.
	pre.addEndTag();
	assertNotSame(pre, p.end());
	p.completed();
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	p.getDocument().write(out);
	// The written document keeps every appended line verbatim, including the unbroken wide line,
	// with the link straight after it.
	assertTrue(out.toString().indexOf("line 3\n" + new String(wide) + "\n<A HREF=") >= 0);
    }
}
