package sun.jws.base;

/**
 * Told when a browser window is iconified or deiconified.
 */
public interface IconifyHandler {
    public void onIconify(DocumentController dc);
    public void onDeiconify(DocumentController dc);
}
