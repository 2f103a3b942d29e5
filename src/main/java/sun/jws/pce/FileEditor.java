/*
 * Provides an editor for one text buffer, either as an applet inside a SuperAppletContext (init,
 * start, stop) or standalone in a PCEFrame (newInit, then fileInit or docInit, then
 * newInitFinish). Both paths build the text area before the status bar, because makeStatusBar ends
 * in updateCMStatus, which sets the text area's edit mode. The fields filename, buffer and
 * textArea are shared by every command. A non-null frame marks the standalone case, and many
 * methods pick the frame and DocumentController from it or from the applet context. Menu and
 * button commands arrive as strings in action(String, Event), and typed positions and internal
 * events arrive in action(Event, Object); loading, saving, reloading, undo and change-manager
 * checkout or checkin all update the three status labels and the SourceText registration.
 */
package sun.jws.pce;

import java.awt.BorderLayout;
import java.awt.CheckboxMenuItem;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.io.File;
import java.io.IOException;

import sun.jws.awt.DeveloperButtonBar;
import sun.jws.awt.DeveloperImageButton;
import sun.jws.awt.ImageButton;
import sun.jws.awt.ImageLoader;
import sun.jws.awt.RaisedPanel;
import sun.jws.awt.UserFileDialog;
import sun.jws.awt.UserLabel;
import sun.jws.awt.UserMenuBar;
import sun.jws.base.ChangeManager;
import sun.jws.base.DeveloperDispatch;
import sun.jws.base.DocumentController;
import sun.jws.base.Globals;
import sun.jws.base.Session;
import sun.jws.base.SuperAppletContext;
import sun.jws.source.EditorButton;
import sun.jws.source.EditorMark;
import sun.jws.source.FilePos;
import sun.jws.source.SourceFileContext;
import sun.jws.source.SourceText;
import sun.jws.web.Document;
import sun.jws.web.GenerateHTML;
import sun.jws.web.SuperApplet;

/**
 * This is the PCE FileEditor window, currently just an Applet.
 */

public class FileEditor extends SuperApplet implements DeveloperDispatch {
    /**
     * Indices into changeStatus, a three-state label; each value is bound to a text and image in
     * makeStatusBar.
     */
    static final int		CHG_NEW_FILE = 0;
    final static int		CHG_UNCHANGED = 1;
    final static int		CHG_CHANGED = 2;

    /**
     * Indices into writeStatus; RW_NOT, used when the file does not exist or has no name, shows
     * the same text and image as CHG_NEW_FILE.
     */
    final static int		RW_WRITABLE = 0;
    final static int		RW_READ_ONLY = 1;
    final static int		RW_NOT = 2;

    /**
     * Indices into CMstatus, chosen by updateCMStatus from the change manager's file status.
     */
    final static int		CM_NONE = 0;
    final static int		CM_IN = 1;
    final static int		CM_OUT = 2;

    /**
     * Shared by all editors, so untitled buffers get increasing numbers across every instance, for
     * example "<No Name:1>" and then "<No Name:2>".
     */
    static int serialNumber = 0;

    /**
     * Null while the buffer has no name; updateCMStatus, saveBuffer and reload each test for this.
     */
    public String filename;
    public FileBuffer buffer;
    public TextEditor textArea;

    /**
     * Set only by docInit, for buffers filled from a web document.
     */
    DocumentController docDC;
    Document doc;

    /**
     * True when the loaded document's URL does not start with "file:"; such buffers are not
     * registered through SourceText.editedBy, and unloadCurrent resets the flag.
     */
    boolean netURL;
    void debug_println(Object x) { }

    /*
     * StandAlone PCE editor instantiation for current project
     */
    PCEFrame	frame;
    /**
     * Controller handed to newInit; used in place of the applet context's controller whenever
     * frame is non-null.
     */
    DocumentController dummyDC;
    SourceEd	iface;
    DeveloperButtonBar buttonBar;
    StateLabel CMstatus;
    StateLabel writeStatus;
    ImageButton reuseButton;
    CheckboxMenuItem reuseMenuItem;
    FocusTextField lineText;
    FocusTextField columnText;
    StateLabel changeStatus;

    /**
     * False between stop and start (or before newInitFinish); action(String, Event) ignores every
     * command while it is false.
     */
    boolean showing;

    /**
     * Margins returned by the context when start zeroes them, restored in stop.
     */
    int oldLeftDocMargin, oldRightDocMargin;

    /**
     * Standalone setup. The text area is created before makeStatusBar because that method calls
     * updateCMStatus, which sets the text area's edit mode; with frame already set, the
     * null-filename branch also disables the four change-manager menu items.
     */
    public void newInit(DocumentController dc, boolean useMe, PCEFrame frm) {
	frame = frm;
	dummyDC = dc;
	iface = new SourceEd(this);
	setLayout(new BorderLayout());
	textArea = new TextEditor(new Editor(this));
	textArea.setBackground(Color.getColor("pce.text.background", Color.white));
	makeStatusBar(useMe);
	add("Center", textArea);
	SourceText.registerEditor(iface, useMe);
	frm.register(this, "jws.pce.");
    }

    /**
     * A null name gives an empty unnamed buffer titled "<No name>"; otherwise the file is read by
     * connect, and read errors leave an empty buffer.
     */
    public void fileInit(String filenm) {
	if (filenm != null) {
	    try { connect(filenm); } catch (IOException anIO) {}
	    frame.setTitle(filename);	
	} else {
	    filename = filenm;
	    buffer = new FileBuffer();
	    textArea.connect(buffer);
	    frame.setTitle("<No name>");
	}
        textArea.text.requestFocus();
    }

