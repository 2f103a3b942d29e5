package sun.jws.source;

import sun.jws.base.DocumentController;

/**
 * Represents a value stored in a SourceFile. This value is
 * changed if the SourceEditor opens the SourceFile and
 * inserts or deletes lines above the 'lineno' member.
 *
 */
public class EditorMark {

    /**
     * The type of Mark.
     */
    public EditorMarkType markType;

    /**
     * The file that holds the Mark.
     */
    public SourceFile file;

    /**
     * The next Mark in this linked list.
     */
    EditorMark next;

    /**
     * The original line of Mark.
     */
    int lineno;

    /**
     * The original column of Mark.
     */
    int column;

    /**
     * The current line of Mark.
     */
    public int curlineno;

    /**
     * The current column of Mark.
     */
    public int curcolumn;

    /**
     * Offset from start of block of text.
     */
    public int blockoff;

    /**
     * The next EditorMark in a block of text.
     */
    public EditorMark blocknext;

    /**
     * A message describing the Mark.
     */
    public String message;

    /**
     * The mark adds itself to the file's list, and to any attached editor, before the constructor
     * returns, so f must not be null.
     */
    public EditorMark(SourceFile f, int l, int c, EditorMarkType mt, String m) {
	file = f;
	lineno = l;
	column = c;
	curlineno = lineno;
	curcolumn = column;
	markType = mt;
	message = m;
	file.manageMark(this);
    }

    /**
     * Reset the mark to the original line and column.
     */
    public void resetMark() {
	// Restores the position given at construction; lineno and column are never changed afterwards.
	curlineno = lineno;
	curcolumn = column;
    }

    /**
     * Delete the EditorMark.
     */
    public void delete() {
	file.deleteMark(this);
    }

    /**
     * Display the location the Mark represents in the editor.
     */
    public void gotoLocation(DocumentController frm) {
	file.prefer(frm, this);
    }

    /**
     * Change the markType and cause it to be updated in the editor
     */
    public void changeType(EditorMarkType mt) {
	// An unchanged type skips the editor redraw.
	if (markType == mt)
	    return;			// Nothing to see here!

	markType = mt;
	file.touchMark(this);
    }

    /**
     * Returns the SourceFile representing the file holding this Mark.
     */
    public SourceFile getSourceFile() {
	return file;
    }

    /**
     * Returns a readable list of the file and location
     * of the source code this marks.
     */
    public String toString() {
	// Reports the original position, not curlineno and curcolumn, so the text stays the same after
	// edits move the mark.
	return new String("EditorMark[" + file.name + ",(" + lineno + ","
			  + column + ")]");
    }

}
