package sun.jws.base;

/**
 * Makes the portfolio, project and visual menus of a browser window.
 */
public abstract class BrowserMenuFactory {
    public abstract void createBrowserMenus(DocumentController controller);
}
