package sun.jws;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Properties;

import sun.jws.base.DocumentController;
import sun.jws.base.Globals;
import sun.jws.base.PortfolioGlobalsImpl;
import sun.jws.base.Session;
import sun.jws.env.DCFactoryImpl;
import sun.jws.pce.PCEFileLoader;
import sun.jws.project.BrowserMenuFactoryImpl;
import sun.jws.source.SourceText;

/**
 * What the tests that run the program share: starting it as sun.jws.Main starts it, stopping
 * it, and small file and component helpers.
 */
public class ProgramFixture {

    /** Saves the system properties and puts a copy in their place; returns the saved ones. */
    public static Properties saveProperties() {
	Properties saved = System.getProperties();
	System.setProperties((Properties)saved.clone());
	return saved;
    }

    /**
     * Starts the program as sun.jws.Main does (menus, receivers, portfolios) and shows its
     * window; the properties it reads are set before.
     */
    public static DocumentController startProgram() throws Exception {
	Globals.init();
	Session.setRegistries();
	Session.setFactory(new DCFactoryImpl());
	SourceText.registerLoader(new PCEFileLoader());
	SourceText.init();
	// Every PortfolioGlobalsImpl of a JVM shares one list of portfolios.
	new PortfolioGlobalsImpl().getPortfolios().removeAllElements();
	DocumentController dc = Session.createDocumentController();
	new BrowserMenuFactoryImpl().createBrowserMenus(dc);
	dc.initMasterPortfolios();
	dc.show();
	return dc;
    }

    /** The applet of class k in the frame once it is active, or null after 200 tries. */
    public static Applet awaitActive(Container frame, Class k) throws Exception {
	Applet active = null;
	for (int i = 0; i < 200 && active == null; i++) {
	    Component c = find(frame, k);
	    if (c != null && ((Applet)c).isActive())
		active = (Applet)c;
	    Thread.sleep(50);
	}
	return active;
    }

    public static void disposeFrames() {
	Frame frames[] = Frame.getFrames();
	for (int i = 0; i < frames.length; i++)
	    frames[i].dispose();
    }

    /** Closes the program's windows, puts the saved properties back, removes home. */
    public static void stopProgram(Properties saved, File home) {
	disposeFrames();
	System.setProperties(saved);
	remove(home);
    }

    public static void remove(File f) {
	File list[] = f.listFiles();
	for (int i = 0; list != null && i < list.length; i++)
	    remove(list[i]);
	f.delete();
    }

    /** Writes text to f, making its folder first. */
    public static void write(File f, String text) throws Exception {
	f.getParentFile().mkdirs();
	FileWriter w = new FileWriter(f);
	w.write(text);
	w.close();
    }

    /** The lines of f, each ended by a newline. */
    public static String read(File f) throws Exception {
	StringBuffer b = new StringBuffer();
	BufferedReader r = new BufferedReader(new FileReader(f));
	for (String l = r.readLine(); l != null; l = r.readLine())
	    b.append(l).append('\n');
	r.close();
	return b.toString();
    }

    /** The first component of class k in c, depth first. */
    public static Component find(Container c, Class k) {
	Component all[] = c.getComponents();
	for (int i = 0; i < all.length; i++) {
	    if (k.isInstance(all[i]))
		return all[i];
	    if (all[i] instanceof Container) {
		Component found = find((Container)all[i], k);
		if (found != null)
		    return found;
	    }
	}
	return null;
    }
}
