/*
 * Declares the operations of a document viewer: navigating to URLs (the push variants take a
 * string or URL, with optional flags), showing and hiding, routing named actions to registered
 * DeveloperDispatch receivers, managing margins, toolbars and titles, and cloning into new
 * controllers. Each member is abstract, so the behavior and the meaning of the flags and the clone
 * type come from subclasses.
 */
package sun.jws.base;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.io.IOException;
import java.net.URL;
import java.util.Properties;

public abstract class DocumentController {
    public abstract void setURL(URL url);
    public abstract void pushTemplate(URL url, Properties args, int flags);
    public abstract void push(URL url);
    public abstract void push(URL url, int flags);
    public abstract void push(String urlStr);
    public abstract void push(String urlStr, int flags);
    public abstract void reload();
    public abstract void show();
    public abstract void hide();
    public abstract void register(DeveloperDispatch ddispatch, String target);
    public abstract void unregister(DeveloperDispatch ddispatch);
    public abstract void unregister(DeveloperDispatch ddispatch, String target);
    public abstract DeveloperDispatch getReceiver(String name);
    public abstract boolean action(String name, Event ev);
    public abstract void showStatus(String msg);
    public abstract URL getDocumentBase();
    public abstract Dimension getDocSize();
    public abstract int getLeftDocMargin();
    public abstract int getRightDocMargin();
    public abstract int setLeftDocMargin(int x);
    public abstract int setRightDocMargin(int x);
    public abstract void setDocMargins(int leftx, int rightx);
    public abstract DocumentController cloneUnmapped();
    public abstract Object clone();
    public abstract DocumentController clone(URL url, int type);
    public abstract DocumentController clone(URL url);
    public abstract SuperAppletContext getSuperAppletContext();
    public abstract void repackBars();
    public abstract Container getToolBar();
    public abstract Container getButtonBar();
    public abstract Container setButtonBar(Container bbar);
    public abstract void scrollVertically(int dv);
    public abstract void setTitle(String title);
    public abstract String getTitle();
    public abstract void footerMessage(String msg);
    public abstract void close();
    public abstract void setPortfolioGlobals(PortfolioGlobals gp);
    public abstract PortfolioGlobals getPortfolioGlobals();
    public abstract void initMasterPortfolios() throws IOException;
}
