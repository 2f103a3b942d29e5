/*
 * Drives a Designer's layout editor entirely through posted AWT events. setUp opens a new window
 * through an action, keeps its shadow, its VJLayout body, the grid-bag panel's shadow and body,
 * and the panel's GBLayoutBuilder in fields every test shares, then selects the panel and grows it
 * to 2 x 2 with keys. x() and y() turn a grid cell into the pixel at its centre from the builder's
 * current positions, so the mouse helpers hit cells however the grid has been resized. Every event
 * is posted on the event thread through invokeAndWait, so each step is handled before the next
 * line and its assertions run.
 */
package belvolio.jws.visual.designer.layout;

import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Window;
import java.util.Enumeration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import belvolio.jws.visual.designer.AttributeEditor;
import belvolio.jws.visual.designer.base.Designer;
import belvolio.jws.visual.rt.awt.GBConstraints;
import belvolio.jws.visual.rt.awt.GBPanel;
import belvolio.jws.visual.rt.base.AttributeManager;
import belvolio.jws.visual.rt.shadow.GBPanelShadow;
import belvolio.jws.visual.rt.shadow.java.awt.ComponentShadow;
import belvolio.jws.visual.rt.shadow.java.awt.WindowShadow;

/**
 * The designer's jobs on a new window (Insert > New Window), driven through the events its
 * grid-bag editor and bars receive.
 */
public class VJLayoutTest {
    /**
     * Set once in setUp on the event thread and read by every test; all of them refer to the
     * single window setUp opens.
     */
    Designer designer;
    WindowShadow window;
    VJLayout vj;
    GBPanelShadow panelShadow;
    GBPanel panel;
    GBLayoutBuilder builder;

    @Before
    public void setUp() throws Exception {
	run(new Runnable() { public void run() {
	    designer = new Designer();
	    designer.initialize();
	    // After this action the root's first child is taken as the new window and the window's
	    // first child as its grid-bag panel.
	    designer.performAction(303);
	    window = (WindowShadow) designer.getLoadedRoot().getChildList().nextElement();
	    vj = (VJLayout) window.getBody();
	    panelShadow = (GBPanelShadow) window.getChildList().nextElement();
	    panel = (GBPanel) panelShadow.getBody();
	    // The builder holds the cell positions that x() and y() read and the resize handles that
	    // the drag test looks up.
	    builder = (GBLayoutBuilder) panel.getGBContainer();
	}});
	// select the panel by a click in its only cell, then make it 2 x 2 with the keys
	click(0, 0, 0);
	key('d');
	key('s');
    }

    @After
    public void tearDown() throws Exception {
	run(new Runnable() { public void run() {
	    Frame[] f = Frame.getFrames();
	    for (int i = 0; i < f.length; i++) f[i].dispose();
	}});
    }

    /**
     * Runs r on the event thread and waits; an exception thrown in r comes back wrapped in an
     * InvocationTargetException.
     */
    static void run(Runnable r) throws Exception {
	EventQueue.invokeAndWait(r);
    }

    /**
     * getPositions()[0] holds column edges, so column col spans entries col and col+1 and their
     * average is its centre: edges 0, 14, 28 give 21 for column 1. Row index [1] works the same
     * way for y, and a cell one past the last throws.
     */
    int x(int col) { return (builder.getPositions()[0][col] + builder.getPositions()[0][col + 1]) / 2; }
    int y(int row) { return (builder.getPositions()[1][row] + builder.getPositions()[1][row + 1]) / 2; }

    /**
     * Posts an old-style Event stamped now, with no key and the given modifiers, to the panel in
     * panel coordinates.
     */
    void mouse(final int id, final int px, final int py, final int mods) throws Exception {
	run(new Runnable() { public void run() {
	    panel.postEvent(new Event(panel, System.currentTimeMillis(), id, px, py, 0, mods));
	}});
    }

    /**
     * A down and an up at the same point, with no drag between them, count as a click on that
     * cell.
     */
    void click(int col, int row, int mods) throws Exception {
	int px = x(col), py = y(row);
	mouse(Event.MOUSE_DOWN, px, py, mods);
	mouse(Event.MOUSE_UP, px, py, mods);
    }