    // PCE for Web Docs.
    public void docInit(DocumentController dc, Document d) {
	// Takes the buffer name from the document URL; for example "file:/tmp/a.html" becomes
	// "/tmp/a.html", while any other scheme keeps the whole URL and sets netURL.
	docDC = dc;
	doc = d;

	String title = doc.getURL().toExternalForm();
	if (title.startsWith("file:"))
	    filename = title.substring(5);
	else {
	    filename = title;
	    netURL = true;
	}

	buffer = new FileBuffer();
	textArea.connect(buffer);
	
	// Fills the buffer chunk by chunk from the HTML generator; len is the running end offset, so
	// each chunk is appended after the previous one, and a requested newline adds one more
	// character.
	GenerateHTML g = new GenerateHTML(doc, textArea.getColumnWidth());
	int len = 0;
	while (g.moreText()) {
	    int i = g.thisLength();
	    buffer.seek(len, 0);
	    buffer.insert(g.getBuffer(), g.thisOffset(), i);
	    len += i;
	    if (g.needsNewline()) {
	        buffer.seek(len, 0);
		buffer.insertNewline();
		len += 1;
	    }
	}

	// Filling the buffer counts as edits, so both the buffer's own flag and the status label are
	// reset afterwards.
	buffer.clearChanged();
	clearChanged();

	frame.setTitle(title);
    }

    /**
     * Finishes standalone setup after fileInit or docInit: registers the file, builds the button
     * bar and shows the frame. reuseMenuItem must already be set through setReuseMenuItem, since
     * its state is read without a null check.
     */
    public void newInitFinish(PCEFrame frm) {
	SourceText.editedBy(filename, iface);
	makeButtonBar();
	frm.setButtonBar(buttonBar);
	frm.show();
	showing = true;
	SourceText.useMe(iface, reuseMenuItem.getState());
	updateCMStatus();
    }

    /*
     * Applet stuff
     */

    public void init() {
	// Applet setup. The "file" parameter names the file to load, and reuse is enabled only when
	// the "reuse" parameter is exactly "yes".
	frame = null;
	iface = new SourceEd(this);
	setLayout(new BorderLayout());
	textArea = new TextEditor(new Editor(this));
	textArea.setBackground(Color.getColor("pce.text.background", Color.white));
	String filenm = getParameter("file");
	add("Center", textArea);

	String reuseOpt = getParameter("reuse");
	boolean useMe;
	if (reuseOpt != null && reuseOpt.equals("yes"))
	    useMe = true;
	else 
	    useMe = false;	    

	makeStatusBar(useMe);

	try { connect(filenm); } catch (IOException anIO) {}

	SourceText.registerEditor(iface, useMe);
	SuperAppletContext context = getSuperAppletContext();
	context.register(this, "jws.pce.");

	// The editor counts as showing only once start has run.
	showing = false;
    }

    /**
     * Builds the bottom bar: line and column entry fields on the left, change, write and
     * change-manager state labels in the middle, and the reuse button on the right. The reuse
     * button and the menu item, if set, both start from useMe.
     */
    void makeStatusBar(boolean useMe) {
	Panel f = new Panel ();
	f.setLayout(new BorderLayout());
	Panel linecol = new RaisedPanel();
	Panel status = new Panel();
	Panel reuse = new RaisedPanel();
	reuse.setLayout(new FlowLayout(FlowLayout.CENTER, 2, 2));

	status.setLayout(new BorderLayout());
	f.add("West", linecol);
	f.add("Center", status);
	f.add("East", reuse);
	linecol.setLayout(new FlowLayout(FlowLayout.LEFT));
	linecol.add(new UserLabel("jws.pce.line"));
	linecol.add(lineText = new FocusTextField("jws.pce.line-entry"));
	linecol.add(new UserLabel("jws.pce.column"));
	linecol.add(columnText = new FocusTextField("jws.pce.column-entry"));
	status.add("West", changeStatus = new StateLabel(3));
	status.add("Center", writeStatus = new StateLabel(3));
	status.add("East", CMstatus = new StateLabel(3));

	changeStatus.add(CHG_NEW_FILE, Globals.getProperty("jws.pce.new-file.text"),
	     			ImageLoader.getImage("jws.pce.new-file.image"));
	changeStatus.add(CHG_UNCHANGED, Globals.getProperty("jws.pce.unchanged.text"),
	     			ImageLoader.getImage("jws.pce.unchanged.image"));
	changeStatus.add(CHG_CHANGED, Globals.getProperty("jws.pce.changed.text"),
	     			ImageLoader.getImage("jws.pce.changed.image"));

	writeStatus.add(RW_WRITABLE, Globals.getProperty("jws.pce.writable.text"),
	     			ImageLoader.getImage("jws.pce.writable.image"));
	writeStatus.add(RW_READ_ONLY, Globals.getProperty("jws.pce.read-only.text"),
	     			ImageLoader.getImage("jws.pce.read-only.image"));
	writeStatus.add(RW_NOT, Globals.getProperty("jws.pce.new-file.text"),
	     			ImageLoader.getImage("jws.pce.new-file.image"));

	CMstatus.add(CM_NONE, Globals.getProperty("jws.pce.no-cm.text"),
	     		ImageLoader.getImage("jws.pce.no-cm.image"));
	CMstatus.add(CM_IN, Globals.getProperty("jws.pce.in-cm.text"),
	     		ImageLoader.getImage("jws.pce.in-cm.image"));
	CMstatus.add(CM_OUT, Globals.getProperty("jws.pce.out-cm.text"),
	     		ImageLoader.getImage("jws.pce.out-cm.image"));

	reuse.add(reuseButton = new DeveloperImageButton("jws.pce.reuse"));

	if (useMe)
	    reuseButton.enable();
	else
	    reuseButton.disable();
	if (reuseMenuItem != null)
	    reuseMenuItem.setState(useMe);

	add("South", f);
	updateCMStatus();
    }

