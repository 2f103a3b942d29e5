package sun.jws.base;

/**
 * The handlers asked before the session exits (see ExitThread).
 */
public class ExitRegistry extends HandlerRegistry {
    public void addExitHandler(ExitHandler h) {
	add(h);
    }

    public void removeExitHandler(ExitHandler h) {
	remove(h);
    }
}
