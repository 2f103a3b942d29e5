package sun.jws.pce;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.io.File;

import org.junit.Test;

import sun.jws.awt.ImageLabel;
import sun.jws.awt.UserFileDialog;
import sun.jws.base.DeveloperDispatch;
import sun.jws.base.Session;
import sun.jws.source.EditorMark;
import sun.jws.source.EditorMarkType;
import sun.jws.source.EditorMarker;
import sun.jws.source.SourceFileContext;
import sun.jws.source.SourceText;

/**
 * The editor's jobs, each through the window SourceText opens (PCEFrame, FileEditor,
 * Editor, FileBuffer), as a user drives it: keys, menu commands, dialogs.
 */
public class PCEFrameTest extends EditorFixture {

    /**
     * A dev:SourceText.findFile link (EditorMarker.show) opens the file at its line with
     * the mark there; opening it again reuses the window; hide() takes the mark away.
     */
    @Test
    public void openAtMarkedLine() throws Exception {
	final File f = file("Open.java", "one\ntwo\nthree\nfour\n");
	final EditorMarker m = new EditorMarker(
	    new EditorMarkType("error", "jws.glyph.error", Color.yellow));
	edt(new Runnable() { public void run() {
	    m.show(null, f.getPath(), 3, 0);
	}});
	FileEditor ed = newest();
	assertTrue(ed.frame.isShowing());
	assertEquals(f.getPath(), ed.frame.getTitle());
	assertEquals(2, ed.textArea.text.cursor.line);
	assertNotNull(ed.buffer.lines[2].marks);
	assertEquals(ed, open(f));
	edt(new Runnable() { public void run() { m.hide(); }});
	assertNull(ed.buffer.lines[2].marks);
    }

