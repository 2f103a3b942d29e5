package belvolio.jws.visual.designer.base;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.FileDialog;
import java.awt.TextField;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

import belvolio.jws.visual.designer.AMTracker;
import belvolio.jws.visual.designer.AttributeEditor;
import belvolio.jws.visual.designer.GuiFile;
import belvolio.jws.visual.designer.Palette;
import belvolio.jws.visual.designer.PaletteEditor;
import belvolio.jws.visual.designer.VJUtil;
import belvolio.jws.visual.designer.layout.VJLayout;
import belvolio.jws.visual.gen.QuickGen;
import belvolio.jws.visual.rt.awt.RootWindow;
import belvolio.jws.visual.rt.base.AttributeManager;
import belvolio.jws.visual.rt.base.DesignerAccess;
import belvolio.jws.visual.rt.base.Root;
import belvolio.jws.visual.rt.base.Shadow;
import belvolio.jws.visual.rt.shadow.GBPanelShadow;
import belvolio.jws.visual.rt.shadow.java.awt.WindowShadow;

/**
 * The designer: the top group of the visual designer. Its panel (in the host's page) holds the
 * palette and the layout-mode switch; the design being edited is a Root of window shadows, each
 * shown in a designer window (VJLayout). performAction carries out the host's menu commands.
 */