    /**
     * These set only the status label; the buffer keeps its own changed flag, which
     * reuseClearChanged clears.
     */
    void clearChanged() { changeStatus.setCurrent(CHG_UNCHANGED); }
    void setChanged() { changeStatus.setCurrent(CHG_CHANGED); }
    void reuseClearChanged() { buffer.clearChanged(); }

    /**
     * Same choice used throughout the class: the standalone frame when present, else the applet
     * context's frame.
     */
    public Frame getPCEFrame() {
	Frame f;
	if (frame != null)
	    f = frame;
	else
	    f = getSuperAppletContext().getFrame();
	return f;
    }


    /*
     * Button Bar
     */

    void makeButtonBar() {
	buttonBar = new DeveloperButtonBar();
	buttonBar.setLayout(new FlowLayout(FlowLayout.LEFT));
	SourceText.reportButtons(iface);
    }

    /**
     * Every component of buttonBar is cast to EditorImageButton, so addButton is the only way
     * buttons may be put into the bar; each button decides in update whether the change applies to
     * it.
     */
    public void updateButton(EditorButton button) {
	int max = buttonBar.countComponents();
	for (int i = 0; i < max; i++) {
	    EditorImageButton eb = (EditorImageButton)buttonBar.getComponent(i);
	    eb.update(button);
	}
    }

    /*
     * Other stuff
     */

    public void connect(String file) throws IOException {
	// A file that cannot be read leaves an empty buffer under the same name. Only a successful
	// read sets the label to unchanged, but the buffer's flag is cleared either way.
	filename = file;
	buffer = new FileBuffer();
	try {
	    buffer.includeFile(filename);
	    clearChanged();
	} catch (IOException e) {
	}
	buffer.clearChanged();
	textArea.connect(buffer);
	if (file != null) {
	    // Remembers the file's directory for the next file chooser; for example "/home/u/A.java"
	    // gives "/home/u", while a separator at index 0 leaves chooserDirectory as it was.
	    int i = file.lastIndexOf(File.separator);
	    if (i > 0)
		chooserDirectory = new String(file.substring(0,i));
        }
    }

    // Applet API Crap.
    public void start() {
	// Zeroes the document margins so the editor fills the page, keeping the old values for stop,
	// then registers the file, builds the button bar and sizes the applet to the document area.
	SuperAppletContext context = getSuperAppletContext();
	oldLeftDocMargin = context.setLeftDocMargin(0);
	oldRightDocMargin = context.setRightDocMargin(0);
	SourceText.editedBy(filename, iface);
	makeButtonBar();
	Frame f = context.getFrame();
	f.setTitle(filename);
	setButtonBar(buttonBar);
	Dimension s = context.getDocSize();
	resize(s.width, s.height);
	showing = true;
	SourceText.useMe(iface, reuseMenuItem.getState());
	updateCMStatus();
    }

    /**
     * Undoes start: removes the button bar, restores the saved margins and tells SourceText the
     * file is no longer shown.
     */
    public void stop() {
	SuperAppletContext context = getSuperAppletContext();
	setButtonBar(null);

	context.setLeftDocMargin(oldLeftDocMargin);
	context.setRightDocMargin(oldRightDocMargin);
	SourceText.hidingFile(filename);
	showing = false;
    }

    public void docSizeUpdate(Dimension d) {
	resize(d.width, d.height);
    }

    /**
     * Ignored until makeButtonBar has created the bar. A button whose action is
     * "jws.pce.delimitor" is shrunk to one eighth of its width, for example 40 pixels to 5, so it
     * acts as a spacer.
     */
    public void addButton(EditorButton e) {
	if (buttonBar != null) {
	    EditorImageButton b = new EditorImageButton(e, this);
	    if (e.enabled)
		b.enable();
	    else
		b.disable();
	    Component c = buttonBar.add(b);
	    Dimension d = c.size();
	    if ( e.action.equals("jws.pce.delimitor") ) {
		c.resize(d.width/8, d.height);
	    }
	}
    }

    /**
     * Handles typed line and column numbers, cursor-position reports and close requests; a Boolean
     * action toggles reuse. "force.close" releases the file and deregisters the editor but returns
     * false, so the event still travels on to the container.
     */
    public boolean action(Event e, Object action) {
	if (action instanceof String) {
	    String text = (String)action;
	    if (e.target == lineText) {
		// The typed line is one-based; the cursor's current display column is turned from
		// zero-based to one-based so the position within the line is kept.
		FilePos cursor = textArea.getCursor_2();
		try {
		    int x = Integer.parseInt(text.trim(), 10);
		    textArea.gotoLocation(x, cursor.column + 1);
		} catch (NumberFormatException nfe) {
		    footerMessage("Incorrect number format: " + text);
		    updateCursorLoc(cursor);
		}
		textArea.text.requestFocus();
		return true;
	    } else if (e.target == columnText) {
		// The column is typed one-based and the current zero-based line is turned to one-based, so
		// only the column changes; a bad number restores the fields from the cursor.
		FilePos cursor = textArea.getCursor_2();
		try {
		    int x = Integer.parseInt(text.trim(), 10);
		    textArea.gotoLocation(cursor.line + 1, x);
		} catch (NumberFormatException nfe) {
		    footerMessage("Incorrect number format: " + text);
		    updateCursorLoc(cursor);
		}
		textArea.text.requestFocus();
		return true;
	    } else if (text.equals("cursor.loc")) {
		updateCursorLoc((FilePos)e.target);
		return true;
	    } else if (text.equals("force.close")) {
		if (filename != null)
		    SourceText.hidingFile(filename);
		SourceText.deregisterEditor(iface);
		return false;
	    }
	    return false;
	} else if (action instanceof Boolean) {
	    toggleReuse(((Boolean)action).booleanValue());
	    return true;
	}
	return false;
    }