    /**
     * Posts a press and a release of one key to the VJLayout, with its focusButton as the source.
     */
    void key(final int k) throws Exception {
	run(new Runnable() { public void run() {
	    vj.postEvent(new Event(vj.focusButton, System.currentTimeMillis(), Event.KEY_PRESS, 0, 0, k, 0));
	    vj.postEvent(new Event(vj.focusButton, System.currentTimeMillis(), Event.KEY_RELEASE, 0, 0, k, 0));
	}});
    }

    /**
     * Arms a palette class, clicks a cell and returns whatever the tracker then selects, which is
     * the new shadow when the cell was empty; the cast fails if something else is selected.
     */
    ComponentShadow drop(String cls, int col, int row) throws Exception {
	designer.paletteGroup().choose(cls);
	click(col, row, 0);
	return (ComponentShadow) designer.AMTracker().getSelected();
    }

    static GBConstraints gb(AttributeManager am) {
	return (GBConstraints) am.get("GBConstraints");
    }

    /**
     * Counts children by walking getChildList; the container must be a ContainerShadow.
     */
    int children(AttributeManager container) {
	int n = 0;
	Enumeration e = ((belvolio.jws.visual.rt.shadow.java.awt.ContainerShadow) container).getChildList();
	while (e.hasMoreElements()) { e.nextElement(); n++; }
	return n;
    }

    @Test
    public void newWindowOpensInLayoutModeAndGrowsByKeys() {
	assertTrue(vj.isShowing());
	assertTrue(vj.isLayoutMode());
	// Grown from one cell in setUp, so there are now two columns and two rows.
	assertEquals(2, builder.getColumnWidths().length);
	assertEquals(2, ((int[]) panelShadow.get("rowHeights")).length);
    }

    @Test
    public void paletteDropsIntoEmptyCells() throws Exception {
	ComponentShadow b = drop("java.awt.Button", 0, 0);
	assertTrue(designer.paletteGroup().isCursor());
	ComponentShadow l = drop("java.awt.Label", 1, 0);
	ComponentShadow t = drop("java.awt.TextField", 0, 1);
	assertEquals(3, children(panelShadow));
	// The first button in the design gets the name button1.
	assertEquals("button1", b.get("name"));
	assertTrue(b.getBody() instanceof Button && ((Component) b.getBody()).getParent() == panel);
	assertEquals(1, gb(l).gridx);
	assertEquals(1, gb(t).gridy);
	// an occupied cell takes no drop
	designer.paletteGroup().choose("java.awt.Label");
	click(0, 0, 0);
	assertEquals(3, children(panelShadow));
    }

    @Test
    public void dragMovesAndHandleStretches() throws Exception {
	ComponentShadow b = drop("java.awt.Button", 0, 0);
	// A drag from the button's cell to the centre of cell (1,1) moves it there, setting both gridx
	// and gridy to 1.
	mouse(Event.MOUSE_DOWN, x(0), y(0), 0);
	mouse(Event.MOUSE_DRAG, x(1), y(1), 0);
	mouse(Event.MOUSE_UP, x(1), y(1), 0);
	assertEquals(1, gb(b).gridx);
	assertEquals(1, gb(b).gridy);
	// the west handle of the moved button, dragged into column 0
	int hx = -1, hy = -1;
	// Scans from the centre of cell (0,0) to 20 pixels past the centre of cell (1,1) for the first
	// point the builder reports as the button's west-resize handle; the hx < 0 tests stop both
	// loops at the first hit, and with no hit hx stays -1.
	for (int i = x(0); i < x(1) + 20 && hx < 0; i++) {
	    for (int j = y(0); j < y(1) + 20 && hx < 0; j++) {
		ResizeControl c = builder.lookupCompResizeControl((Component) b.getBody(), i, j);
		if (c != null && c.cursor == Frame.W_RESIZE_CURSOR) { hx = i; hy = j; }
	    }
	}
	// Dragging the west edge into column 0 widens the button leftwards, giving gridx 0 and
	// gridwidth 2.
	mouse(Event.MOUSE_DOWN, hx, hy, 0);
	mouse(Event.MOUSE_DRAG, x(0), hy, 0);
	mouse(Event.MOUSE_UP, x(0), hy, 0);
	assertEquals(0, gb(b).gridx);
	assertEquals(2, gb(b).gridwidth);
    }

