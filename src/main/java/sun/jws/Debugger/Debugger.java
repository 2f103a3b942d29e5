package sun.jws.Debugger;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.List;
import java.awt.Menu;
import java.awt.MenuComponent;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.StringTokenizer;
import java.util.Vector;

import sun.jws.awt.BorderedPanel;
import sun.jws.awt.ColumnLayout;
import sun.jws.awt.ErrorDialog;
import sun.jws.awt.ImageLoader;
import sun.jws.awt.IndentedList;
import sun.jws.awt.IndentedListCallback;
import sun.jws.awt.IndentedListCanvas;
import sun.jws.awt.IndentedListItem;
import sun.jws.awt.SashedPanel;
import sun.jws.awt.UserMenu;
import sun.jws.awt.WarningDialog;
import sun.jws.base.BuildNotice;
import sun.jws.base.DeveloperDispatch;
import sun.jws.base.DocumentController;
import sun.jws.base.ExitHandler;
import sun.jws.base.Globals;
import sun.jws.base.IncludedProjects;
import sun.jws.base.ProjectItem;
import sun.jws.base.ProjectList;
import sun.jws.base.ProjectNotice;
import sun.jws.base.Session;
import sun.jws.base.SuperAppletContext;
import sun.jws.env.ProjectItemUtil;
import sun.jws.source.EditorMarkType;
import sun.jws.source.EditorMarker;
import sun.jws.source.SourceFileContext;
import sun.jws.source.SourceText;
import sun.jws.util.FileStat;
import sun.jws.web.TabbedFolderSA;
import sun.tools.java.ClassFile;
import sun.tools.java.ClassPath;

