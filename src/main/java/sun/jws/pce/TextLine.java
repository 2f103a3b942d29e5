/*
 * Stores one line as a byte array with a used length and the absolute offset where the line
 * starts, plus EditorMarks chained through blocknext. insert, delete, split and merge change the
 * bytes and keep mark columns and line numbers in step. Arrays are sized in multiples of 32 bytes.
 */
package sun.jws.pce;

import sun.jws.source.EditorMark;

class TextLine {
    
    public int         length;
    public int         location;
    public byte[]   text;
    public EditorMark        marks;

    
    /* "col" is a virtual column position in an extended lines */
    /* the value returned is an offset into text that brings   */
    /* pos as close to the column as possible.                 */
    public int adjustForTab(int col) {
	int offset, pos;
	if (length == 0) return 0; 
	// Tab stops fall every 8 columns: a tab at column 3 advances to 8, and one at 8 advances to
	// 16. A column inside a tab's span returns the tab's offset, and one past the text returns the
	// last offset.
	for (offset = pos = 0; offset < length; offset++) {
	    if (pos == col)
		return offset;
	    if (pos > col)
		return offset - 1;
	    if (text[offset] == '\t')
		pos = (pos + 8) & ~7;
	    else
		pos++;
	}
	return length - 1;
    }

    /**
     * Capacity rounds up to a multiple of 32, so 40 bytes get 64. Marks after at move right by
     * len, and a mark exactly at at stays.
     */
    public void insert(byte[] newData, int offset, int len, int at) {
	if (text == null) {
	    text = new byte[(len + 31) & 0xffffffe0];
	}
	if (length + len > text.length) {
	    byte[] t = new byte[(length + len + 31) & 0xffffffe0];
	    System.arraycopy(text, 0, t, 0, at);
	    System.arraycopy(text, at, t, at + len, 
			     (length - at));
	    text = t;
	} else
	    System.arraycopy(text, at, text, at + len, (length - at));
	System.arraycopy(newData, offset, text, at, len);
	for (EditorMark m = marks; m != null; m = m.blocknext) {
	    if (m.curcolumn > at)
		m.curcolumn += len;
	}
	length += len;
    }
    
    public void appendNewline() {
	if (text == null) {
	    text = new byte[32];
	}
	if (length + 1 > text.length) {
	    byte[] t = new byte[(length + 32) & 0xffffffe0];
	    System.arraycopy(text, 0, t, 0, length);
	    text = t;
	}
	text[length] = '\n';
	length++;
    }
    
    /**
     * Marks inside the deleted span collapse to at; those at or after its end move left by len.
     */
    public void delete(int at, int len) {
	int rem = length - (at + len);
	if (rem > 0)
	    System.arraycopy(text, at + len, text, at, rem);
	for (EditorMark m = marks; m != null; m = m.blocknext) {
	    if (m.curcolumn > at) 
		if (m.curcolumn < at + len)
		    m.curcolumn = at;
		else
		    m.curcolumn -= len;
		
	}
	length -= len;
    }

    public void adjustLineNumber(int delta, int locDelta) {
	location += locDelta;
	if (delta == 0)
	    return;
	for (EditorMark m = marks; m != null; m = m.blocknext) {
	    m.curlineno += delta;
	}
    }
    
    /**
     * Moves the bytes from offset onward into a new line and truncates this one. Marks at column
     * offset or later move over in their order: the first loop takes them from the head of the
     * list and the second from the rest.
     */
    public TextLine split(int offset) {
	TextLine n = new TextLine();
	n.length = length - offset;
	n.location = location + offset;
	n.text = new byte[(n.length + 31) & 0xffffffe0];
	System.arraycopy(text, offset, n.text, 0, n.length);
	length = offset;
	EditorMark x = null;
	while (marks != null && marks.curcolumn >= offset) 
	    if (marks.curcolumn >= offset) {
		if (x != null)
		    x.blocknext = marks;
		else
		    n.marks = marks;
		x = marks;
		marks = marks.blocknext;
	    } else
		break;
	if (x != null)
	    x.blocknext = null;
	EditorMark m = marks;
	while (m != null && m.blocknext != null) {
	    if (m.blocknext.curcolumn >= offset) {
		if (x != null)
		    x.blocknext = m.blocknext;
		else
		    n.marks = m.blocknext;
		x = m.blocknext;
		m.blocknext = x.blocknext;
		x.blocknext = null;
	    } else
		m = m.blocknext;
	}
	return n;
    }

    /**
     * curlineno is the 1-based number given to t's marks, and t's start offset is moved to this
     * line's end before its marks and bytes are appended.
     */
    public void merge(int curlineno, TextLine t) {
	if (t.marks != null) {
	    t.adjustLineNumber(curlineno - t.marks.curlineno,
			       (location + length) - t.location);
	    if (marks != null) {
	        EditorMark m = marks;
	        while (m.blocknext != null) {
		    m = m.blocknext;
	        }
	        m.blocknext = t.marks;
	    } else {
		marks = t.marks;
	    }
	}
	if (t.length > 0)
	    insert(t.text, 0, t.length, length);
    }
      
    public int manageMark(EditorMark e, int offset) {
	e.blocknext = marks;
	marks = e;
	return e.curlineno;
    }

    /**
     * The mark is unlinked if present; its line number is returned either way.
     */
    public int unmanageMark(EditorMark e) {
	if (marks == e)
	    marks = marks.blocknext;
	else if (marks != null) {
	    EditorMark p = marks;
	    while (p.blocknext != null) {
	        if (p.blocknext == e) {
	            p.blocknext = e.blocknext;
	            break;
	        } 
	        p = p.blocknext;
	    }
	}
	return e.curlineno;
    }
}