    @Test
    public void barsSetWeightAndWidth() throws Exception {
	// Components 1 and 2 of the VJLayout are the two bars the test drives.
	final GBControl weights = (GBControl) vj.getComponent(1);
	final GBControl sizes = (GBControl) vj.getComponent(2);
	run(new Runnable() { public void run() {
	    // Bar events take bar coordinates, so the panel's screen offset from the bar is added to
	    // the panel's x positions.
	    int off = panel.getLocationOnScreen().x - weights.getLocationOnScreen().x;
	    // A single press at the centre of column 1 on this bar gives that column weight 1.0.
	    int e = (builder.getPositions()[0][1] + builder.getPositions()[0][2]) / 2 + off;
	    weights.postEvent(new Event(weights, 0, Event.MOUSE_DOWN, e, 3, 0, 0));
	}});
	run(new Runnable() { public void run() {
	    // The edge between columns 0 and 1, pressed and released 20 pixels further right on the
	    // size bar, widens column 0 from 14 to 34.
	    int e = builder.getPositions()[0][1] + panel.getLocationOnScreen().x
		- sizes.getLocationOnScreen().x;
	    sizes.postEvent(new Event(sizes, 0, Event.MOUSE_DOWN, e, 3, 0, 0));
	    sizes.postEvent(new Event(sizes, 0, Event.MOUSE_UP, e + 20, 3, 0, 0));
	}});
	assertEquals(1.0, ((double[]) panelShadow.get("columnWeights"))[1], 0);
	assertEquals(14 + 20, ((int[]) panelShadow.get("columnWidths"))[0]);
    }

    @Test
    public void nestPutsTheSelectedComponentInAPanel() throws Exception {
	ComponentShadow b = drop("java.awt.Button", 1, 1);
	// The selected button ends up in a new grid-bag panel that takes its place at column 1 of the
	// outer panel, the button sits at column 0 inside it, and its AWT body is moved to match.
	designer.performAction(305);
	AttributeManager nested = b.getParent();
	assertTrue(nested instanceof GBPanelShadow);
	assertSame(panelShadow, nested.getParent());
	assertEquals(1, gb(nested).gridx);
	assertEquals(0, gb(b).gridx);
	assertSame(((GBPanelShadow) nested).getBody(), ((Component) b.getBody()).getParent());
    }

    @Test
    public void cutCopyPasteDelete() throws Exception {
	ComponentShadow b = drop("java.awt.Button", 0, 0);
	// The first action with the button selected, then the second after clicking empty cell (1,0),
	// leave a new selected shadow named button2 in column 1.
	designer.performAction(205);
	click(1, 0, 0);
	designer.performAction(206);
	ComponentShadow copy = (ComponentShadow) designer.AMTracker().getSelected();
	assertEquals("button2", copy.get("name"));
	assertEquals(1, gb(copy).gridx);
	click(0, 0, 0);
	// With the original selected, this action removes it from the panel and clears its body,
	// leaving only the copy.
	designer.performAction(204);
	assertEquals(1, children(panelShadow));
	assertNull(b.getBody());
	click(0, 1, 0);
	// The second action again fills empty cell (0,1), and the fourth, with that shadow selected,
	// removes it.
	designer.performAction(206);
	assertEquals(2, children(panelShadow));
	click(0, 1, 0);
	designer.performAction(207);
	assertEquals(1, children(panelShadow));
	// an empty cell: its column would take the copy's only cell (refused), its row goes
	click(1, 1, 0);
	designer.performAction(207);
	assertEquals(2, builder.getColumnWidths().length);
	assertEquals(1, builder.getRowHeights().length);
	// column 0 goes, row 0 holds the copy and stays
	click(0, 0, 0);
	designer.performAction(207);
	assertEquals(1, builder.getColumnWidths().length);
	assertEquals(1, builder.getRowHeights().length);
	// Removing column 0 shifts the copy from column 1 to column 0.
	assertEquals(0, gb(copy).gridx);
    }

