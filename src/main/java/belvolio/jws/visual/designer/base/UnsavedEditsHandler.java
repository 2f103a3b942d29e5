package belvolio.jws.visual.designer.base;

/**
 * Deals with unsaved edits before the action with the given id goes ahead.
 */
public interface UnsavedEditsHandler {
    public void checkAction(int action, Object arg);
}
