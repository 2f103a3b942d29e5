/*
 * A named thread that, if a handler is set, has it check action code 125 with no argument, then
 * hides the designer.
 */
package belvolio.jws.visual.designer.base;

/** Shutdown thread
  *
  */
class UnsavedEditsThread extends Thread
{


    private UnsavedEditsHandler unsavedEditsHandler;
    private Designer designer;

    public UnsavedEditsThread(UnsavedEditsHandler unsavedEditsHandler, Designer designer)
    {
        super("Unsaved Edits");
        this.unsavedEditsHandler = unsavedEditsHandler;
        this.designer = designer;
    }

    public void run()
    {
        if (unsavedEditsHandler != null) {
            unsavedEditsHandler.checkAction(125, null);
        }
        // Reached even without a handler, so designer must be non-null.
        designer.hide();
    }
}
