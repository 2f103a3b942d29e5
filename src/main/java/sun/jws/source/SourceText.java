package sun.jws.source;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Image;
import java.io.File;
import java.util.Vector;

import sun.jws.awt.ImageLoader;
import sun.jws.base.DocumentController;
import sun.jws.base.ProjectItem;
import sun.jws.web.Document;

/**
 * Coordinates access and synchronization between
 * SourceEditors and SourceFiles.
 *
 */
public class SourceText {

    /**
     * Cursor images.
     */
    public static Image cursor;
    public static Image dimcursor;

    /**
     * Heads of singly linked lists: files and editors are pushed at the front, buttons appended at
     * the tail.
     */
    static SourceFile fileList;
    static EditorButton buttons;
    static SourceEditor editors;
    /**
     * Must be registered before launch, launchNew, showDocument or chooser need a new editor.
     */
    static SourceFileLoader loader;

    static void debug_println(Object obj) { }

    /**
     * A failure loading either image is ignored, leaving the cursor fields unchanged.
     */
    public static void init() {
	try {
	    cursor = ImageLoader.getImage("cursor.gif");
	    dimcursor = ImageLoader.getImage("dimcursor.gif");
	} catch (Exception e) {
	    // ignored
	}
	// The tool buttons of every editor window, each off until its tool enables it: the
	// debugger's, the build's error and the source browser's match buttons.
	if (buttons == null) {
	    String[] actions = {
		"jws.debug.stopat", "jws.debug.cont", "jws.debug.restart",
		"jws.debug.runtoherebp", "jws.debug.next", "jws.debug.step",
		"jws.debug.upFrame", "jws.debug.downFrame", "jws.pce.delimitor",
		"jws.build.prev", "jws.build.next", "jws.pce.delimitor",
		"jws.sbrowser.prev", "jws.sbrowser.next" };
	    for (int i = 0; i < actions.length; i++) {
		addButton(actions[i]);
	    }
	}
	return;
    }

    /**
     * Add an EditorMark given a filename, line, column, mark type
     * and a String message to optionally store with the Mark.
     */
    public static synchronized EditorMark addMark(String filename, int lineno,
						  int column,
                                                  EditorMarkType markType,
						  String message) {
	SourceFile f = findOrMakeFile(filename);
	// The mark adds itself to f in its constructor.
	EditorMark e = new EditorMark(f, lineno, column, markType, message);
	return e;
    }

    /**
     * Clone an EditorMark.
     */
    public static synchronized EditorMark cloneMark(EditorMark e,
					  EditorMarkType markType,
					  String message) {
        SourceFile f = e.getSourceFile();
	// The clone starts at e's current position, which becomes its own original position, and joins
	// the same file's list.
	EditorMark newe = new EditorMark(f, e.curlineno, e.curcolumn,
			   markType, message);
	return newe;
    }

    /**
     * Loads the specified file.
     */
    public static synchronized SourceFile loadFile(DocumentController frm,
						   String filename) {
	SourceFile f = findOrMakeFile(filename);
	f.show(frm);
	return f;
    }

    /**
     * Loads the specified document.
     */
    public static synchronized void showDocument(DocumentController frm,
						 Document doc) {
	// Only the first editor with useMe set is used.
	for (SourceEditor e = editors; e != null; e = e.next) {
	    if (e.useMe) {
		e.loadDocument(frm, doc);
		return;
	    }
	}
	// No reusable editor, we need a new one
	loader.launchDocument(frm, doc, true);
	return;
    }

    public static synchronized SourceFile loadNewEditor(String filename) {
	SourceFile f = findOrMakeFile(filename);
	f.newEditor();
	return f;
    }

    /**
     * Loads the specified file to the specified line number.
     */
    public static synchronized void gotoLineno(DocumentController frm,
					       String filename, int lineno) {
	// loadFile may start a launch; prefer then either stores the line until the editor attaches or
	// jumps there at once.
	SourceFile f = loadFile(frm, filename);
	f.prefer(frm, lineno, 0);
    }

