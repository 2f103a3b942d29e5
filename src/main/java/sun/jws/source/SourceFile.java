package sun.jws.source;

import java.io.File;

import sun.jws.base.DocumentController;

/**
 * Holds complete state of a Source file.
 *
 */
public class SourceFile {

    /**
     * The linked list of SourceFiles
     */
    public SourceFile next;

    /**
     * The name of the file.
     */
    public String name;

    /**
     * preference point
     */
    public int preferLine, preferCol;
    public EditorMark preferMark;

    /**
     * Current Editor
     */
    public SourceEditor editor;

    /**
     * local Marks.
     */
    public EditorMark marks;

    /**
     * True when Editor is loading the window.
     */
    public boolean loading;

    /**
     * Physical last updated time.
     */
    public long physicalLastUpdated;

    /**
     * Logical last updated time.
     */
    public long logicalLastUpdated;

    void debug_println(Object obj) { }

    /**
     * Creates the source file instance.
     */
    public SourceFile(String name) {
	this.name = name;
	// Without a preferred point, a newly attached editor opens at line 1, column 0.
	preferLine = 1;
	loading = false;
	// Both times start equal, and are 0 when the name is null or names no regular file.
	if (name != null) {
	    java.io.File file = new java.io.File(name);
	    if ((file != null) && file.isFile()) {
		physicalLastUpdated = file.lastModified();
		logicalLastUpdated = physicalLastUpdated;
	    } else {
		physicalLastUpdated = 0;
		logicalLastUpdated = 0;
	    }
	} else {
	    physicalLastUpdated = 0;
	    logicalLastUpdated = 0;
	}
    }

    /**
     * Bring the document into view.
     */
    public synchronized void show(DocumentController frm) {
	if (editor == null) {
	    // loading blocks a second launch until the editor calls editedBy, which clears it.
	    if (!loading) {
		loading = true;
		SourceText.launch(frm, name);
	    }
	} else {
	    editor.front();
	}
    }

    public synchronized void newEditor() {
        if (editor == null) {
            if (!loading) {
                loading = true;
                SourceText.launchNew(name);
            }
        } else {
            editor.front();
        }
    }

    /**
     * Visit source file immediately at specified line and column.
     */
    public synchronized void prefer(DocumentController frm,
				    int line, int col) {
	// With no editor the point is kept for editedBy, and a line and column replace any preferred
	// mark.
	if (editor == null) {
	    preferLine = line;
	    preferCol = col;
	    preferMark = null;
	    if (!loading) {
		show(frm);
	    }
	} else {
	    editor.gotoLocation(line, col);
	}
    }

    /**
     * Visit source file immediately at specified mark.
     */
    public synchronized void prefer(DocumentController frm,
				    EditorMark e) {
	// A preferred mark wins over preferLine and preferCol in editedBy.
	if (editor == null) {
	    preferMark = e;
	    if (!loading) {
		show(frm);
	    }
	} else {
	    editor.gotoLocation(e);
	}
    }

    /**
     * Place the given EditorMark onto the list of managed
     * EditorMarks.
     */
    public synchronized void manageMark(EditorMark e) {
	// Appended at the tail so marks keep creation order; next is cleared because the mark becomes
	// the last element.
	e.next = null;
	if (marks != null) {
	    EditorMark m;
	    for (m = marks; m.next != null; m = m.next) {
		continue;
	    }
	    m.next = e;
	} else {
	    marks = e;
	}
	if (editor != null) {
	    editor.manageMark(e);
	}
    }

    /**
     * Cause an EditorMark to be redrawn in the editor.
     */
    public synchronized void touchMark(EditorMark e) {
	if (editor != null) {
	    editor.touchMark(e);
	}
    }

    /**
     * Remove an EditorMark from the list of managed EditorMarks.
     */
    public synchronized void deleteMark(EditorMark e) {
	// The editor drops the mark first; a mark not in the list is otherwise ignored.
	if (editor != null) {
	    editor.unmanageMark(e);
	}
	if (marks == e) {
	    marks = marks.next;
	} else if (marks == null) {
	    return;
	} else {
	    EditorMark p = marks;
	    for ( ; p.next != null; p = p.next) {
		if (p.next == e) {
		    p.next = e.next;
		    break;
		}
	    }
	}
    }

    /**
     * The Editor notifies us that it is editing the document.
     * Pass in null for fe when editedBy is a result of
     * closing the editor window.
     */
    public synchronized void editedBy(SourceEditor fe) {
	// The old editor's current is cleared first so it never points at a file it no longer edits;
	// the new editor then gets the preferred point and every mark.
	loading = false;
	if (editor != null) {
	    editor.current = null;
	}
	if (fe != null) {
	    editor = fe;
	    editor.current = this;
	    if (preferMark != null) {
		fe.gotoLocation(preferMark);
	    } else {
		fe.gotoLocation(preferLine, preferCol);
	    }
	    for (EditorMark e = marks; e != null; e = e.next) {
		fe.manageMark(e);
	    }
	} else {
	    editor = null;
	}
    }

    /**
     * Break editor relationship.
     */
    public synchronized void hide() {
	if (editor != null) {
	    editor.current = null;
	    editor = null;
	}
    }

    /**
     * Clears all of the EditorMarks.
     */
    public synchronized void clearMarks() {
	// Without an editor the list is simply dropped.
	if (editor != null) {
	    for (EditorMark p = marks; p != null; p = p.next) {
		editor.unmanageMark(p);
	    }
	}
	marks = null;
    }

    /**
     * Reset all of the marks in this file.
     */
    public synchronized void resetMarks() {
	if (editor != null) {
	    for (EditorMark p = marks; p != null; p = p.next) {
		p.resetMark();
	    }
	}
    }

    /**
     * Save the file.
     */
    public synchronized void save() {
	if (editor != null) {
	    editor.save();
	}
    }

    /**
     * Has the document changed?
     */
    public synchronized boolean hasChanges() {
	// A file with no attached editor reports no changes.
	if (editor != null) {
	    return editor.hasChanges();
	}
	return false;
    }

    /**
     * Returns a String representation of this SourceFile.
     */
    public String toString() {
	return new String("SourceFile[" + name + "]");
    }
}
