/*
 * Starts the whole program once under a temporary home, with a portfolio that holds two applet
 * projects, Demo and Other; Other already has a saved design with one window. It opens the
 * designer from the tool bar and then drives it through the frame's action registry. The program,
 * frame and designer are static and shared, so the tests depend on name order. a leaves Demo's
 * design with frame1, b expects that design back after visiting Other, c destroys the designer,
 * and d still reaches its palette afterwards.
 */
package sun.jws.visual;

import static org.junit.Assert.*;
import static sun.jws.ProgramFixture.*;

import java.awt.Event;
import java.awt.Frame;
import java.awt.TextArea;
import java.io.File;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import sun.jws.ProgramFixture;
import sun.jws.base.DocumentController;
import sun.jws.base.ProjectList;
import sun.jws.base.ProjectListUtil;
import sun.jws.base.Session;
import sun.jws.env.BrowserFrame;
import sun.jws.env.DocumentControllerImpl;

import belvolio.jws.visual.designer.Palette;
import belvolio.jws.visual.designer.PaletteEditor;
import belvolio.jws.visual.designer.base.Designer;
import belvolio.jws.visual.rt.base.AttributeManager;

/**
 * The designer as the program joins it: opened from the tool bar, driven by the Visual menu's
 * commands, following the current project. The methods run in name order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class VisualJobsTest {
    /**
     * System properties as they stood before the program started, handed back to the fixture at
     * teardown together with the home.
     */
    static Properties saved;
    /**
     * home is the temporary user home; demo and other are the two project folders under its work
     * folder.
     */
    static File home, demo, other;
    static DocumentController dc;
    static BrowserFrame frame;
    static Visual visual;

    @BeforeClass
    public static void startProgram() throws Exception {
	saved = saveProperties();
	home = Files.createTempDirectory("jwsvisual").toFile();
	demo = new File(home, "work/Demo");
	other = new File(home, "work/Other");
	// The portfolio list names work.psf, by file: URL, as the default portfolio; work.psf lists
	// both projects relative to its own folder and marks Demo as the default, so Demo is current
	// when the designer opens.
	write(new File(home, ".jws/portfolios"),
	      "sun.jws.version.1\n(default)file:" + home + "/work/work.psf\n");
	write(new File(home, "work/work.psf"),
	      "sun.jws.version2\n(default)Demo/Demo.prj\nOther/Other.prj\n");
	write(new File(demo, "Demo.prj"), "sun.jws.version.1\nsun.jws.type=applet\n"
	      + "sun.jws.classname=DemoMain.class\nsun.jws.files=List\nEndOfList\n");
	write(new File(other, "Other.prj"), "sun.jws.version.1\nsun.jws.type=applet\n"
	      + "sun.jws.classname=OtherMain.class\nsun.jws.files=List\nEndOfList\n");
	// Other's saved design holds one window named otherframe, which b expects to see once Other
	// becomes current.
	write(new File(other, "Other.gui"), "gui 1\n"
	      + "shadow belvolio.jws.visual.rt.shadow.java.awt.WindowShadow\n"
	      + "attr name string otherframe\nattr size ints 200 100\nend\n");

	// Both properties are set before the program starts, so it reads this temporary home's
	// portfolio files.
	System.setProperty("user.home", home.getPath());
	System.setProperty("jws.home", System.getProperty("user.dir"));
	dc = ProgramFixture.startProgram();
	frame = (BrowserFrame)((DocumentControllerImpl)dc).getFrame();
	// the tool bar's button
	frame.action("jws.main.visual", null);
	// The designer comes up asynchronously after the button's action, so the fixture waits for it
	// to become the active Visual.
	visual = (Visual)awaitActive(frame, Visual.class);
	assertNotNull(visual);
    }

    @AfterClass
    public static void stopProgram() throws Exception {
	ProgramFixture.stopProgram(saved, home);
    }

    /**
     * Space-separated names of the top-level windows in the designer's loaded design, in child
     * order; an empty design gives "".
     */
    static String windows() {
	Designer d = (Designer) visual.getDesignerCommand();
	StringBuffer b = new StringBuffer();
	Enumeration e = d.getLoadedRoot().getChildList();
	while (e.hasMoreElements())
	    b.append(((AttributeManager) e.nextElement()).get("name")).append(' ');
	return b.toString().trim();
    }

    @Test
    public void a_menuMakesSavesAndGeneratesTheProjectsDesign() throws Exception {
	// registry.action answers true for a command it handles; the unknown command at the end of
	// this test gets false.
	assertTrue(frame.registry.action("jws.visual.insert.newwindow", null));
	assertEquals("frame1", windows());
	// Generating writes the design file and a root class source into the project folder and
	// records the main class source in Demo.prj.
	assertTrue(frame.registry.action("jws.visual.file.generate", null));
	assertTrue(new File(demo, "Demo.gui").isFile());
	assertTrue(new File(demo, "DemoRoot.java").isFile());
	String prj = new String(Files.readAllBytes(new File(demo, "Demo.prj").toPath()));
	assertTrue(prj, prj.indexOf("DemoMain.java") >= 0);
	assertFalse(frame.registry.action("jws.visual.nothing", null));
    }

    @Test
    public void b_designFollowsTheCurrentProject() throws Exception {
	ProjectList folio = ProjectListUtil.getCurrent(dc);
	folio.setCurrent(folio.getProject("Other"), false);
	assertEquals("otherframe", windows());
	folio.setCurrent(folio.getProject("Demo"), false);
	assertEquals("frame1", windows());
    }

    @Test
    public void c_destroyedDesignerHearsNoMoreProjects() throws Exception {
	// Once destroyed, the designer must no longer be registered with the session for project
	// changes.
	visual.destroy();
	assertFalse(Session.getProjectRegistry().getRegistered().contains(visual));
    }

    /** Edit Palette refuses a class that does not exist, as Open Palette does. */
    @Test
    public void d_paletteEditorRefusesAMissingClass() throws Exception {
	// The palette is taken before the editor opens, so the items can be compared after Apply.
	Palette palette = ((Designer) visual.getDesignerCommand()).paletteGroup();
	Vector before = palette.getItems();
	assertTrue(frame.registry.action("jws.visual.options.editpalette", null));
	// The editor opens as its own top-level Frame, so it is found among all frames; if several
	// match, the last one is used.
	Frame frames[] = Frame.getFrames();
	PaletteEditor pe = null;
	for (int i = 0; i < frames.length; i++)
	    if (frames[i] instanceof PaletteEditor)
		pe = (PaletteEditor) frames[i];
	TextArea text = (TextArea) find(pe, TextArea.class);
	text.setText(text.getText() + "java.awt.Nope\n");
	pe.action(new Event(pe, Event.ACTION_EVENT, "Apply"), "Apply");
	// A single bad line makes Apply reject the whole text, leaving the palette as it was.
	assertEquals(before, palette.getItems());
	assertEquals("Could not apply palette: line " + (before.size() + 1) + ": no class java.awt.Nope",
		     frame.getStatusMsg());
    }
}