    @Test
    public void attributeEditorSetsTheText() throws Exception {
	final ComponentShadow l = drop("java.awt.Label", 0, 0);
	// Opens an AttributeEditor frame for the selected label, found below among all frames.
	designer.performAction(201);
	run(new Runnable() { public void run() {
	    Frame[] f = Frame.getFrames();
	    AttributeEditor ed = null;
	    for (int i = 0; i < f.length; i++) if (f[i] instanceof AttributeEditor) ed = (AttributeEditor) f[i];
	    // The editor's first component holds name and field pairs in order, so even indexes are
	    // labels and the next index their field; only the text field is changed, and apply writes
	    // it to both the shadow and the body.
	    java.awt.Container fields = (java.awt.Container) ed.getComponent(0);
	    for (int i = 0; i < fields.countComponents(); i += 2) {
		if (((Label) fields.getComponent(i)).getText().equals("text")) {
		    ((java.awt.TextField) fields.getComponent(i + 1)).setText("Name:");
		}
	    }
	    ed.apply();
	}});
	assertEquals("Name:", l.get("text"));
	assertEquals("Name:", ((Label) l.getBody()).getText());
    }

    @Test
    public void previewHidesTheBarsAndBack() throws Exception {
	// Preview hides the bars, component 1 among them, while the grid keeps its two columns;
	// turning layout mode back on shows them again.
	run(new Runnable() { public void run() { designer.setLayoutMode(false); }});
	assertFalse(vj.isLayoutMode());
	assertFalse(vj.getComponent(1).isVisible());
	assertEquals(2, builder.getColumnWidths().length);
	run(new Runnable() { public void run() { designer.setLayoutMode(true); }});
	assertTrue(vj.isLayoutMode());
	assertTrue(vj.getComponent(1).isVisible());
    }

    @Test
    public void iconifyHidesTheWindows() throws Exception {
	// After the first action the window is no longer showing, and after the second it shows again.
	designer.performAction(1000);
	assertFalse(vj.isShowing());
	designer.performAction(1001);
	assertTrue(vj.isShowing());
    }

    @Test
    public void quitAsksAboutUnsavedEdits() throws Exception {
	// Set by the test thread once the question returns, telling the helper thread to stop.
	final boolean[] done = new boolean[1];
	// Answers Cancel to the dialog until the question returns: an answer posted while the
	// dialog is still coming up can be lost.
	Thread answer = new Thread() { public void run() {
	    try {
		// At most 600 rounds of 50 ms, plus 250 ms after each Cancel sent, before the helper gives
		// up.
		for (int i = 0; i < 600 && !done[0]; i++) {
		    Window[] w = Window.getWindows();
		    for (int j = 0; j < w.length; j++) {
			if (w[j] instanceof Dialog && w[j].isShowing()) {
			    final Dialog d = (Dialog) w[j];
			    EventQueue.invokeLater(new Runnable() { public void run() {
				// An ACTION_EVENT with argument Cancel, posted on the event thread, from a new
				// Button labelled Cancel that is never added to anything.
				d.postEvent(new Event(new Button("Cancel"), Event.ACTION_EVENT, "Cancel"));
			    }});
			    Thread.sleep(250);
			}
		    }
		    Thread.sleep(50);
		}
	    } catch (InterruptedException e) {}
	}};
	answer.start();
	// Returns only once the dialog is answered; Cancel makes it return false and leaves the window
	// showing.
	boolean shutdown = designer.confirmIntegratorShutdown();
	done[0] = true;
	// Waiting for the helper to see the flag means it can never post to a dialog opened by a later
	// test.
	answer.join();
	assertFalse(shutdown);
	assertTrue(vj.isShowing());
    }
}
