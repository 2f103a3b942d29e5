package sun.jws.base;

/**
 * The session's list of BuildNotices.
 */
public class BuildRegistry extends HandlerRegistry {
    public void register(BuildNotice n) {
	add(n);
    }

    public void unregister(BuildNotice n) {
	remove(n);
    }
}
