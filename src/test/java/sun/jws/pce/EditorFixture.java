package sun.jws.pce;

import java.awt.Dialog;
import java.awt.Event;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.After;
import org.junit.BeforeClass;

import sun.jws.base.Globals;
import sun.jws.base.Session;
import sun.jws.source.SourceText;

/**
 * Starts the editor as sun.jws.Main does (properties, loader, images, buttons) with
 * user.home in a temporary folder, opens files through SourceText and closes every
 * editor window after each test.  Editor calls run on the event thread, as in the
 * program.
 */
abstract class EditorFixture {
    static File dir;
    static Vector opened = new Vector();

    @BeforeClass
    public static void startEditor() throws Exception {
	dir = Files.createTempDirectory("pce").toFile();
	System.setProperty("user.home", dir.getPath());
	System.setProperty("jws.home", System.getProperty("user.dir"));
	System.setProperty("jws.bin", System.getProperty("user.dir") + "/bin");
	Globals.init();
	Session.setFactory(null);
	SourceText.registerLoader(new PCEFileLoader());
	SourceText.init();
    }

    @After
    public void closeEditors() throws Exception {
	for (int i = 0; i < opened.size(); i++) {
	    final FileEditor ed = (FileEditor)opened.elementAt(i);
	    edt(new Runnable() { public void run() {
		if (ed.frame.isShowing()) {
		    ed.buffer.clearChanged();
		    ed.forceClose();
		}
		ed.frame.dispose();
	    }});
	}
	opened.removeAllElements();
	Window[] w = Window.getWindows();
	for (int i = 0; i < w.length; i++) {
	    w[i].dispose();
	}
    }

    static File file(String name, String text) throws Exception {
	File f = new File(dir, name);
	FileOutputStream out = new FileOutputStream(f);
	out.write(text.getBytes("ISO-8859-1"));
	out.close();
	return f;
    }

    static String read(File f) throws Exception {
	return new String(Files.readAllBytes(f.toPath()), "ISO-8859-1");
    }

    static void edt(Runnable r) throws Exception {
	EventQueue.invokeAndWait(r);
    }

    /**
     * Opens f as SourceText.loadFile does for the File menu and the tools, and waits until
     * the new window is laid out.
     */
    static FileEditor open(final File f) throws Exception {
	edt(new Runnable() { public void run() {
	    SourceText.loadFile(null, f.getPath());
	}});
	return newest();
    }

    static FileEditor newest() throws Exception {
	FileEditor ed = ((SourceEd)SourceText.getFirstEditor()).applet;
	if (opened.indexOf(ed) < 0)
	    opened.addElement(ed);
	for (int i = 0; i < 100 && ed.textArea.text.box == null; i++)
	    Thread.sleep(50);
	edt(new Runnable() { public void run() { } });
	return ed;
    }

    /** The buffer's text, without its end sentinel. */
    static String text(FileEditor ed) {
	String s = "";
	for (int i = 0; i < ed.buffer.lnCount; i++)
	    s += new String(ed.buffer.lines[i].text, 0, 0, ed.buffer.lines[i].length);
	return s.substring(0, s.length() - 1);
    }

    /** Keys as AWT 1.0 hands them to Editor.keyDown. */
    static void key(Editor e, int k, int modifiers) {
	e.keyDown(new Event(e, 0, Event.KEY_PRESS, 0, 0, k, modifiers), k);
    }

    static void type(final Editor e, final String s) throws Exception {
	edt(new Runnable() { public void run() {
	    for (int i = 0; i < s.length(); i++)
		key(e, s.charAt(i), 0);
	}});
    }

    /** Posts a menu command to the editor's window, as its menu bar does. */
    static void command(final FileEditor ed, final String cmd) throws Exception {
	edt(new Runnable() { public void run() {
	    ed.frame.postEvent(new Event(ed.frame, Event.ACTION_EVENT, cmd));
	}});
    }

    /** Waits for a modal dialog of the given class to show. */
    static Dialog dialog(Class c) throws Exception {
	for (int i = 0; i < 100; i++) {
	    Window[] w = Window.getWindows();
	    for (int j = 0; j < w.length; j++) {
		if (c.isInstance(w[j]) && w[j].isShowing())
		    return (Dialog)w[j];
	    }
	    Thread.sleep(50);
	}
	return null;
    }

    /** Presses the named button of a dialog, as its UserTextButton does. */
    static void press(final Dialog d, final String name) throws Exception {
	edt(new Runnable() { public void run() {
	    d.postEvent(new Event(d, Event.ACTION_EVENT, name));
	}});
    }
}
