package sun.jws.base;

/**
 * The handlers told when a browser window is iconified or deiconified.
 */
public class IconifyRegistry extends HandlerRegistry {
    public void addIconifyHandler(IconifyHandler h) {
	add(h);
    }

    public void removeIconifyHandler(IconifyHandler h) {
	remove(h);
    }
}
