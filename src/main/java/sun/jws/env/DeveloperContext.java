/*
 * Exposes one browser frame and its document controller to developer code. Most methods pass
 * straight through: the command registry, bars, margins, status and navigation go to the
 * BasicFrame, and cloning and showing go to the controller. The lookup helpers walk the frame's
 * menu bar, a single menu or a container, and match items that carry a name through UserMenu or
 * DeveloperName, either exactly or by substring. The remove helpers first collect every match into
 * a Vector and only then detach each one, so nothing is removed while it is still being scanned.
 */
package sun.jws.env;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuComponent;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

import sun.jws.awt.ImageLoader;
import sun.jws.awt.UserMenu;
import sun.jws.base.DeveloperDispatch;
import sun.jws.base.DeveloperName;
import sun.jws.base.DocumentController;
import sun.jws.base.SuperAppletContext;

/**
 * Developer interface of DocumentControllerImpl to host.
 */
public class DeveloperContext extends SuperAppletContext {

    /**
     * Set once by the constructor; it backs the registry, menu bar, tool bar, status line, margins
     * and current page used throughout this class.
     */
    BasicFrame frame;
    DocumentController controller;

    public DeveloperContext(BasicFrame frm, DocumentController controller) {
	this.frame = frm;
	this.controller = controller;
    }

    public Frame getFrame() {
	return frame;
    }

    public DocumentController getDocumentController() {
	return controller;
    }

    /**
     * The registry calls go straight to frame.registry, and this class keeps no receiver table of
     * its own.
     */
    public void register(DeveloperDispatch receiver, String substring) {
	frame.registry.register(receiver, substring);
    }
    public void unregister(DeveloperDispatch receiver, String substring) {
	frame.registry.unregister(receiver, substring);
    }
    public void unregister(DeveloperDispatch receiver) {
	frame.registry.unregister(receiver);
    }
    public DeveloperDispatch getReceiver(String cmd) {
	return frame.registry.getReceiver(cmd);
    }
    public Container getToolBar() {
	return frame.getToolBar();
    }
    public void repackBars() {
	frame.repackBars();
    }
    public MenuBar getMenuBar() {
	return frame.getMenuBar();
    }

    /**
     * Exact-name search over the top-level menus only. UserMenu is tested before DeveloperName, so
     * a menu that is both is matched by its UserMenu name. A menu with neither has no name and is
     * skipped. Returns the first match, or null.
     */
    public Menu getMenu(String name) {
        MenuBar mb = getMenuBar();
        int nmenus = mb.countMenus();
        for (int i=0; i<nmenus; i++) {
            Menu m = mb.getMenu(i); String s;
            if (m instanceof UserMenu)
                s = ((UserMenu)m).getName();
            else if (m instanceof DeveloperName)
                s = ((DeveloperName)m).getName();
            else s = null;
            if (s != null && s.equals(name)) return m;
        }
        return null;
    }

    /**
     * Searches only the direct items of menu, not nested submenus. Only items that implement
     * DeveloperName can match; it returns the first exact match, or null.
     */
    public MenuComponent getMenuComponent(Menu menu, String name) {
        int nitems = menu.countItems();
        for (int i=0; i<nitems; i++) {
            MenuComponent mc = menu.getItem(i);
            if (mc instanceof DeveloperName &&
                ((DeveloperName)mc).getName().equals(name)) {
                return mc;
            }
        }
        return null;
    }

    /**
     * Looks only at the direct children of c and does not descend into nested containers; returns
     * the first exact match, or null.
     */
    public Component getComponent(Container c, String name) {
        Component coms[] = c.getComponents();
        for (int i=0; i<coms.length; i++) {
            if (coms[i] instanceof DeveloperName &&
                ((DeveloperName)coms[i]).getName().equals(name)) {
                return coms[i];
            }
        }
        return null;
    }

    /**
     * Uses the same naming rule as getMenu but collects every menu whose name contains substring.
     * An empty substring matches every named menu, since indexOf("") is 0. The Vector is presized
     * to the menu count, the most it can hold.
     */
    public Vector getMenus(String substring) {
        MenuBar mb = getMenuBar();
        int nmenus = mb.countMenus();
        Vector v = new Vector(nmenus);
        for (int i=0; i<nmenus; i++) {
            Menu m = mb.getMenu(i); String s;
            if (m instanceof UserMenu)
                s = ((UserMenu)m).getName();
            else if (m instanceof DeveloperName)
                s = ((DeveloperName)m).getName();
            else s = null;
            if (s != null && s.indexOf(substring) != -1) v.addElement(m);
        }
        return v;
    }