public class Designer extends belvolio.jws.visual.rt.base.Group
	implements DesignerCommand, UnsavedEditsHandler
{
    private AMTracker tracker;
    private Palette palette;
    private Integrator integrator;
    private Point defaultLocation = new Point(100, 100);
    private Dimension defaultSize = new Dimension(300, 200);
    private VJLayout currentWindow;
    private VJLayout pendingWindow;
    private DesignerPanel mainPanel;
    private AttributeEditor editor;
    private PaletteEditor paletteEditor;
    private Vector iconified;
    private String savedText = "";	// the design as last loaded or saved
    private String unreadFile;		// the project's .gui file that could not be read
    private boolean visible;
    private boolean shutdownCancelled;

    public Designer() {
	super();
	DesignerAccess.windowClass = "belvolio.jws.visual.designer.layout.VJLayout";
	DesignerAccess.containerClass = "belvolio.jws.visual.designer.layout.GBLayoutBuilder";
	tracker = new AMTracker(this);
	root = new Root();
	VJUtil.setDesigner(root, this);
	savedText = designText();
	palette = new Palette(this);
    }

    protected Root initRoot() {
	mainPanel = new DesignerPanel(this, palette);
	return root;
    }

    public Component getMainComponent() {
	return mainPanel;
    }

    public AMTracker AMTracker() {
	return tracker;
    }

    public Palette paletteGroup() {
	return palette;
    }

    public Root getLoadedRoot() {
	return root;
    }

    public boolean isModified() {
	return !designText().equals(savedText);
    }

    /**
     * The host's current project's design is loaded at once.
     */
    public void registerIntegrator(Integrator integrator) {
	this.integrator = integrator;
	loadProject();
    }

    public void setDefaultWindowLocation(Point p) {
	defaultLocation = p;
    }

    public void setDefaultWindowSize(Dimension d) {
	defaultSize = d;
    }

    /**
     * Shows a message on the host's status line, or prints it without a host.
     */
    public void message(String msg) {
	if (integrator != null) {
	    integrator.setStatusBar(msg);
	} else {
	    System.out.println(msg);
	}
    }

    public void showAttributeEditor() {
	if (editor == null) {
	    editor = new AttributeEditor(this);
	}
	editor.setTarget(tracker.getSelected());
	editor.show();
    }

    /**
     * Called by the attribute editor after it set attributes: the window is laid out again.
     */
    public void attributesChanged(AttributeManager am) {
	if (currentWindow != null) {
	    currentWindow.validate();
	    currentWindow.repaint();
	}
    }

    public void selectWindow(RootWindow window) {
	if (currentWindow != window) {
	    if (currentWindow != null) {
		currentWindow.unselect();
	    }
	    currentWindow = (VJLayout) window;
	}
	window.select();
	if (mainPanel != null) {
	    mainPanel.setLayoutMode(window.isLayoutMode());
	}
    }

    public void pendingWindow(VJLayout window) {
	pendingWindow = window;
    }

    /**
     * Called by the tracker after every selection: a window with a pending cell selection gets
     * it now, and the attribute editor follows the selection.
     */
    public void selectionChanged(AttributeManager am) {
	if (pendingWindow != null) {
	    VJLayout w = pendingWindow;
	    pendingWindow = null;
	    w.updatePendingPanel();
	}
	if (editor != null && editor.isShowing() && editor.getTarget() != am) {
	    editor.setTarget(am);
	}
    }

    /**
     * Switches the current window between layout and preview mode.
     */
    public void setLayoutMode(boolean state) {
	if (currentWindow == null) {
	    return;
	}
	if (state) {
	    currentWindow.layoutMode();
	} else {
	    tracker.setSelected((AttributeManager) null);
	    currentWindow.unselectPanel();
	    currentWindow.previewMode();
	}
	currentWindow.validate();
	currentWindow.repaint();
    }

    public void performAction(int id) {
	switch (id) {
	case 104:
	    importFile();
	    break;
	case 105:
	    importURL();
	    break;
	case 106:
	    generate();
	    break;
	case 107:
	    save();
	    break;
	case 124:
	    loadProject();
	    break;
	case 405:
	    openPalette();
	    break;
	case 406:
	    savePalette();
	    break;
	case 201:
	    showAttributeEditor();
	    break;
	case 203:
	    if (paletteEditor == null) {
		paletteEditor = new PaletteEditor(palette);
	    }
	    paletteEditor.show();
	    break;
	case 204:
	    if (currentWindow != null) currentWindow.cut();
	    break;
	case 205:
	    if (currentWindow != null) currentWindow.copy();
	    break;
	case 206:
	    if (currentWindow != null) currentWindow.paste();
	    break;
	case 207:
	    if (currentWindow != null) currentWindow.delete();
	    break;
	case 303:
	    newWindow();
	    break;
	case 304:
	    mainWindow();
	    break;
	case 305:
	    if (currentWindow != null) currentWindow.nest();
	    break;
	case 1000:
	    iconify();
	    break;
	case 1001:
	    deiconify();
	    break;
	default:
	    System.out.println("Designer: unknown action " + id);
	}
    }

    /**
     * A new window with an empty grid-bag panel, opened in layout mode and selected.
     */
    public WindowShadow newWindow() {
	WindowShadow w = new WindowShadow();
	w.set("name", "frame1");
	GBPanelShadow p = new GBPanelShadow();
	p.set("name", "gbpanel1");
	w.add(p);
	VJUtil.checkNames(root, w);
	w.set("title", w.get("name"));
	int n = root.getChildCount();
	int[] location = {defaultLocation.x + 20 * n, defaultLocation.y + 20 * n};
	int[] size = {defaultSize.width, defaultSize.height};
	w.set("location", location);
	w.set("size", size);
	root.add(w);
	w.create();
	VJLayout vj = (VJLayout) w.getBody();
	vj.layoutMode();
	vj.show();
	vj.validate();
	tracker.setSelected((AttributeManager) w);
	return w;
    }

    /**
     * The current window becomes the design's main window, the one its program opens.
     */
    private void mainWindow() {
	if (currentWindow == null) {
	    message("Select a window first");
	    return;
	}
	Shadow s = (Shadow) DesignerAccess.getShadowTable().get(currentWindow);
	root.set("mainWindow", s.get("name"));
	message("Main window: " + s.get("name"));
    }

    private void iconify() {
	iconified = new Vector();
	Enumeration e = root.getChildList();
	while (e.hasMoreElements()) {
	    Object body = ((Shadow) e.nextElement()).getBody();
	    if (body instanceof Frame && ((Frame) body).isShowing()) {
		iconified.addElement(body);
		((Frame) body).hide();
	    }
	}
    }

    private void deiconify() {
	if (iconified == null) {
	    return;
	}
	for (int i = 0; i < iconified.size(); i++) {
	    ((Frame) iconified.elementAt(i)).show();
	}
	iconified = null;
    }

    /**
     * Shows or hides every window of the design (Group shows only a design's main window).
     */
    public void show() {
	visible = true;
	setWindowsVisible(true);
    }

    public void hide() {
	visible = false;
	setWindowsVisible(false);
    }

    private void setWindowsVisible(boolean state) {
	Enumeration e = root.getChildList();
	while (e.hasMoreElements()) {
	    Object body = ((Shadow) e.nextElement()).getBody();
	    if (body instanceof Frame) {
		if (state) ((Frame) body).show(); else ((Frame) body).hide();
	    }
	}
    }

    /**
     * The host's project's .gui file replaces the design; without one the design is empty.
     * A file that cannot be read leaves the design empty and is not saved over.
     */
    public void loadProject() {
	String file = (integrator == null) ? null : integrator.getProjectGUIFile();
	Root loaded = new Root();
	unreadFile = null;
	if (file != null && new File(file).isFile()) {
	    try {
		loaded = read(new FileInputStream(file));
	    } catch (IOException e) {
		message("Could not read " + file + ": " + e.getMessage());
		unreadFile = file;
	    }
	}
	tracker.setSelected((AttributeManager) null);
	currentWindow = null;
	root.destroy();
	root = loaded;
	VJUtil.setDesigner(root, this);
	Enumeration e = root.getChildList();
	while (e.hasMoreElements()) {
	    openWindow((Shadow) e.nextElement());
	}
	savedText = designText();
    }

    /**
     * The design in its file form.
     */
    private String designText() {
	ByteArrayOutputStream b = new ByteArrayOutputStream();
	PrintStream out = new PrintStream(b);
	GuiFile.write(root, out);
	out.flush();
	return b.toString();
    }

    private Root read(InputStream in) throws IOException {
	try {
	    return GuiFile.read(in);
	} finally {
	    in.close();
	}
    }

    /**
     * Creates a window of the design and shows it in layout mode while the designer is shown.
     */
    private void openWindow(Shadow w) {
	w.create();
	VJLayout vj = (VJLayout) w.getBody();
	vj.layoutMode();
	if (visible) {
	    vj.show();
	}
	vj.validate();
	if (mainPanel != null) {
	    mainPanel.setLayoutMode(true);
	}
    }

    /**
     * Adds the windows of another design to this one, renamed where their names are taken.
     */
    private void merge(Root other) {
	Vector windows = new Vector();
	Enumeration e = other.getChildList();
	while (e.hasMoreElements()) {
	    windows.addElement(e.nextElement());
	}
	for (int i = 0; i < windows.size(); i++) {
	    Shadow w = (Shadow) windows.elementAt(i);
	    other.remove(w);
	    VJUtil.checkNames(root, w);
	    root.add(w);
	    openWindow(w);
	}
    }

    private void importFile() {
	FileDialog fd = new FileDialog(ownerFrame(), "Import Design", FileDialog.LOAD);
	fd.setFile("*.gui");
	fd.show();
	if (fd.getFile() == null) {
	    return;
	}
	String file = new File(fd.getDirectory(), fd.getFile()).getPath();
	importFrom(file);
    }

    /**
     * Imports the design in a file or at a URL.
     */
    public void importFrom(String where) {
	try {
	    InputStream in;
	    if (new File(where).isFile()) {
		in = new FileInputStream(where);
	    } else {
		in = new URL(where).openStream();
	    }
	    merge(read(in));
	    message("Imported " + where);
	} catch (IOException e) {
	    message("Could not import " + where + ": " + e.getMessage());
	}
    }

    private void importURL() {
	String url = AskDialog.ask(ownerFrame(), "Import Design from URL", "URL of the design:");
	if (url != null && url.length() > 0) {
	    importFrom(url);
	}
    }

    /**
     * Writes the design to the project's .gui file, with the project's package.
     */
    public boolean save() {
	String file = (integrator == null) ? null : integrator.getProjectGUIFile();
	if (file == null) {
	    message("No project to save the design in");
	    return false;
	}
	if (file.equals(unreadFile)) {
	    message("Not saved: " + file + " could not be read");
	    return false;
	}
	return saveTo(file);
    }

    public boolean saveTo(String file) {
	if (integrator != null) {
	    String pkg = integrator.getProjectMainPackage();
	    root.set("package", (pkg != null && pkg.length() > 0) ? pkg : null);
	}
	String text = designText();
	try {
	    if (!text.equals(fileText(file))) {
		// A file that already holds the design keeps its date, so the build does not
		// generate the program again.
		FileOutputStream out = new FileOutputStream(file);
		try {
		    out.write(text.getBytes());
		} finally {
		    out.close();
		}
	    }
	} catch (IOException e) {
	    message("Could not save " + file + ": " + e.getMessage());
	    return false;
	}
	savedText = text;
	message("Saved " + file);
	return true;
    }

    /**
     * The file's text, or null when it is not a file or cannot be read.
     */
    private static String fileText(String file) {
	File f = new File(file);
	if (!f.isFile()) {
	    return null;
	}
	try {
	    ByteArrayOutputStream b = new ByteArrayOutputStream();
	    InputStream in = new FileInputStream(f);
	    try {
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
		    b.write(buf, 0, n);
		}
	    } finally {
		in.close();
	    }
	    return b.toString();
	} catch (IOException e) {
	    return null;
	}
    }

    /**
     * Saves the design and generates its program; the files join the project.
     */
    private void generate() {
	if (!save()) {
	    return;
	}
	Vector files = new QuickGen().generate(new String[] {"-silent",
	    integrator.getProjectGUIFile()});
	if (files == null) {
	    message("Could not generate code from " + integrator.getProjectGUIFile());
	    return;
	}
	for (int i = 0; i < files.size(); i++) {
	    integrator.addProjectSourceFile((String) files.elementAt(i));
	}
	message("Generated " + files.size() + " files");
    }

    private void openPalette() {
	FileDialog fd = new FileDialog(ownerFrame(), "Open Palette", FileDialog.LOAD);
	fd.show();
	if (fd.getFile() != null) {
	    openPalette(new File(fd.getDirectory(), fd.getFile()).getPath());
	}
    }

    public void openPalette(String file) {
	try {
	    InputStream in = new FileInputStream(file);
	    try {
		palette.setItems(GuiFile.readPalette(in));
	    } finally {
		in.close();
	    }
	    message("Opened palette " + file);
	} catch (IOException e) {
	    message("Could not open palette " + file + ": " + e.getMessage());
	}
    }

    private void savePalette() {
	FileDialog fd = new FileDialog(ownerFrame(), "Save Palette", FileDialog.SAVE);
	fd.show();
	if (fd.getFile() != null) {
	    savePalette(new File(fd.getDirectory(), fd.getFile()).getPath());
	}
    }

    public void savePalette(String file) {
	try {
	    PrintStream out = new PrintStream(new FileOutputStream(file));
	    GuiFile.writePalette(palette.getItems(), out);
	    out.close();
	    message("Saved palette " + file);
	} catch (IOException e) {
	    message("Could not save palette " + file + ": " + e.getMessage());
	}
    }

    /**
     * With unsaved edits, the user chooses to save, discard or cancel (which refuses the
     * shutdown). The designer windows are hidden unless the shutdown is refused.
     */
    public boolean confirmIntegratorShutdown() {
	if (!isModified()) {
	    hide();
	    return true;
	}
	shutdownCancelled = false;
	UnsavedEditsThread t = new UnsavedEditsThread(this, this);
	t.start();
	try {
	    t.join();
	} catch (InterruptedException e) {
	}
	if (shutdownCancelled) {
	    show();
	}
	return !shutdownCancelled;
    }

    public void checkAction(int action, Object arg) {
	String choice = UnsavedEditsDialog.ask(ownerFrame());
	if (choice.equals("Save")) {
	    if (!save()) {
		shutdownCancelled = true;
	    }
	} else if (choice.equals("Cancel")) {
	    shutdownCancelled = true;
	}
    }

    private Frame ownerFrame() {
	Component c = (applet != null) ? applet : currentWindow;
	while (c != null && !(c instanceof Frame)) {
	    c = c.getParent();
	}
	return (c != null) ? (Frame) c : new Frame();
    }
}

