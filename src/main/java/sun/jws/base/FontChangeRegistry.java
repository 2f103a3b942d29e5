package sun.jws.base;

/**
 * The session's list of FontChangeNotices.
 */
public class FontChangeRegistry extends HandlerRegistry {
    public void register(FontChangeNotice n) {
	add(n);
    }

    public void unregister(FontChangeNotice n) {
	remove(n);
    }
}
