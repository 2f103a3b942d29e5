/*
 * Abstract view of an open editor window, through which SourceText and SourceFile load files, move
 * the cursor, save, and keep marks and buttons in step.
 */
package sun.jws.source;

import java.awt.Frame;

import sun.jws.base.DocumentController;
import sun.jws.web.Document;

/**
 * Class used by SourceText to interact with an open editor window.
 *
 */
public abstract class SourceEditor {
    /**
     * Links registered editors into the list that SourceText.registerEditor pushes onto and
     * deregisterEditor unlinks from.
     */
    protected SourceEditor next;

    /**
     * Marks the reusable editor; SourceText.useMe clears it on the others first.
     */
    protected boolean useMe;

    /**
     * The SourceFile being edited.
     */
    protected SourceFile current;

    public abstract void addButton(EditorButton e);

    public abstract void gotoLocation(int lineno, int column);

    public abstract void gotoLocation(EditorMark e);

    public abstract void manageMark(EditorMark e);

    public abstract void touchMark(EditorMark e);

    public abstract void unmanageMark(EditorMark e);

    /**
     * A false result stops SourceText.saveUnsavedEdits.
     */
    public abstract boolean save();

    public abstract void anotherSetUseMe();

    public abstract void front();

    public abstract void load(String file);

    public abstract void loadDocument(DocumentController dc, Document d);

    public abstract boolean hasChanges();

    public abstract void updateButton(EditorButton b);

    public abstract void reuseClearChanged();

    public abstract Frame getPCEFrame();

    public abstract void setFooter(String footer);

    public abstract void saveCoordinates();

    public abstract String getFileName();
}