/**
 * The designer's panel in the host's page: the palette and the layout-mode switch.
 */
class DesignerPanel extends Panel {
    Designer designer;
    Checkbox layoutBox;

    DesignerPanel(Designer designer, Palette palette) {
	this.designer = designer;
	setLayout(new BorderLayout());
	add("North", new Label("Palette: choose a component, then click an empty cell"));
	add("Center", palette);
	Panel south = new Panel();
	south.setLayout(new FlowLayout(FlowLayout.LEFT));
	south.add(layoutBox = new Checkbox("Layout mode"));
	add("South", south);
    }

    void setLayoutMode(boolean state) {
	layoutBox.setState(state);
    }

    public boolean action(Event evt, Object arg) {
	if (evt.target == layoutBox) {
	    designer.setLayoutMode(layoutBox.getState());
	    return true;
	}
	return false;
    }
}

/**
 * Asks what to do with unsaved edits: Save, Discard or Cancel.
 */
class UnsavedEditsDialog extends Dialog {
    String choice = "Cancel";

    UnsavedEditsDialog(Frame owner) {
	super(owner, "Unsaved Edits", true);
	setLayout(new BorderLayout());
	add("Center", new Label("The design has unsaved edits."));
	Panel buttons = new Panel();
	buttons.setLayout(new FlowLayout());
	buttons.add(new Button("Save"));
	buttons.add(new Button("Discard"));
	buttons.add(new Button("Cancel"));
	add("South", buttons);
	pack();
    }