    /**
     * Goes one level into every top-level menu. Items are scanned even when their menu has no
     * name, unlike getMenus, and only DeveloperName items are collected.
     */
    public Vector getMenuComponents(String substring) {
        MenuBar mb = getMenuBar();
        int nmenus = mb.countMenus();
        Vector v = new Vector();
        for (int i=0; i<nmenus; i++) {
            Menu m = mb.getMenu(i);
            int nitems = m.countItems();
            for (int j=0; j<nitems; j++) {
                MenuComponent mc = m.getItem(j);
                if (mc instanceof DeveloperName &&
                    ((DeveloperName)mc).getName().indexOf(substring) != -1) {
                    v.addElement(mc);
                }
            }
        }
        return v;
    }

    /**
     * Same substring rule as getMenus, applied to the direct children of c; the Vector is presized
     * to the child count.
     */
    public Vector getComponents(Container c, String substring) {
        Component coms[] = c.getComponents();
        Vector v = new Vector(c.countComponents());
        for (int i=0; i<coms.length; i++) {
            if (coms[i] instanceof DeveloperName &&
                ((DeveloperName)coms[i]).getName().indexOf(substring) != -1) {
                v.addElement(coms[i]);
            }
        }
        return v;
    }

    /**
     * The match list is complete before anything is removed, so removing menus from mb cannot
     * shift positions during the scan.
     */
    public void removeMenus(String substring) {
	MenuBar mb = getMenuBar();
	Vector menus = getMenus(substring);
	for (Enumeration e = menus.elements(); e.hasMoreElements(); ) {
	    mb.remove((MenuComponent)e.nextElement());
	}
    }

    public void removeMenuComponents(String substring) {
	Vector components = getMenuComponents(substring);
	for (Enumeration e = components.elements(); e.hasMoreElements(); ) {
	    MenuComponent mc = (MenuComponent)e.nextElement();
	    // Each item is detached from its own parent, which can be any menu on the bar.
	    mc.getParent().remove(mc);
	}
    }
    public void removeComponents(Container c, String substring) {
	Vector components = getComponents(c, substring);
	for (Enumeration e = components.elements(); e.hasMoreElements(); ) {
	    Component com = (Component)e.nextElement();
	    com.getParent().remove(com);
	}
    }

    public void showDocument(URL url) {
        // Shows url through the frame scrolled to the top, y = 0.
        frame.push(url, 0);
    }
    public void showDocument(String spec) {
	// A malformed spec is only reported on standard output; nothing is thrown to the caller and no
	// navigation happens.
	try {
	    URL url = new URL(spec);
	    showDocument(url);
	} catch (MalformedURLException e) {
	    System.out.println("Bad URL: " + spec);
	}
    }

    public SuperAppletContext cloneUnmapped() {
	// Each clone variant delegates to the controller and returns the new controller's context, so
	// the caller gets a handle to a different frame.
	DocumentController c = controller.cloneUnmapped();
	return c.getSuperAppletContext();
    }
    public SuperAppletContext clone(URL url, int top) {
	DocumentController c = controller.clone(url, top);
	return c.getSuperAppletContext();
    }
    public SuperAppletContext clone(URL url) {
	DocumentController c = controller.clone(url);
	return c.getSuperAppletContext();
    }
    public Object clone() {
	// Returns the context of the controller's clone rather than a copy of this object.
	DocumentController c = (DocumentController)controller.clone();
	return c.getSuperAppletContext();
    }
    public void show() {
	controller.show();
    }

    /**
     * The margin calls are forwarded unchanged; the returned ints are whatever the frame reports.
     */
    public int setLeftDocMargin(int width) {
	return frame.setLeftDocMargin(width);
    }
    public int setRightDocMargin(int width) {
	return frame.setRightDocMargin(width);
    }
    public void setDocMargins(int leftWidth, int rightWidth) {
	frame.setDocMargins(leftWidth, rightWidth);
    }
    public int getLeftDocMargin() {
	return frame.getLeftDocMargin();
    }
    public int getRightDocMargin() {
	return frame.getRightDocMargin();
    }
    public Dimension getDocSize() {
	return frame.getDocSize();
    }

    /**
     * Return an Image object that can be then painted on
     * the screen. The url argument that is specified is the absolute
     * URL of the image to be displayed.
     */
    public Image getImage(URL url) {
	return ImageLoader.getImage(url);
    }
    /**
     * Put a string on the status line. The param s is the string to be displayed.
     */
    public void showStatus(String s) {
	frame.showStatus(s);
    }
    public String getStatus() {
	return frame.getStatusMsg();
    }
    /**
     * Get the URL of current page. 
     */
    public URL getDocumentBase() {
	// Read from the frame's current page each time, so the result follows navigation.
	return frame.getPage().getDocument().getURL();
    }

    public int getRoutingId() {
	// Read directly from the frame's field on every call.
	return frame.routingId;
    }
}