    /**
     * Moves the cursor and then raises the window and gives the text focus.
     */
    public void gotoLocation(int line, int col) {
	textArea.gotoLocation(line, col);
	front();
    }

    /**
     * A mark's message is shown by posting a "jws.footer.message:" action event, the same route
     * footerMessage uses.
     */
    public void gotoLocation(EditorMark mark) {
	textArea.gotoLocation(mark.curlineno, mark.curcolumn);
	if (mark.message != null) {
	    postEvent(new Event(this, Event.ACTION_EVENT,
			      "jws.footer.message:" + mark.message));
	}
	front();
    }

    /**
     * Mark bookkeeping is passed straight to the text area.
     */
    public void manageMark(EditorMark e) {
	textArea.manageMark(e);
    }

    public void touchMark(EditorMark e) {
	textArea.touchMark(e);
    }

    public void unmanageMark(EditorMark e) {
	textArea.unmanageMark(e);
    }

    /**
     * Turns reuse off in the button and menu item only; unlike toggleReuse it does not tell
     * SourceText.
     */
    public void clearReuse() {
	reuseButton.disable();
	if (reuseMenuItem != null)
	    reuseMenuItem.setState(false);
    }

    public void setReuseMenuItem(CheckboxMenuItem mi, boolean useMe) {
	reuseMenuItem = mi;
	if (reuseMenuItem != null)
	    reuseMenuItem.setState(useMe);
    }

    /**
     * Keeps the reuse button, the SourceText reuse registration and the menu item in the same
     * state.
     */
    void toggleReuse(boolean newState) {
	if (newState)
	    reuseButton.enable();
	else
	    reuseButton.disable();
	SourceText.useMe(iface, newState);
	if (reuseMenuItem != null)
	    reuseMenuItem.setState(newState);
    }

    /**
     * When the current buffer has unsaved changes, unloadCurrent refuses and turns reuse off, and
     * the file is opened through SourceText.loadFile instead, returning true. Otherwise the file
     * replaces this buffer, and the result is false only if connect throws.
     */
    public boolean load(String filenm) {
	if (!unloadCurrent(filenm)) {
	    DocumentController dc;
	    if (frame != null)
		dc = dummyDC;
	    else
		dc = getSuperAppletContext().getDocumentController();
	    SourceText.loadFile(dc, filenm);
	    return true;
	}
	Frame f;
	if (frame != null)
	    f = frame;
	else
	    f = getSuperAppletContext().getFrame();
	f.setTitle(filenm);
	filename = filenm;

	try { connect(filenm); }
	catch (IOException anIO) {
	    return false;
	}

	SourceText.editedBy(filenm, iface);
	updateCMStatus();
	front();
	textArea.text.redraw();
	return true;
    }

    // when is WebWorld a replacement for QuickEdit?
    public void loadDocument(DocumentController dc, Document d) {
	if (!unloadCurrent(null))
	    return;
	
	if (frame != null) {
	    Frame f = frame;
	} else
	    getSuperAppletContext().getFrame();
        
	docInit(dc, d);

	if(!netURL)
	    SourceText.editedBy(filename, iface);

	updateCMStatus();
	front();
	textArea.text.redraw();
	return;
    }

    /**
     * A changed buffer is never discarded: reuse is switched off so another editor gets the next
     * file, and false is returned. Otherwise the file is released and netURL reset. The argument
     * is not used.
     */
    boolean unloadCurrent(String filenm) {
	if (buffer.hasChanged()) {
	    toggleReuse(false);
	    return false;
	}
	SourceText.hidingFile(filename);
  	netURL = false;
	return true;
    }

    void updateCursorLoc(FilePos cursor) {
	String s = formatString(cursor.line + 1);
	lineText.setText(s);
	s = formatString(cursor.column + 1);
	columnText.setText(s);
    }

    /**
     * Right-aligns a number from 0 to 99999 in five characters, padding with spaces; for 42, the
     * tests on z leave the first three characters blank, then x % 100 = 42 gives '4' and '2', so
     * the result is "   42".
     */
    static String formatString(int x) {
	char[] c = new char[5];
	int z = x;
	if (z > 9999)
	    c[0] = Character.forDigit(x / 10000, 10);
	else
	    c[0] = ' ';
	x = x % 10000;

	if (z > 999)
	    c[1] = Character.forDigit(x / 1000, 10);
	else
	    c[1] = ' ';
	x = x % 1000;

	if (z > 99)
	    c[2] = Character.forDigit(x / 100, 10);
	else
	    c[2] = ' ';
	x = x % 100;

	if (z > 9)
	    c[3] = Character.forDigit(x / 10, 10);
	else
	    c[3] = ' ';
	c[4] = Character.forDigit(x % 10, 10);

	return new String(c);
    }

