/*
 * SourceEditor adapter over one FileEditor: each shown method forwards straight to that editor,
 * sometimes under a different name, such as save to saveBuffer, setFooter to footerMessage and
 * anotherSetUseMe to clearReuse. Through it, callers of the SourceEditor type drive marks,
 * buttons, loading, saving and window placement of a PCE editor.
 */
package sun.jws.pce;

import java.awt.Frame;

import sun.jws.awt.DeveloperButtonBar;
import sun.jws.base.DocumentController;
import sun.jws.source.EditorButton;
import sun.jws.source.EditorMark;
import sun.jws.source.SourceEditor;
import sun.jws.web.Document;

/**
 * SourceEditor implementation that forwards its operations to a
 * FileEditor.
 * @see FileEditor
 * @see PCEFileLoader
 */
public class SourceEd extends SourceEditor {
    /**
     * Target of every forwarded call, set once in the constructor.
     */
    public FileEditor applet;
    public String filename;
    public TextEditor textArea;
    public int fileStatus;

    DeveloperButtonBar buttonBar;
    boolean showing;
    int oldLeftDocMargin, oldRightDocMargin;

    public SourceEd(FileEditor f) {
	applet = f;
    }

    public void addButton(EditorButton e) {
	applet.addButton(e);
    }

    public void gotoLocation(int line, int col) {
	applet.gotoLocation(line, col);
    }

    public void gotoLocation(EditorMark e) {
	applet.gotoLocation(e);
    }

    public void manageMark(EditorMark e) {
	applet.manageMark(e);
    }

    public void touchMark(EditorMark e) {
	applet.touchMark(e);
    }

    public void unmanageMark(EditorMark e) {
	applet.unmanageMark(e);
    }

    /**
     * The result comes straight from saveBuffer; the close and new dialogs go on only when it is
     * true.
     */
    public boolean save() {
	return applet.saveBuffer();
    }

    public void reuseClearChanged() {
	applet.reuseClearChanged();
    }

    public void setFooter(String msg) {
	applet.footerMessage(msg);
    }

    public Frame getPCEFrame() {
	return applet.getPCEFrame();
    }

    public void anotherSetUseMe() {
	applet.clearReuse();
    }

    public void load(String file) {
	applet.load(file);
    }

    public void loadDocument(DocumentController dc, Document d) {
	applet.loadDocument(dc, d);
    }

    public void front() {
	applet.front();
    }

    public boolean hasChanges() {
	return applet.hasChanges();
    }

    public void updateButton(EditorButton button) {
	applet.updateButton(button);
    }

    public void saveCoordinates() {
	applet.saveCoordinates();
    }

    /**
     * Read from the FileEditor, not from this object's filename field.
     */
    public String getFileName() {
	return applet.filename;
    }
}
