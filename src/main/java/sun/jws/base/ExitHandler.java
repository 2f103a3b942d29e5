package sun.jws.base;

/**
 * Asked before the session exits; returning false cancels the exit.
 */
public interface ExitHandler {
    public boolean onExit();
}