    /**
     * Dispatches menu and button commands by name and returns true for each one handled. Several
     * commands open dialogs that later send follow-up commands back here, such as
     * "jws.pce.checkin.succeed" or "jws.pce.docheckin".
     */
    public boolean action(String cmd, Event evt) {
	if (!showing)
	    return false;

	Frame f;
	if (frame != null)
	    f = frame;
	else
	    f = getSuperAppletContext().getFrame();

	// A changed buffer goes through a save dialog first; only an unchanged buffer is replaced at
	// once.
	if (cmd.equals("jws.pce.new")) {
	    if (buffer.hasChanged()) {
		new SaveDialogDuringPceNew(f, filename, this);
	    } else {
		newfile();
	    }
	    return true;
	} else if (cmd.equals("jws.pce.undo")) {
	    undo();
	    return true;
	} else if (cmd.equals("jws.pce.redo")) {
	    redo();
	    return true;
	} else if (cmd.equals("jws.pce.open")) {
	    return openFile(f, false);
	} else if (cmd.equals("jws.pce.reload")) {
	    reload();
	    SourceText.updateLastModifiedTime(filename, true);
	    return true;
	}
	else if (cmd.equals("jws.pce.reload-file-yes")) {
	    reload();
	    SourceText.updateLastModifiedTime(filename, true);
	    return true;
	}
	else if (cmd.equals("jws.pce.reload-file-no")) {
	    SourceText.updateLastModifiedTime(filename, false);
	    return true;
	}
	else if (cmd.equals("jws.pce.checkin.succeed")) {
	    reload();
	    SourceText.updateLastModifiedTime(filename, true);
	    // sccsop is cleared here, once the checkin dialog has reported back.
	    textArea.text.sccsop = false;
	    footerMessage( filename + " checkin succeeded");
	    return true;
	}
	else if (cmd.equals("jws.pce.checkin.fail")) {
	    footerMessage( filename + " checkin failed");
	    textArea.text.sccsop = false;
	    return true;
	}
	else if (cmd.equals("jws.pce.save")) {
	    saveBuffer();
	    return true;
	} else if (cmd.equals("jws.pce.help")) {
	    String url = Globals.getProperty("button.jws.help.pce.url");
	    if (url != null) {
		Frame hf = Session.getHelpBrowser();
		if (hf != null)
		    hf.postEvent(new Event(hf, Event.ACTION_EVENT, "help " + url));
	    }
	    return true;
	} else if (cmd.equals("jws.pce.saveas")) {
	    saveAs();
	    return true;
	} else if (cmd.equals("jws.pce.insertfile")) {
	    insertFile(f);
	    return true;
	} else if (cmd.equals("jws.pce.saveall")) {
	    SourceText.saveAllFiles();
	    return true;
	} else if (cmd.equals("jws.pce.reuse?")) {
	    if (reuseMenuItem != null) {
		toggleReuse(reuseMenuItem.getState());
	    }
	    return true;
	} else if (cmd.equals("jws.pce.newwin")) {
	    openFile(f, true);
	    return true;
	} else if (cmd.equals("jws.pce.close")) {
	    if (buffer.hasChanged()) {
		new SaveDialogDuringPceClose(f, filename, this);
	    } else {
		forceClose();
	    }
	    return true;
	} else if (cmd.equals("jws.pce.cut")) {
	    textArea.cut();
	    return true;
	} else if (cmd.equals("jws.pce.copy")) {
	    textArea.copy();
	    return true;
	} else if (cmd.equals("jws.pce.paste")) {
	    textArea.paste();
	    return true;
	} else if (cmd.equals("jws.pce.deleteline")) {
	    textArea.deleteLine();
	    return true;
	} else if (cmd.equals("jws.pce.deleteword")) {
	    textArea.deleteWord();
	    return true;
	} else if (cmd.equals("jws.pce.find")) {
	    textArea.find();
	    return true;
	} else if (cmd.equals("jws.pce.replace")) {
	    textArea.replace();
	    return true;
	} else if (cmd.equals("jws.pce.repeat")) {
	    textArea.repeatLast();
	    return true;
	} else if (cmd.equals("jws.pce.checkout")) {
	    checkout();
	    return true;
	} else if (cmd.equals("jws.pce.checkin")) {
	    // When SourceText reports unsaved edits, a dialog resolves them; otherwise the checkin
	    // dialog opens directly.
	    if ( !SourceText.hasUnsavedEdits(f, "Unsaved Edits", f, 
    		"jws.pce.docheckin", "jws.pce.save2", "jws.pce.nosave2") ) {
		new PceCheckinDialog(f, filename, "jws.pce.checkin.succeed", 
			"jws.pce.checkin.fail", this);
	    }
	    else {
		new UnsavedEditsWhileCheckin(f, filename, this);
	    }
	    return true;
	} else if (cmd.equals("jws.pce.docheckin")) {
	    new PceCheckinDialog(f, filename, "jws.pce.checkin.succeed", 
			"jws.pce.checkin.fail", this);
	    return true;
	} else if (cmd.equals("jws.pce.dochecknew")) {
	    checkinNew();
	    return true;
	} else if (cmd.equals("jws.pce.checknew")) {
	    if ( !SourceText.hasUnsavedEdits(f, "Unsaved Edits", f,
            "jws.pce.dochecknew", "jws.pce.save2", "jws.pce.nosave2") ) {
            checkinNew();
            }
            else {
		new UnsavedEditsWhileCheckinNew(f, filename, this);
	    }
            return true;
	} else if (cmd.equals("jws.pce.uncheckout")) {

	    // sccsop is raised while the change manager runs; a missing change manager gives -1, which
	    // is handled as a failure. On success the file is reread through the "jws.pce.reload"
	    // command.
	    ChangeManager cm = Session.getChangeManager();
	    int i;
	    textArea.text.sccsop = true;
	    i = (cm != null) ? cm.uncheckout(filename) : -1;
	
	    if (i == 0 )
	    {
		footerMessage(filename + " checked back in without changes");
		action("jws.pce.reload", evt);
	    }
	    else
	    {
		footerMessage( filename + " uncheckout operation failed");
		updateCMStatus();
	    }
	    textArea.text.sccsop = false;
	    return true;
	} else if (cmd.equals("jws.pce.ro-change")) {
	    // Editing a read-only buffer offers checkout when the change manager reports status 2
	    // (checked in), and otherwise a read-only notice.
	    ChangeManager cm = Session.getChangeManager();
	    int fs = (cm != null) ? cm.fileStatus(filename, f) : -1;
	    if (fs == 2) {
		new CheckoutDialogDuringPceRochange(f, filename, this);
	    }
	    else {
		new FileIsReadOnlyDialogDuringRoChange(f, filename, this);
	    }
	    return true;
	} else if (cmd.equals("jws.pce.change")) {
	    setChanged();
	    return true;
	}
	return false;
    }