public
class Debugger extends TabbedFolderSA implements DeveloperDispatch, IndentedListCallback,
     ProjectNotice, BuildNotice, DebuggerEvent, SetBPError, ExitHandler, DebuggerEvalErrors
{
    // the sum total of all of the handlers for widgets for debugger GUI
    Vector		handlers	= new Vector();

    // Keep a list of current breakpoints
    Vector		breakpoints	= new Vector();
    /**
     * The pending one-shot Run to Here breakpoint, or null. It is cleared at the next breakpoint
     * hit.
     */
    BreakpointInfo	runToHereBP;

    // Current debuggee, think of it as a stub for a remote process
    AgentEvent		debuggee;

    // keep track of current remote thread and class
    Object		currentScope;
    ThreadInfo		currentThread;

    // Remember type of line markers:
    static EditorMarkType pcMarkerType;
    static EditorMarkType bpMarkerType;
    static EditorMarkType fmMarkerType;
    static EditorMarkType posMarkerType;

    // Remember a list of MarkedPosition
    EditorMarker		pcMarker;
    EditorMarker		fmMarker;
    EditorMarker		posMarker;

    public
    void initMarkerTypes()
    {
	// The marker types are static, so each new Debugger replaces them for all instances. The pos
	// type has no glyph and no colour.
	pcMarkerType = new EditorMarkType("pc",
					  "jws.glyph.currentpc",
					  Color.green);
	
	fmMarkerType = new EditorMarkType("fm",
					  "jws.glyph.visitedpc",
					  Color.magenta);

	bpMarkerType = new EditorMarkType("bp",
					  "jws.glyph.breakpt",
					  Color.red);

	posMarkerType = new EditorMarkType("pos",
					   null,
					   null);

    }

    // Read the GIFs
    Image ExpandImageThreadGroup;	// thread group expanded
    Image CompressImageThreadGroup;	// thread group compressed
    Image ExpandImageStack;		// stack expanded
    Image CompressImageStack;		// stack compressed
    Image ExpandImageThreadUnknown;		// thread unknown state
    Image ExpandImageThreadZombie;		// thread zombie
    Image ExpandImageThreadRunning;		// thread running
    Image ExpandImageThreadSleeping;		// thread sleeping
    Image ExpandImageThreadMonWait;		// thread monitor waiting
    Image ExpandImageThreadCondWait;		// thread condition waiting
    Image ExpandImageThreadSuspended;		// thread suspended
    Image ExpandImageThreadAtBreakpoint;	// thread at breakpoint
    Image CompressImageThreadUnknown;		// thread unknown state
    Image CompressImageThreadZombie;		// thread zombie
    Image CompressImageThreadRunning;		// thread running
    Image CompressImageThreadSleeping;		// thread sleeping
    Image CompressImageThreadMonWait;		// thread monitor waiting
    Image CompressImageThreadCondWait;		// thread condition waiting
    Image CompressImageThreadSuspended;		// thread suspended
    Image CompressImageThreadAtBreakpoint;	// thread at breakpoint
    Image ExpandImagePackages;			// packages expand
    Image ExpandImageClasses;			// classes expand
    Image ExpandImageMethods;			// methods expand
    Image ExpandImageData;			// data expand
    Image CompressImagePackages;		// packages compressed
    Image CompressImageClasses;			// classes compressed
    Image CompressImageMethods;			// methods compressed
    Image CompressImageData;			// data compressed
	
    public void initializeImages() {
	// The expanded and compressed states share one image each.
	ExpandImageThreadGroup = ImageLoader.getImage("doc:/lib/images/db_01_u.gif");
	CompressImageThreadGroup = ImageLoader.getImage("doc:/lib/images/db_01_u.gif");
	ExpandImageStack = ImageLoader.getImage("doc:/lib/images/db_02_u.gif");
	CompressImageStack = ImageLoader.getImage("doc:/lib/images/db_02_u.gif");
	ExpandImageThreadUnknown = ImageLoader.getImage("doc:/lib/images/db_13_u.gif");
	ExpandImageThreadZombie = ImageLoader.getImage("doc:/lib/images/db_14_u.gif");
	ExpandImageThreadRunning = ImageLoader.getImage("doc:/lib/images/db_15_u.gif");
	ExpandImageThreadSleeping = ImageLoader.getImage("doc:/lib/images/db_16_u.gif");
	ExpandImageThreadMonWait = ImageLoader.getImage("doc:/lib/images/db_17_u.gif");
	ExpandImageThreadCondWait = ImageLoader.getImage("doc:/lib/images/db_18_u.gif");
	ExpandImageThreadSuspended = ImageLoader.getImage("doc:/lib/images/db_19_u.gif");
	ExpandImageThreadAtBreakpoint = ImageLoader.getImage("doc:/lib/images/db_20_u.gif"); 
	CompressImageThreadUnknown = ImageLoader.getImage("doc:/lib/images/db_13_u.gif");
	CompressImageThreadZombie = ImageLoader.getImage("doc:/lib/images/db_14_u.gif");
	CompressImageThreadRunning = ImageLoader.getImage("doc:/lib/images/db_15_u.gif");
	CompressImageThreadSleeping = ImageLoader.getImage("doc:/lib/images/db_16_u.gif");
	CompressImageThreadMonWait = ImageLoader.getImage("doc:/lib/images/db_17_u.gif");
	CompressImageThreadCondWait = ImageLoader.getImage("doc:/lib/images/db_18_u.gif");
	CompressImageThreadSuspended = ImageLoader.getImage("doc:/lib/images/db_19_u.gif");
	CompressImageThreadAtBreakpoint = ImageLoader.getImage("doc:/lib/images/db_20_u.gif");
	ExpandImagePackages = ImageLoader.getImage("doc:/lib/images/db_25_u_package.gif");
	ExpandImageClasses = ImageLoader.getImage("doc:/lib/images/db_22_u_classes.gif");
	ExpandImageMethods = ImageLoader.getImage("doc:/lib/images/db_23_u_methods.gif");
	ExpandImageData = ImageLoader.getImage("doc:/lib/images/db_24_u_data.gif");
	CompressImagePackages = ImageLoader.getImage("doc:/lib/images/db_25_u_package.gif");
	CompressImageClasses = ImageLoader.getImage("doc:/lib/images/db_22_u_classes.gif");
	CompressImageMethods = ImageLoader.getImage("doc:/lib/images/db_23_u_methods.gif");
	CompressImageData = ImageLoader.getImage("doc:/lib/images/db_24_u_data.gif");
    }

    public String initSourcePath(ProjectItem pi) {
	String retString;

	// append adhocSourcePath for Edit->Run to Here
	// (it is cleared again when the project changes)

	if ((adhocSourcePath != null) && !(adhocSourcePath.length()==0)) {
	    // Ad hoc directories follow the project's default path, so project sources are found
	    // first. For example, /p/src and /tmp/x give /p/src:/tmp/x where the path separator is
	    // ':'.
	    retString = pi.getDefaultSourcepath() +
		File.pathSeparator +
		    adhocSourcePath;
	} else {
	    retString = pi.getDefaultSourcepath();
	}

	return retString;
    }


    // Colors
    Color remoteThreadGroupColor;
    Color remoteThreadColor;
    Color remoteSystemThreadColor;
    Color remoteStackFrameBottomColor;
    Color remoteStackFrameColor;
    Color remoteStackVariableColor;
    Color remoteStackVariableOutScopeColor;
    Color packageColor;
    Color classColor;
    Color methodColor;
    Color currentExpressionColor;

    void initColors()
    {
	// Color.getColor reads each value from a system property. It gives null when the property is
	// missing or not a number.
	remoteThreadGroupColor = Color.getColor("jws.debug.tgrp.color");
	remoteThreadColor = Color.getColor("jws.debug.thread.color");
	remoteSystemThreadColor = Color.getColor("jws.debug.systhread.color");
	remoteStackFrameBottomColor = Color.getColor("jws.debug.tos.color");
	remoteStackFrameColor = Color.getColor("jws.debug.frame.color");
	remoteStackVariableColor = Color.getColor("jws.debug.var.color");
	remoteStackVariableOutScopeColor =
	    Color.getColor("jws.debug.outvar.color");
	packageColor = Color.getColor("jws.debug.package.color");
	classColor = Color.getColor("jws.debug.class.color");
	methodColor = Color.getColor("jws.debug.method.color");
	currentExpressionColor = Color.getColor("jws.debug.expression.color");
    }

    /**
     * Preset Exception Handling of some commonly used Exceptions
     */

    public void preloadExceptionClasses()
    {
	// Without an agent there is nothing to preset. This is also called after a launch that may
	// have failed.
	if (debuggee == null) {
	    return;
	}

	int routingId = context.getRoutingId();

	// Mode 3 is the mode the Break on Uncaught button sets. 1 is Break Always and 2 is Ignore.
	debuggee.setExceptionHandling(routingId, "java.lang.ArithmeticException", 3);	// caught
	debuggee.setExceptionHandling(routingId, "java.lang.ArrayIndexOutOfBoundsException", 3);	// caught
	debuggee.setExceptionHandling(routingId, "java.lang.ArrayStoreException", 3);	// caught
	debuggee.setExceptionHandling(routingId, "java.lang.ClassCastException", 3);	// caught
	debuggee.setExceptionHandling(routingId, "java.lang.ClassNotFoundException", 3);	// caught
	debuggee.setExceptionHandling(routingId, "java.lang.CloneNotSupportedException", 3);	// caught
	debuggee.setExceptionHandling(routingId, "java.lang.Exception", 3);	// caught
	debuggee.setExceptionHandling(routingId, "java.lang.IllegalAccessException", 3);	// caught
	debuggee.setExceptionHandling(routingId, "java.lang.IllegalArgumentException", 3);	// caught
	debuggee.setExceptionHandling(routingId, "java.lang.IllegalMonitorStateException", 3);	// caught
	debuggee.setExceptionHandling(routingId, "java.lang.IllegalThreadStateException", 3);	// caught
	debuggee.setExceptionHandling(routingId, "java.lang.IndexOutOfBoundsException", 3);	// caught
	debuggee.setExceptionHandling(routingId, "java.lang.InstantiationException", 3);	// caught
	debuggee.setExceptionHandling(routingId, "java.lang.InterruptedException", 3);	// caught
	debuggee.setExceptionHandling(routingId, "java.lang.NegativeArraySizeException", 3);	// caught
	debuggee.setExceptionHandling(routingId, "java.lang.NoSuchMethodException", 3);	// caught
	debuggee.setExceptionHandling(routingId, "java.lang.NullPointerException", 3);	// caught
	debuggee.setExceptionHandling(routingId, "java.lang.NumberFormatException", 3);	// caught
	debuggee.setExceptionHandling(routingId, "java.lang.RuntimeException", 3);	// caught
	debuggee.setExceptionHandling(routingId, "java.lang.SecurityException", 3);	// caught
	debuggee.setExceptionHandling(routingId, "java.lang.StringIndexOutOfBoundsException", 3);	// caught
	debuggee.setExceptionHandling(routingId, "java.io.EOFException", 3);	// caught
	debuggee.setExceptionHandling(routingId, "java.io.FileNotFoundException", 3);	// caught
	debuggee.setExceptionHandling(routingId, "java.io.InterruptedIOException", 3);	// caught
	debuggee.setExceptionHandling(routingId, "java.io.IOException", 3);	// caught
	debuggee.setExceptionHandling(routingId, "java.io.UTFDataFormatException", 3);	// caught
	debuggee.setExceptionHandling(routingId, "java.awt.AWTException", 3);	// caught
	debuggee.setExceptionHandling(routingId, "java.util.EmptyStackException", 3);	// caught
	debuggee.setExceptionHandling(routingId, "java.util.NoSuchElementException", 3);	// caught
	debuggee.setExceptionHandling(routingId, "java.net.MalformedURLException", 3);	// caught
	debuggee.setExceptionHandling(routingId, "java.net.ProtocolException", 3);	// caught
	debuggee.setExceptionHandling(routingId, "java.net.SocketException", 3);	// caught
	debuggee.setExceptionHandling(routingId, "java.net.UnknownHostException", 3);	// caught
	debuggee.setExceptionHandling(routingId, "java.net.UnknownServiceException", 3);	// caught
	debuggee.setExceptionHandling(routingId, "sun.applet.AppletSecurityException", 3);	// caught
	debuggee.setExceptionHandling(routingId, "sun.audio.InvalidAudioFormatException", 3);	// caught
	debuggee.setExceptionHandling(routingId, "sun.awt.image.ImageFormatException", 3);	// caught
	debuggee.setExceptionHandling(routingId, "sun.net.TelnetProtocolException", 3);	// caught
	debuggee.setExceptionHandling(routingId, "sun.net.nntp.NntpProtocolException", 3);	// caught
	debuggee.setExceptionHandling(routingId, "sun.net.nntp.UnknownNewsgroupException", 3);	// caught
	debuggee.setExceptionHandling(routingId, "sun.net.ftp.FtpLoginException", 3);	// caught
	debuggee.setExceptionHandling(routingId, "sun.net.ftp.FtpProtocolException", 3);	// caught
	debuggee.setExceptionHandling(routingId, "sun.net.www.FormatException", 3);	// caught
	debuggee.setExceptionHandling(routingId, "sun.net.www.http.UnauthorizedHttpRequestException", 3);	// caught
	debuggee.setExceptionHandling(routingId, "sun.net.www.UnknownContentException", 3);	// caught
	debuggee.setExceptionHandling(routingId, "sun.net.smtp.SmtpProtocolException", 3);	// caught
	debuggee.setExceptionHandling(routingId, "sun.misc.CEFormatException", 3);	// caught
	debuggee.setExceptionHandling(routingId, "sun.tools.debug.InvalidPCException", 3);	// caught
	debuggee.setExceptionHandling(routingId, "sun.tools.zip.ZipFormatException", 3);	// caught

	// This requests the resulting list, so the Exceptions tab shows the presets.
	debuggee.getExceptions(routingId);
    }


    // Gooey components
    TextArea		applicationMessages;
    TextArea		debuggerMessages;

    // Debugger flags
    final static String overideVerboseFlag = "sun.jws.Debugger.verbose";
    static boolean	verbose = false;
    boolean		startedRemoteDebugger = false;

    // Remember the last Remote host I talked to
    String		password;		// remote hosts password
    String		localhost;		// host debugger running on
    String		remotehost;		// host debugee running on

    // standard lists - used to maintain global references
    // to the native windows components
    IndentedList threadsList;
    IndentedList classList;

    // keep track of current class->source maps available
    DebuggerClassMaps classmaps;

    // context IDs
    // positive numbers (and 0) will be actual routing IDs of applets
    static final int CTX_ID_FIRST_VALID=0;	// first "valid" routing ID
    static final int CTX_ID_DONT_CARE=-1;	// no context needed
    static final int CTX_ID_NO_PCE_CTX=-2;	// not a PCE related operation
    static final int CTX_ID_BP_INIT=-3;	// PCE for breakpt in init()
    static final int CTX_ID_BP_MAIN=-4;	// PCE for breakpt in main()

    public
    Debugger()
    {
	// override Debug.DEBUG_ON based on the setting of the property list
	String overrideVerboseFlagStr = Globals.getProperty(overideVerboseFlag);
	// The property overrides the default only when set. Any value other than true turns verbose
	// output off.
	if ((overrideVerboseFlagStr != null) &&
	    (overrideVerboseFlagStr.length()>0)) {
	    verbose = overrideVerboseFlagStr.equals("true");
	}
	Debug.DEBUG_ON = verbose;

	// intialize the color used for the entries in hierachies
	initMarkerTypes();
	initColors();

	// Preload Local host name
	try {
	    // If the lookup fails, localhost is used. The remote host starts out as this machine too.
	    localhost = InetAddress.getLocalHost().getHostName();
	} catch (Exception e) {
	    localhost = null;
	}
	if (localhost == null) {
	    localhost = "localhost";
	}

	// Preload the remote host name
	try {
	    remotehost  = InetAddress.getLocalHost().getHostName();
	} catch (Exception e) {
	    remotehost = null;
	}
	if (remotehost == null) {
	    remotehost = "localhost";
	}
	initializeImages();
    }
    
    public
    Dimension preferredSize()
    {
	if (context == null) {
	    return super.preferredSize();
	}

	// allow users to resize the debugger and set candidate maximum size
	// to the current docSize.
	Dimension d = context.getDocSize();
	if ( d == null) {
	    return super.preferredSize();
	}

	// The height is never below the minimum size.
	Dimension d2 = minimumSize();
	if (d.height < d2.height) {
	    d.height = d2.height;
	}

	return d;
    }

    public
    void showMessage(String s)
    {
	if (s == null) {
	    return;
	}
	// A multi-line message puts only its first line in the status bar but the whole text in the
	// Debugger pane. An empty message clears the status bar and adds nothing to the pane;
	// execute() relies on this to reset the status line.
	int endIndex = s.indexOf('\n');
	if (endIndex != -1) {
	    showStatus(s.substring(0, endIndex));
	    appendText(debuggerMessages, s);
	} else {
	    showStatus(s);
	    if (s.length() != 0) {
		appendText(debuggerMessages, s + "\n");
	    }
	}
    }

    public
    void showMessage(Exception e, String s)
    {
	showMessage(s);
	appendText(debuggerMessages, e.toString());
    }

    public
    void clearMessages()
    {
	// Resets each pane to the single-space placeholder that appendText() expects.
	applicationMessages.replaceText(" ", 0, applicationMessages.getText().length());
	debuggerMessages.replaceText(" ", 0, debuggerMessages.getText().length());
    }

    public
    void init()
    {
	context.setDocMargins(0, 0);

	// Construct all the GUI components
	makeGUI();

	// register this component with the project and build registries.
	DebuggerNotices();

	// register this component with the DocumentContext
	context.register(this, "jws.debug.");

	// register this component with the session.
	Session.register(this, "jws.debug.");
    }

    public
    void start()
    {
	ProjectItem pi = null;
	try {
	    pi = ProjectItemUtil.getCurrent(getSuperAppletContext().getDocumentController());
	    if (pi == null) {
		return;
	    }
	} catch (Exception e) {
	    return;
	}

	// A missing main class file stops the start; stale class files only produce a warning.
	if (verifyClassfiles(pi)) {
	    // class file(s) missing or out of date
	    return;
	}
	
	// With no running session, one is launched, after first clearing the breakpoints of a changed
	// project. With a session running, only the class maps are checked.
	if (!startedRemoteDebugger) {

	    // Clear local debugger breakpoints...
	    // XXX needed anymore?
	    DocumentController controller = 
		getSuperAppletContext().getDocumentController();
	    SourceText.chooser(null, controller);

	    getFrame().setCursor(Frame.WAIT_CURSOR);

	    if (!projectChanged) {
		execute("startup-debugger", null);
	    } else {
		clearAllBreakpoints();
		execute("startup-debugger", null);
	    }

	    getFrame().setCursor(Frame.DEFAULT_CURSOR);
	} else {
	    // have it check if everything is ok with
	    // the class maps
	    loadClassMaps();

	}
    }

    public
    void stop()
    {
	// do nothing
    }

    public
    void destroy()
    {
	// Shuts the session down and unregisters the exit handler.
	execute("shutdown-remote-debugger", null);
	Session.getExitRegistry().removeExitHandler(this);
    }

    private static final int DEFAULT_WIDTH = 550;
    private static final int DEFAULT_HEIGHT = 500;

    public static void main(final String [] argv)
    {
	Frame f = new Frame("JWS - Debugger");
	Debugger app = new Debugger();
	f.add("Center", app);
	f.resize(DEFAULT_WIDTH, DEFAULT_HEIGHT);
	app.init();
	app.start();
	f.show();
    }

    //------------------------------------------------------------
    // Utility methods

    // XXX This is a staggering hack, unfortunately a full text
    // widget is used for a trivial control. The debugger used
    // to use TextAreas for the output, but this was never
    // intended. However, until we get better TextAreas its the
    // easiest way to get the job done. This method appends the
    // text to the end of the text widget.

    public void appendText(TextArea tw, String text)
    {
	    if (tw == null || text == null) { return; }
	    // A length of 1 means the area still holds its single-space placeholder. The area is
	    // created with that placeholder, and clearMessages() puts it back. It is removed before
	    // the first real text goes in.
	    int last = tw.getText().length();
	    if (last == 1) { // Dummy hack because insertText does bad things
		tw.replaceText("", 0, 1);
		last = 0;
		if (text.length() == 1) {
		    // even more bizarre, somehow a text heap rides backward on 
		    // empty strings, if the appended line is "\n" or "\t" or "\v"
		    tw.insertText(" ", 1);
		    last = 1;

		}
	    }    
	    // if there are too many characters in the TextArea the
	    // browser may die, so make sure the text area doesn't 
	    // grow out of hand, cap at 20k characters...
	    tw.insertText(text, last);
	    // This checks the length from before this insert. Once it reaches 20 * 1024 = 20480
	    // characters, everything up to the first newline at or after offset 4096 is replaced by ".
	    // . .". For example, a 21000-character area with its first newline past 4096 at 4100 loses
	    // its first 4100 characters. Without such a newline, exactly the first 4096 are cut.
	    if (last >= 20 * 1024) { 
		int endlineIndex = tw.getText().indexOf('\n', 4 * 1024);
		if (endlineIndex != -1) {
		    tw.replaceText(". . .", 0, endlineIndex);
		} else {
		    tw.replaceText(". . .", 0, 4 * 1024);
		}
	    }
    }

    public void printToConsole(String text) throws Exception
    {
	appendText(applicationMessages, text);
    }

    //------------------------------------------------------------
    // utility methods for setting up and managing debugger interface

    public void makeExpressionGUI(TabbedFolderSA folder)
    {
	Panel tabpanel;
	IndentedList lw;
	Panel buttons;
	Panel p;
	Panel p1;
	Panel p2;

	// Make expression panel
	tabpanel = new DebuggerTabPanel(this, "jws.help.expressions");
	tabpanel.setLayout(new BorderLayout());
	name(tabpanel, "expressionWindow");
	// Registered as expression-list; updateIndentedList(), evaluation() and clearExpressions()
	// look it up by that name.
	tabpanel.add("Center", lw = new IndentedList(this, 30, false));
	handlers.addElement(new DebuggerHandler(lw, "expression-list"));

	buttons = new Panel();
	buttons.setLayout(new ColumnLayout());
	add(buttons, new Label(""), "expression-object-label");
  	p = new Panel();
	p.setLayout(new GridLayout(1, 2));
	p1 = new Panel();
	p1.setLayout(new ColumnLayout());
	add(p1, new TextField(), "expression-name");
	add(p1, new Button("Evaluate"), "expression-evaluate");
	p.add(p1);
	p2 = new Panel();
	p2.setLayout(new ColumnLayout());
	add(p2, new TextField(""), "expression-newvalue");
	add(p2, new Button("Clear List"), "clear-variable-list");
	p.add(p2);
	buttons.add(p);
  	add(buttons, new Button("Help"), "jws.help.expressions");
	tabpanel.add("South", buttons);
	folder.add("jws.debugger.expressions", tabpanel);
    }

    public void makeThreadsGUI(TabbedFolderSA folder)
    {
	Panel buttons;
	Panel p;
	Panel p1;
	Panel p0;

	// Make threads panel
	p = new DebuggerTabPanel(this, "jws.help.threads");
	p.setLayout(new BorderLayout());
	name(p, "threadsWindow");
	// threadsList and classList are also kept in fields. updateIndentedList() compares lists with
	// them by identity.
	p.add("Center", threadsList = new IndentedList(this, 32, false));
	name(threadsList, "threads-list");
	buttons = new Panel();
	buttons.setLayout(new ColumnLayout());
	p1 = new Panel();
	p1.setLayout(new GridLayout(3, 3));
	add(p1, new Button("Suspend"), "suspend-selected-thread");
	add(p1, new Button("Resume"), "resume-selected-thread");
	add(p1, new Button("Show Source"), "view-selected-thread");
	add(p1, new Button("Suspend All"), "suspend-all");
	add(p1, new Button("Resume All"), "resume-all");
	add(p1, new Button("Update View"), "update-thread-list");
	add(p1, new Button("Step Into"), "step-selected-thread");
	add(p1, new Button("Step Over"), "next-selected-thread");
	add(p1, new Button("Restart"), "jws.debug.restart");
	buttons.add(p1);
	p0 = new Panel();
	p0.setLayout(new FlowLayout());
	add(p0, new Button("Help"), "jws.help.threads");
  	buttons.add(p0);
	p.add("South", buttons);
	folder.add("jws.debugger.threads", p);
    }

    public void makeBreakpointsGUI(TabbedFolderSA folder)
    {
	Panel tabpanel;
	IndentedList lw = null;
	Panel buttons;
	Panel p;
	Panel p1;

	// Make breakpoints panel
	tabpanel = new DebuggerTabPanel(this, "jws.help.breakpoints");
	tabpanel.setLayout(new BorderLayout());
	name(tabpanel, "breakpointsWindow");
	tabpanel.add("Center", lw = new IndentedList(this, 15, true));
	handlers.addElement(new DebuggerHandler(lw, "breakpointsList"));
	lw.setImplementationStyle(1);

	buttons = new Panel();
	buttons.setLayout(new ColumnLayout());
	
	p = new Panel();
	p.setLayout(new GridLayout(1, 3));
	add(p, new Button("Clear"), "clear-selected-breakpoint");
	add(p, new Button("Clear All"), "clear-all-breakpoints");
	add(p, new Button("Show Source"), "view-selected-breakpoint");
	buttons.add(p);

	p = new BorderedPanel("Stop In Method", 2, Color.blue);
	p.setLayout(new GridLayout(1, 3));
	p1 = new Panel();
	p1.setLayout(new ColumnLayout());
	p1.add(new Label("Class:"));
	add(p1, new TextField(), "breakpointMethodClass");
	p.add(p1);
	p1 = new Panel();
	p1.setLayout(new ColumnLayout());
	p1.add(new Label("Method:"));
	add(p1, new TextField(), "breakpointMethod");
	p.add(p1);
	p1 = new Panel();
	p1.setLayout(new ColumnLayout());
	p1.add(new Label(""));
	add(p1, new Button("Stop In"), "stopin");
	p.add(p1);
	buttons.add(p);

	p = new BorderedPanel("Stop At Line", 2, Color.blue);
	p.setLayout(new GridLayout(1, 2));
  	p1 = new Panel();
	p1.setLayout(new ColumnLayout());
	p1.add(new Label("Class:"));
	add(p1, new TextField(), "breakpointLineNumberClass");
	p.add(p1);
	p1 = new Panel();
	p1.setLayout(new ColumnLayout());
	p1.add(new Label("Line Number:"));
	add(p1, new TextField(), "breakpointLineNumber");
	p.add(p1);
	p1 = new Panel();
	p1.setLayout(new ColumnLayout());
	p1.add(new Label(""));
	add(p1, new Button("Stop At"), "stopat");
	p.add(p1);
	buttons.add(p);

	add(buttons, new Button("Help"), "jws.help.breakpoints");
	tabpanel.add("South", buttons);
	folder.add("jws.debugger.breakpoints", tabpanel);
    }

    public void makeExceptionsGUI(TabbedFolderSA folder)
    {
	Panel tabpanel;
	IndentedList lw;
	Panel buttons;
	Panel p;

	// Make exceptions panel
	tabpanel = new DebuggerTabPanel(this, "jws.help.exceptions");
	tabpanel.setLayout(new BorderLayout());
	name(tabpanel, "exceptionsWindow");
	tabpanel.add("Center", lw = new IndentedList(this, 23, true));
	handlers.addElement(new DebuggerHandler(lw, "exceptionsList"));
	lw.setImplementationStyle(1);

	buttons = new Panel();
	buttons.setLayout(new ColumnLayout());
	
	p = new Panel();
	p.setLayout(new GridLayout(1, 5));
	add(p, new Button("Break on Uncaught"), "break-selected-exception");
	add(p, new Button("Break Always"), "breakall-selected-exception");
	add(p, new Button("Ignore"), "ignore-selected-exception");
	add(p, new Button("Show Source"), "view-selected-exception");
	buttons.add(p);

	p = new Panel();
	p.setLayout(new BorderLayout());
	p.add("West", new Label("Exception:"));
	TextField f;
	p.add("Center", f = new TextField());
	name(f, "enter-exception");
	Button b;
	p.add("East", b = new Button("Add"));
	name(b, "add-exception");
	
	buttons.add(p);

	add(buttons, new Button("Help"), "jws.help.exceptions");
	tabpanel.add("South", buttons);
	folder.add("jws.debugger.exceptions", tabpanel);
    }

    public void makeProfilerGUI(TabbedFolderSA folder)
    {
	Panel buttons;
	Panel p;
	Panel p0;
	List  list;

	// Make profile panel
	p = new DebuggerTabPanel(this, "jws.help.profile");
	name(p, "profileWindow");
	p.setLayout(new ColumnLayout());
	add(p, list = new List(25, false), "profileList");

	Font font = new Font("fixed", Font.PLAIN, 14);
	if (font != null) {
	    list.setFont(font);
	}

	buttons = new Panel();
	buttons.setLayout(new GridLayout(2, 4));
	add(buttons, new Button("Show Caller Source"), "view-selected-profile-caller");
	add(buttons, new Button("Show Callee Source"), "view-selected-profile-callee");
	add(buttons, new Button("Clear Profile"), "clear-profile");
	add(buttons, new Button("Update Profile"), "update-profile");
	add(buttons, new Button("Sort by caller"), "sort-profile-caller");
	add(buttons, new Button("Sort by callee"), "sort-profile-callee");
	add(buttons, new Button("Sort by count"), "sort-profile-count");
	add(buttons, new Button("Sort by time"), "sort-profile-time");
	p.add(buttons);
	Label txt = new Label("units of time in milli-seconds"); 
	p.add(txt);
	p0 = new Panel();
	p0.setLayout(new FlowLayout());
	add(p0, new Button("Help"), "jws.help.profile");
  	p.add(p0);
	folder.add("jws.debugger.profile", p);
    }

    public void makeClassesGUI(TabbedFolderSA folder)
    {
	Panel tabpanel;
	Panel buttons;
	Panel p;
	Panel p0;

	// Make classes panel
	tabpanel = new DebuggerTabPanel(this, "jws.help.classes");
	tabpanel.setLayout(new BorderLayout());
	name(tabpanel, "classWindow");
	tabpanel.add("Center", classList = new IndentedList(this, 35, false));
	name(classList, "class-list");
	buttons = new Panel();
	buttons.setLayout(new ColumnLayout());
	p = new Panel();
	p.setLayout(new GridLayout(1, 3));
	add(p, new Button("Stop-In"), "stopin-selected-class");
	add(p, new Button("Clear"), "clear-selected-class");
	add(p, new Button("Clear All"), "clear-all-breakpoints");
	add(p, new Button("Show Source"), "view-selected-class");
	buttons.add(p);
	p0 = new Panel();
	p0.setLayout(new FlowLayout());
	add(p0, new Button("Help"), "jws.help.classes");
  	buttons.add(p0);
	tabpanel.add("South", buttons);
	folder.add("jws.debugger.classes", tabpanel);
    }

    public void makeMessagesGUI(TabbedFolderSA folder)
    {
	Panel tabpanel;
	Panel p0;
	Panel p1;
	Panel p2;

	tabpanel = new DebuggerTabPanel(this, "jws.help.messages");
	tabpanel.setLayout(new BorderLayout());
	name(tabpanel, "messagesWindow");
	p1 = new BorderedPanel("Application",
				21,
				Color.blue);
	name(p1, "applicationWindow");
	p1.setLayout(new ColumnLayout());
	// Created with the single-space placeholder that appendText() recognises and removes.
	applicationMessages = new TextArea(" ", 1, 40);
	p1.add(applicationMessages);
	p2 = new BorderedPanel("Debugger",
				21,
				Color.blue);
	name(p2, "debuggerWindow");
	p2.setLayout(new ColumnLayout());
	debuggerMessages = new TextArea(" ", 1, 40);
	p2.add(debuggerMessages);

	SashedPanel sp = new SashedPanel("jws.debugger.messageSash", 1);
	sp.add(p1);
	sp.add(p2);
	int[] p = {-75, -25};
	sp.placeSashes(p);
	tabpanel.add("Center", sp);

	p0 = new Panel();
	p0.setLayout(new FlowLayout());
	add(p0, new Button("Help"), "jws.help.messages");
	tabpanel.add("South", p0);
	folder.add("jws.debugger.messages", tabpanel);
    }

    public void makeGUI()
    {
	// Every widget is registered under a name in handlers. The same names are the commands
	// execute() recognises, so renaming one must be matched there.
	name(this, "TabbedFolderSA");

	makeThreadsGUI(this);
	makeExpressionGUI(this);
	makeBreakpointsGUI(this);
	makeExceptionsGUI(this);
	makeClassesGUI(this);
	makeMessagesGUI(this);

	// construct dialogs

	// Applet dialogs
	name(new FileDialog(getFrame(), "Debug StandAlone Class"),
			    "appletDialog");

	// Remote Dialogs
	name(new RemoteDialog(getFrame(), "Remote Process", this),
			      "remoteDialog");
    }

    /**
     * Find this Debugger's enclosing Frame
     */
    private Frame
    getFrame()
    {
	// Walks up the container chain. The result is null when the debugger is not inside a Frame.
	Container c = getParent();
	while (c != null && !(c instanceof Frame)) {
	    c = c.getParent();
	}
	return (Frame)c;
    }

    /**
     * Menu commands.
     */
    public
    void showMenuBar()
    {
	if (context == null) {
	    return;
	}
	// Expects makeMenuBar() to have registered the jws.debug.debug menu.
	context.getMenuBar().add((UserMenu) findHandler("jws.debug.debug"));
    }

    // Menu
    public
    void makeMenuBar()
    {
	DebuggerMenu m;
	m = new DebuggerMenu(this, "jws.debug.debug");
  	name(m, "jws.debug.debug");

	// Debugger Main
	add(m, new MenuItem("Debug Standalone Class..."), "popupApplets");
	add(m, new MenuItem("Attach Process..."), "popupPassword");
	add(m, new MenuItem("Attach Remote Process..."), "popupRemote");
    }

    /**
     * Some of the debugger buttons require source context
     * These buttons get activated after debuging session
     * has been initiated
     */
    boolean enabledEditorButtons = false;
    public void activateEditorButtons() {
	// The flag makes repeated calls do nothing until deactivateEditorButtons() resets it.
	if (enabledEditorButtons) {
	    return;
	}

	SourceText.enable("jws.debug.stopat");
	SourceText.enable("jws.debug.restart");
	SourceText.enable("jws.debug.cont");
	SourceText.enable("jws.debug.runtoherebp");
	SourceText.enable("jws.debug.next");
	SourceText.enable("jws.debug.step");
	SourceText.enable("jws.debug.downFrame");
	SourceText.enable("jws.debug.upFrame");
	enabledEditorButtons = true;
    }

    /**
     * Some of the debugger buttons require SourceContext
     * These buttons get deactivated when no source
     * context is available
     */
    public void deactivateEditorButtons() {
	if (!enabledEditorButtons) {
	    return;
	}

	SourceText.disable("jws.debug.stopat");
	// don't disable Restart button
	SourceText.disable("jws.debug.cont");
	SourceText.disable("jws.debug.runtoherebp");
	SourceText.disable("jws.debug.next");
	SourceText.disable("jws.debug.step");
	SourceText.disable("jws.debug.downFrame");
	SourceText.disable("jws.debug.upFrame");

	enabledEditorButtons = false;
    }

  
    //------------------------------------------------------------
    // These methods implement the event handling functions
    // of the Debugger class
  
    public boolean
    action(String act, Event evt)
    {
	// Editor buttons deliver a SourceFileContext as the event target, and this cast expects one.
	SourceFileContext ctx = (SourceFileContext)evt.target;
	return execute(act, ctx);
    }
    
    public
    boolean handleEvent(Event evt)
    {
	switch (evt.id) {
        case Event.WINDOW_DESTROY:
	    return execute("quit", null);
        case Event.KEY_RELEASE: {
	    if (evt.target instanceof TextField) {
		TextField f = (TextField)evt.target;
		// Enter in a text field runs the command registered under that field's name. For example,
		// expression-name evaluates and enter-exception adds an exception.
		if (evt.key == '\n') {
		    return execute(findHandlerName(f), null);
		}
	    }
	    break;
	    } case Event.MOUSE_UP: {
		if (evt.target instanceof IndentedListCanvas) {
		    IndentedListCanvas c = (IndentedListCanvas) evt.target;
		    // A click inside a list is dispatched under the name of the list that owns the canvas.
		    return execute(findHandlerName(c.getParent()), null);
		}
		break;
	  }
	case Event.LIST_SELECT: {
	    if (evt.target instanceof List) {
		List lw = (List)evt.target;
		return execute(findHandlerName(lw), null);
	    }
	    break;
	    }
	case Event.ACTION_EVENT: {
	    if (evt.target instanceof MenuItem || evt.target instanceof Button) {
		return execute(findHandlerName(evt.target), null);
	    }
	    // Other action events are reported as unhandled and never reach the superclass.
	    return false;
	    }
	}
	return super.handleEvent(evt);
    }

    synchronized public
    boolean execute(String handler, Object arg)
    {
	// Synchronized, so GUI commands and the agent callbacks that route through here never
	// interleave. Every command clears the status line first. The result is true unless the
	// command is unknown or the file dialog was cancelled. A failure inside a command is reported
	// and still counts as handled.
	try {
	    Debug.println("execute: "+handler);

	    // check if we have been passed in a bad argument
	    if (handler == null) {
		return false;
	    }

	    boolean eventHandled = true; // assume that we will
					 // be able to handle this
					 // event

	    // first clear any previous error messages from the display window
	    showMessage("");

	    //
	    // Choose the appropriate "command handler" - based
	    // on the handler name, take some specific action
	    //

	    if (handler.equals("startup-debugger")) {
		loadCurrentProject();

		// Load the class maps (unconditionally)
		loadClassMaps();

		// Preload some exception classes and let user add as more
		// appropriate as needed
		preloadExceptionClasses();

	    } else if (handler.equals("view-selected-class")) {
		viewSelectedItem(classList);

	    } else if (handler.equals("stopin-selected-class")) {
		stopinSelectedItems(classList);
		updateIndentedList("breakpointsList");

	    } else if (handler.equals("clear-selected-class")) {
		clearinSelectedItems(classList);
		updateIndentedList("breakpointsList");

	    } else if (handler.equals("suspend-selected-thread")) {
		suspend(threadsList, false);
		updateIndentedList("threads-list");

	    } else if (handler.equals("resume-selected-thread")) {
		resume(threadsList, false);
		hidePC();
		updateIndentedList("threads-list");

	    } else if (handler.equals("view-selected-thread")) {
		viewSelectedItem(threadsList);

	    } else if (handler.equals("step-selected-thread")) {
		if (step(threadsList)) {
		    hidePC();
		}

	    } else if (handler.equals("next-selected-thread")) {
		if (next(threadsList)) {
		    hidePC();
		}

	    } else if (handler.equals("suspend-all")) {
		suspend(threadsList, true);
		updateIndentedList("threads-list");

	    } else if (handler.equals("jws.debug.cont") ||
		       handler.equals("resume-all")) {
		resume(threadsList, true);
		hidePC();
		updateIndentedList("threads-list");

	    } else if (handler.equals("change-project")) {

		// clear the adhoc source path if any (a user may have
		// been trying to set up the debug session via
		// edit->run to here, don't keep that path around
		// after changing projects)
		clearAdhocSourcePath();
		
		// Only the local list and its source marks are cleared here. A running session is shut
		// down next.
		clearBreakpointsList();
		if (startedRemoteDebugger) {
		    // clear all other non-persistent folders
		    clearAllNonPersistentFolders();

		    // kill currently running debug session
		    shutdownRemoteDebugger();
		}

		hidePC();
		// If the debugger is showing, the new project's debuggee is launched at once.
		if (getParent() != null && isActive()) {
		    // debugger is already visible, so re-launch debuggee
		    // so debugger is ready when user requests we
		    // show the debugger tabs.
		    loadCurrentProject();

		    // Load the class maps (unconditionally)
		    loadClassMaps();

		    // Preload some exception classes and let user add as more
		    // appropriate as needed
		    preloadExceptionClasses();

		} else {
		    // debugger is not shown - any editor buttons that are
		    // are active should be deactivated
		    deactivateEditorButtons();
		}
		// The pending change is now applied, so restart() no longer routes through change-project.
		projectChanged = false;

	    } else if (handler.equals("jws.debug.restart")) {
		// restart debugger = restart current debuggee without
		// killing debugger
		//
		getFrame().setCursor(Frame.WAIT_CURSOR);
		restart();
		getFrame().setCursor(Frame.DEFAULT_CURSOR);

	    } else if (handler.equals("flag-project-change")) {
		// cancelled the restart, but still remember that
		// the current project has been changed.  when user finally
		// wants to restart need to pass change-project handler.
		//
		projectChanged = true;

	    } else if (handler.equals("kill")) {
		kill(threadsList);
		updateIndentedList("threads-list");

	    } else if (handler.equals("run")) {
		String cmd = "";
		run(cmd);
		hidePC();
		updateIndentedList("threads-list");

	    } else if (handler.equals("quit")) {
		debuggee.shutdown();
		Session.exit(0);

	    } else if (handler.equals("shutdown-remote-debugger")) {
		deactivateEditorButtons();
		clearAllNonPersistentFolders();
		shutdownRemoteDebugger();
		fullBrowserRunning = false;
		startedRemoteDebugger = false;

	    } else if (handler.equals("jws.debug.runtoherebp")) {
		SourceFileContext ctx = (SourceFileContext)arg;
		
		if (ctx == null || ctx.filename == null) {
		    return true;
		}		
		int lineno = ctx.cursor.line;
		// getClassName() distinguishes three cases. It gives a class name when the line has code
		// and an empty string when it has none. It gives null when the class maps do not know the
		// file yet.
		String className = classmaps.getClassName(ctx.filename, lineno);

		BreakpointInfo info = getExistingBP(ctx.filename, lineno, className);
		// If a breakpoint already sits on this line, Run to Here just resumes all threads.
		// Otherwise a one-shot breakpoint is requested. Its reply makes breakpointSet() store it
		// as runToHereBP and resume, and the next breakpoint hit clears it.
		if (info==null) {
		    if (className != null && (className.length() > 0)) {
			// The file's directory is added to the source paths so the source can be found before
			// the class maps know it.
			addAdhocSourcePath(ctx.filename);
			debuggee.stopAt(ctx.routingId, className, lineno, true);
		    } else if (className != null && (className.length() == 0)) {
			showMessage("There is no code at the line specified.");
		    } else {
			// if the applet is not loaded yet then the class is not
			// known yet, so fall back to older, less robust way
			// of setting breakpoints
			addAdhocSourcePath(ctx.filename);
			debuggee.stopAtSource(ctx.routingId,
					      ctx.filename,
					      lineno, true);
		    }
		} else {
		    resume(threadsList, true);
		    hidePC();
		}

	    } else if (handler.equals("jws.debug.step")) {
		if (step(threadsList)) {
		    hidePC();
		}

	    } else if (handler.equals("jws.debug.next")) {
		if (next(threadsList)) {
		    hidePC();
		}

	    } else if (handler.equals("jws.debug.upFrame")) {
		if (relativeFrameMove(threadsList,
				      currentBreakpointedThread,
				      1)) {
		    // only update if there is work to do
		    updateIndentedList("threads-list");
		}

	    } else if (handler.equals("jws.debug.downFrame")) {
		if (relativeFrameMove(threadsList,
				      currentBreakpointedThread,
				      -1)) {
		    // only update if there is work to do
		    updateIndentedList("threads-list");
		}

	    } else if (handler.equals("expression-evaluate") ||
		       handler.equals("expression-name")) {

		// first get "handles" to all the componenets we need

		// component containing expression string user
		// wants to evaluate
		TextField exprField = (TextField) findHandler("expression-name");
		if (exprField == null) {
		    return true;	// return true saying we have
					// handled it
		}

		// component containing result of evaluation
		TextField valueField = (TextField) findHandler("expression-newvalue");
		if (valueField == null) {
		    return true;	// return true saying we have
					// handled it
		}

		// label at top of screen showing current scope
		// of evaluation
		Label scopeField = (Label) findHandler("expression-object-label");
		if (scopeField == null) {
		    return true;	// return true saying we have
					// handled it
		}
		    
		String expr = exprField.getText();
		if ((expr==null) || (expr.length()==0)) {
		    showMessage("No expression entered, please enter one.");
		    return true;
		}

		// A non-zero code means no request was sent. A sent request's value arrives later through
		// evaluation().
		int ret = evaluateExpression(currentScope, expr);
		if (ret != 0) {
		    showMessage(DebuggerEvalErrorString.getErrString(ret));
		}

	    } else if (handler.equals("clear-variable-list")) {
		clearExpressions();

	    } else if (handler.equals("jws.help.expressions") ||
		       handler.equals("jws.help.threads") ||
		       handler.equals("jws.help.breakpoints") ||
		       handler.equals("jws.help.exceptions") ||
		       handler.equals("jws.help.classes") ||
		       handler.equals("jws.help.messages")) {

		DocumentController controller = 
		    getSuperAppletContext().getDocumentController();
		if (controller == null) {
		    showMessage("Internal Error: controller == null");
		    return true;
		}

		// construct resource name of URL
		String helpURL="button."+handler+".url";
		// The URL comes from the property button.<handler>.url, for example
		// button.jws.help.threads.url.
		String url=Globals.getProperty(helpURL);
		if ((url == null) || (url.length()==0)) {
		    showMessage("help resource not defined/specified for "+helpURL);
		    return true;
		}
		controller.push(url, 0);

	    } else if (handler.equals("stopin")) {
		String className = getBreakpointClassName((TextField)findHandler("breakpointMethodClass"));
		if ((className == null) || (className.length() == 0)) {
		    showMessage("Class name not entered for breakpoint, try again!");
		    return true;
		}
		String methodName = getBreakpointMethodName((TextField)findHandler("breakpointMethod"));
		if ((methodName == null) || (methodName.length() == 0)) {
		    showMessage("Can't set breakpoint, method not specified!");
		    return true;
		}

		Debug.println("execuate(tab-stopat): calling stopIn(routingId=" +
			      CTX_ID_DONT_CARE + ", className=" + className +
			      ", methodName=" + methodName);

		// Breakpoints typed into the tab use CTX_ID_NO_PCE_CTX rather than an applet routing ID,
		// so breakpointSet() does not open their source.
		debuggee.stopIn(CTX_ID_NO_PCE_CTX, className, methodName);

	    } else if (handler.equals("jws.debug.stopat")) {
		SourceFileContext ctx = (SourceFileContext)arg;
		if (ctx == null || ctx.filename == null) {
		    return true;
		}
		int lineno = ctx.cursor.line;
		String className = classmaps.getClassName(ctx.filename, lineno);

		BreakpointInfo info = getExistingBP(ctx.filename, lineno, className);
		// The editor button toggles: an existing breakpoint on the line is cleared, otherwise one
		// is requested.
		if (info != null) {
		    debuggee.clear(ctx.routingId, info.classname, lineno);
		} else {
		    if (className != null && (className.length() > 0)) {
			addAdhocSourcePath(ctx.filename);
			debuggee.stopAt(ctx.routingId, className, lineno, false);
		    } else if (className != null && (className.length() == 0)) {
			showMessage("There is no code at the line specified.");
		    } else {
			// if the applet is not loaded yet then the class is not
			// known yet, so fall back to older, less robust way
			// of setting breakpoints
			addAdhocSourcePath(ctx.filename);
			debuggee.stopAtSource(ctx.routingId,
					      ctx.filename,
					      lineno, false);
		    }
		}

	    } else if (handler.equals("stopat")) {
		String className = getBreakpointClassName((TextField)findHandler("breakpointLineNumberClass"));
		if ((className == null) || (className.length() == 0)) {
		    showMessage("Class name not entered for breakpoint, try again!");
		    return true;
		}
		int lineno = getBreakpointLineNumber((TextField)findHandler("breakpointLineNumber"));
		// getBreakpointLineNumber() gives -1 for a missing, empty or non-numeric field.
		if (lineno == -1) {
		    showMessage("Improper line number for breakpoint entered, try again!");
		    return true;
		}

		Debug.println("execuate(tab-stopat): calling stopAt(routingId=" +
			      context.getRoutingId() + ", className=" +
			      className + ", lineno=" + lineno);

		debuggee.stopAt(CTX_ID_NO_PCE_CTX, className, lineno, false);

	    } else if (handler.equals("view-selected-breakpoint")) {
		viewSelectedItem((IndentedList) findHandler("breakpointsList"));

	    } else if (handler.equals("clear-selected-breakpoint")) {
		clearinSelectedItems((IndentedList) findHandler("breakpointsList"));
		updateIndentedList("breakpointsList");

	    } else if (handler.equals("clear-all-breakpoints")) {
		clearAllBreakpoints();
		updateIndentedList("breakpointsList");

	    } else if (handler.equals("view-selected-exception")) {
		viewSelectedItem((IndentedList) findHandler("exceptionsList"));

	    } else if (handler.equals("ignore-selected-exception")) {
		// The mode numbers match the Exceptions tab buttons: 1 Break Always, 2 Ignore, 3 Break on
		// Uncaught.
		setModeSelectedItems((IndentedList) findHandler("exceptionsList"),
			         2);
		updateIndentedList("exceptionsList");

	    } else if (handler.equals("breakall-selected-exception")) {
		setModeSelectedItems((IndentedList) findHandler("exceptionsList"),
			         1);
		updateIndentedList("exceptionsList");

	    } else if (handler.equals("break-selected-exception")) {
		setModeSelectedItems((IndentedList) findHandler("exceptionsList"),
			         3);
		updateIndentedList("exceptionsList");

	    } else if (handler.equals("add-exception") ||
		       handler.equals("enter-exception")) {
		TextField t = (TextField)findHandler("enter-exception");
		String ex = t.getText();
		if ((ex==null) || (ex.length() == 0)) {
		    return true;
		}
		debuggee.loadExceptionClass(context.getRoutingId(), ex);

	    } else if (handler.equals("view-selected-profile-caller")) {
		String caller =
		    getSelectedProfileCaller((List)findHandler("profileList"));
		if (caller == null) {
		    return true;
		}

	    } else if (handler.equals("view-selected-profile-callee")) {
		String callee =
		    getSelectedProfileCallee((List)findHandler("profileList"));
		if (callee == null) {
		    return true;
		}

	    } else if (handler.equals("clear-profile")) {
		if (debuggee == null) {
		    return true;
		}
		debuggee.clearProfile(context.getRoutingId());

	    } else if (handler.equals("update-profile")) {
		if (debuggee == null) {
		    return true;
		}
		debuggee.getProfile(context.getRoutingId());

	    } else if (handler.equals("sort-profile-caller")) {
		profiler_sort_mode = 0;
		profile(context.getRoutingId(), currentProfile);

	    } else if (handler.equals("sort-profile-callee")) {
		profiler_sort_mode = 1;
		profile(context.getRoutingId(), currentProfile);

	    } else if (handler.equals("sort-profile-count")) {
		profiler_sort_mode = 2;
		profile(context.getRoutingId(), currentProfile);

	    } else if (handler.equals("sort-profile-time")) {
		profiler_sort_mode = 3;
		profile(context.getRoutingId(), currentProfile);

	    } else if (handler.equals("breakpointEvent") ||
		       handler.equals("exceptionEvent")) {
		// The agent passes the ThreadInfo of the stopped thread; any other argument is ignored.
		if (arg == null || !(arg instanceof ThreadInfo)) {
		    return true;
		}
		ThreadInfo thread = (ThreadInfo)arg;
		if (handler.equals("breakpointEvent")) {
		    String msg = new String("Breakpoint in Thread: "+
					    thread.threadName);
		    showMessage(msg);

		    // one per customer - as soon as we hit a breakpoint
		    // clear this breakpoint 
		    // XXX or make sure we only clear it only if its the one that was hit?
		    clearRunToHereBP();
		}
		if (debuggee == null) {
		    return true;
		}
		context.getRoutingId();
		updateIndentedList("threads-list");
		// Remembered so that Resume, Step, Step Over and the frame buttons have a thread when
		// nothing is selected.
		currentBreakpointedThread = thread;

		// disable next/step buttons if we
		// broke in a native or system thread
		if ( (thread.frames.length > 0) &&
		     (thread.frames[0].lineNumber == -1) ) {
		    // we broke in some native code or sys thread
		    // - don't allow stepping until we go back
		    // into Java code
		    SourceText.disable("jws.debug.next");
		    SourceText.disable("jws.debug.step");
		} else {
		    // mark if we broke in Java code so we can allow
		    // frame tracking and stepping
		    SourceText.enable("jws.debug.next");
		    SourceText.enable("jws.debug.step");
		}
		setUpDownButtons(currentBreakpointedThread);


	    } else if (handler.equals("threadDeathEvent")) {
		if (arg == null || !(arg instanceof ThreadInfo)) {
		    return true;
		}
		ThreadInfo thread = (ThreadInfo)arg;
		String msg = new String("Thread Death: "+
					thread.threadName);
		showMessage(msg);
		updateIndentedList("threads-list");

	    } else if (handler.equals("popupApplets")) {

		FileDialog d = (FileDialog) findHandler("appletDialog");
		if (d == null) {
		    return true;
		}

		d.show();
		String pathName = d.getFile();
		if (pathName == null) {
		    showMessage("Please enter a filename!");
		    // A cancelled file dialog is the only case reported as not handled.
		    return false;
		}

		updateIndentedList("threads-list");

	    } else if (handler.equals("popupRemote")) {

		RemoteDialog d = (RemoteDialog) findHandler("remoteDialog");
		if (d == null) {
		    return true;
		}

		d.show();

	    } else if (handler.equals("popupRemoteOK")) {

		RemoteDialog d = (RemoteDialog) findHandler("remoteDialog");
		if (d == null) {
		    return true;
		}

		String scratch = d.getHostName();
		if ((scratch == null) || (scratch.length() == 0)) {
		    showMessage("Please specify a hostname!"); 
		    return true;
		}

		scratch = d.getPassword();
		if ((scratch == null) || (scratch.length()==0)) {
		    showMessage("Please provide a password!"); 
		    return true;
		}

		// Both fields are required, and they are stored only after both checks pass.
		remotehost = d.getHostName();
		password = d.getPassword();

	    } else if (handler.equals("update-thread-list") ||
		       handler.equals("threadsWindow")) {
		// Tabs refresh only while visible, which avoids agent round trips for hidden tabs.
		Panel p = (Panel) findHandler("threadsWindow");
		if (p.isVisible()) {
		    getFrame().setCursor(Frame.WAIT_CURSOR);
		    updateIndentedList("threads-list");
		    getFrame().setCursor(Frame.DEFAULT_CURSOR);
		}

	    } else if (handler.equals("breakpointsWindow")) {
		Panel p = (Panel) findHandler("breakpointsWindow");
		if (p.isVisible()) {
		    updateIndentedList("breakpointsList");
		}

	    } else if (handler.equals("exceptionsWindow")) {
		Panel p = (Panel) findHandler("exceptionsWindow");
		if (p.isVisible()) {
		    updateIndentedList("exceptionsList");
		}

	    } else if (handler.equals("classWindow")) {
		Panel p = (Panel) findHandler("classWindow");
		if (p.isVisible()) {
		    updateIndentedList("class-list");
		}

	    } else if (handler.equals("update-debugger-window")) {
		Panel p = (Panel) findHandler("threadsWindow");
		if (p.isVisible()) {
		    updateIndentedList("threads-list");
		}
		p = (Panel) findHandler("expressionWindow");
		if (p.isVisible()) {
		    updateIndentedList("expression-list");
		}

		p = (Panel) findHandler("exceptionsWindow");
		if (p.isVisible()) {
		    updateIndentedList("exceptionsList");
		}
		p = (Panel) findHandler("classWindow");
		if (p.isVisible()) {
		    updateIndentedList("class-list");
		}
		p = (Panel) findHandler("breakpointsWindow");
		if (p.isVisible()) {
		    updateIndentedList("breakpointsList");
		}
	    } else {
		// unknown or unhandled command
		eventHandled = false;
	    }
	    
	    // printout some debugging info
	    Debug.println("execute: exit: "+handler);

	    // return if we have handled the event or not
	    return eventHandled;
        } catch (IOException e) {
	    // our communication with remote debug channel
	    // is down - aborting
	    showMessage("IOException: lost connection to remote debugger, may have to restart debugging session.");

	    // Unlike a normal shutdown, this path also clears the breakpoints list and its source
	    // marks.
	    deactivateEditorButtons();
	    clearAllNonPersistentFolders();
	    clearAllPersistentFolders();
	    shutdownRemoteDebugger();

        } catch (Exception e) {
	    showMessage("Internal Error: failed handler "+ handler);

	    // XXX instead of a simple Debug.println use more
	    //     responsible reporting tool
	    Debug.printStackTrace(e);
        }

        return true;
    }


    /**
     * Tell the App to restart
     */
    synchronized
    public void restart() {
	// restarting current session is same as currently waiting
	// for change project to take effect
	if (projectChanged) {
	    execute("change-project", null);
	    projectChanged = false;
	    return;
	}

	ProjectItem pi = null;
	try {
	    pi = ProjectItemUtil.getCurrent(getSuperAppletContext().getDocumentController());
	    if (pi == null) {
		return;
	    }
	} catch (Exception e) {
	    return;
	}

	if (verifyClassfiles(pi)) {
	    // class file(s) missing or out of date
	    return;
	}

	// Any of these recorded project edits forces a new debuggee process instead of an in-place
	// restart.
	boolean cleanRestart = editProjFlagIsSet(EDIT_PROJ_BROWSER_OPTION) ||
	                       editProjFlagIsSet(EDIT_PROJ_TYPE) ||
	                       editProjFlagIsSet(EDIT_PROJ_CLASS_PATH);

	// This is the path for a running Java Workshop browser session with no edit that needs a fresh
	// process. The existing agent restarts the debuggee, and the breakpoint and exception lists
	// are sent to it again. Nothing is shut down.
	if (fullBrowserRunning && !cleanRestart && startedRemoteDebugger) {
	    int routing = context.getRoutingId();
	    clearMessages();
	    debuggee.restart(routing);
	    syncDebuggeeWithList((IndentedList)findHandler("breakpointsList"));
	    syncDebuggeeWithList((IndentedList)findHandler("exceptionsList"));
	    return;
	}

	// clear the display of the threads window
	if (cleanRestart) {
	    // Thread entries from the old process are dropped only for a clean restart.
	    clear(threadsList);
	}

	// clear all source position markers
	hidePC();

	// do a complete start from scratch
	shutdownRemoteDebugger();	// Remove the current remote session...
	// The lists are resent only after the new agent is up. loadCurrentProject() launches an agent
	// when the target differs from oldThingToDebug, and shutdownRemoteDebugger() resets that while
	// a session is running.
	loadCurrentProject();
	loadClassMaps();
	syncDebuggeeWithList((IndentedList)findHandler("breakpointsList"));
	syncDebuggeeWithList((IndentedList)findHandler("exceptionsList"));
	// The recorded project edits have now been acted on.
	editProjFlags = 0;
    }

  boolean verifyClassfiles(ProjectItem pi)
  {
	//
	// Before launching a debuggee and loading a project
	// first check all classes in the given project (and the
	// projects it includes) to see if their class files are
	// out of date or missing.
	//
	// returns true only if the main class file is missing
	//

	Vector outofdate = null;
	Vector projs = new Vector(1);
	String mainclass = pi.getString("sun.jws.classname");
	projs.addElement(pi);
	// The list starts with the project itself. It is then extended with every project it includes,
	// so their class directories are checked too.
	IncludedProjects.getProjects(pi,
		getSuperAppletContext().getDocumentController(), projs);
	for (int i = 0; i < projs.size(); i++) {
	    ProjectItem incpi = (ProjectItem)projs.elementAt(i);
	    String classdir = incpi.getPathname("sun.jws.classdir");
	    // A project without a class directory setting is checked against its own directory.
	    if (classdir == null) {
		classdir = incpi.getDir();
	    }
	    Vector files = incpi.getPathlist("sun.jws.files");
	    for (int j = 0; j < files.size(); j++) {
		String jfile = (String)files.elementAt(j);
		if (FileStat.newer(jfile, classdir,
				   incpi.getString("sun.jws.package"))) {
		    if (outofdate == null) {
			outofdate = new Vector(1);
		    }
		    outofdate.addElement(jfile);
		    int k = jfile.lastIndexOf(File.separatorChar);
		    k++;
		    // This drops the last five characters, the .java suffix, from the file name:
		    // /src/app/Foo.java gives Foo. Foo then matches a main class of Foo.class, or one
		    // ending in the separator plus Foo.class.
		    String base = jfile.substring(k, jfile.length() - 5);
		    // Only a main class that is out of date and also has no class file at all stops the
		    // launch. Every other stale file is only collected for the warning below.
		    if (mainclass != null &&
			(mainclass.equals(base+".class") ||
				mainclass.endsWith(File.separator+base+".class")) &&
			!FileStat.classfileExist(jfile, classdir,
				incpi.getString("sun.jws.package"))) {
			ErrorDialog.show(context.getFrame(), 
					 "Class \"" +
					 mainclass +
					 "\" not found.  Unable to debug.");
			return true;
		    }
		}
	    }
	}
	if (outofdate != null) {
	
	    // class files are out of date
	    String warn =
		new String("The following java files are newer than their corresponding class files:");
	    for (int i = 0; i < outofdate.size(); i++) {
		String bad = (String)outofdate.elementAt(i);
		warn = warn + "\n" + bad;
	    }
            WarningDialog.show(context.getFrame(), warn);
	}

	// out of date class files only produce a warning,
	// debugging continues
	return false;
    }

    //------------------------------------------------------------
    // utility methods for manipulating remote debugger
    //

    //
    // hide the PC marker
    //
    public void hidePC()
    {
	if (pcMarker != null) {
	    pcMarker.hide();
	}
	if (fmMarker != null) {
	    fmMarker.hide();
	}
    }

    //
    // figure out which profile item has been selected
    // copy the caller field and return it
    //
    private String getSelectedProfileCaller(List lw)
    {
	if (lw == null || currentProfile == null) {
	    return null;
	}

	// -1 means nothing is selected. Any other index outside the current profile is refused.
	int index = lw.getSelectedIndex();
	if (index == -1) {
	    showMessage("No profile selected, please select one!");
	    return null;
	} else if (index<0 || index>=currentProfile.length){
	    showMessage("Error with profile selected, try another one!");
	    return null;
	}

	String className = currentProfile[index].caller;
	Debug.println("getSelectedProfileCaller: caller "+
			   className);

	return className;
    }

    //
    // figure out which profile item has been selected
    // copy the callee field and return it
    //
    private String getSelectedProfileCallee(List lw)
    {
	if (lw == null || currentProfile == null) {
	    return null;
	}

	int index = lw.getSelectedIndex();
	if (index == -1) {
	    showMessage("No profile selected, please select one!");
	    return null;
	} else if (index<0 || index>=currentProfile.length){
	    showMessage("Error with profile selected, try another one!");
	    return null;
	}

	String className = currentProfile[index].callee;
	Debug.println("getSelectedProfileCallee: callee "+
			   className);

	return className;
    }

    public String blank(int length)
    {
	// Zero or negative lengths give an empty string.
	if (length<=0) {
	    return "";
	}
	char[] chrs = new char[length];
	for (int i=0; i<length; i++) {
	    chrs[i] = ' ';
	}
	return new String(chrs);
    }

    //
    // profile info comes back from
    // a remote agent
    //
    RemoteProfileData[] currentProfile;
    int profiler_sort_mode = 3;

    public void profile(int routing_id, RemoteProfileData[] info)
    {
	Debug.println("profile: <begin> :"+info.length);

	int maxTime = 8;
	int maxCount = 5;
	List lw = (List)findHandler("profileList");
	if (lw == null) {
	    return;
	}

	// The list is emptied and left hidden while it is refilled, then shown once at the end.
	clearList(lw, false);
	if (info == null || info.length<=0) {
	    lw.show();
	    return;
	}

	getFrame().setCursor(Frame.WAIT_CURSOR);
	// The order comes from profiler_sort_mode, which the sort buttons set: 0 caller, 1 callee, 2
	// count, 3 time (the default).
	RemoteProfile.sort(info, profiler_sort_mode);
	for (int i=0; (info!=null && i < info.length); i++) {

	    // add an empty line for blanks
	    if (info[i] == null) {
		lw.addItem("blank-line");
		continue;
	    }

	    // add an actual profile info
	    String caller = (info[i].caller == null)?" ":info[i].caller;
	    String callee = (info[i].callee == null)?" ":info[i].callee;
	    String itime = Integer.toString(info[i].time);
	    String count = Integer.toString(info[i].count);

	    // handle time
	    String time;
	    int len = itime.length();
	    // The integer time is shown with three decimals by putting a point before its last three
	    // digits. So 7 becomes 0.007, 45 becomes 0.045, 1234 becomes 1.234.
	    switch (len) {
	    case 0: // don't know yet
		time = "0.000";
		break;
	    case 1: 
		time = "0.00"+itime;
		break;
	    case 2: 
		time = "0.0"+itime;
		break;
	    case 3:
		time = "0."+itime;
		break;
	    default:
		time = itime.substring(0,len-3)+"."+itime.substring(len-3);
	    }

	    // now create the text that should be shown in the List item
	    String text = blank(maxCount-count.length()) +
			  " "+count+
			  " "+blank(maxTime-time.length()) + time +
			  " "+caller + " => "+callee;

	    // The count is right-aligned in 5 columns and the time in 8. For example, count 42 and
	    // time 1.234 give "    42    1.234 caller => callee". Wider values are not padded, because
	    // blank() returns "" for a zero or negative length.
	    lw.addItem(text);
	}
	lw.show();
	getFrame().setCursor(Frame.DEFAULT_CURSOR);
    }

    /**
     * Set the name of a component.
     */
    private void name(Component comp, String name)
    {
	if (comp == null) {
	    return;
	}
	handlers.addElement(new DebuggerHandler(comp, name));
	// The reserved name noop registers the component in a disabled state.
	if (name.equals("noop")) {
	    comp.disable();
	}
    }
  
    /**
     * Set the name of a menu component.
     */
    private void name(MenuComponent comp, String name)
    {
	if (comp == null) {
	    return;
	}
	handlers.addElement(new DebuggerHandler(comp, name));
    }

    /**
     * Add a component with a name.
     */
    private void add(Container c, Component comp, String name)
    {
	if (comp == null) {
	    return;
	}
	c.add(comp);
	handlers.addElement(new DebuggerHandler(comp, name));
	if (name.equals("noop")) {
	    comp.disable();
	}
    }
  
    /**
     * Find the name of an component.
     */
    public String findHandlerName(Object o)
    {
	// Components are matched by identity, and the first registration wins. The result is null for
	// an object never registered.
	for (int i = 0; i < handlers.size(); i++) {
	    DebuggerHandler item = (DebuggerHandler) handlers.elementAt(i);
	    if (o == item.object) {
		return item.handler;
	    }
	}
	return null;
    }
  
    /**
     * Find a component.
     */
    public Object findHandler(String name)
    {
	// Gives the first object registered under the name, or null.
	for (int i = 0; i < handlers.size(); i++) {
	    DebuggerHandler item = (DebuggerHandler) handlers.elementAt(i);
	    if (name.equals(item.handler)) {
		return item.object;
	    }
	}
	return null;
    }
  
    /**
     * Remove a handler: usually used for deleting
     * menu elements, or other not always landed
     * components.
     */
    public void removeHandler(String name)
    {
	// Walks backwards so removing an entry does not shift one still to be checked. Every
	// registration with the name is removed.
	for (int i = handlers.size() - 1; i >= 0; i--) {
	    DebuggerHandler item = (DebuggerHandler) handlers.elementAt(i);
	    if (item != null && name.equals(item.handler)) {
		handlers.removeElementAt(i);
	    }
	}
    }
  
    /**
     * Add a menu item with a name.
     */
    private void add(Menu m, MenuItem mi, String handle)
    {
	if (mi == null) {
	    return;
	}
	m.add(mi);
	handlers.addElement(new DebuggerHandler(mi, handle));
	if (handle.equals("noop")) {
	    mi.disable();
	}
    }

    //
    // pull arguments out of the current project
    //
    public String getArguments()
    {
	String args = null;
	try { 
	    ProjectItem pi = ProjectItemUtil.getCurrent(getSuperAppletContext().getDocumentController());
	    if (pi == null) {
		return null;
	    }
	    args = pi.getString("sun.jws.arguments");
	    return args;
	} catch (Exception e) {
	    return null;
	}
    }

    //
    // pull javaArguments out of the current project
    //
    public String getJavaArguments()
    {
	String args = null;
	try { 
	    ProjectItem pi = ProjectItemUtil.getCurrent(getSuperAppletContext().getDocumentController());
	    if (pi == null) {
		return null;
	    }
	    args = pi.getString("sun.jws.javaArguments");
	    return args;
	} catch (Exception e) {
	    return null;
	}
    }

    //
    // check to see if user wants to use JWS for debugging currently
    // selected applet
    //
    public boolean useJWSforDebugging()
    {
	boolean useJWS = false;

	//
	// pull the useJWS setting out of the current project
	//
	try { 
	    ProjectItem pi = ProjectItemUtil.getCurrent(getSuperAppletContext().getDocumentController());
	    if (pi == null) {
		return false;
	    }
	    String value = pi.getString("sun.jws.useJWS");
	    if ((value != null) && value.equals("yes")) {
		useJWS = true;
	    }
	    return useJWS;
	} catch (Exception e) {
	    return false;
	}
    }

    // Flags for keeping track of interesting bits changing with
    // the "edit current project"
    static final long EDIT_PROJ_BROWSER_OPTION = 1;
    static final long EDIT_PROJ_TYPE = 2;
    static final long EDIT_PROJ_CLASS_PATH = 4;
    static final long EDIT_PROJ_SOURCE_PATH = 8;

    // type of the project currently being debugged
    String projectType;

    /**
     * Bits from the EDIT_PROJ_ constants. flagEditProjectChanges() sets them, and they are reset
     * when a project is loaded or fully restarted.
     */
    long editProjFlags = 0;
    /**
     * Set when the user put off a project change; start() and restart() apply it.
     */
    boolean projectChanged = false;
    /**
     * Set by every build notice and consumed by loadClassMaps().
     */
    boolean projectRebuilt = false;
    
    ThreadInfo currentBreakpointedThread;

    //
    // needed by the remote application
    //
    String DebuggerAgentClassName = "sun.jws.Debugger.Agent";
    String BrowserMainClass = "sun.jws.Main";
    String classToDebug = BrowserMainClass;
    /**
     * The target the current agent was launched for; null forces a new launch.
     */
    private String oldThingToDebug;
    String sourcePath; // search path for source files
    String adhocSourcePath; // additional source paths user asked to set (for
			    // handling trying to Run to Here when applet is
			    // not running yet
    boolean fullBrowserRunning;	// we are using the Java Workshop browser
				// for this applet

    public void loadCurrentProject()
    {
	ProjectItem pi = null;
	String thingToDebug = null;

	editProjFlags = 0;

	try {
	    pi = ProjectItemUtil.getCurrent(getSuperAppletContext().getDocumentController());
	    if (pi == null) {
		showMessage("No project selected, try the Projects menu button.");
		return;
	    }
	} catch (Exception e) {
	    showMessage("Internal Error: unable to load current project.");
	    return;
	}

	// cache the project type for recognition of
	// project changes that we should and shouldn't care about
	projectType = pi.getString("sun.jws.type");
	if (projectType == null) {
	    // warning no/unspecified type
	    showMessage("Unable to debug project " + pi.getName());
	    return;
	} else if (projectType.equals("package")) {
	    // warning cannot debug package projects
	    showMessage("Unable to debug package project " + pi.getName());
	    return;
	} else if (projectType.equals("applet")) {
	    // we can debug applets
	    thingToDebug = pi.getDemoURL();
	    if ((thingToDebug == null) || (thingToDebug.length() == 0)) {
		thingToDebug = pi.createURL();
		if (thingToDebug == null) {
		    // Null URL
		    String errorMsg = "Could not create HTML page containing applet tag.  Check directory permissions of " + pi.getDir();
		    WarningDialog.show(getFrame(), errorMsg);
		    return;
		}
	    }
	} else if (projectType.equals("standalone")) {
	    // we can debug standalone apps
	    thingToDebug = pi.getString("sun.jws.classname");
	} else if (projectType.equals("image")) {
	    // warning cannot debug image projects
	    showMessage("Unable to debug image project " + pi.getName());
	    return;
	} else if (projectType.equals("remoteapplet")) {
	    thingToDebug = pi.getDemoURL();
	} else {
	    // unknown project type
	    showMessage("unable to debug project " + pi.getName());
	    return;
	}

	// we need to specify a classpath to start the debugee with
	// WITH absolute path names
	String classpath = null;
	classpath = pi.getClasspath(true);

	// specify currently source path for use in DebuggerClassMaps
	sourcePath = initSourcePath(pi);

	// If this is the first agent or it changed
	// start a new one
	if ( (this.oldThingToDebug == null) || !(this.oldThingToDebug.equals(thingToDebug)) ) {
	    // A new agent is launched only for the first target or a different one. After a launch,
	    // the expression list and fields are emptied. No further setup happens without an agent.
	    startAgent(thingToDebug, verbose, classpath);
	    if (debuggee == null) {
		return;
	    }
	    clear((IndentedList) findHandler("expression-list"));
	    clearExpressionFields();
	    oldThingToDebug = thingToDebug;
	}

	String classname = pi.getString("sun.jws.classname");
	String packagename = pi.getString("sun.jws.package");

	if (classname != null) {
	    if (classname.endsWith(".class")) {
		// A class stored as Foo.class in package p becomes p.Foo.
		classname = classname.substring(0,classname.length()-6);
	    }
	    if (packagename != null) {
		classname = packagename + "." + classname;
	    }
	}

	if (projectType == null) {
	    // bad project - do nothing
	} else if (projectType.equals("package")) {
	    // can't debug package projects
	} else if (projectType.equals("applet")) {
	    if (classname != null) {
		// unless JWS is used, behave like we are debugging
		// standalone apps by setting initial breakpoint on
		// the applet's init() method
		String cmd;
		// With the Java Workshop browser selected, the page runs under sun.jws.Main and no initial
		// breakpoint is set. Otherwise a breakpoint in init() is requested first, and the page
		// runs under sun.applet.AppletViewer.
		if (useJWSforDebugging()) {
		    cmd = "sun.jws.Main ";
		} else {
		    Debug.println("setting initial BP to stopin(init)");
		    

		    // This routing ID is a sentinel. It lets breakpointSet() report a failed initial
		    // breakpoint in init() with its own dialog.
		    debuggee.stopIn(CTX_ID_BP_INIT,
				    classname, "init");
		    cmd = "sun.applet.AppletViewer ";
		}
		this.run(cmd + thingToDebug);
		// XXX check err value?
		activateEditorButtons();
	    } else {
		showMessage("Applet project is missing the name of the main class file");
	    }
	} else if (projectType.equals("standalone")) {
	    if (classname != null) {
		// setup initial breakpoint
		Debug.println("setting initial BP to stopin(main)");
		

		debuggee.stopIn(CTX_ID_BP_MAIN,
				classname, "main");

		String cmd = classname;
		String args = getArguments();
		if ((args != null) && (args.length() > 0)) {
		    cmd = cmd + " " + args;
		}
		this.run(cmd);
		// XXX check err value?
		activateEditorButtons();
	    } else {
		showMessage("Standalone project is missing the name of the main class file");
	    }
	} else if (projectType.equals("image")) {
	    // can't debug image projects
	} else if (projectType.equals("remoteapplet")) {
	    if (classname != null) {
		// setup initial breakpoint
		Debug.println("setting initial BP to stopin(init)");
		

		// Remote applet projects only get the init() breakpoint; nothing is run from here.
		debuggee.stopIn(CTX_ID_BP_INIT,
				classname, "init");
		activateEditorButtons();
	    } else {
		// remoteapplet project file bug
	    }
	}
    }

    /**
     * return the line number for the breakpoint or -1
     * if the line number couldn't be parsed.
     */
    private int getBreakpointLineNumber(TextField ta)
    {
	int lineno = -1;
	if (ta == null) {
	    return -1;
	}
	String text = ta.getText();
	if (text == null) {
	    return -1;
	}
	try {
	    lineno = Integer.parseInt(text);
	} catch (NumberFormatException e) {
	    lineno = -1; // redundant, of course
	}
	return lineno;
    }

    /**
     * Get the class name from the correct TextArea item.
     */
    private String getBreakpointClassName(TextField ta)
    {
	if (ta == null) {
	    return null;
	}
	return ta.getText();
    }

    /**
     * Get the method name from the correct TextArea item.
     */
    private String getBreakpointMethodName(TextField ta)
    {
	if (ta == null) {
	    return null;
	}
	return ta.getText();
    }

    // DebuggerEvent stuff:
    synchronized
    public void shutdownRemoteDebugger()
    {
	if (startedRemoteDebugger) {
	    startedRemoteDebugger = false;
	    fullBrowserRunning = false;
	    // Forgetting the last target makes the next loadCurrentProject() launch a new agent, even
	    // for the same target.
	    this.oldThingToDebug = null;
	    if (debuggee != null) {
		debuggee.shutdown();
	    }
	    debuggee = null;
	}
    }

    // clear any non-persistent folders
    public void clearAllNonPersistentFolders()
    {
	clear(threadsList);
	clear(classList);
	clear((IndentedList)findHandler("expression-list"));
	clearExpressionFields();
    }

    // clear any persistent folders
    public void clearAllPersistentFolders()
    {
	clearAllBreakpoints();
    }

    // clear the expression fields of the expression page
    public void clearExpressionFields()
    {
	TextField exprField = (TextField) findHandler("expression-name");
	exprField.setText("");
	
	TextField valueField = (TextField) findHandler("expression-newvalue");
	valueField.setText("");
    }

    public SuperAppletContext
    getContext()
    {
	return context;
    }

    /**
     *  register with registries so we are told when
     *  projects change (and debugger might need to care)
     *  then when we get changed we must stop the current
     *  debugging session and prompt the user if they want
     *  to change the debugger state.
     *
     *  register with registries so we are told when
     *  changes happen to projects so we know when
     *  we have to reload the class maps if they are
     *  out of date (e.g., we are told a project is rebuilt)
     */

    public void DebuggerNotices()
    {
	Session.getProjectRegistry().register(this);
	Session.getBuildRegistry().register(this);

	// Handle program exit with dignity:
	Session.getExitRegistry().addExitHandler(this);
    }

    /**
     * Called when this debugger wants to get:
     * - projectChange events
     */
    public void
    projectNoticeEvent(int action, ProjectItem project,
		ProjectList portfolio)
    {
	// Action 1 is handled as a project change and 4 as an edit of the project; other actions are
	// ignored.
	switch(action) {
	case 1:
	    changeProject(project);
	    break;
	case 4:
	    flagEditProjectChanges(project);
	    break;

	default:
	    // we don't care about those other events
	    break;
	}
    }

    /**
     * Called when this debugger wants to get:
     * - buildNotice events
     */
    public void
    buildNoticeEvent(ProjectItem project)
    {
	// we've been told this project has been rebuilt,
	// so if we have class maps keep track of the fact
	// that they may need to be reloaded
	projectRebuilt=true;
    }

    /**
     * flag a change to current project in the easiest to compare
     * manner, the edit flags are set or reset for a few obvious
     * user changes to an applet
     */
    void
    flagEditProjectChanges(ProjectItem pi)
    {
	// we need to know project type so this locates the current
	// project
	String newProjType = pi.getString("sun.jws.type");

	// did user change the type of this project?
	setEditProjFlag(EDIT_PROJ_TYPE, !newProjType.equals(projectType));

	// did user change what browser to run?
	boolean useBrowser = useJWSforDebugging();
	// Only applet projects track the browser choice. The flag records whether the Java Workshop
	// browser setting now differs from what is running.
	if (newProjType.equals("applet") ||
	    newProjType.equals("remoteapplet")) {
	    setEditProjFlag(EDIT_PROJ_BROWSER_OPTION,
			    (useBrowser != fullBrowserRunning));
	}
    }

    void setEditProjFlag(long flag, boolean changed) {
	if (changed) {
	    editProjFlags |= flag;
	} else {
	    // OR-ing and then XOR-ing with the same mask clears just those bits. Example: flags 3 with
	    // mask 1 gives (3|1)^1 = 2.
	    editProjFlags = (editProjFlags | flag) ^ flag;
	}
    }

    boolean editProjFlagIsSet(long flag) {
	return (editProjFlags & flag) != 0;
    }

    /**
     * key off the editProject flags that were set in
     * flagEditProjectChanges() and prompt user as to what
     * they want to do if there have been changes.
     */
    void
    handleEditProjChanges()
    {
	if (debuggee == null) {
	    return;
	}

	// offer a restart of the debuggee when the tracked
	// project attributes have changed
	if (editProjFlagIsSet(EDIT_PROJ_BROWSER_OPTION) &&
	    editProjFlagIsSet(EDIT_PROJ_CLASS_PATH) &&
	    editProjFlagIsSet(EDIT_PROJ_SOURCE_PATH)) {
	    QuestionDialog d =
		new QuestionDialog(getFrame(), this,
"Project attributes have changed.  Would you like to restart?",
	       "jws.debug.restart", null, "Project Attributes Changed");
	    d.show();
	    return;
	}
    }

    /**
     * Change the project.
     */
    void
    changeProject(ProjectItem project)
    {
	if (project == null) {
	    // What?
	    return;
	}

	// With a session running, the user is asked first. Yes runs change-project; no runs
	// flag-project-change, so the change is applied at the next start or restart.
	if (debuggee != null && startedRemoteDebugger) { 
	    // inform that we are about to do something drastically
	    // different with the next debug session
	    QuestionDialog d =
		new QuestionDialog(getFrame(), this,
 "Kill current Debugging session?",
	       "change-project", "flag-project-change", "Project Changed");
	    d.show();
	} else {
	    execute("change-project", null);
	}
    }

    /**
     * ExitHandler callback.
     */
    public boolean onExit()
    {
	// Returns true after tearing down the session and clearing every tab, breakpoints included.
	shutdownRemoteDebugger();
	clearAllNonPersistentFolders();
	clearAllPersistentFolders();
	return true;
    }

    //
    // split a command line into arguments, double quoted
    // strings are kept together as one argument
    //
    private String[] makeArgs(String cmd, String delims)
    {
	int argc = 0;
	String[] argv = null;

	if (cmd == null) {
	    return null;
	}

	StringTokenizer t = new StringTokenizer(cmd, delims);
	if (t == null ) {
	    return null;
	}

	// Two passes have to agree here. This pass counts the arguments, and argv is sized from that
	// count. The tokenizing pass below then fills it. Only the space character and the double
	// quote count as separators in this pass. cmd must be non-empty because charAt(0) is read;
	// run() rejects an empty command before calling. Worked example: a "b c" d counts 1 for the
	// leading a, 1 at the opening quote and 1 for the space before d, so argc is 3.
	if ( !String.valueOf(cmd.charAt(0)).equals(" ") &&
  	     !String.valueOf(cmd.charAt(0)).equals("\"")) {
	    argc++;
	}
	int doubleQuoteOn = 0;
	for (int i=0; i<cmd.length(); i++) {
	  if (String.valueOf(cmd.charAt(i)).equals(" ") && 
	      (i<cmd.length()-1) &&
	      String.valueOf(cmd.charAt(i+1)).equals(" ")) {
	      // skip consecutive spaces 
	      continue;
	  }
	  if (String.valueOf(cmd.charAt(i)).equals("\"")) {
	      if (doubleQuoteOn == 0) {
		  argc++;
		  doubleQuoteOn = 1;
	      } else {
		  doubleQuoteOn = 0;
	      }
	      continue;
	  }
	  // An unquoted space adds an argument only when the next character is not a quote. A quote
	  // that follows is counted at the quote itself, so the argument is not counted twice.
	  if (String.valueOf(cmd.charAt(i)).equals(" ") && 
	      (doubleQuoteOn == 0)) {
	      // a trailing space starts no argument
	      if ((i<cmd.length()-1) &&
		  !String.valueOf(cmd.charAt(i+1)).equals("\"")) {
		  argc++;
	      }
	      continue;
	  }
	}

	// Splitting on the quote and returning it as a token keeps quoted text whole. For a "b c" d
	// the tokens are 'a ', quote, 'b c', quote, ' d', which fill argv as a, b c, d.
	StringTokenizer st = new StringTokenizer(cmd, "\"", true);
	int tokenCnt = st.countTokens();
	int argn = 0;
	argv = new String[argc];
	for (int i=0; i<tokenCnt; i++) {
	  String token = new String(st.nextToken());
	  if (token.equals("\"")) {
	      argv[argn++] = st.nextToken();
	      st.nextToken(); // advance token marker to closing quote
	      // The quoted text and its closing quote were consumed here. Adding 2, plus the loop's
	      // own increment, keeps i in step with countTokens.
	      i+=2;	      
	  } else {
	      StringTokenizer st2 = new StringTokenizer(token);
	      while (st2.hasMoreTokens()) {
		  argv[argn++] = st2.nextToken();
	      }
	  }
	}
 
	return argv;
    }

    private String getClassname(String name)
    {
	String classname;
	// Strips the package: java.lang.String gives String. A name whose only dot is the first
	// character is kept whole.
	int index = name.lastIndexOf('.');
	if (index > 0) {
	    classname = name.substring(index+1, name.length());
	} else {
	    classname = name;
	}
	return classname;
    }

    public String getSourceFilename(String sourceName)
    {
	// An empty or null name gives null. The search path is this.sourcePath, or the current
	// directory when none has been set. The local variable of the same name shadows the field from
	// here on.
	if (sourceName == null || sourceName.length() == 0) {
	    return null;
	}
	
	// default dir to search is the current one
	ClassPath sourcePath = new ClassPath((this.sourcePath == null) 
				? "."
				: this.sourcePath);

	if (sourcePath == null) {
		return null;
	}

	// A dotted name becomes a relative path by turning every dot before the last one into a
	// separator. With '/' as separator, pkg.sub.Foo.java becomes pkg/sub/Foo.java. A name with no
	// dot, or whose only dot is the first character, is looked up as given.
	String name = sourceName;
	int index = sourceName.lastIndexOf('.');
	if (index > 0) {
		String str = sourceName.substring(0, index);
		name = str.replace('.', File.separatorChar) + sourceName.substring(index);
	}

	ClassFile classFile = sourcePath.getFile(name);
	// If the package path is not found, the bare file name (Foo.java in the example) is tried on
	// the same search path.
	if (classFile == null) {
	    index = name.lastIndexOf(File.separatorChar);
	    name = name.substring(index+1);

	    classFile = sourcePath.getFile(name);
	}

	if (classFile == null) {
	    return null;
	}

	String path = classFile.getPath();

	String realPath = getRealPathname(path);

	return realPath;
    }

    /**
     * convert an absolute path name that contains . and .. to
     * the shortest possible absolute pathname.  "." or ".."
     * in the middle of a path name like /aaa/bbb/./ddd
     * will be converted to /aaa/bbb/ddd
     */

    private String getRealPathname(String pathname)
    {
	String slash = Globals.getProperty("file.separator");
	String realpath = null;

	if (pathname == null) {
	    return null;
	}
	StringTokenizer t = new StringTokenizer(pathname, slash);
	if (t == null) {
	    return null;
	}

	int ntokens = t.countTokens() + 1;
	ntokens = (ntokens < 1) ? 1 : ntokens;  // paranoia that user has given us a
	                                        // goofy path like /

	String[] dirs = new String[ntokens];
	if (dirs == null) {
	    return null;
	}

	int i;
	for (i=0; i<ntokens; i++) {
	    dirs[i] = null;
	}

	i=0;
	while (t.hasMoreTokens()) {
	    dirs[i] = t.nextToken();
	    i++;
	}

	// squash the . and .. directory entries
	int last = -1;
	// A "." entry is dropped. A ".." entry drops itself and the nearest kept component before it.
	// Worked example: /a/b/../../c keeps a, then b; the first ".." removes b and the second
	// removes a, leaving /c. A ".." with nothing kept before it is simply dropped.
	for (i=0; i<ntokens; i++) {
	    if (dirs[i] != null) {
		if ( dirs[i].equals(".") ) {
		    dirs[i] = null;
		    continue;
		} else if ( dirs[i].equals("..") ) {
		    dirs[i] = null;
		    if (last >= 0) {
			dirs[last] = null;
			last--;
			continue;
		    } 
		} else {
		    last = i;
		}
	    }
	}

	// concatenate the remaining entries
	for (i=0; i<ntokens; i++) {
	    // Kept components are joined with the separator. The first one also gets a leading
	    // separator, unless it is a drive such as C:. So C:\x\..\y becomes C:\y.
	    if (dirs[i] != null) {
		if (realpath != null) {
		    realpath = realpath.concat(slash);
		} else {
		    // a drive letter starts the path without a separator
		    if (dirs[i].length()==2 && dirs[i].charAt(1)==':') {
			realpath="";
		    } else {
		    realpath = slash;
		    }
		}
		realpath = realpath.concat(dirs[i]);
	    }
	}

	if (realpath==null) {
	    Debug.printStackTrace("realpath == null");
	    return null;
	}
	// A result is returned only for a path that exists on disk; otherwise the result is null.
	File file = new File(realpath);

	try {
	    if (file==null || !file.exists()) {
		Debug.println("File " + realpath + " does not exists!");
		return null;
	    }
	} catch (Exception e) {
	    Debug.printStackTrace(e);
		return null;
	}
		
	return realpath;
    }



    //-----------------------------------------------------
    // code used to manage and update IndentedLists 

    public void setCurrentScope(Object scope)
    {
	Label label = (Label) findHandler("expression-object-label");
	if (label == null) {
	    return;
	}

	String text = null;
	// Thread, frame and list-item scopes become the evaluation scope. A list item's label comes
	// from its data.
	if (scope instanceof IndentedListItem) {
	    currentScope = scope;
	    Object data = ((IndentedListItem)scope).getItemData();
	    text = (data == null) ? "" : toScopeString(data);
	} else if (scope instanceof ThreadInfo) {
	    currentScope = scope;
	    text = (scope == null) ? "" : toScopeString(scope);
	} else if (scope instanceof StackFrameInfo) {
	    currentScope = scope;
	    text = (scope == null) ? "" : toScopeString(scope);
	} else {
	    // invalid scope type, sync the scope to the currentThread
	    // if it exists or null
	    currentScope = currentThread;
	    text = ((currentScope == null) ? "" : toScopeString(currentScope));
	    Debug.println("setCurrentScope: invalid scope type! forcing to currentThread");
	    return;
	}

	// if not text move on
	if (text == null) {
	    return;
	}

	// Set the text:
	label.setText(text);

	// Re-calculate the size:
	Font font = label.getFont();
	if (font == null) {
	    return;
	}
	FontMetrics fm = label.getFontMetrics(font);
	Container parent = label.getParent();
	int width = fm.stringWidth(text);
	int height = fm.getHeight();
	int y = label.location().y;
	// Centres the label in its parent: a 400-pixel parent and a 120-pixel text give x = 140.
	int x = ((parent.size().width - width) / 2);
	label.reshape(x, y, width, height);
    }
  
    /**
     * Resend the breakpoints and exceptions of a list
     * to the debuggee. Currently only used for restart.
     */
    public void
    syncDebuggeeWithList(IndentedList lw)
    {
	if(lw == null || debuggee == null) {
	    return;
	}
	IndentedListItem root = lw.getRootItem();
	if(root == null) {
	    return;
	}
	// -2 is CTX_ID_NO_PCE_CTX, so the resent breakpoints do not open their source in
	// breakpointSet().
	int routingId = -2;
	IndentedListItem [] items = root.getItems();
	for(int i=0; items!=null && i<items.length; i++) {
	    Object data = items[i].getItemData();
	    if(data == null) {
		continue;
	    }
	    if(data instanceof BreakpointInfo) {
		BreakpointInfo info = (BreakpointInfo)data;
		// Applet-class breakpoints are skipped here. resendBreakpoints() sends them when the agent
		// asks for that class.
		if (!info.appletClass) {
		    Debug.println("syncDebuggeeWithList: calling stopAt(routingId="+
				  routingId +", className="+ info.classname + 
				  ", lineno="+info.lineno);

		    debuggee.stopAt(routingId, info.classname, info.lineno, false);
		}
	    } else if(data instanceof ExceptionInfo) {
		ExceptionInfo info = (ExceptionInfo)data;
		// The exception class is loaded on the agent before its saved mode is applied.
		debuggee.loadExceptionClass(routingId, info.classname);
		debuggee.setExceptionHandling(routingId, info.classname, info.mode);
	    }
	}
    }
  
    public void
    selectItem(Event evt, IndentedList lw, IndentedListItem node)
    {
	showMessage("");
	if (lw == null || node == null) {
	    return;
	}
	Object data = node.getItemData();
	if(data == null) {
	    return;
	}
	if(data instanceof ThreadGroupInfo) {
	    // XXX Get correct object?
	} else if(data instanceof ThreadInfo) {
	    setCurrentScope(node);
	} else if(data instanceof StackFrameInfo) {
	    setCurrentScope(node);
	} else if(data instanceof StackDataInfo) {
	} else if(data instanceof ClassInfo) {
	    // Class entries and package entries disable Stop-In and Clear on the classes tab. Only
	    // FieldInfo entries, which include methods, enable them.
	    Button stopin = (Button)findHandler("stopin-selected-class");
	    Button clear = (Button)findHandler("clear-selected-class");
	    stopin.disable();
	    clear.disable();
	    return;
	} else if(data instanceof FieldInfo) {
	    Button stopin = (Button)findHandler("stopin-selected-class");
	    Button clear = (Button)findHandler("clear-selected-class");
	    stopin.enable();
	    clear.enable();
	} else if(data instanceof BreakpointInfo) {
	} else if(data instanceof ExceptionInfo) {
	} else if(data instanceof String) {
	    String txt = (String)data;
	    if (txt.equals("expandPackage")) {
		Button stopin = (Button)findHandler("stopin-selected-class");
		Button clear = (Button)findHandler("clear-selected-class");
		stopin.disable();
		clear.disable();
	    }
	}
    }
  
    public void
    updateIndentedList(String listName)
    {
	if (listName==null || debuggee==null) {
	    return;
	}
	IndentedList lw = (IndentedList)findHandler(listName);
	if (lw == null) {
	    return;
	}
	IndentedListItem root = lw.getRootItem();
	if (root == null) {
	    return;
	}

	int routing_id = context.getRoutingId();

	// Threads and classes first request fresh top-level entries. Breakpoints are local and need no
	// round trip. Exceptions are refreshed whole by their reply.
	if (lw == threadsList) {
	    if (!startedRemoteDebugger || debuggee==null) {
		return;
	    }
	    debuggee.getThreadGroups(routing_id);

	} else if (lw == classList) {
	    if (!startedRemoteDebugger || debuggee==null) {
		return;
	    }
	    debuggee.getToplevelClasses(routing_id);

	} else if (listName.equals("breakpointsList")) {
	    updateBreakpoints(routing_id, breakpoints);
	    return;

	} else if (listName.equals("exceptionsList")) {
	    if (!startedRemoteDebugger || debuggee==null) {
		return;
	    }
	    debuggee.getExceptions(routing_id);
	    return;

	} else if (listName.equals("expression-list")) {
	    if (!startedRemoteDebugger || debuggee==null) {
		return;
	    }

	}

	//
	// find all the items that are expaned and refresh
	// the list of those items
	//
	IndentedListItem [] list = root.getExpandedItems();
	// Each expanded entry asks again for its children so open branches stay current. The final
	// synchronizeMessage carries the list name back to synchronizedMessage(), which shows that
	// list.
	for (int i=0; list!=null && i<list.length; i++) {
	    if (list[i]!=null && list[i].isExpanded()) {
		expandItem(null, lw, list[i]);
	    }
	}

	//
	// after updating all the entries get the agents
	// attention and ask for a synchronization message for the
	// currently selected list
	//
	debuggee.synchronizeMessage(routing_id, listName);
    }
    
    public void
    expandItem(Event evt, IndentedList lw, IndentedListItem node)
    {
	showMessage("");
	if (lw==null || node==null || debuggee==null) {
	    return;
	}
	int routing_id = context.getRoutingId();
	Object data = node.getItemData();
	if(data == null) {
	    return;
	}
	// Each kind of entry has its own agent request, and the reply fills the children by key.
	// Packages carry the string expandPackage as data and their name as key.
	if (data instanceof ThreadGroupInfo) {
	    int id = ((ThreadGroupInfo)data).id;
	    debuggee.expandThreadGroup(routing_id, id);
	} else if (data instanceof ThreadInfo) {
	    int id = ((ThreadInfo)data).thread_id;
	    debuggee.expandThread(routing_id, id);
	} else if (data instanceof StackFrameInfo) {
	    StackFrameInfo sf = (StackFrameInfo)data;
	    debuggee.expandFrame(routing_id, sf.thread_id, sf.id);
	} else if (data instanceof FieldInfo) {
	    debuggee.expandFieldInfo(routing_id, (FieldInfo)data);
	} else if (data instanceof ClassInfo) {
	    String name = ((ClassInfo)data).name;
	    if (name==null || name.length()==0) {
		return;
	    }
	    debuggee.expandClass(routing_id, name);
	} else if (data instanceof String) {
	    String txt = (String)data;
	    if (txt!=null && txt.equals("expandPackage")) {
		String name = node.getKey();
		if (name==null || name.length()==0) {
		    return;
		}
		debuggee.expandPackage(routing_id, name);
	    }
	} else if (data instanceof BreakpointInfo) {
	} else if (data instanceof ExceptionInfo) {
	} else {
	    Debug.println("expandItem: unhandled object; "+data.toString());
	}
    }

    /**
     * Figure out which type of gif to use based on thread's status
     */
    private Image getThreadImage(int status, boolean expandImage)
    {
	Image image = null;
	// Thread states 0 to 6 map to zombie, running, sleeping, monitor wait, condition wait,
	// suspended and at breakpoint. Any other value shows as unknown.
	switch (status) {
	    case 0: 
		image = expandImage ? ExpandImageThreadZombie : CompressImageThreadZombie;
		break; 
	    case 1: 
		image = expandImage ? ExpandImageThreadRunning : CompressImageThreadRunning;
		break; 
	    case 2: 
		image = expandImage ? ExpandImageThreadSleeping : CompressImageThreadSleeping;
		break; 
	    case 3: 
		image = expandImage ? ExpandImageThreadMonWait : CompressImageThreadMonWait;
		break; 
	    case 4: 
		image = expandImage ? ExpandImageThreadCondWait : CompressImageThreadCondWait;
		break; 
	    case 5: 
		image = expandImage ? ExpandImageThreadSuspended : CompressImageThreadSuspended;
		break; 
	    case 6: 
		image = expandImage ? ExpandImageThreadAtBreakpoint : CompressImageThreadAtBreakpoint;
		break; 
	    default: 
		image = expandImage ? ExpandImageThreadUnknown : CompressImageThreadUnknown;
		break; 
	}

	return image;
    }
  
  public void
    clear(IndentedList lw)
    {
        if (lw == null) {
	    return;
	}
	IndentedListItem root = lw.getRootItem();
	if (root == null) {
	    return;
	}
	root.clear();
	lw.show();
    }

    //
    // user has selected run->command
    //
    public
    void run()
    {
      // classToDebug holds the last target given to startAgent().
      String cmd = classToDebug;
      String args = getArguments();
      if (args != null && args.length() > 0) {
	cmd = cmd + " " + args;
      }
      this.run(cmd);
    }

    public
    void run(String cmd)
    {
      if (cmd == null || cmd.length() == 0) {
	showMessage("Can't find anything to run!");
	return;
      }	

      String[] argv = makeArgs(cmd, " \t\n\r");
      if (argv == null || argv.length == 0) {
	showMessage("Problem with cmd " + cmd);
	return;
      }

      // The first word names what to run, and the whole argv, that word included, is passed as
      // well.
      debuggee.run(context.getRoutingId(), argv[0], argv);
    }

    public void
    viewSelectedItem(IndentedList lw)
    {
	if (lw==null) {
	    return;
	}
	IndentedListItem root = lw.getRootItem();
	if (root == null) {
	    return;
	}
	IndentedListItem [] items = root.getSelectedItems();
	for (int i=0; items!=null && i<items.length; i++) {
	    Object data = items[i].getItemData();
	    if (data == null) {
		continue;
	    }
	    if (data instanceof ThreadGroupInfo) {
		return;
	    } else if (data instanceof ThreadInfo) {
		listSource((ThreadInfo)data);
		return;
	    } else if (data instanceof StackFrameInfo) {
		StackFrameInfo sf = (StackFrameInfo)data;
		listSource(sf, sf.currentFrame);
		return;
	    } else if (data instanceof ClassInfo) {
		listSource((ClassInfo)data);
		return;
	    } else if (data instanceof FieldInfo) {
		listSource((FieldInfo)data);
		return;
	    } else if (data instanceof BreakpointInfo) {
		listSource((BreakpointInfo)data);
		return;
	    } else if (data instanceof ExceptionInfo) {
		listSource((ExceptionInfo)data);
		return;
	    }
	}
    }
   
    public void
    stopinSelectedItems(IndentedList lw)
    {
	if (lw==null) {
	    return;
	}
	IndentedListItem root = lw.getRootItem();
	if (root == null) {
	    return;
	}
	IndentedListItem [] items = root.getSelectedItems();
	if (items==null) {
	    return;
	}
	// Breakpoints set from list selections use CTX_ID_NO_PCE_CTX, so their replies do not open
	// source.
	int routing_id = CTX_ID_NO_PCE_CTX;
	for (int i=0; i<items.length; i++) {
	    if (items[i]==null) {
		continue;
	    }
	    Object data = items[i].getItemData();
	    if (data == null) {
		continue;
	    }
	    if (data instanceof ThreadGroupInfo) {
		continue;
	    } else if (data instanceof ThreadInfo) {
		continue;
	    } else if (data instanceof StackFrameInfo) {
		StackFrameInfo info = (StackFrameInfo)data;
		if ((info.className == null) ||
		    (info.lineNumber == -1)) {
		    showMessage("Unable to set breakpoint: " + info.className +
				", " + info.method);
		} else {
		    Debug.println("stopinSelectedItem(StackFrameInfo): calling stopAt(routingId="+
				  routing_id +", className="+ info.className + 
				  ", lineno="+info.lineNumber);

		    debuggee.stopAt(routing_id, info.className,
				    info.lineNumber, false);
		}
	    } else if (data instanceof ClassInfo) {
		ClassInfo clazz = (ClassInfo)data;
		if (clazz.name == null || clazz.methods == null) {
		    continue;
		}
		int counter = 0;
		for (int j=0; j<clazz.methods.length; j++) {
		    int lineno = clazz.methods[j].line_number;
		    if (clazz.methods[j].line_number != -1) {
			Debug.println("stopinSelectedItem(ClassInfo): calling stopAt(routingId="+
				      routing_id +", className="+ clazz.name + 
				      ", lineno="+lineno);
			debuggee.stopAt(routing_id, clazz.name, lineno, false);
			counter++;
		    }
		}
		// Only methods with a line number get a breakpoint. For example, 5 methods of which 3 have
		// lines gives "Unable to set 2 breakpoints".
		if (counter == 0) {
		    showMessage("Unable to set any breakpoints for " +
				clazz.name);
		} else if (counter == clazz.methods.length) {
		    showMessage("Breakpoints set in all "+ counter + " " +
				clazz.name + " methods.");
		} else {
		    int inError = clazz.methods.length - counter;
		    showMessage("Unable to set " + inError + " breakpoints for "+ clazz.name);
		}
	    } else if (data instanceof FieldInfo) {
		FieldInfo info = (FieldInfo)data;
		if (info.className == null) {
		    continue;
		}
		if (info.name == null) {
		    continue;
		}
		if (info.line_number == -1) {
		    showMessage("Unable to set breakpoint: " + info.className +
				", " + info.name);
		} else {
		    Debug.println("stopinSelectedItem(FieldInfo): calling stopAt(routingId="+
				  routing_id +", className="+ info.className + 
				  ", lineno="+info.line_number);

		    debuggee.stopAt(routing_id, info.className, info.line_number,
				    false);
		    Debug.println("stopinSelectedItems: setting bkpt " +
				  info.className +":" +
				  Integer.toString(info.line_number));
		}
	    }
	}
    }

    public void
    clearinSelectedItems(IndentedList lw) throws Exception
    {
	if (lw==null) {
	    return;
	}
	IndentedListItem root = lw.getRootItem();
	if (root == null) {
	    return;
	}
	int routing_id = context.getRoutingId();
	IndentedListItem [] items = root.getSelectedItems();
	for (int i=0; items!=null && i<items.length; i++) {
	    Object data = items[i].getItemData();
	    if (data == null) {
		continue;
	    }
	    if (data instanceof ThreadGroupInfo) {
		continue;
	    } else if (data instanceof ThreadInfo) {
		continue;
	    } else if (data instanceof StackFrameInfo) {
		StackFrameInfo info = (StackFrameInfo)data;
		if (info.className == null) {
		    continue;
		}
		if (info.lineNumber == -1) {
		    continue;
		}
		debuggee.clear(routing_id, info.className, info.lineNumber);
	    } else if (data instanceof ClassInfo) {
		ClassInfo info = (ClassInfo)data;
		if (info.name == null || info.methods == null) {
		    continue;
		}
		for (int j=0; j<info.methods.length; j++) {
		    if (info.methods[j].line_number != -1) {
			debuggee.clear(routing_id, info.name, info.methods[j].line_number);
		    }
		}
	    } else if (data instanceof FieldInfo) {
		FieldInfo info = (FieldInfo)data;
		if (info.className == null) {
		    continue;
		}
		if (info.line_number == -1) {
		    continue;
		}
		debuggee.clear(routing_id, info.className, info.line_number);
	    } else if (data instanceof BreakpointInfo) {
		BreakpointInfo info = (BreakpointInfo)data;
		if (info.classname == null) {
		    continue;
		}
		if (info.lineno == -1) {
		    continue;
		}
		debuggee.clear(routing_id, info.classname, info.lineno);
	    }
	}
    }

  public void
    setModeSelectedItems(IndentedList lw, int mode)
    {
	if (lw==null) {
	    return;
	}
        IndentedListItem root = lw.getRootItem();
        if (root == null) {
            return;
        }
	int routing_id = context.getRoutingId();
	IndentedListItem [] items = root.getSelectedItems();
	for (int i=0; items!=null && i<items.length; i++) {
	    Object data = items[i].getItemData();
	    if (data == null) {
		continue;
	    }
	    if (data instanceof ExceptionInfo) {
		ExceptionInfo info = (ExceptionInfo)data;
		debuggee.setExceptionHandling(routing_id, info.classname, mode);
	    }
	}
    }

    public void
    suspend(IndentedList lw, boolean all_threads) throws Exception
    {
	if (lw==null) {
	    return;
	}
	IndentedListItem root = lw.getRootItem();
	if (root == null) {
	    return;
	}
	if (debuggee==null) {
	    // senseless, but they asked for it anyway
	    return;
	}
	int routing_id = context.getRoutingId();

	if (all_threads) {
	    debuggee.suspendAll(routing_id);
	} else {
	    boolean foundThread = false;
	    IndentedListItem [] items = root.getSelectedItems();
	    for (int i=0; items!=null && i<items.length; i++) {
	      Object item = items[i].getItemData();
	      if (item instanceof ThreadInfo) {
		ThreadInfo thread = (ThreadInfo)item;
		debuggee.suspend(routing_id, thread.thread_id);
		showMessage("Suspend thread "+ thread.toString());
		foundThread = true;
	      }
	    }
	    if (!foundThread) {
	      showMessage("No threads selected/found to suspend.");
	    }
	}
    }

    public void
    resume(IndentedList lw, boolean all_threads)
    {
	if (lw==null) {
	    return;
	}
	IndentedListItem root = lw.getRootItem();
	if (root == null) {
	    return;
	}
	if (debuggee==null) {
	    return;
	}
	int routing_id = context.getRoutingId();
	if (all_threads) {
	    debuggee.resumeAll(routing_id);
	    showMessage("All non-system threads resumed.");
	    return;
	} else {
	    boolean foundThread = false;
	    IndentedListItem [] items = root.getSelectedItems();
	    for (int i=0; items!=null && i<items.length; i++) {
	      Object item = items[i].getItemData();
	      if (item instanceof ThreadInfo) {
		ThreadInfo thread = (ThreadInfo)item;
		debuggee.resume(routing_id, thread.thread_id);
		showMessage("Resuming thread "+ thread.toString());
		foundThread = true;
	      }
	    }
	    if (!foundThread) {
		if (currentBreakpointedThread!=null) {
		    // no thread selected so try and resume
		    // the thread we last hit the breakpoint in
		    debuggee.resume(routing_id, currentBreakpointedThread.thread_id);
		    showMessage("Resuming thread "+ currentBreakpointedThread.toString());
		} else {
		    showMessage("No threads selected/found to resume.");
		}
	    }
	}
    }

    public boolean
    step(IndentedList lw)
    {
	if (lw==null) {
	    return false;
	}
	if (debuggee==null) {
	    return false;
	}
	IndentedListItem root = lw.getRootItem();
	if (root == null) {
	    return false;
	}
	int thread_id = getCurrentThreadId();
	if (thread_id == -1) {
	    return false;
	}
	int routing_id = context.getRoutingId();
	debuggee.stepInto(routing_id, thread_id);
	return true;
    }

    public boolean
    next(IndentedList lw)
    {
	if (lw==null) {
	    return false;
	}
	if (debuggee==null) {
	    return false;
	}
	IndentedListItem root = lw.getRootItem();
	if (root == null) {
	    return false;
	}
	int thread_id = getCurrentThreadId();
	if (thread_id == -1) {
	    return false;
	}
	int routing_id = context.getRoutingId();
	debuggee.stepOver(routing_id, thread_id);
	hidePC();
	return true;
    }

    private int getCurrentThreadId()
    {
      // Order of preference is the selected scope's thread, then the thread of the last breakpoint
      // hit. Otherwise -1, which makes step and next do nothing.
      Object scope = currentScope;
      if (scope instanceof IndentedListItem) {
	scope = ((IndentedListItem)scope).getItemData();
      }
      int id;
      if (scope instanceof ThreadInfo) {
	ThreadInfo ti = (ThreadInfo)scope;
	id = ti.thread_id;
      } else if (scope instanceof StackFrameInfo) {
	StackFrameInfo sfi = (StackFrameInfo) scope;
	id = sfi.thread_id;
      } else if (currentBreakpointedThread != null) {
	id = currentBreakpointedThread.thread_id;
      } else {
	id = -1;
      }
      return id;
    }

  public void
    kill(IndentedList lw)
    {
	if (lw==null) {
	    return;
	}
	IndentedListItem root = lw.getRootItem();
	if (root == null) {
	    return;
	}
	if (debuggee==null) {
	    // senseless, but they asked for it anyway
	    return;
	}
	int routing_id = context.getRoutingId();
	boolean foundThread = false;
	IndentedListItem [] items = root.getSelectedItems();
	for (int i=0; items!=null && i<items.length; i++) {
	  Object item = items[i].getItemData();
	  if (item instanceof ThreadInfo) {
	    ThreadInfo thread = (ThreadInfo)item;
	    // the thread is suspended rather than killed
	    debuggee.suspend(routing_id, thread.thread_id);
	    showMessage("Stopping "+ thread.toString());
	    foundThread = true;
	  }
	}
	if (!foundThread) {
	    showMessage("No threads selected to stop.");
	}
    }

    //
    // move up or down the call stack for a particular thread
    // return true if thread tracking was moved, false otherwise
    //
    boolean relativeFrameMove(IndentedList lw, ThreadInfo ti, int direction)
    {
	if (lw==null || direction == 0) {
	    return false;
	}

	if (ti==null) {
	    showMessage("No thread selected, select a thread from the Threads list.");
	    return false;
	}

	// Direction 1 moves up the stack and -1 moves down, as the frame buttons pass them. A result
	// of -1 means there is no further frame that way.
	int frameIndex = ti.findNextJavaFrame(direction);

	// don't run off the bottom of the stack!
	if (frameIndex==-1) {
	    showMessage("Already at the end of the stack, can't go any further!");
	    return false;
	}

	// set the current frame to the new frame
	ti.currentFrameIndex = frameIndex;

	// show in the source pane where the new
	// tab has jumped to
	StackFrameInfo displayedFrame = ti.frames[ti.currentFrameIndex];
	// Frame 0 is the top of the stack and is shown with the pc marker.
	boolean bottomFrame = (ti.currentFrameIndex == 0);
	listSource(displayedFrame, bottomFrame);

	setCurrentScope(displayedFrame);

	setUpDownButtons(ti);

	// update the frame selected in the threads pane
        IndentedListItem root = lw.getRootItem();
	if (root == null) {
	    return true;
	}
	// Thread entries are keyed by the thread id in decimal, as threadGroupInfo() keys them.
	String threadKey = Integer.toString(displayedFrame.thread_id);
	if (threadKey == null) {
	    return true;
	}
	IndentedListItem parent = root.findByKey(threadKey);
	if (parent == null) {
	    return true;
	}

	// Frame entries are keyed as stackDump() keys them, for example "7J2".
	String fkey = displayedFrame.getKey(0);
	root.deselectAll(); // deselect all entries
	IndentedListItem li = parent.findByKey(fkey);
	if (li != null) {
	    li.select();
	}

	return true;
    }

    private
    void setUpDownButtons(ThreadInfo ti)
    {
	// update the up and down frame button status
	if (ti.findNextJavaFrame(1) != -1) {
	    SourceText.enable("jws.debug.upFrame");
	} else {
	    SourceText.disable("jws.debug.upFrame");
	}
	if (ti.findNextJavaFrame(-1) != -1) {
	    SourceText.enable("jws.debug.downFrame");
	} else {
	    SourceText.disable("jws.debug.downFrame");
	}
    }


    /**
     * Clear a particular list
     */
    public
    void clearList(List lw, boolean updateDisplay)
    {
	if (lw == null) {
	    return;
	}

	// The list is hidden while emptied and shown again only when asked, so a caller that refills
	// it can show it once.
	lw.hide();
	int count = lw.countItems();
	lw.delItems(0, count-1);
	lw.clear();

	if (updateDisplay) {
	  lw.show(); // show all the results in one shot
	}
    }

    // stub method to toggle trace on/off
    // trace causes the agent to log messages to the console
    // describing its operation
    void trace(boolean traceOn) throws Exception
    {
    }

    // stub method to toggle interface trace on/off
    // interface trace causes the interface to place messages into the 
    // breakpoint list describing the messages it sends to the agent.
    void itrace(boolean traceOn) throws Exception
    {
    }

    public void clearRunToHereBP()
    {
	if (runToHereBP==null) {
	    return;
	}

	if (runToHereBP.classname == null) {
	    showMessage("Unable to clear run to here breakpoint");
	    return;
	}

	int routing_id = context.getRoutingId();

	debuggee.clear(routing_id,
			   runToHereBP.classname,
			   runToHereBP.lineno);
	runToHereBP = null;
    }

    // Clear all breakpoints and refresh the breakpoints window
    public void clearAllBreakpoints()
    {
	// Without a live session, only the local list is cleared. With one, clear requests go to the
	// agent, and each breakpointCleared() reply removes its entry and mark.
	if (debuggee==null || !startedRemoteDebugger) {
	    clearBreakpointsList();
	    return;
	}

	int routing_id = context.getRoutingId();
	// go through the vector of breakpoints and clear the breakpoints
	int count = 0;
	// The list itself is not changed in this loop.
	for (int i=breakpoints.size()-1; i>=0; i--) {
	    BreakpointInfo bp = (BreakpointInfo) breakpoints.elementAt(i);
	    if (bp!=null && bp.classname!=null) {
		debuggee.clear(routing_id,
			   bp.classname,
			   bp.lineno);
		count++;
	    }
	}
	if (count==0) {
	    showMessage("No breakpoints found!");
	} else {
	    showMessage(Integer.toString(count) + 
			" breakpoints cleared.");
	}
    }

    // clear all breakpoints from GUI only, remote debugger
    // is not bothered    
    public void clearBreakpointsList()
    {
	BreakpointInfo item = null;

	// remove any source position marks in placed for
	// BreakpointInfo items
	for (int i = 0; i < breakpoints.size(); i++) {
	    // Source marks are deleted first, so no breakpoint glyph outlives its entry.
	    item = (BreakpointInfo) breakpoints.elementAt(i);
	    if (item.mark != null) {
		item.mark.delete();
	    }
	}

	breakpoints.removeAllElements();
	clear((IndentedList)findHandler("breakpointsList"));
    }
    
    /**
     * Check if a breakpoint is already installed
     * at the specified line and class.
     */
    public boolean breakpointExists(String classname, int lineno)
    {
	for (int i=breakpoints.size()-1; i>=0; i--) {
	    BreakpointInfo bp = (BreakpointInfo) breakpoints.elementAt(i);
	    // Entries with no class name or an empty one never match.
	    if (bp!=null && bp.classname!=null && bp.classname.length()!=0) {
		if (bp.classname.equals(classname) &&
		    lineno == bp.lineno) {
		    // the breakpoint exists
		    return true;
		}
	    }
	}

	// the breakpoint does not exist
	return false;
    }

    // if there is already a breakpoint at filename:lineno return the
    // breakpoint info for it (which contains the real class name)
    // otherwise return null, indicating non-existant bp for that line
    public BreakpointInfo getExistingBP(String filename, int lineno, String className) {
	// Searches newest first. When both the entry and the request have a file path, path and line
	// must match. Otherwise class name and line are compared, and with neither the entry is passed
	// over.
	boolean filenameAvailable = (filename != null) && (filename.length() > 0);
	boolean classnameAvailable = (className != null) && (className.length() > 0);
	
        for (int i=breakpoints.size()-1; i>=0; i--) {
	    BreakpointInfo info = (BreakpointInfo)breakpoints.elementAt(i);

	    if (info != null) {
		// if we have a filename compare filename/line#,
		// else compare classname/line#
		boolean pathnameAvailable = (info.pathname != null) && (info.pathname.length() > 0);
		if (pathnameAvailable && filenameAvailable) {
		    if (info.pathname.equals(filename) && (lineno == info.lineno)) {
			return info;
		    }
		} else if (classnameAvailable) {
		    if (info.classname.equals(className) && (info.lineno == lineno)) {
			return info;
		    }
		} // else can't compare, both filename and classname are null
	    }
	}
	return null;
    }

    /**
     * Make the source file and line for the given thread visible.
     */
    public StackFrameInfo
    listSource(ThreadInfo thread)
    {
	if (thread == null || thread.frames == null) {
	    return null;
	}

	// Picks the first frame from the top of the stack that has a line number and whose source is
	// found, and makes it the thread's current frame. The result is null when there is none.
	for (int i = 0; i < thread.frames.length; ++i) {
	    if (thread.frames[i] != null && thread.frames[i].lineNumber != -1) {
		// sync the list source for the stack trace (this will automatically
		// scroll the top of the stack to the top of the edit window)
		boolean bottomFrame = (i == 0);
		boolean sourceShown = listSource(thread.frames[i], bottomFrame);
		if (sourceShown) {
		    thread.currentFrameIndex = i;
		    return thread.frames[i];
		}
	    }
	}
	return null;
    }

    private boolean
    listSource(StackFrameInfo frame, boolean bottomFrame)
    {
	if (frame == null) {
	    Debug.println("listSource: frame == null!!!");
	    return false;
	}

	Debug.println("listSource: frame.class="+frame.className);
	Debug.println("listSource: frame.sourceFilename="+frame.sourceFilename);
	Debug.println("listSource: frame.lineNumber="+frame.lineNumber);

	// Markers are created once and then reused; each show() moves them.
	if (pcMarker == null) {
	    // create new pc marker
	    pcMarker = new EditorMarker(pcMarkerType);
	    if (pcMarker==null) {
		Debug.printStackTrace("Internal Error: pcMarker == null");
		return false;
	    }
	}
	if (fmMarker == null) {
	    // create new fm marker
	    fmMarker = new EditorMarker(fmMarkerType);
	    if (fmMarker==null) {
		Debug.printStackTrace("Internal Error: fmMarker == null");
		return false;
	    }
	}
	if (posMarker == null) {
	    // create new position marker for frames without line numbers
	    posMarker = new EditorMarker(posMarkerType);
	}

	String pathname = getSourceFilename(frame.sourceFilename);
	if (pathname == null) {
	    showMessage("No source for " + frame.sourceFilename +
			", try setting Project's source path");
	    Debug.println("listSource: no source for " +
			  frame.sourceFilename);
	    return false;
	}

	Debug.println("listSource: src path="+ pathname);

	// if the first, or topmost frame to be displayed
	DocumentController dc = getSuperAppletContext().getDocumentController();
	if (dc == null) {
	    return false;
	}
	// A frame without a line number gets the plain position marker at line 1. Frame 0 gets the pc
	// marker and any other frame the visited-frame marker; only one of the two is shown at a time.
	if (frame.lineNumber <= 0) {
	    posMarker.show(dc, pathname, 1, 0);
	    pcMarker.hide();
	    fmMarker.hide();
	} else if (bottomFrame) {
	    // If we are jumping right into the debugger
	    // set the pc mark the top of stack
	    Debug.println("listSource: showing pcMarker");
	    pcMarker.show(dc, pathname, frame.lineNumber, 0);
	    fmMarker.hide();
	} else {
	    // If we are just moving a frame then view the FM
	    Debug.println("listSource: showing fmMarker");
	    fmMarker.show(dc, pathname, frame.lineNumber, 0);
	    pcMarker.hide();
	}
	return true;
    }

    //
    // partially hack methods to take Items as args
    // call the order specialized methods
    //
    void listSource(ClassInfo info)
    {
	if (info==null || info.filename==null || info.name==null) {
	    showMessage("No source for " + info.name +
			", try setting Project's source path");
	    return;
	}

	if (posMarker == null) {
	    // create new position marker
	    posMarker = new EditorMarker(posMarkerType);
	    if (posMarker==null) {
		showMessage("Internal Error: unable to highlight current position.");
		return;
	    }
	}
	DocumentController dc = getSuperAppletContext().getDocumentController();
	if (dc == null) {
	    return;
	}
	String pathname = getSourceFilename(info.filename);
	if (pathname == null) {
	    showMessage("No source for " + info.name +
			", try setting Project's source path");
	    return;
	}

	int lineno = 1; // XXX for now
	showMessage("showing source "+pathname+", "+lineno);
	posMarker.show(dc, pathname, lineno, 0);
    }

    void listSource(FieldInfo info)
    {
	if (info==null || info.filename==null || info.className==null) {
	    return;
	}

	if (posMarker == null) {
	    // create new pos marker
	    posMarker = new EditorMarker(posMarkerType);
	    if (posMarker==null) {
		showMessage("Internal Error: unable to highlight current position.");
		return;
	    }
	}
	DocumentController dc = getSuperAppletContext().getDocumentController();
	if (dc == null) {
	    return;
	}
	String pathname = getSourceFilename(info.filename);
	if (pathname == null) {
	    showMessage("No source for " + info.className +
			", try setting Project's source path");	
	    return;
	}

	int lineno = info.line_number < 1 ? 1 : info.line_number; // XXX
	showMessage("showing source "+pathname+", "+lineno);
	posMarker.show(dc, pathname, lineno, 0);
    }

    void listSource(ExceptionInfo info)
    {
	if (info==null || info.filename==null || info.classname==null) {
	    return;
	}

	if (posMarker == null) {
	    // create new position marker
	    posMarker = new EditorMarker(posMarkerType);
	    if (posMarker==null) {
		showMessage("Internal Error: unable to highlight current position.");
		return;
	    }
	}
	DocumentController dc = getSuperAppletContext().getDocumentController();
	if (dc == null) {
	    return;
	}
	String pathname = getSourceFilename(info.filename);
	if (pathname == null) {
	    showMessage("No source for " + info.classname +
			", try setting Project's source path");
	    return;
	}

	int lineno = 1; // XXX for now
	showMessage("showing source "+pathname+", "+lineno);
	posMarker.show(dc, pathname, lineno, 0);
    }

    void listSource(BreakpointInfo info)
    {
	if (info == null) {
	    return;
	}
	if (info.pathname == null) {
	    showMessage("No source for " + info.classname +
			", try setting Project's source path");
	}

	DocumentController dc = getSuperAppletContext().getDocumentController();
	if (dc == null) {
	    return;
	}
	if (info.mark!=null) {
	    info.mark.gotoLocation(dc);
	}
    }

    public void addSourcePath(String path)
    {
	if (path == null || path.length() == 0) {
	    return;
	}
	// Appends without checking for duplicates; startAgent() adds user.dir this way on every
	// launch.
	sourcePath = new String(sourcePath + File.pathSeparator + path);
    }

    // Used to turn a thread group, thread, frame, or variable into
    // something to display in the Threads card.
    public String toScopeString(Object scope)
    {
	if (scope==null) {
	    return null;
	}
	if (scope instanceof ThreadGroupInfo) {
	    return "Cannot determine scope.  Use threads card to select proper scope.";
	} else if (scope instanceof ThreadInfo) {
	    ThreadInfo t = (ThreadInfo)scope;
	    return t.scopeString();
	} else if (scope instanceof StackFrameInfo) {
	    StackFrameInfo sf = (StackFrameInfo)scope;
	    return sf.scopeString();
	} else if (scope instanceof StackDataInfo) {
	    StackDataInfo sv = (StackDataInfo)scope;
	    return (sv.toString());
	} else if (scope instanceof ClassInfo) {
	    ClassInfo clazz = (ClassInfo)scope;
	    return clazz.toString();
	} else if (scope instanceof FieldInfo) {
	    FieldInfo field = (FieldInfo)scope;
	    return field.toString();
	} else {
	    return null;
	}
    }

    public
    void clearExpressions()
    {
    	IndentedList lw = (IndentedList)findHandler("expression-list");
    	if (lw == null) {
    		return;
    	}
    	IndentedListItem root = lw.getRootItem();
    	if (root == null) {
    		return;
    	}
    	root.clear();
	lw.show();
    }

    //
    // XXX clean up return vales for expressions
    //
    //
    // gets called from an expression list gui
    // binding supports evaluation of an expression in an existing scope
    // (a thread or a stack frame); the result comes back asynchronously
    // through evaluation()
    //
    public int evaluateExpression(Object scopeObj, final String expr) {
	
	// The return codes are 1 for no expression, 4 for no scope, 5 for a scope of another kind, and
	// 0 once the request is sent. execute() turns non-zero codes into messages.
	if (expr==null) {
	    return 1;
	}

	if (scopeObj == null) {
	    return 4;
	}

	int threadId = -1;
	int frameIndex = -1;

        Debug.println("New: evaluateExp: scopeObj="+scopeObj);
	Object scope = scopeObj;
	if (scopeObj instanceof IndentedListItem) {
	    IndentedListItem scopeItem = (IndentedListItem)scopeObj;
	    scope = (scopeItem != null) ? scopeItem.getItemData() : null;
	}

	if (scope == null) {
	    // evaluate in the default scope
	    threadId = -1;
	    frameIndex = -1;
	    Debug.println("New: evaluateExpression: scope==null");
	    Debug.println("New: evaluateExpression:  threadId="+threadId+" frameIndex="+frameIndex);
	} else if (scope instanceof ThreadInfo) {
	    // evaluation scope is a thread, assumes local stack frame
	    threadId = ((ThreadInfo)scope).thread_id; 
 	    frameIndex = -1;
	    Debug.println("New: evaluateExpression: scope==RemoteThread");
	    Debug.println("New: evaluateExpression:  threadId="+threadId+" frameIndex="+frameIndex);
	} else if (scope instanceof StackFrameInfo) {
	    // evaluation scope is a particular stack frame
	    // get the actual value of thread id and stack level
	    StackFrameInfo info = (StackFrameInfo) scope;
	    frameIndex = info.id; 
	    threadId = info.thread_id; 
	    Debug.println("New: evaluateExpression: scope==StackFrameInfo");
	    Debug.println("New: evaluateExpression:  threadId="+threadId+
			  " info.id="+info.id);
	} else {
	    return 5;
	}

	Debug.println("New: evaluateExpression: calling evaluate, expr="+expr);


	debuggee.evaluate(context.getRoutingId(), threadId, frameIndex,
			  -1, expr);

	return 0;
    }


    /**
     * Start the agent with a resource to be debugged.
     */
    public void
    startAgent(String pathName, boolean verbose, String classpath)
    {
	String className = null;
	String cmd = null;

	// Zero out any extant messages...
	clearMessages();

	int stype;
	// The launch type is 1 for a .java or .class target or for none, 3 for a page run in the Java
	// Workshop browser, and 2 for any other page. Type 3 alone sets fullBrowserRunning below.
	if (pathName==null || (pathName.endsWith(".java") ||
			       pathName.endsWith(".class"))) {
	    stype = 1;
	} else {
	    if (useJWSforDebugging()) {
		stype = 3;
	    } else {
		stype = 2;
	    }
	}

	showMessage("Launching debuggee, standby ...");

	try {
	    debuggee = AgentProxy.launch(stype, getJavaArguments(), classpath, this);
	} catch (NoClassDefFoundError e) {
	    showMessage("Internal Error: failed to compile java internals: " + e.toString());
	    Debug.printStackTrace(e);
	    return;
	} catch (SocketException e) {
	    showMessage("Failed to connect to Debuggee process.");
	    // The dialog is built once and reused for later connection failures.
	    if (noTcpipDialog == null) {
		noTcpipDialog = new NoTcpipDialog(getFrame());
	    }
	    noTcpipDialog.show();

	    Debug.printStackTrace(e);
	    return;
	} catch (IOException e) {
	    showMessage("Failed to execute the debuggee process.");
	    Debug.printStackTrace(e);
	    return;
	} catch (Exception e) {
	    showMessage("Failed to initialize debug session");
	    e.printStackTrace();
	    Debug.printStackTrace(e);
	    return;
	}
	// This is reached only after a launch that threw nothing; each failure branch has already
	// reported and returned.
	startedRemoteDebugger = true;
	// remember if the agent is running a java workshop browser
	if (stype == 3) {
	  fullBrowserRunning = true;
	} else {
	  fullBrowserRunning = false;
	}

	// remember what we are debugging
	classToDebug = pathName;

	// add user.dir so we can find the source
	addSourcePath(Globals.getProperty("user.dir"));

	Debug.println("startAgent: exit.");
    }

    public boolean
    show(String name)
    {
	// Every tab switch refreshes the tabs that are visible.
	super.show(name);
	execute("update-debugger-window", null);
	return true;
    }
    
    //------------------------------------------------------------
    // These methods implement the DebugEvent interface
  
    //
    // show the breakpoints remembered on this side
    //
  public void
    updateBreakpoints(int routing_id, Vector breakpoints)
    {
        IndentedList lw = (IndentedList)findHandler("breakpointsList");
        if (lw == null) {
            return;
        }
        IndentedListItem root = lw.getRootItem();
        if (root == null) {
            return;
        }
        if (breakpoints == null || breakpoints.size() == 0) {
            root.clear();
            lw.show();
            return;
        }
	IndentedListItem [] list = new IndentedListItem[breakpoints.size()];
	if (list == null) {
	    return;
	}
	for(int i=0; i<breakpoints.size(); i++) {
	    BreakpointInfo info = (BreakpointInfo)breakpoints.elementAt(i);
	    String label = info.classname +
	    	           ":" +
		           info.lineno;
	    String key = label;
	    list[i] = new IndentedListItem(null,
	    			       null,
	    			       null,
	    			       label,
				       info,
				       key);
	    list[i].setExpandable(false);
	}
        root.updateItems(list);
        root.sort();
	lw.show();
    }

    public void
    breakpointHit(ThreadInfo info)
    {
        execute("breakpointEvent", info);
    }

    public void
    exceptionThrown(boolean uncaught, ThreadInfo thread, String tname)
    {
	String s = (uncaught? "Uncaught exception thrown: ": "Caught exception thrown: ") + tname + " in thread " + thread.threadName;
	showMessage(s);
	WarningDialog.show(getFrame(), s);
        execute("exceptionEvent", thread);
    }

    /**
     * Breakpoint reply getting set from the remote agent.
     */

    public void
    breakpointSet(int routing_id, BreakpointInfo info, int errCode)
    {
	if (errCode != 0) {
	    // A failed initial breakpoint in init() or main() gets a dialog; other failures only get a
	    // status message.
	    if (routing_id == CTX_ID_BP_INIT) {
		    String msg = new String("Unable to set the initial breakpoint for method 'init' in class '"+
					     info.classname+"'");
		    showMessage(msg);
		    WarningDialog.show(context.getFrame(), msg);
	    } else if (routing_id == CTX_ID_BP_MAIN) {
		    String msg = new String("Unable to set the initial breakpoint for method 'main' in class '"+
					     info.classname+"'");
		    showMessage(msg);
		    WarningDialog.show(context.getFrame(), msg);
	    } else {
		showMessage(SetBPErrorString.getErrorString(errCode,
							    info.classname,
							    info.lineno));
	    }
	    return;
	}

	// A one-shot breakpoint is kept out of the breakpoints list and tab.
	if (info.oneShot) {
	  // a "run to here" breakpoint: remember it and let
	  // the debuggee run up to it
	  runToHereBP = info;

	  resume(threadsList, true);
	  hidePC();
	  return;
	}

	// A breakpoint already listed for the same class and line is not added again.
	if (breakpointExists(info.classname, info.lineno)) {
	    return; // the breakpoint exists already
	}

	Debug.println("breakpointSet: routing_id="+routing_id+
		      " filename="+info.filename+
		      " classname="+info.classname+
		      " lineno="+info.lineno);

	info.pathname = getSourceFilename(info.filename);
	Debug.println("breakpointSet: pathname="+info.pathname);
	if (info.pathname == null) {
	    showMessage("No source for " + info.classname +
			", try setting Project's source path");
	}

	// Without a source file the breakpoint is still listed, only without a glyph.
	if (info.pathname!=null) {
	    info.mark = SourceText.addMark(info.pathname,
					   info.lineno,
					   0,
					   bpMarkerType,
					   null);
	    if (info.mark==null) {
		showMessage("Internal Error: unable to set breakpoint.");
	    }
	} else {
	    info.mark = null;
	}

	breakpoints.addElement(info);
	updateIndentedList("breakpointsList");

	// Only replies routed to an applet (routing ID 0 or above) jump to the source. The negative
	// sentinel IDs used for tab, list and resent breakpoints do not.
	if (routing_id >= 0 && info.pathname != null &&
	    info.mark != null) {
	    // automatically list source of breakpoints that come from
	    // actual applets
	    listSource(info);
	}
    }

    /**
     * Breakpoint reply getting cleared from the remote agent.
     */
    public void
    breakpointCleared(int routing_id, String className, int line, int errCode)
    {
	if (errCode != 0) {
	    showMessage(SetBPErrorString.getErrorString(errCode,
							className,
							line));
	    return;
	}
	// first find this breakpoint info
	BreakpointInfo item = null;
	// Only the first entry with this class and line is removed.
	for (int i = 0; i < breakpoints.size(); i++) {
	    item = (BreakpointInfo) breakpoints.elementAt(i);
	    if (item.classname == null ||
		!item.classname.equals(className) ||
		item.lineno != line) {
		continue;
	    }
	    // get rid of the line marks
	    if (item.mark != null) {
		item.mark.delete();
	    }
	    // remove this element from the list and update the
	    // breakpoints IndentedList
	    breakpoints.removeElementAt(i);
	    updateIndentedList("breakpointsList");
	    break;
	}
    }

    /**
     * A request from the agent to re-send breakpoints
     * after a class is loaded.
     */
    public void
    resendBreakpoints(String className)
    {
	BreakpointInfo item = null;
	int rid = context.getRoutingId();

	// Only applet-class breakpoints for the named class are sent again, with the current routing
	// ID.
	for (int i = 0; i < breakpoints.size(); i++) {
	    item = (BreakpointInfo) breakpoints.elementAt(i);
	    if (item.classname == null ||
		!item.classname.equals(className)) {
		continue;
	    }
	    // only applet class BPs are resent (they're in there before the
	    // applet class is actually loaded)
	    if (!item.appletClass) {
		continue;
	    }

	    debuggee.stopAt(rid, className, item.lineno, false);
	}

	// XXX give the breakpoints a chance to get set... obviously, a hack.
	try {
	    Thread.sleep(100);
	} catch (InterruptedException e) {
	}
	// since the applet class has stopped at init()
	// we must go ahead and give it the kick it needs
	// to hit any breakpoints that have already been
	// resent
	debuggee.resumeAll(rid); 
    }

    /**
     * Thread death event from the remote agent.
     */
    public void
    threadDeath(ThreadInfo info)
    {
	execute("threadDeathEvent", info);
    }

    NoTcpipDialog noTcpipDialog; // warn user that they are missing TCP/IP package

    public void
    quitDebuggee()
    {
	// reset GUI state
	WarningDialog.show(getFrame(), fullBrowserRunning ?
				  "Debuggee browser terminated" :
				  "Application program terminated");
        execute("shutdown-remote-debugger", null);
    }
  
  public void
    threadGroups(int routing_id, ThreadGroupInfo [] list)
    {
        IndentedList lw = (IndentedList)findHandler("threads-list");
        if (lw == null) {
            return;
        }
        IndentedListItem root = lw.getRootItem();
        if (root == null) {
            return;
        }

	if (list == null || list.length == 0) {
            root.clear();
            lw.show();
            return;
  	}

	IndentedListItem [] items = new IndentedListItem[list.length];
	for(int i=0; i<items.length; i++) {
	    String label = " " +
	                   new Integer(i+1).toString() +
	    	           "." +
	    	           " " +
	    	           list[i].name +
	    	           " thread group ";
	    // Group keys carry a <tg> prefix, so they never equal thread keys, which are bare thread
	    // ids. A label reads, for example, " 1. main thread group ".
	    String key = "<tg>" + list[i].id;
	    items[i] = new IndentedListItem(ExpandImageThreadGroup,
	    			   CompressImageThreadGroup,
	    			   null,
	    			   label,
				   list[i],
				   key);
	    items[i].setExpandable(true);
	    items[i].setTextColor(remoteThreadGroupColor);
	}
        root.updateItems(items);
	lw.show();
    }

  public void
    threadGroupInfo(int routing_id, ThreadGroupInfo info)
    {
        IndentedList lw = threadsList;
	if (lw == null) {
	    return;
	}
	IndentedListItem root = lw.getRootItem();
	if (root == null) {
	    return;
	}
  	String tgkey = "<tg>"+info.id;
	IndentedListItem parent = root.findByKey(tgkey);
	if (parent  == null) {
	    return;
	}
	if (info == null || info.threads == null ||
	    info.threads.length == 0) {
            parent.clear();
            lw.show();
            return;
  	}

	IndentedListItem [] list = new IndentedListItem[info.threads.length];
	if (list == null) {
	    return;
	}
	Color color;
	for(int i=0; i<list.length; i++) {
	    String label = " \"" + info.threads[i].threadName + "\"" +
	            	   " (" + info.threads[i].className + ") " +
	    	           info.threads[i].getThreadState() +
	    	           " (priority " + info.threads[i].priority + ")"; 
	    String key = Integer.toString(info.threads[i].thread_id);
            int status = info.threads[i].threadState;
	    list[i] = new IndentedListItem(getThreadImage(status, true),
	    			       getThreadImage(status, false),
	    			       null,
	    			       label,
	    			       info.threads[i],
	    			       key);
	    color = (info.threads[i].systemThread)? remoteSystemThreadColor
	    					  : remoteThreadColor;
	    list[i].setTextColor(color);
	    list[i].setExpandable(true);
	}

	parent.expandAncestors();
        parent.updateItems(list);
	parent.expand();
	lw.show();
    }
  
  public void
    stackDump(int routing_id, ThreadInfo info)
    {
        IndentedList lw = threadsList;
	if (lw == null) {
	    return;
	}
	IndentedListItem root = lw.getRootItem();
	if (root == null) {
	    return;
	}
	String threadKey = Integer.toString(info.thread_id);
	if (threadKey == null) {
	    return;
	}
	IndentedListItem parent = root.findByKey(threadKey);
	if (parent == null) {
	    return;
	}
	if (info == null || info.frames == null ||
	    info.frames.length == 0) {
            parent.clear();
            lw.show();
            return;
  	}

	IndentedListItem [] list = new IndentedListItem[info.frames.length];
	if (list == null) {
	    return;
	}
	for(int i=0; i<info.frames.length; i++) {
	    // Only the first frame is flagged as current.
	    info.frames[i].currentFrame = (i == 0);
	    String label;
	    // An empty class name marks a non-Java frame. A line of -1 marks a frame without line
	    // information, shown with its pc in hex.
	    if (info.frames[i].className.length() == 0) {
		label =  " [" + (i + 1) + "] " +
			 "<< non-Java code >>";
	    } else if (info.frames[i].lineNumber == -1) {
		    label =  " [" + (i + 1) + "] " +
			info.frames[i].className +
			"." +
			info.frames[i].method + 
			":" + "(pc=" + String.format("0x%08x", info.frames[i].pc) + ")";
	    } else {
		    label =  " [" + (i + 1) + "] " + 
			info.frames[i].className +
			"." +
			info.frames[i].method + 
			":" +
			info.frames[i].lineNumber;
	    } 
	    
	    String key = info.frames[i].getKey(i);
	    list[i] = new IndentedListItem(ExpandImageStack,
	    			   CompressImageStack,
	    			   null,
	    			   label,
	    			   info.frames[i],
	    			   key);
	    list[i].setExpandable(true);
	    if (i == 0) {
		list[i].setTextColor(remoteStackFrameBottomColor);
	    } else {
		list[i].setTextColor(remoteStackFrameColor);
	    }
	}
	parent.expandAncestors();
        parent.updateItems(list);
	parent.expand();
	// When the reply asks for selection, the list selects the frame whose source was shown, or the
	// thread when none could be shown.
	if (info.setSelected) {
	    root.deselectAll(); // deselect all entries in the threads list
	    StackFrameInfo displayedFrame = listSource(info);
	    if (displayedFrame != null) {
		setCurrentScope(displayedFrame);
		String fkey = displayedFrame.getKey(0);
		IndentedListItem li = parent.findByKey(fkey);
		if (li != null) {
		    li.select();
		}
	    } else {
		parent.select();
	    }
	}
	lw.show();
    }

  public void
    stackFrame(int routing_id, ThreadInfo info, int frame_index)
    {
        IndentedList lw = (IndentedList)findHandler("threads-list");
	if (lw == null || info == null) {
	    return;
	}
	IndentedListItem root = lw.getRootItem();
	if (root == null) {
	    return;
	}
	if (info.frames == null ||
	    info.frames.length == 0 ||
	    frame_index < 0 || frame_index >= info.frames.length) {
            return;
  	}
	StackFrameInfo frame = info.frames[frame_index];
	if (frame == null || frame.id == -1) {
	    return;
	}
	String key = frame.getKey(frame_index);
	IndentedListItem parent = root.findByKey(key);
	if (parent == null) {
	    return;
	}
	// At least one slot, for the placeholder shown when the frame has no local variables.
	int numItems = frame.variables.length == 0 ? 1 : frame.variables.length;
	IndentedListItem [] list = new IndentedListItem[numItems];
	if (list == null) {
	    return;
	}
	Color color;
	for(int i=0; i<frame.variables.length; i++) {
	    StackDataInfo var = frame.variables[i];
	    if (var == null) {
		continue;
	    }
	    // Types 9 and 10 are keyed by object id when it is non-zero, so fieldInfo() can later fill
	    // every copy. They expand only for a non-zero id. Type 9 labels join name and value
	    // without " = ".
	    if (var.typeCode == 9) {
		String label = new String(" [" + (i + 1) + "] " +
					  var.name + var.value);
		key = var.objectId == 0 ? label : Integer.toString(var.objectId);
		list[i] = new IndentedListItem(ExpandImageData,
					       CompressImageData,
					       null,
					       label,
					       var,
					       key);
		list[i].setExpandable(var.objectId != 0);
	    } else if (var.typeCode == 10) {
		String label = new String(" [" + (i + 1) + "] " +
					  var.name + " = " + var.value);
		key = var.objectId == 0 ? label : Integer.toString(var.objectId);
		list[i] = new IndentedListItem(ExpandImageData,
					       CompressImageData,
					       null,
					       label,
					       var,
					       key);
		list[i].setExpandable(var.objectId != 0);
	    } else {
		String label = new String(" [" + (i + 1) + "] " +
					  var.name + " = " + var.value);
		key = label;
		list[i] = new IndentedListItem(null,
					       null,
					       null,
					       label,
					       var,
					       key);
	    }
	    color = var.inScope ? remoteStackVariableColor
	    			: remoteStackVariableOutScopeColor;
	    list[i].setTextColor(color);
	}
	if (frame.variables.length == 0) {
	    String label = new String("No local variables.  Try compiling with -g");
	    key = label;
	    list[0] = new IndentedListItem(null,
				           null,
				           null,
				           label,
				           null,
				           key);
	    color = remoteStackVariableOutScopeColor;
	    list[0].setTextColor(color);
	}
        parent.updateItems(list);
	lw.show();
    }

    public void
    fieldInfo(int routing_id, FieldInfo info) {
	updateFieldInfo(routing_id, "threads-list", info);
	updateFieldInfo(routing_id, "expression-list", info);	
	updateFieldInfo(routing_id, "class-list", info);
    }

    private void
    updateFieldInfo(int routing_id, String listName, FieldInfo info)
    {
        if (info == null || listName == null) {
	    return;
	}
        IndentedList lw = (IndentedList)findHandler(listName);
	if (lw == null) {
	    return;
	}
	IndentedListItem root = lw.getRootItem();
	if (root == null) {
	    return;
	}
	// An object id of 0 is never expandable, so no entry waits for its fields.
	if (info.objectId == 0) {
	    return;
	}
	String key = Integer.toString(info.objectId);
	// The same object may appear under several entries and in all three lists. fieldInfo() calls
	// this for each list, and every entry keyed by the id is filled.
	IndentedListItem [] parents = root.findByKeyAll(key);
	if (parents == null || parents.length == 0) {
	    return;
	}
	if (info == null || info.fields == null ||
	    info.fields.length == 0) {
	    for(int j=0; j<parents.length; j++) {
		parents[j].clear();
	    }
            lw.show();
            return;
  	}
	for(int j=0; j<parents.length; j++) {
	    IndentedListItem [] list = new IndentedListItem[info.fields.length];
	    Color color;
	    for(int i=0; i<info.fields.length; i++) {
		if (info.fields[i].typeCode == 9) {
		    String label = new String(info.fields[i].name +
					  info.fields[i].value);
		    key = info.fields[i].objectId == 0 ?
						label :
						Integer.toString(info.fields[i].objectId);
		    list[i] = new IndentedListItem(ExpandImageData,
						   CompressImageData,
						   null,
						   label,
						   info.fields[i],
						   key);
		    list[i].setExpandable(info.fields[i].objectId != 0);
		} else if (info.fields[i].typeCode == 10) {
		    String label = new String(info.fields[i].name + " = " +
					      info.fields[i].value);
		    key = info.fields[i].objectId == 0 ?
						label :
						Integer.toString(info.fields[i].objectId);
		    list[i] = new IndentedListItem(ExpandImageData,
						   CompressImageData,
						   null,
						   label,
						   info.fields[i],
						   key);
		    list[i].setExpandable(info.fields[i].objectId != 0);
		} else {
		    String label = new String(info.fields[i].name + " = " +
					      info.fields[i].value);
		    key = label;
		    list[i] = new IndentedListItem(null,
						   null,
						   null,
						   label,
						   info.fields[i],
						   key);
		}
		color = remoteStackVariableColor;
		list[i].setTextColor(color);
	    }
	    parents[j].updateItems(list);
	}
	lw.show();
    }

    /**
     * Evaluation result getting set from the remote agent.
     */
    public void
    evaluation(int routing_id, FieldInfo info, int err)
    {
	if (info != null) {
	    Debug.println("New: evalution: result back: info.name="+info.name+
			  " info.value="+info.value+" info.objId="+info.objectId+" err="+err);
	}

	TextField valueField = (TextField) findHandler("expression-newvalue");
	if (valueField==null) {
	    return;
	}
	// On an error the value field is blanked and the expression list is left as it is.
	if (err != 0) {
	    valueField.setText(" ");
	    showMessage(AgentEvalErrorString.getErrString(err));
	    return;
	}

	if (info == null || info.value == null) {
	    return;
	}

	valueField.setText(info.value);

	IndentedList lw = (IndentedList)findHandler("expression-list");
	if (lw == null) {
	    return;
	}
	IndentedListItem root = lw.getRootItem();
	if (root == null) {
	    return;
	}
	String text =  info.name + " = " + info.value;

	String key = Integer.toString(info.objectId);

	IndentedListItem node = null;
	node = new IndentedListItem(ExpandImageData,
				    CompressImageData,
				    null,
				    text,
				    info,
				    key);
	node.setTextColor(currentExpressionColor);
	node.setExpandable(info.objectId != 0 &&
			   (info.typeCode == 9 ||
			    info.typeCode == 10));
	// The newest result goes first. It is keyed by object id, so fieldInfo() can fill it when
	// expanded.
	root.prependItem(node);
	lw.show();
    }

    public void
    exceptionsList(int routing_id, ExceptionInfo [] list)
    {
        IndentedList lw = (IndentedList)findHandler("exceptionsList");
	if (lw == null) {
	    return;
	}
	IndentedListItem root = lw.getRootItem();
	if (root == null) {
	    return;
	}
	if (list == null || list.length == 0) {
            root.clear();
            lw.show();
            return;
	}

	IndentedListItem [] items = new IndentedListItem[list.length];
	if (items == null) {
	    return;
	}
	for(int i=0; i<items.length; i++) {
	    ExceptionInfo info = list[i];
	    String label = ExceptionInfo.toModeString(info.mode) + " : " +
	    				    info.classname;
	    // Keyed and sorted by class name.
	    String key = info.classname;
	    items[i] = new IndentedListItem(null,
					    null,
					    null,
					    label,
					    info,
					    key);
	    items[i].setExpandable(false);
	}
        root.updateItems(items);
	root.sortByKey();
	lw.show();
    }

    //
    // add an exception to the particular list
    //
    public void
    addException(IndentedList lw, ExceptionInfo info)
    {
	if (lw==null || info==null) {
	    return;
	}
        IndentedListItem root = lw.getRootItem();
        if (root == null) {
            return;
        }

	IndentedListItem newItem;
	String key = null;
	String label = ExceptionInfo.toModeString(info.mode) + " : " +
	  info.classname;
	key = info.classname;
	IndentedListItem current = root.findByKey(key);
	// An exception already listed is left unchanged, mode included.
	if (current == null) {
	    newItem = new IndentedListItem(null, //Image
	                                   null, //ClosedImage
	                                   null, //image
	                                   label,
	                                   info, //Object
	                                   key);
	    newItem.setExpandable(false);
	    root.addItem(newItem);
	}
	root.sortByKey();

	// show the new exception in the right tab
	lw.show();
    }

  /**
   * Rebuild the top level of the class list from the loaded
   * classes and packages
   */
    public void
  toplevelList(int routing_id, ClassInfo[] classes,
	       PackageInfo[] packages) {
        IndentedList lw = classList;
	if (lw == null) {
	    return;
	}
        IndentedListItem root = lw.getRootItem();
	if (root == null) {
	    return;
	}

	if (sourcePath == null) {
		Debug.println("sourcePath == null");
	}
	
	IndentedListItem [] items =
	    new IndentedListItem[classes.length];
	String noSourceStr = new String("Cannot find source");
	for(int i=0; i<classes.length; i++) {
	    String name = classes[i].name;
	    if (name == null || name.length() == 0) {
		continue;
	    }
	    // A class whose source file is not found is labelled Cannot find source rather than
	    // dropped.
	    String filename = getSourceFilename(classes[i].filename);
	    if (filename == null || filename.length() == 0) {
		filename = noSourceStr;
	    }
	    String classname = getClassname(name);
	    String text = new String(classname +
		                     " \"" +
		                     filename + "\"");
	    items[i] = new IndentedListItem(ExpandImageClasses,
					    CompressImageClasses,
					    null,
					    text,
					    classes[i],
					    name);
	    items[i].setExpandable(true);
	    items[i].setTextColor(classColor);
	}

	IndentedListItem [] newItems =
	    updatePackagesList(lw, root, items, packages);


	root.updateItems(newItems);
	lw.show();
    }

    
  IndentedListItem []  updatePackagesList(IndentedList lw, 
			     IndentedListItem root,
			     IndentedListItem [] items,
			     PackageInfo[] list) {
	if (list == null || list.length == 0) {
            return items;
  	}

	// Packages are appended after the classes. Each carries the string expandPackage as data,
	// which selectItem() and expandItem() recognise. Each uses its name as key, which
	// packageContents() looks up.
	int len = items.length;
	IndentedListItem [] newItems =
	    new IndentedListItem[list.length + len];

	// copy old items into new items
	for (int i=0; i<len; i++) {
	    newItems[i] = items[i];
	}
	
	// add new ones
	for(int i=0; i<list.length; i++) {
	    IndentedListItem newItem;
	    String name = list[i].name;
	    newItem = new IndentedListItem(ExpandImagePackages,
					   CompressImagePackages,
					   null,
					   name,
					   "expandPackage",
					   name);
	    newItem.setExpandable(true);
	    newItem.setTextColor(packageColor);
	    newItems[len+i] = newItem;
	}

	return newItems;
  }

  public void
    packageContents(int routing_id, PackageInfo info)
    {
        IndentedList lw = classList;
        if (lw == null) {
            return;
        }
        IndentedListItem root = lw.getRootItem();
        if (root == null) {
            return;
        }
	if (info == null) {
	    showMessage("No classes available");
	    return;
	}
	ClassInfo [] classes = info.classes;
	
	if (classes == null || classes.length == 0) {
	    showMessage("No classes available");
	    return;
	}

        IndentedListItem item = lw.getRootItem().findByKey(info.name);
        if (item == null) {
	    showMessage("Internal error: can't find item");
	    return;
        }
	if (sourcePath == null) {
		Debug.println("sourcePath == null");
	}

	IndentedListItem [] items = new IndentedListItem[classes.length];
	if (items == null) {
	    return;
	}
	String noSourceStr = new String("Cannot find source");

	int counter=0;

	for(int i=0; i<classes.length; i++) {
	  if (classes[i]==null) {
	    continue;
	  }

	  String name = classes[i].name;
	  if (name == null || name.length() == 0) {
	    continue;
	  }

	  // compute a source path on the fly here
	  Debug.println("classes[i].filename = "+classes[i].filename);
	  String filename = getSourceFilename(classes[i].filename);
	  if (filename == null || filename.length() == 0) {
	    filename = noSourceStr;
	  }
	  String classname = getClassname(name);
	  String text = new String(classname +
		                   " \"" +
		                   filename + "\"");
	  items[counter] = new IndentedListItem(ExpandImageClasses,
						CompressImageClasses,
						null,
						text,
						classes[i],
						name);
	  items[counter].setExpandable(true);
	  items[counter].setTextColor(classColor);
	  counter++;
	}

	// Null or unnamed classes are skipped, so only the first counter slots are used. If none
	// remain, a single placeholder entry is shown.
	if (counter==0) {
	  // no usable classes in this package
	  items = new IndentedListItem[1];
	  String text = "no classes loaded for this package.";
	  items[0] = new IndentedListItem(text,
					  text);

        item.updateItems(items);

	} else {
	  // drop the unused entries at the end
	  IndentedListItem [] newItems = new IndentedListItem[counter];
	  for (int i=0; newItems!=null && i<counter; i++) {
	    newItems[i] = items[i];
	  }

	  // finally toss them over the fence
	  item.updateItems(newItems);

	}

        item.sort();

	lw.show();
    }

    public void
    classContents(int routing_id, ClassInfo info)
    {
        IndentedList lw = classList;
	if (lw == null) {
	    return;
	}
	if (info == null) {
	    showMessage("No class information available");
	    return;
	}
	IndentedListItem root = lw.getRootItem();
	if (root == null) {
	    return;
	}
	IndentedListItem item = root.findByKey(info.name);
	if (item  == null) {
	    return;
	}

	IndentedListItem [] list = null;
	FieldInfo [] fields = info.staticFields;
	FieldInfo [] methods = info.methods;
	int length = 0;
	int counter = 0;
	// Static fields come first, then methods.
	if (fields != null && fields.length>0) {
	    length += fields.length;
	}
	if (methods != null) {
	    length += methods.length;
	}
	if (length <= 0) {
	    // Note that this line is always shown in black:
	    list = new IndentedListItem[1];
	    String text = "No methods for this class.";
	    list[0] = new IndentedListItem(text, text);
	    item.updateItems(list);
	    lw.show();
	    return;
	}
	list = new IndentedListItem[length];
	for (int i=0; fields!=null && i<fields.length; i++) {
	    if (fields[i]==null) {
		continue;
	    }
	    Debug.println("classContents: "+fields[i].toString());
	    if (fields[i].typeCode == 9) {
		String label = new String(fields[i].name + fields[i].value);
		String key = fields[i].objectId == 0 ? label : Integer.toString(fields[i].objectId);
		list[counter] = new IndentedListItem(ExpandImageData,
						     CompressImageData,
						     null,
						     label,
						     fields[i],
						     key);
		list[counter].setExpandable(fields[i].objectId != 0);
	    } else if (fields[i].typeCode == 10) {
		String label = new String(fields[i].name + " = " + fields[i].value);
		String key = fields[i].objectId == 0 ? label : Integer.toString(fields[i].objectId);
		list[counter] = new IndentedListItem(ExpandImageData,
						     CompressImageData,
						     null,
						     label,
						     fields[i],
						     key);
		list[counter].setExpandable(fields[i].objectId != 0);
	    } else {
		String label = new String(fields[i].name + " = " + fields[i].value);
		String key = label;
		list[counter] = new IndentedListItem(null,
						     null,
						     null,
						     label,
						     fields[i],
						     key);
	    }
	    list[counter].setTextColor(remoteStackVariableColor);
	    counter++;
	}
	for (int i=0; methods!=null && i<methods.length; i++) {
	    if (methods[i]==null) {
		continue;
	    }
	    String text = new String("[" + Integer.toString(i+1) + "] " +
				     methods[i].name + ":  " +
				     methods[i].value);
	    list[counter] = new IndentedListItem(ExpandImageMethods,
						 CompressImageMethods,
						 null,
						 text,
						 methods[i],
						 null);
	    list[counter].setTextColor(methodColor);
	    counter++;
	}
        item.updateItems(list);
	lw.show();
    }


    /**
     * reply to loading an exception class, a non-zero
     * status means the class could not be loaded
     */
    public void
    debuggeeExceptionMessage(int routing_id, ExceptionInfo exceptionItem, int status)
    {
	if (status != 0) {
	  showMessage("No such class: " + exceptionItem.classname);
	  return;
	}

	addException((IndentedList)findHandler("exceptionsList"),
		     exceptionItem);
    }

    public void
    debuggeeMessage(int routing_id, String msg)
    {
	// Negative routing IDs are sentinels, not applets, so the message shows here. A message for
	// another frame goes to its status line as a show.status action event.
	if (routing_id < 0) {
	    showMessage(msg);
	    return;
	}
	Frame f = Session.routeToFrame(routing_id);
	if (f == context.getFrame()) {
	    showMessage(msg);
	} else {
	    f.postEvent(new Event(msg, Event.ACTION_EVENT, "show.status"));
	}
    }

    public void
    debuggeeMessagePopup(int routing_id, String msg)
    {
	if (routing_id < 0) {
	    showMessage(msg);
	    return;
	}
	Frame f = Session.routeToFrame(routing_id);
	// Only the debugger's own frame gets a dialog; other frames get a status message.
	if (f == context.getFrame()) {
	    ErrorDialog.show(f, msg);
	} else {
	    f.postEvent(new Event(msg, Event.ACTION_EVENT, "show.status"));
	}
    }

    /**
     * Handle a synchronization message from the agent
     */
    public void
    synchronizedMessage(int routing_id, String clientData)
    {
	if (clientData==null) {
	    return;
	}
	// clientData is the list name sent by updateIndentedList(), so this reply shows that list once
	// its updates are in.
	Object obj = findHandler(clientData);
	if (obj==null) {
	    return;
	}

	// process the message
	// XXX might want to handle only associated routing_ids at some
	// XXX point in the future
	if (obj instanceof IndentedList) {
	    IndentedList lw = (IndentedList) obj;
	    lw.show();
	}
    }


    // used when the projects change or get rebuilt so the
    // class->source maps can be reloaded
    boolean loadClassMaps() {

	// After a rebuild, existing maps are reloaded in place and the rebuilt flag is consumed.
	// Otherwise new maps are built from the current project.
	if (projectRebuilt && classmaps != null) {
	  projectRebuilt = false;
	  classmaps.reloadIfChanged();
	  return true;
	}

	DocumentController dc =
	    getSuperAppletContext().getDocumentController();
	ProjectItem pi = ProjectItemUtil.getCurrent(dc);
	classmaps = new DebuggerClassMaps(pi, dc);

	Vector missingMapFiles = classmaps.getMissingMapFileList();
	// Each project missing builder output gets its own message. The new maps stay, but false is
	// returned.
	if (missingMapFiles.size() != 0) {
	    for (int i = 0; i < missingMapFiles.size(); i++) {
		showMessage("Project " + missingMapFiles.elementAt(i) +
		" is missing some output files produced by the builder.  " +
		"Please rebuild it using the Java Workshop builder.");
	    }
	    return false;
	}
	return true;
    }

    // When user tries to Run to Here or set a single breakpoint
    // before the applet has started or supporting classmaps loaded,
    // remember the directory of the source file in the source path.

    void addAdhocSourcePath(String filename) {
	File file = new File(filename);
	String dir = file.getParent();

	Debug.println("addAdhocSourcePath: cur sourcePath="+sourcePath);
	Debug.println("addAdhocSourcePath: dir="+dir);

	// check to see if our source path has the directory
	// in it already somewhere
	boolean isEmpty = (sourcePath==null ||sourcePath.length()==0);
	// The directory is skipped if it already appears anywhere in the source path as a substring.
	// For example, source path /p/src and file /tmp/x/A.java give /p/src:/tmp/x where the
	// separator is ':'.
	if (!(isEmpty) && sourcePath.indexOf(dir)!=-1) {
	    // directory already in source path
	    return;
	}

	// add directory to source path
	sourcePath = new String( (isEmpty ? "" : (sourcePath + File.pathSeparator)) +
				dir );


	// same treatment for adhocSourcePath
	boolean adhocIsEmpty = (adhocSourcePath==null ||adhocSourcePath.length()==0);
	// The ad hoc path collects the same directories, so initSourcePath() adds them again when the
	// source path is rebuilt. change-project clears it.
	adhocSourcePath = new String( (adhocIsEmpty ? "" : (adhocSourcePath + File.pathSeparator)) +
				dir );

	Debug.println("addAdhocSourcePath: added. sourcePath="+sourcePath+
			   " adhocSourcePath="+adhocSourcePath);
    }

    void clearAdhocSourcePath() {
	adhocSourcePath=null;
	Debug.println("clearAdhocSourcePath: cleared it");
    }
}