    static String ask(Frame owner) {
	UnsavedEditsDialog d = new UnsavedEditsDialog(owner);
	d.show();
	d.dispose();
	return d.choice;
    }

    public boolean action(Event evt, Object arg) {
	if (evt.target instanceof Button) {
	    choice = (String) arg;
	    hide();
	    return true;
	}
	return false;
    }
}

/**
 * Asks for one line of text; null when cancelled.
 */
class AskDialog extends Dialog {
    TextField field;
    String answer;

    AskDialog(Frame owner, String title, String prompt) {
	super(owner, title, true);
	setLayout(new BorderLayout());
	add("North", new Label(prompt));
	add("Center", field = new TextField(40));
	Panel buttons = new Panel();
	buttons.setLayout(new FlowLayout());
	buttons.add(new Button("OK"));
	buttons.add(new Button("Cancel"));
	add("South", buttons);
	pack();
    }

    static String ask(Frame owner, String title, String prompt) {
	AskDialog d = new AskDialog(owner, title, prompt);
	d.show();
	d.dispose();
	return d.answer;
    }

    public boolean action(Event evt, Object arg) {
	if (evt.target == field || "OK".equals(arg)) {
	    answer = field.getText().trim();
	    hide();
	    return true;
	} else if ("Cancel".equals(arg)) {
	    hide();
	    return true;
	}
	return false;
    }
}