    /**
     * Result 0 means success, after which the file is reread so the status labels and edit mode
     * follow the new state; -1 stands for no change manager.
     */
    void checkinNew() {
	ChangeManager cm = Session.getChangeManager();
	int i;
	textArea.text.sccsop = true;
	i = (cm != null) ? cm.checkinNew(filename) : -1;
	if (i == 0 )
	{
	    footerMessage(filename + " checked in new");
	    action("jws.pce.reload", null);
	}
	else
	{
	    footerMessage( filename + " check in new operation failed");
	    updateCMStatus();
	}
	textArea.text.sccsop = false;
    }

    /**
     * On success the file is reread; on failure only the status labels and menu items are
     * refreshed.
     */
    void checkout() {
	ChangeManager cm = Session.getChangeManager();
	int i;
	i = (cm != null) ? cm.checkout(filename) : -1;
	if (i == 0 )
	{
	    footerMessage(filename + " checked out");
	    // The new time is taken first: reload hands the focus back, which checks it.
	    SourceText.updateLastModifiedTime(filename, true);
	    reload();
	}
	else
	{
	    footerMessage( filename + " checkout operation failed");
	    updateCMStatus();
	}
	textArea.text.sccsop = false;
    }

    /**
     * The open dialog is kept between uses and dropped after a cancel; saveChooser works the same
     * way.
     */
    UserFileDialog fileChooser = null;
    UserFileDialog saveChooser = null;

    /* Last directory used for opening or saving a file. */
    static String chooserDirectory = null;

    /* Open a file chooser dialog.  Then open the file selected. */
    boolean openFile (Frame f, boolean newWindow) {
	// The full path is the chooser directory joined with the file name, but it is used only when a
	// file was picked. A file already held by an editor is brought up there; otherwise it replaces
	// this buffer or opens in a new editor.
	if (fileChooser == null) {
	    fileChooser = new UserFileDialog(f, "jws.pce.openDialog");
	}
	if (chooserDirectory != null)
	    fileChooser.setDirectory(chooserDirectory);
	fileChooser.show();
	String filenm = fileChooser.getFile();
	String cDir = fileChooser.getDirectory();
        String fnm;

	if (cDir != null)
	    fnm = cDir + filenm;
	else
	    fnm = filenm;

	if (filenm == null) {
	    fileChooser = null;
	    return true;
	}
	chooserDirectory = cDir;

	if (SourceText.hasAnEditor(fnm)) {
	    DocumentController dc;
	    if (frame != null)
		dc = dummyDC;
	    else
		dc = getSuperAppletContext().getDocumentController();
	    SourceText.loadFile(dc, fnm);
	}
	else if (! newWindow) {
	    return load(fnm);
	}
	else {
	    SourceText.loadNewEditor(fnm);
	}
	return true;
    }

    /* Inserts a file at the insertion point. 
     * Does not open a new buffer. */
    boolean insertFile (Frame f) {
	// Inserts the chosen file's text at the cursor's buffer offset (line position plus offset); a
	// read error leaves the buffer as it was.
	UserFileDialog insertFileChooser 
	    = new UserFileDialog(f, "jws.pce.openDialog");
	if (chooserDirectory != null)
	    insertFileChooser.setDirectory(chooserDirectory);
	insertFileChooser.show();
	String filenm = insertFileChooser.getFile();
	String cDir = insertFileChooser.getDirectory();
        String fnm;

	if (cDir != null)
	    fnm = cDir + filenm;
	else
	    fnm = filenm;

	if (filenm == null) {
	    return true;
	}

        buffer.seek(textArea.text.cursor.lpos + textArea.text.cursor.offset, 0);
        try {
          buffer.insertFile (fnm);
        } catch (IOException e) {}
	textArea.text.redraw();
	return true;
    }

    /**
     * Releases the current file and starts an empty untitled buffer with the next serial name,
     * resetting the cursor display to 1, 1 and the status labels.
     */
    void newfile() {
	Frame f;
	if (frame != null)
	    f = frame;
	else
	    f = getSuperAppletContext().getFrame();

	SourceText.hidingFile(filename);
	filename = null;
	buffer = new FileBuffer();
	textArea.connect(buffer);
	buffer.bufferName = "<No Name:" + Integer.toString(++serialNumber) + ">";
	f.setTitle(buffer.bufferName);
	updateCMStatus();
	clearChanged();
	updateCursorLoc(new FilePos());
	textArea.text.resetEditor();
	textArea.text.updateTextCursor();
	textArea.text.redraw();
        textArea.text.requestFocus();
    }


    /**
     * Focus given to the applet is always passed on to the text area.
     */
    public boolean gotFocus(Event e, Object arg) {
	textArea.text.requestFocus();
	return true;
    }