    /**
     * Sets the name of the File that the editor is editing.
     */
    public static synchronized void editedBy(String filename,
					     SourceEditor fe) {
	SourceFile f = findOrMakeFile(filename);
	if (f != null) {
	    f.editedBy(fe);
	}
    }

    /**
     * The mindset is that we have to abandon editing a file.
     */
    public static synchronized void hidingFile(String filename) {
	// findFile, not findOrMakeFile, so an unknown name creates no entry.
	SourceFile f = findFile(filename);
	if (f != null) {
	    f.hide();
	}
    }

    /**
     * Clears all of the Marks for the specified filename.
     */
    public static synchronized void clearMarks(String filename) {
	SourceFile f = findFile(filename);
	if (f != null) {
	    f.clearMarks();
	}
    }

    /**
     * Resets the current line and column of every EditorMark for a
     * specific filename.
     */
    public static synchronized void resetMarks(String filename) {
	SourceFile f = findFile(filename);
	if (f != null) {
	    f.resetMarks();
	}
    }

    /**
     * Returns true if the filename has a open editor.
     */
    public static synchronized boolean hasAnEditor(String filename) {
	SourceFile f = findFile(filename);
	if (f != null && f.editor != null) return true;
	return false;
    }

    /**
     * Searches for and then creates SourceFile if a
     * search can not find it.
     */
    static SourceFile findOrMakeFile(String filename) {
	// A null filename is never found, so each call with null adds a new entry.
	SourceFile f = findFile(filename);
	if (f == null) {
	    f = new SourceFile(filename);
	    f.next = fileList;
	    fileList = f;
	}
	return f;
    }

    /**
     * Searches the list of SourceFiles to find the specific
     * SourceFile represented by filename.
     * Returns the SourceFile represented by filename.
     */
    static SourceFile findFile(String filename) {
	if (filename == null)
	    return null;
	for (SourceFile f = fileList; f != null; f = f.next) {
	    if ((f.name != null) && (filename.equals(f.name)))
		return f;
	}

	return null;
    }

    /**
     * check if the last modified time of the file has changed
     */
    public static boolean checkFileChanged(String filename) {
	// Compares with the logical time only; false for a null name, a missing or non-regular file,
	// or a name with no SourceFile.
	if (filename != null) {
	    java.io.File f = new java.io.File(filename);
	    if ((f != null) && f.isFile()) {
		SourceFile sf = findFile(filename);
		if (sf == null)
		    return false;
		long newUpdateTime = f.lastModified();
		if (newUpdateTime != sf.logicalLastUpdated)
		    return true;
	    }
	}
	return false;
    }

    /**
     * update the last modified time of a specified file, to the
     * current last modified time of the actual file.  if physical
     * is true, set the physical last modified time to this as well.
     *
     * @param filename the filename of the file to update.
     * @param physical set the physical last modified time to the
     * current last modified time of the file if true.
     */
    public static void updateLastModifiedTime(String filename, boolean physical) {
	if (filename != null) {
	    java.io.File f = new java.io.File(filename);
	    if ((f != null) && f.isFile()) {
		updateLastModifiedTime(filename, physical, f.lastModified());
	    }
	}
    }

    /**
     * update the last modified time of a specified file to the given
     * last modified time. if physical is true, set the physical last
     * modified time to this time as well.
     *
     * @param filename the filename of the file to update.
     * @param physical set the physical last modified time to the
     * newTime if true
     * @param newTime new timestamp to assign to this file.
     */
    public static void updateLastModifiedTime(String filename, boolean physical,
					      long newTime) {
	SourceFile sf = findFile(filename);
	if (sf == null)
	    return;

	// The logical time always moves, the physical time only on request, so the two can differ.
	sf.logicalLastUpdated = newTime;

	if (physical) {
	    sf.physicalLastUpdated = newTime;
	}
    }

