package sun.jws.base;

/**
 * The session's list of ProjectNotices.
 */
public class ProjectRegistry extends HandlerRegistry {
    public void register(ProjectNotice n) {
	add(n);
    }

    public void unregister(ProjectNotice n) {
	remove(n);
    }
}