    /**
     * Asks for a name and saves there; a cancel returns false and drops the dialog. After a save
     * under a new name, the old name is released and the new one registered, then the undo history
     * is reset.
     */
    boolean saveAs() {
	Frame f;
	if (frame != null)
	    f = frame;
	else
	    f = getSuperAppletContext().getFrame();

	if (saveChooser == null) {
	    saveChooser = new UserFileDialog(f, "jws.pce.saveDialog", FileDialog.SAVE);
	}
	DocumentController dc;
	if (frame != null)
	    dc = dummyDC;
	else
	    dc = getSuperAppletContext().getDocumentController();

	if (chooserDirectory != null)
	    saveChooser.setDirectory(chooserDirectory);
	if (filename == null && buffer.bufferName != null)
	    saveChooser.setTitle(buffer.bufferName);
	front();
	saveChooser.show();
	String filenm = saveChooser.getFile();
	String cDir = saveChooser.getDirectory();
	if (filenm == null) {
	    // Was cancel
	    saveChooser = null;
	    return false;
	}
	chooserDirectory = cDir;

	if (chooserDirectory != null)
	    filenm = chooserDirectory + filenm;
	File file = new File(filenm);
	if (saveBufferAs(filenm)) {
	    if (!filenm.equals(filename)) {
		SourceText.hidingFile(filename);
		filename = filenm;
		SourceText.editedBy(filename, iface);
	    }
	    updateCMStatus();
	    clearChanged();
	    buffer.resetChangeStacks();
	    f.setTitle(filename);
	    return true;
	}
	return false;
    }

    public void reload() {
	Frame f = null;
	DocumentController dc;
	if (frame != null) {
	    dc = dummyDC;
	    f = frame;
	}
	else {
	    dc = getSuperAppletContext().getDocumentController();
	    f = getSuperAppletContext().getFrame();
	}

	if (filename == null) {
	    if (dc == null) {
		newfile();
		return;
	    } else {
		filename = SourceText.defaultFileName(dc);
		if (filename == null) {
		    newfile();
		    return;
		}
	    }
	}

	f.setTitle(filename);

	FilePos cursor = textArea.getCursor_2();
        int line = cursor.line + 1;
        int offset = cursor.column + 1;

	try { connect(filename); }
	catch (IOException anIO) {
	    footerMessage("Error reloading " + filename);
	}
	// The file is released and registered again so SourceText links it to this editor's new
	// buffer.
	SourceText.resetMarks(filename);
	SourceText.hidingFile(filename);
	SourceText.editedBy(filename, iface);
	textArea.resetEditor();
        textArea.gotoLocation(line, offset);
        textArea.text.requestFocus();
	updateCMStatus();
    }

    /*
     * Utility actions
     */

    public synchronized SourceFileContext fileContext() {
	SourceFileContext x = new SourceFileContext();
	x.filename = filename;
	if (frame != null)
	    x.routingId = frame.routingId;
	textArea.recordSelection(x);
	return x;
    }

    boolean hasChanges() {
	return buffer.hasChanged();
    }

    /**
     * Closing goes through the event path, so action(Event, Object) releases the file before the
     * container handles the close.
     */
    void forceClose() {
	postEvent(new Event(this, Event.ACTION_EVENT, "force.close"));
    }

    void saveCoordinates() {
	postEvent(new Event(this, Event.ACTION_EVENT, "save.coordinates"));
    }

    /**
     * An unchanged buffer counts as saved without writing; an unnamed one goes through saveAs.
     */
    boolean saveBuffer() {
	if (!buffer.hasChanged())
	    return true;
	if (filename == null) {
	    boolean fileSaved = saveAs();
	    return fileSaved;
	}
	updateCMStatus();
	if (saveBufferAs(filename)) {
	    updateCMStatus();
	    clearChanged();
	    buffer.resetChangeStacks();
	    return true;
	}
	return false;
    }

    /**
     * Refuses directories, and sends an existing file that cannot be written to saveAs, which asks
     * for another name and calls this method again. buffer.save returning 0 means written, and the
     * new modification time is recorded with SourceText.
     */
    boolean saveBufferAs(String filenm) {
	File f = new File(filenm);

	/* See if we are aiming at a directory. */
	if (f.isDirectory() == true) {
	    footerMessage(filenm + " is a directory");
	    return false;
	}

	/* See if the existing file is read only */
	if (f.exists() == true && f.canWrite() == false) {
	    footerMessage(filenm + " is not writable");
	    return saveAs();
	}

	/* Save the file. */
	try {
	    if (buffer.save(filenm) == 0) {
		footerMessage(filenm + " saved");
		SourceText.updateLastModifiedTime(filenm, true, f.lastModified());
		return true;
	    }
	    else {
		footerMessage("No file name");
	    }
	} catch (IOException anIO) {
	    footerMessage("Could not save");
	}
	return false;
    }

    /**
     * Messages reach the footer as action events whose string starts with "jws.footer.message:".
     */
    public void footerMessage(String s) {
	postEvent(new Event(this, Event.ACTION_EVENT,
			    "jws.footer.message:" + s));
    }

    void front() {
	if (frame != null)
	    frame.show();
	else
	    getSuperAppletContext().getFrame().show();
        textArea.text.requestFocus();
    }