    /**
     * Typing, backspaces, undo and redo; Tab and Enter arrive as keys on JDK 17.
     */
    @Test
    public void typeUndoRedo() throws Exception {
	final FileEditor ed = open(file("Edit.java", "\n"));
	final Editor e = ed.textArea.text;
	type(e, "abc\b\b");
	assertEquals("a\n", text(ed));
	assertEquals(FileEditor.CHG_CHANGED, ed.changeStatus.current);
	type(e, "\u001a\u001a");
	assertEquals("abc\n", text(ed));
	type(e, "\u0019");
	assertEquals("ab\n", text(ed));
	edt(new Runnable() { public void run() {
	    e.dispatchEvent(new KeyEvent(e, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_TAB, '\t'));
	    e.dispatchEvent(new KeyEvent(e, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
	}});
	assertEquals("ab\t\n\n", text(ed));
    }

    /**
     * Ctrl+Down in a file shorter than the window leaves the view at its top.
     */
    @Test
    public void ctrlDownStopsAtTheEnd() throws Exception {
	final FileEditor ed = open(file("Short.java", "one\ntwo\n"));
	final Editor e = ed.textArea.text;
	edt(new Runnable() { public void run() {
	    for (int i = 0; i < 3; i++)
		key(e, Event.DOWN, Event.CTRL_MASK);
	}});
	assertEquals(0, e.displayLine);
    }

    static int x(Editor e, int col) {
	return Editor.leftMargin + col * e.pixelsPerChar;
    }

    /**
     * Select with the mouse, put the cursor before the block through the column field,
     * and Ctrl-F2 moves the block there; then cut and paste.
     */
    @Test
    public void selectMoveCutPaste() throws Exception {
	final FileEditor ed = open(file("Move.java", "AAA BBB CCC\n"));
	final Editor e = ed.textArea.text;
	edt(new Runnable() { public void run() {
	    e.mouseStartSelect(null, x(e, 8), 1);
	    e.mouseExtendSelect(x(e, 11), 1);
	    ed.action(new Event(ed.columnText, Event.ACTION_EVENT, "1"), "1");
	    assertEquals(0, e.cursor.offset);
	    key(e, Event.F2, Event.CTRL_MASK);
	}});
	assertEquals("CCCAAA BBB \n", text(ed));
	assertEquals(FileEditor.CHG_CHANGED, ed.changeStatus.current);
	edt(new Runnable() { public void run() {
	    e.mouseStartSelect(null, x(e, 7), 1);
	    e.mouseExtendSelect(x(e, 10), 1);
	    key(e, 24, Event.CTRL_MASK);
	    key(e, Event.HOME, 0);
	    key(e, 22, Event.CTRL_MASK);
	}});
	assertEquals("BBBCCCAAA  \n", text(ed));
    }

    /**
     * Find selects the match and wraps; a missing pattern says so; Replace All replaces
     * every match and stops; an empty pattern starts nothing.
     */
    @Test(timeout = 20000)
    public void searchAndReplace() throws Exception {
	final FileEditor ed = open(file("Find.java", "foo bar foo\nbaz foo caf\u00e9\n"));
	final TextEditor te = ed.textArea;
	edt(new Runnable() { public void run() {
	    PCEFileLoader.search(te, "bar");
	}});
	assertEquals(4, te.text.selection.start.offset);
	assertEquals(7, te.text.cursor.offset);
	edt(new Runnable() { public void run() {
	    PCEFileLoader.search(te, "zzz");
	}});
	assertEquals("Not found", ed.frame.footer.text.getText());
	edt(new Runnable() { public void run() {
	    PCEFileLoader.search(te, "bar");
	}});
	assertTrue(ed.frame.footer.text.getText().indexOf("wrapped") >= 0);
	edt(new Runnable() { public void run() {
	    PCEFileLoader.search(te, "caf\u00e9");
	}});
	assertEquals(1, te.text.cursor.line);
	assertEquals(12, te.text.cursor.offset);

	EventQueueLater.run(new Runnable() { public void run() {
	    PCEFileLoader.replace(te, "foo", "quux");
	}});
	Dialog ask = dialog(ReplaceAskForm.class);
	assertNotNull(ask);
	press(ask, "Replace All");
	assertEquals("quux bar quux\nbaz quux caf\u00e9\n", text(ed));

	edt(new Runnable() { public void run() {
	    PCEFileLoader.replace(te, "", "x");
	}});
	assertEquals("quux bar quux\nbaz quux caf\u00e9\n", text(ed));
    }

    static class EventQueueLater {
	static void run(Runnable r) {
	    java.awt.EventQueue.invokeLater(r);
	}
    }

    /**
     * Save writes the file and keeps the old one as .bak; Revert rereads it and keeps the
     * cursor where it was on a line with a tab; a Save As that cannot write is no success.
     */
    @Test
    public void saveRevertSaveAs() throws Exception {
	final File f = file("Save.java", "\tfoo\n");
	final FileEditor ed = open(f);
	final Editor e = ed.textArea.text;
	type(e, "x");
	command(ed, "jws.pce.save");
	assertEquals("x\tfoo\n", read(f));
	assertEquals("\tfoo\n", read(new File(f.getPath() + ".bak")));
	assertEquals(FileEditor.CHG_UNCHANGED, ed.changeStatus.current);

	long t = f.lastModified();
	file("Save.java", "x\tfoo\nbar\n");
	f.setLastModified(t);
	edt(new Runnable() { public void run() {
	    e.gotoLocation(1, 9);
	}});
	assertEquals(2, e.cursor.offset);
	command(ed, "jws.pce.reload");
	assertEquals("x\tfoo\nbar\n", text(ed));
	assertEquals(0, e.cursor.line);
	assertEquals(2, e.cursor.offset);

	type(e, "y");
	final boolean[] saved = new boolean[1];
	edt(new Runnable() { public void run() {
	    ed.saveChooser = new UserFileDialog(ed.frame, "jws.pce.saveDialog", FileDialog.SAVE) {
		public void show() { }
		public String getDirectory() { return null; }
		public String getFile() { return dir.getPath(); }
	    };
	    saved[0] = ed.saveAs();
	}});
	assertFalse(saved[0]);
	assertTrue(ed.buffer.hasChanged());
	assertEquals(f.getPath(), ed.filename);
    }

    /**
     * A file changed on disk is noticed when the editor gets the focus; Reload takes the
     * new text.
     */
    @Test
    public void changedOnDisk() throws Exception {
	final File f = file("Disk.java", "old\n");
	final FileEditor ed = open(f);
	file("Disk.java", "new text\n");
	f.setLastModified(f.lastModified() + 5000);
	EventQueueLater.run(new Runnable() { public void run() {
	    ed.textArea.text.gotFocus(null, null);
	}});
	Dialog d = dialog(FileChangeDetectedDialog.class);
	assertNotNull(d);
	press(d, "jws.pce.reload-file-yes");
	edt(new Runnable() { public void run() { }});
	assertEquals("new text\n", text(ed));
	assertFalse(SourceText.checkFileChanged(f.getPath()));
    }

    /**
     * A file that cannot be written opens read-only: typing changes nothing and asks
     * whether to try again.
     */
    @Test
    public void readOnlyPrompts() throws Exception {
	final FileEditor ed = open(new File(dir, "Missing.java"));
	type(ed.textArea.text, "x");
	Dialog d = dialog(FileIsReadOnlyDialog.class);
	assertNotNull(d);
	press(d, "jws.no");
	assertEquals("", text(ed));
	assertFalse(ed.buffer.hasChanged());
    }

    /**
     * Close with unsaved edits asks first; Save writes the file and closes the window.
     */
    @Test
    public void closeAsksToSave() throws Exception {
	final File f = file("Close.java", "a\n");
	final FileEditor ed = open(f);
	type(ed.textArea.text, "b");
	command(ed, "jws.pce.close");
	Dialog d = dialog(SaveDialog.class);
	assertNotNull(d);
	assertTrue(ed.frame.isShowing());
	press(d, "jws.pce.save");
	for (int i = 0; i < 100 && ed.frame.isShowing(); i++)
	    Thread.sleep(50);
	assertFalse(ed.frame.isShowing());
	assertEquals("ba\n", read(f));
	assertFalse(SourceText.hasAnEditor(f.getPath()));
    }

    /**
     * New with unsaved edits asks first; Save writes the file and starts an unnamed buffer.
     */
    @Test
    public void newAsksToSave() throws Exception {
	final File f = file("New.java", "a\n");
	final FileEditor ed = open(f);
	type(ed.textArea.text, "b");
	command(ed, "jws.pce.new");
	Dialog d = dialog(SaveDialog.class);
	assertNotNull(d);
	press(d, "jws.pce.save");
	// the name goes first, then the buffer
	for (int i = 0; i < 100 && (ed.filename != null || !text(ed).equals("")); i++)
	    Thread.sleep(50);
	assertNull(ed.filename);
	assertEquals("", text(ed));
	assertEquals("ba\n", read(f));
    }

    /**
     * Two windows: files open in the one whose reuse box is ticked, and only one is.
     */
    @Test
    public void twoWindowsReuse() throws Exception {
	final File a = file("A.java", "a\n");
	final File b = file("B.java", "b\n");
	final File c = file("C.java", "c\n");
	final FileEditor first = open(a);
	edt(new Runnable() { public void run() {
	    SourceText.loadNewEditor(b.getPath());
	}});
	final FileEditor second = newest();
	assertNotSame(first, second);
	edt(new Runnable() { public void run() {
	    first.reuseMenuItem.setState(true);
	    first.frame.postEvent(new Event(first.frame, Event.ACTION_EVENT, "jws.pce.reuse?"));
	}});
	assertFalse(second.reuseMenuItem.getState());
	open(c);
	assertEquals(c.getPath(), first.filename);
	assertEquals(b.getPath(), second.filename);
    }

    /**
     * Marks follow their text when lines are split and joined.
     */
    @Test
    public void marksFollowLines() throws Exception {
	final File f = file("Marks.java", "one\ntwo\nthree\n");
	final FileEditor ed = open(f);
	final Editor e = ed.textArea.text;
	final EditorMark[] m = new EditorMark[1];
	edt(new Runnable() { public void run() {
	    m[0] = SourceText.addMark(f.getPath(), 2, 0, null, null);
	    e.gotoLocation(2, 0);
	    key(e, '\n', 0);
	}});
	assertEquals(3, m[0].curlineno);
	assertSame(m[0], ed.buffer.lines[2].marks);
	edt(new Runnable() { public void run() {
	    e.gotoLocation(2, 0);
	    key(e, 127, 0);
	}});
	assertEquals("one\ntwo\nthree\n", text(ed));
	assertEquals(2, m[0].curlineno);
	edt(new Runnable() { public void run() { m[0].delete(); }});
	assertNull(ed.buffer.lines[1].marks);
    }

    /**
     * The editor's tool buttons post their command with the file's context; the session
     * registry hands it to the tool that registered for it; the selection stays put.
     */
    @Test
    public void toolButtonReachesTool() throws Exception {
	final FileEditor ed = open(file("Tool.java", "one\ntwo\n"));
	final Editor e = ed.textArea.text;
	final SourceFileContext[] got = new SourceFileContext[1];
	Session.register(new DeveloperDispatch() {
	    public boolean action(String cmd, Event evt) {
		got[0] = (SourceFileContext)evt.target;
		return true;
	    }
	}, "jws.debug.");
	edt(new Runnable() { public void run() {
	    e.mouseStartSelect(null, x(e, 0), 1);
	    e.mouseExtendSelect(x(e, 2), 1);
	    e.gotoLocation(2, 2);
	    SourceText.enable("jws.debug.stopat");
	    EditorImageButton b = (EditorImageButton)ed.buttonBar.getComponent(0);
	    assertEquals("jws.debug.stopat", b.button.action);
	    b.action();
	    b.action();
	}});
	assertNotNull(got[0]);
	assertEquals(ed.filename, got[0].filename);
	assertEquals(2, got[0].cursor.line);
	assertEquals(1, got[0].startSel.line);
	assertEquals(0, e.selection.start.line);
	assertEquals(ed.frame.routingId, got[0].routingId);
    }

    /** An image that fails to load ends the size wait of a state label and of an image label. */
    @Test(timeout = 20000)
    public void brokenImageEndsTheWait() throws Exception {
	Image broken = Toolkit.getDefaultToolkit().getImage("/no/such/image.gif");
	StateLabel state = new StateLabel(1);
	state.add(0, "text", broken);
	Frame f = new Frame();
	f.add(state);
	f.addNotify();
	state.preferredSize();
	new ImageLabel(broken).minimumSize();
	f.dispose();
    }
}