    public static synchronized boolean hasUnsavedEdits(Frame frame, String caption, Component comp, Object actionTarget, String saveButtonLabel, String saveAsButtonLabel) {
	for (SourceEditor e = editors; e != null; e = e.next) {
	    if (e.hasChanges()) {
		return true;
	    }
	}
	return false;
    }

    public static boolean saveUnsavedEdits() {
	boolean saved = false;
	SourceEditor ed;
	// Editors with no file name are saved first; one failed save returns false before any named
	// editor is saved.
	for (ed = getFirstNonamedEditor(); ed != null; ed = getNextNonamedEditor(ed)) {
	    saved = ed.save();
	    if (!saved) return false;
	}
	for (ed = getFirstEditor(); ed != null; ed = ed.next) {
	    if (ed.getFileName() == null) continue;
	    saved = ed.save();
	    if (!saved) return false;
	}
	return true;
    }

    public static synchronized void saveAllFiles() {
	for (SourceEditor e = editors; e != null; e = e.next) {
	    e.save();
	}
    }

    public static synchronized SourceEditor getFirstNonamedEditor() {
        SourceEditor e;

        // Empty loop body: stops at the first editor whose getFileName is null, or at the end of
        // the list.
        for (e = editors; (e != null) && (e.getFileName() != null); e = e.next);

        return e;
    }

    public static synchronized SourceEditor getNextNonamedEditor(SourceEditor ed) {
        SourceEditor e;

        if (ed == null) {
	    return null;
        }

        // Scans from the editor after ed, so passing the previous result walks every unnamed
        // editor once.
        for (e = ed.next; (e != null) && (e.getFileName() != null); e = e.next);

        return e;
    }

    public static synchronized SourceEditor getFirstEditor() {
	return editors;
    }

    public static void addButton(String action, String image) {
        addButton(action);
    }

    public static void addButton(String action)  {
	addButton(action, false);
    }

    public static synchronized void addButton(String action, boolean enableFlag)  {
	EditorButton e = new EditorButton(action, enableFlag);
	// Appended so reportButtons gives editors the buttons in registration order.
	if (buttons != null) {
	    EditorButton x;
	    for (x = buttons; x.next != null; x = x.next) {
		continue;
	    }
	    x.next = e;
	} else {
	    buttons = e;
	}
	return;
    }

    public static void enable(String action) {
	enable(action, true);
    }

    public static void disable(String action) {
	enable(action, false);
    }

    public static synchronized void enable(String action, boolean newState) {
	EditorButton b;
	SourceEditor e;
	for (b = buttons; b != null; b = b.next) {
	    // Only the first button with a matching action changes, and every registered editor is
	    // told.
	    if (b.action.equals(action)) {
		b.enabled = newState;
		for (e = editors; e != null; e = e.next) {
		    e.updateButton(b);
		}
		return;
	    }
	}
	return;
    }

    /**
     * Register the editor with SourceText.
     */
    public static synchronized void registerEditor(SourceEditor ed, boolean reuseFlag) {
        // Pushed at the front, so the newest editor comes first in every scan.
        ed.next = editors;
        editors = ed;
	useMe(ed, reuseFlag);
    }

    /**
     * Called by the SourceEditor to deregister itself.
     */
    public static synchronized void deregisterEditor(SourceEditor ed) {
	SourceEditor prev = null;
	SourceEditor n;
        // An editor not in the list is ignored.
        for (n = editors; n != null; n = n.next) {
            if (ed == n) {
		if (prev == null) {
		    editors = n.next;
		} else {
		    prev.next = n.next;
		}
		return;
	    }
	    prev = n;
	}
    }

    /**
     * Report all registered buttons to the given editor.
     */
    public static synchronized void reportButtons(SourceEditor ed) {
	EditorButton e;
	for (e = buttons; e != null; e = e.next) {
	    ed.addButton(e);
	}
    }

    public static synchronized void registerLoader(SourceFileLoader ld) {
	loader = ld;
    }