    /**
     * Sets the change-manager and write labels, the text area's edit mode and the four
     * change-manager menu items from the file's presence, its writability and the change manager's
     * status.
     */
    void updateCMStatus() {
	ChangeManager cm;
	UserMenuBar m;

	// If filename is null, it is impossible to go any further.
	if (filename == null) {
	    // An unnamed buffer is always editable; the menu items exist only in the standalone frame,
	    // so the applet returns here.
	    CMstatus.setCurrent(CM_NONE);
	    writeStatus.setCurrent(RW_NOT);
	    textArea.setReadWrite(this);
	    if (frame == null)
		return;
	    m = frame.getUserMenuBar();
	    m.getMenuItem("jws.pce.checkout").disable();
	    m.getMenuItem("jws.pce.checkin").disable();
	    m.getMenuItem("jws.pce.checknew").disable();
	    m.getMenuItem("jws.pce.uncheckout").disable();
	    return;
	}

	cm = Session.getChangeManager();
	// -1 when no change manager is present, which falls to the default case.
	int i = (cm != null) 
			? cm.fileStatus(filename, frame) 
			: -1;

	File f = new File(filename);

	if (f.exists() == false) {
	    writeStatus.setCurrent(RW_NOT);
	}
	else if ( f.canWrite() == true )
	{
	    writeStatus.setCurrent(RW_WRITABLE);
	}
	else
	{
	    writeStatus.setCurrent(RW_READ_ONLY);
	}
	m = frame.getUserMenuBar();
	// Change manager file status: 0 not managed, 1 not checked out, 2 checked in, 3 checked out
	switch (i) {
	    // Not managed: editable only if the file exists and can be written.
	    case 0:
		CMstatus.setCurrent(CM_NONE);
		if (f.exists() == false)
		    textArea.setReadOnly(this);
		else if ( f.canWrite() == false )
		{
		    textArea.setReadOnly(this);
		}
		else 
		{
		    textArea.setReadWrite(this);
		}
		m.getMenuItem("jws.pce.checkout").disable();
		m.getMenuItem("jws.pce.checkin").disable();
		m.getMenuItem("jws.pce.checknew").disable();
		m.getMenuItem("jws.pce.uncheckout").disable();
		break;
	    // Only "check in new" is offered; if the file does not exist, the edit mode is left as it
	    // was.
	    case 1:
		CMstatus.setCurrent(CM_NONE);
		if (f.exists() == true)
		{
		    if ( f.canWrite() == false )
		    {
			textArea.setReadOnly(this);
		    }
		    else 
		    {
			textArea.setReadWrite(this);
		    }
		}
		m.getMenuItem("jws.pce.checkout").disable();
		m.getMenuItem("jws.pce.checkin").disable();
		m.getMenuItem("jws.pce.checknew").enable();
		m.getMenuItem("jws.pce.uncheckout").disable();
		break;
	    // Checked in: always read-only whatever the file permissions, with checkout offered.
	    case 2:
		CMstatus.setCurrent(CM_IN);
		textArea.setReadOnly(this);
		writeStatus.setCurrent(RW_READ_ONLY);
		m.getMenuItem("jws.pce.checkout").enable();
		m.getMenuItem("jws.pce.checkin").disable();
		m.getMenuItem("jws.pce.checknew").disable();
		m.getMenuItem("jws.pce.uncheckout").disable();
		break;
	    // Checked out: checkin and uncheckout stay enabled only when the file exists and can be
	    // written.
	    case 3:
		CMstatus.setCurrent(CM_OUT);
		m.getMenuItem("jws.pce.checkout").disable();
		m.getMenuItem("jws.pce.checkin").enable();
		m.getMenuItem("jws.pce.checknew").disable();
		m.getMenuItem("jws.pce.uncheckout").enable();
		if ( f.exists() == false) 
		{
		    textArea.setReadOnly(this);
		    m.getMenuItem("jws.pce.checkin").disable();
		    m.getMenuItem("jws.pce.uncheckout").disable();
		}
		else if ( f.canWrite() == false )
		{
		    textArea.setReadOnly(this);
		    m.getMenuItem("jws.pce.checkin").disable();
		    m.getMenuItem("jws.pce.uncheckout").disable();
		}
		else 
		{
		    textArea.setReadWrite(this);
		}
		
		break;
	    default:
		CMstatus.setCurrent(CM_NONE);
		textArea.setReadWrite(this);
		if (f.exists() == false)
		    textArea.setReadOnly(this);
		else if ( f.canWrite() == false )
		{
		    textArea.setReadOnly(this);
		}
		else 
		{
		    textArea.setReadWrite(this);
		}
		m.getMenuItem("jws.pce.checkout").disable();
		m.getMenuItem("jws.pce.checkin").disable();
		m.getMenuItem("jws.pce.checknew").disable();
		m.getMenuItem("jws.pce.uncheckout").disable();
		break;
	}
    }

    /**
     * The kind and size of the last change are read before undo, which moves that change off the
     * history; undoing an insert deletes text, hence "Deleted". A negative offset means nothing
     * was left to undo.
     */
    void undo() {
        boolean wasInsert = buffer.lastEventWasInsert();
	int sz = buffer.lastEventSize();
	int x = buffer.undo();
	if (x >= 0) {
	    textArea.gotoTextOffset(x);
	    textArea.text.redraw();
	    if (wasInsert) {
	        footerMessage("Deleted " + Integer.toString(sz) + " characters");
	    } else {
	        footerMessage("Inserted " + Integer.toString(sz) + " characters");
	    }
	    // Once the history is empty the buffer matches what it was when the history was last
	    // reset, so both changed flags are cleared.
	    if (buffer.noMoreUndo()
	     && buffer.hasChanged()) {
	        buffer.clearChanged();
		clearChanged();
	    }
	} else {
	    footerMessage("No more to undo");
	}
    }

    /**
     * The last change is read after redo, so the message describes the change just reapplied; any
     * redo marks the buffer changed.
     */
    void redo() {
	int x = buffer.redo();
	int sz;
	if (x >= 0) {
	    textArea.gotoTextOffset(x);
	    textArea.text.redraw();
	    sz = buffer.lastEventSize();
	    if (buffer.lastEventWasInsert()) {
	        footerMessage("Re-inserted " + Integer.toString(sz) + " characters");
	    } else {
	        footerMessage("Re-deleted " + Integer.toString(sz) + " characters");
	    }
	    setChanged();
	} else {
	    footerMessage("No more to redo");
	}
    }
}
