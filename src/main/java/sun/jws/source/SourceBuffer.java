package sun.jws.source;

/**
 * Builds cummulative state for a document in the form of the
 * Marks, a filename, and if the document can change between editors
 * and PCEs.  The actual manipulation of the marks is done by
 * the editor.
 *
 */
public abstract class SourceBuffer {

    /**
     * The name of the file.
     */
    public String bufferName;

    /**
     * Add a mark to be managed.
     */
    public abstract int manageMark(EditorMark m);

    /**
     * Unmanage a mark.
     */
    public abstract int unmanageMark(EditorMark m);

    /**
     * Whether the document may move between editors and PCEs.
     */
    public abstract boolean canChange();

    /**
     * Whether the document has unsaved changes.
     */
    public abstract boolean hasChanged();

}
