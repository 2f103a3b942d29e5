/*
 * Top-level editor window: both constructors run init to build the menu bar, FileEditor and
 * footer, then hand the FileEditor the controller and either a file name or a Document, validate,
 * and finish editor setup. String actions go first to the event registry, then to the footer
 * message and help prefixes and a few built-in commands; a window close becomes the
 * "jws.pce.close" action. A static position cascades successive frames.
 */
package sun.jws.pce;

import java.awt.BorderLayout;
import java.awt.CheckboxMenuItem;
import java.awt.Component;
import java.awt.Event;
import java.awt.Point;
import java.awt.Rectangle;

import sun.jws.awt.UserFrame;
import sun.jws.awt.UserMenuBar;
import sun.jws.base.DeveloperDispatch;
import sun.jws.base.DocumentController;
import sun.jws.base.EventRegistry;
import sun.jws.base.Globals;
import sun.jws.base.Session;
import sun.jws.web.Document;

/**
 * Main window frame of the PCE editor.
 */
public class PCEFrame extends UserFrame {
    EventRegistry registry;

    Footer footer;
    FileEditor editor;
    UserMenuBar menubar;
    
    /**
     * Shared by all frames: the first frame records its own location, each later one moves 40
     * right and 35 down from the previous, e.g. (100,80) then (140,115).
     */
    static Point pos;

    /**
     * Obtained from Session in init and released by force.close.
     */
    protected int routingId;

    void debug_println(Object obj) {
    }

    public boolean gotFocus(Event e, Object arg) {
	editor.textArea.text.requestFocus();
	return true;
    }

    public PCEFrame(DocumentController dc, String filename, boolean useMe) {
	super("pce");
	init(useMe);
	editor.newInit(dc, useMe, this);
	editor.fileInit(filename);
	
	validate();
	editor.newInitFinish(this);
    }


    public PCEFrame(DocumentController dc, Document d, boolean useMe) {
	super("pce");
	init(useMe);
	editor.newInit(dc, useMe, this);
	editor.docInit(dc, d);
	
	validate();
	editor.newInitFinish(this);
    }

	/* Common setup of both constructors; each new frame is
	 * offset from the previous one.
	 */
    void init(boolean useMe) {
	if (pos == null)
	    pos = new Point(location().x, location().y);
	else {
	    pos.x = pos.x + 40;
	    pos.y = pos.y + 35;
	    move(pos.x, pos.y);
	}

	registry = new EventRegistry();

	setLayout(new BorderLayout());
	menubar = new UserMenuBar("jws.pce.menubar");
	setMenuBar(menubar);
	editor = new FileEditor();
	editor.setReuseMenuItem(
	    (CheckboxMenuItem)menubar.getMenuItem("jws.pce.reuse?"),
	    useMe
	);
	add("Center", editor);
	add("South", footer = new Footer());

	/* Assigns a routing id for this frame in Session. */
	routingId = Session.assignRoutingId(this);
    }

    public void register(DeveloperDispatch o, String prefix) {
	registry.register(o, prefix);
    }

    public void setButtonBar(Component c) {
	add("North", c);
	validate();
    }

    public UserMenuBar getUserMenuBar() {
	return menubar;
    }

    public boolean handleEvent(Event evt) {
	switch(evt.id) {
	case Event.WINDOW_DESTROY:
	    // No local case in action handles this command, so the frame closes only if a registered
	    // dispatcher accepts it.
	    return action(evt, "jws.pce.close");
	default:
	    return super.handleEvent(evt);
	}
    }

    static String footerPrefix = "jws.footer.message:";
    static String helpPrefix = "jws.footer.help:";

    public boolean action(Event evt, Object action) {
	if (action instanceof String) {
	    String cmd = (String)action;
	    
	    // Registered dispatchers get first pick, so they can override every built-in command
	    // below.
	    if (registry.action(cmd, evt))
		return true;
	    // The prefix is stripped, e.g. "jws.footer.message:Saved" shows "Saved" in the footer.
	    if (cmd.startsWith(footerPrefix)) {
		footer.set(cmd.substring(footerPrefix.length()));
		return true;
	    }
	    if (cmd.startsWith(helpPrefix)) {
		footer.showHelp(cmd.substring(helpPrefix.length()));
		return true;
	    }
	    if (cmd.equals("save.coordinates")) {
		saveCoordinates();
		return true;
	    }
	    /* Closes the frame without prompting for saves. */
	    if (cmd.equals("force.close")) {
		saveCoordinates();
		hide();
		Session.destroyRoutingId(routingId);
		return true;
	    }
	    if (cmd.equals("show.status")) {
		/* evt.target is the status message */
		footer.set((String)evt.target);
		return true;
	    }
	}
	return false;
    }


    /*
     * Save the position and size of this frame
     */
    void saveCoordinates() {
	Rectangle r = bounds();
	// A width or height of 100 or less stores nothing, so an 80x400 frame keeps the earlier saved
	// geometry; otherwise four properties keyed by name are written and saved.
	if (r.width > 100 && r.height > 100) {
	    Globals.putProperty(name + ".x", "" + r.x);
	    Globals.putProperty(name + ".y", "" + r.y);
	    Globals.putProperty(name + ".width", "" + r.width);
	    Globals.putProperty(name + ".height", "" + r.height);
	    Globals.save();
	}
    }

}
