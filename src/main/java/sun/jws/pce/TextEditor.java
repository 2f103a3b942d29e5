/*
 * Puts an Editor inside a scrolling window and routes search, replace and clipboard actions to it.
 * The constructor registers the window as the Editor's scroll notice, and sizeChange adds the
 * Editor's padding to each height before passing it on. Find and replace share the pattern and
 * strings kept in PCEFileLoader: srFind searches the buffer from the cursor and selects the match.
 * Query replace remembers the starting cursor so that loopDetected can tell when a wrapped search
 * has come back to it. Status text goes to the footer as action events.
 */
package sun.jws.pce;

import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.Frame;

import sun.jws.awt.ScrollingWindow;
import sun.jws.source.EditorMark;
import sun.jws.source.FilePos;
import sun.jws.source.SourceFileContext;

public class TextEditor extends ScrollingWindow {
    Editor text;
    FileRange foundString;
    int replaceStartingLine;
    int replaceStartingColumn;
    boolean searchWrapped;

    void debug_println(Object obj) {
    }

    public TextEditor(Editor e) {
	super(e, e);
	text = e;
	text.setScrollNotice(this);
	text.requestFocus();
    }

    public void sizeChange(int newWidth, int newHeight) {
	int realTextHeight = newHeight + text.getPaddingHeight();
	int realTextWidth  = newWidth;
 	super.sizeChange(realTextWidth, realTextHeight);
    }
    
    /**
     * Copies the cursor and any selection into the context, adding one to each line number to turn
     * 0-based lines into 1-based ones.
     */
    public void recordSelection(SourceFileContext x) {
	x.cursor = new FilePos();
	x.cursor.copy(text.cursor);
	x.cursor.line++;
	if (text.selection == null) {
	    x.startSel = null;
	    x.endSel = null;
	} else {
	    x.startSel = new FilePos();
	    x.startSel.copy(text.selection.start);
	    if (x.startSel != null)
		x.startSel.line++;
	    x.endSel = new FilePos();
	    x.endSel.copy(text.selection.end);
	    if (x.endSel != null)
		x.endSel.line++;
	}
    }
    
    public FilePos getCursor_2() {
	return text.cursor;
    }
    
    public int getColumnWidth() {
	return text.getColumnWidth();
    }
    
    public void resetEditor() {
	text.resetEditor();
	text.redraw();
    }
    
    public void gotoLocation(int line, int offset) {
	text.gotoLocation(line, offset);
    }

    public void gotoTextOffset(int x) {
	text.gotoTextLocation(x);
    }
    
    public void connect(EditBuffer buffer) {
	text.connect(buffer);
    }

    /**
     * The buffer returns the mark's 1-based line or -1; only an existing line is redrawn, at its
     * 0-based index.
     */
    public void manageMark(EditorMark e) {
	int ln = text.buffer.manageMark(e);
	if (ln >= 0) {
	    text.changeLine(ln - 1);
	    text.repaintDisplay();
	}
    }

    public void touchMark(EditorMark e) {
	text.changeLine(e.curlineno - 1);
	text.repaintDisplay();
    }

    public void unmanageMark(EditorMark e) {
	int ln = text.buffer.unmanageMark(e);
	if (ln >= 0) {
	    text.changeLine(ln - 1);
	    text.repaintDisplay();
	}
    }
    
    public void setReadOnly(Component c) {
	text.setReadOnly(c);
    }

    public void setReadWrite(Component c) {
	text.setReadWrite(c);
    }

    public boolean handleEvent(Event evt) {
	switch (evt.id) {
	case Event.KEY_PRESS:
	    // Control-key codes 6, 18 and 1 open find, open replace (refused in read-only mode) and
	    // repeat the last operation; other events go to the superclass.
	    if (evt.key == 6 && evt.modifiers == Event.CTRL_MASK) {
	        find();
	        return true;
	    } else if (evt.key == 18 && evt.modifiers == Event.CTRL_MASK) {
	        if (text.readOnlyMode) {
		    text.changeAllowed(false);
		    return true;
	        }
	        replace();
	        return true;
	    } else if (evt.key == 1 && evt.modifiers == Event.CTRL_MASK) {
	        repeatLast();
	        return true;
	    }
	    break;
	}
	return super.handleEvent(evt);
    }

    public void find() {
	SearchForm s = new SearchForm(this);
	s.show();
    }

    public void replace() {
	if (text.readOnlyMode) {
	    text.changeAllowed(false);
	    return;
        }
	ReplaceForm r = new ReplaceForm(this);
	r.show();
    }

    public void repeatLast() {
	PCEFileLoader.again(this);
    }

    public void cut() {
	text.cutToScrap();
    }

    public void copy() {
	text.copyToScrap();
    }

    public void paste() {
	text.pasteFromScrap();
    }

    public void deleteLine() {
	text.deleteLine();
    }

    public void deleteWord() {
	text.deleteWord();
    }

    /**
     * op 2 is query replace and is refused in read-only mode; any other op only finds and selects.
     * For op 2 the cursor on the match becomes the starting point, and wrap tracking is reset.
     */
    public void performSearchReplace(int op) {
	if (op == 2 && text.readOnlyMode) {
	    text.changeAllowed(false);
	    return;
        }
	if (!srFind())
	    return;
	if (op == 2) {
	    /*
	     * If doing query replace, then post the dialog that asks
	     * the user for the type of replace
	     */
	    searchWrapped = false;
	    replaceStartingLine = text.cursor.line;
	    replaceStartingColumn = text.cursor.column;
	    ReplaceAskForm ra = new ReplaceAskForm(this);
	    ra.show();
	}
    }
    
    public boolean loopDetected() {
	if (searchWrapped) {
	    if (text.cursor.line < replaceStartingLine)
		return false;
	    else
		if (text.cursor.line > replaceStartingLine)
		    return true;
	    if (text.cursor.column < replaceStartingColumn)
	        return false;
	    else
	        return true;
	}
	return false;
    }

    /**
     * The buffer is seeked to the cursor's absolute offset because search starts at the buffer's
     * access point.
     */
    boolean srFind() {
	postFooter("Searching...");
	text.buffer.seek(text.cursor.lpos + text.cursor.offset, 0);
	try {
	    foundString = text.buffer.search(PCEFileLoader.sPattern);
	} catch (SearchPatternException e) {
	    postFooter("Not found");
	    text.clearSelection();
	    return false;
	}
	text.selectFound(foundString);
	if (foundString.wrapped) {
	    postFooter(" Passing the eof mark. Search wrapped..");
	    searchWrapped = true;
        } else
	    postFooter("");

	return true;
    }

    /**
     * On the starting line after a wrap, the saved column moves by the length difference between
     * the replacement and search strings; replacing ab with xyz adds 1.
     */
    public void applyReplace() {
	byte[] s = PCEFileLoader.sPattern.expandReplace(PCEFileLoader.replaceString);
	text.applyReplace(foundString, s);
	if (searchWrapped && text.cursor.line == replaceStartingLine)
	    replaceStartingColumn += PCEFileLoader.replaceString.length() -
                        	     PCEFileLoader.searchString.length();
    }

    /**
     * Walks up the parents to the first Frame; null if none encloses this window.
     */
    public Frame getFrame() {
	Container c = getParent();
	while (c != null) {
	    if (c instanceof Frame)
		return (Frame)c;
	    c = c.getParent();
	}
	return null;
    }
    
    /**
     * The message travels as the event argument after the jws.footer.message: prefix.
     */
    void postFooter(String s) {
	postEvent(new Event(this,
			    Event.ACTION_EVENT,
			    "jws.footer.message:" + s));
    }
}
