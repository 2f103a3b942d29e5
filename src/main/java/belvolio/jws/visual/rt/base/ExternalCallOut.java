package belvolio.jws.visual.rt.base;

/**
 * Hooks for outside code that MainHelper loads by name along with a group.
 */
public interface ExternalCallOut {
    public void initExternal(Group topLevel);
    public void startExternal();
    public void stopExternal();
}
