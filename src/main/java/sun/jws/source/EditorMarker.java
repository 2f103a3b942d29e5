package sun.jws.source;

import sun.jws.base.DocumentController;

/**
 * A movable marker of one type (the debugger's pc, an error, a
 * browse match): it holds at most one EditorMark, and showing it
 * somewhere removes it from where it was.
 */
public class EditorMarker {
    EditorMarkType type;
    EditorMark mark;

    public EditorMarker(EditorMarkType type) {
	this.type = type;
    }

    /**
     * Opens the file at line/col (1-based line) with the marker there.
     */
    public synchronized void show(DocumentController dc, String file,
				  int line, int col) {
	hide();
	mark = SourceText.addMark(file, line, col, type, null);
	mark.gotoLocation(dc);
    }

    /**
     * Shows the marker at the place of an existing mark, with its message.
     */
    public synchronized void show(DocumentController dc, EditorMark m) {
	hide();
	mark = SourceText.cloneMark(m, type, m.message);
	mark.gotoLocation(dc);
    }

    public synchronized void hide() {
	if (mark != null) {
	    mark.delete();
	    mark = null;
	}
    }
}