    /**
     * Called by the SourceFile mechanism to launch an editor
     */
    public static synchronized void launch(DocumentController dc, String file) {
	SourceEditor ed;
	for (ed = editors; ed != null; ed = ed.next) {
	    // Only the first reusable editor is tried: with changes the user chooses in a dialog,
	    // otherwise its current file is released before loading.
	    if (ed.useMe) {
		if (ed.hasChanges()) {
		    Frame f = ed.getPCEFrame();
		    new ReuseTargetSaveDialog(ed, f, file);
		    return;
		} else {
		    if (ed.current != null) {
			ed.current.editedBy(null);
		    }
		    ed.load(file);
		    return;
		}
            }
        }
        // No reusable editor, we need a new one
        loader.launch(dc, file, true);
    }

    /**
     * Called by the SourceFile mechanism to launch a new editor
     */
    public static synchronized void launchNew(String file) {
        loader.launch(null, file, true);
    }

    /**
     * Makes the given editor the reusable one, or clears its reuse flag.
     */
    public static synchronized void useMe(SourceEditor reuseEd, boolean newState) {
	SourceEditor ed;
        // Cleared first so the scan below never asks reuseEd itself to give up the role; with
        // newState false it simply stays cleared.
        reuseEd.useMe = false;
        if (newState) {
            for (ed = editors; ed != null; ed = ed.next) {
                if (ed.useMe) {
                    ed.anotherSetUseMe();
                    ed.useMe = false;
		}
            }
	    reuseEd.useMe = true;
	}
    }

    /**
     * Returns true if any registered editor is reusable.
     */
    public static synchronized boolean anyReusable() {
        SourceEditor ed;
        for (ed = editors; ed != null; ed = ed.next) {
            if (ed.useMe) {
		return true;
            }
	}
	return false;
    }

    /**
     * Brings the reusable editor to front, or launches one on the
     * default file.
     */
    public static void chooser(Frame f, DocumentController dc) {
	String fn = null;

	// Find first reusable window
	SourceEditor ed;
	for (ed = editors; ed != null; ed = ed.next) {
	    if (ed.useMe) {
		ed.front();
		return;
	    }
	}
	// fn is null when no default source file is found.
	fn = defaultFileName(dc);
	loader.launch(dc, fn, true);
    }

    /**
     * Determine default file name for the current project.
     */
    public static String defaultFileName(DocumentController dc) {
	String fn = null;
	ProjectItem pi = null;

        // dc must not be null.
        if (dc.getPortfolioGlobals() != null
	    && dc.getPortfolioGlobals().getCurrent() != null) {
            pi = dc.getPortfolioGlobals().getCurrent().getCurrent();
        }

	if (pi != null) {
	    String srcDir = pi.getDir();
	    String projName = pi.getName();
	    String className;
            // A projName.gui file in the source directory selects projName.class; otherwise the
            // project's sun.jws.classname entry is used.
            File visualFile = new File(srcDir + File.separator + projName + ".gui");
            if (visualFile.isFile()) {
                className = projName + ".class";
            } else {
                className = pi.getPathname("sun.jws.classname");
            }
	    Vector fileList = pi.getList("sun.jws.files");
	    String srcName;
	    int i;
	    // Example: Foo.class gives Foo.java, used only if sun.jws.files lists it, giving
	    // srcDir/Foo.java; an index of 0, as for ".class" alone, gives no name.
	    if (className != null && (i = className.lastIndexOf(".class")) > 0) {
		if (srcDir != null) {
		    srcName = new String((className.substring(0, i))
					 + ".java");
		    if (fileList != null && fileList.indexOf(srcName) != -1) {
			fn = new String(srcDir
				    + File.separator
				    + srcName);
		    }
		}
	    }
	}
	return fn;
    }

    public static void saveCoordinates() {
        // Only the first editor, the one registered most recently, is asked.
        if (editors != null)
            editors.saveCoordinates();
    }
}
