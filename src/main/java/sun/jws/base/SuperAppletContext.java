/*
 * Declares, with abstract methods only, what a document window offers to code hosted in it: its
 * frame and controller, handler registration by prefix, lookup and removal of toolbar, menu and
 * component entries by id, showing documents, cloning into new windows, document margins, image
 * loading and a status line. Subclasses supply every behaviour.
 */
package sun.jws.base;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuComponent;
import java.net.URL;
import java.util.Vector;

public abstract class SuperAppletContext {

public abstract Frame getFrame();
public abstract DocumentController getDocumentController();

public abstract void register(DeveloperDispatch handler, String prefix);
public abstract void unregister(DeveloperDispatch handler, String prefix);
public abstract void unregister(DeveloperDispatch handler);
/**
 * Looks up the handler registered under a prefix, the counterpart of register.
 */
public abstract DeveloperDispatch getReceiver(String prefix);

public abstract Container getToolBar();
public abstract void repackBars();
public abstract MenuBar getMenuBar();

public abstract Menu getMenu(String id);
public abstract MenuComponent getMenuComponent(Menu m, String id);
public abstract Component getComponent(Container c, String id);

/**
 * The Vector forms return a collection for an id, where the getters above return a single item.
 */
public abstract Vector getMenus(String id);
public abstract Vector getMenuComponents(String id);
public abstract Vector getComponents(Container c, String id);

public abstract void removeMenus(String id);
public abstract void removeMenuComponents(String id);
public abstract void removeComponents(Container c, String id);

public abstract void showDocument(URL url);
public abstract void showDocument(String url);
/**
 * Copies of the context, with or without a document URL and a routing id.
 */
public abstract SuperAppletContext cloneUnmapped();
public abstract SuperAppletContext clone(URL url, int routingId);
public abstract SuperAppletContext clone(URL url);
public abstract Object clone();

public abstract void show();
public abstract int setLeftDocMargin(int leftDocMargin);
public abstract int setRightDocMargin(int rightDocMargin);
public abstract void setDocMargins(int left, int right);
public abstract int getLeftDocMargin();
public abstract int getRightDocMargin();

public abstract Dimension getDocSize();
public abstract Image getImage(URL url);

public abstract void showStatus(String msg);
public abstract String getStatus();
public abstract URL getDocumentBase();
public abstract int getRoutingId();

}
