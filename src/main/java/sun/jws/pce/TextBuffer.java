/*
 * Holds editable text as an array of TextLine objects, each storing its bytes and its absolute
 * start offset, with lnCount lines in use and textLength equal to the sum of their lengths. seek
 * turns an absolute offset or a line number into a cached access point (accessLine, accessLineno,
 * accessOffset). insert, insertNewline, deleteText, extract and search all start from that access
 * point, so a seek must come first. Each edit shifts the registered FilePos entries, splits or
 * merges lines, then uses rippleChange to move the start offsets and mark line numbers of every
 * later line. Line-count changes are reported to the attached ScrollingWindow as a pixel height.
 */
package sun.jws.pce;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import sun.jws.awt.ScrollingWindow;
import sun.jws.source.EditorMark;
import sun.jws.source.FilePos;

public
class TextBuffer extends EditBuffer implements ErrorCodes {
    /**
     * Only read back by canChange; the edit methods here do not consult it.
     */
    boolean  readOnly;
    /**
     * Set by each edit method and by setChanged; cleared by save, makeEmpty and clearChanged.
     */
    boolean  changed = false;
    
    /**
     * Receives sizeChange with lnCount * vpixel + topMargin whenever the line count or the display
     * metrics change; may be null.
     */
    ScrollingWindow sNotice;
    int 	 leftMargin;
    int 	 topMargin;
    int 	 hpixel;
    /**
     * vpixel is the pixel height of one line and, with topMargin, gives the height reported to
     * sNotice.
     */
    int 	 vpixel;
    
    /**
     * Cached result of the last seek: the line holding location, its index and the offset of
     * location within it. accessLine is null after a line-number seek out of range.
     */
    TextLine 	    accessLine;
    int 	    accessLineno;
    int 	    accessOffset;
    /**
     * First mark of the line fetched by fetchLine, handed out by fetchFirstMark.
     */
    EditorMark 	    accessMark;

    /**
     * Current absolute byte offset into the text, moved by seek and fetchLine.
     */
    int 	    location;
    /**
     * Positions linked newest first, whose absolute offsets each insert and delete moves.
     */
    PosList         managedPoses = null;
    
    /**
     * Grown by doubling in adjustLines; only the first lnCount entries are valid.
     */
    TextLine        lines[] = null;
    int 	    lnCount;
    int 	    textLength;
    
    static int   BLOCKSIZE = 2048;
    
    void debug_println(Object obj) {
    }

    public TextBuffer() {
	makeEmpty();
    }
    
    public boolean canChange() {
	return !readOnly;
    }
    
    public void setReadOnly(boolean b) {
	readOnly = b;
    }
    
    public void setChanged() {
	changed = true;
    }

    public void clearChanged() {
	changed = false;
    }
    
    /**
     * Reads as many bytes as available() reports in one read call and closes the file even if the
     * read fails, then hands the bytes to insert(byte[]).
     */
    public int includeFile(String fname) throws IOException {
	FileInputStream fd = new FileInputStream(fname);
	byte[] buf;
	try {
	    int len = fd.available();
	    buf = new byte[len];
	    fd.read(buf);
	} finally {
	    fd.close();
	}
	insert(buf);
	return 0;
    }
    
    public void close() {
    }
    
    /**
     * Returns -2 for an empty name and throws IOException for a directory or an unwritable file.
     * An existing file is first renamed to the same name plus .bak, unless a backup exists and
     * cannot be written.
     */
    public int save(String filename) throws IOException {
	if (filename.length() == 0)
	    return -2;
	File f = new File(filename);
	if (f.exists()) {
	    if (f.isDirectory())
		throw(new IOException());
	    if (!f.canWrite())
		throw(new IOException());
	    File nf = new File(filename + ".bak");
	    if (!nf.exists() || nf.canWrite())
	        f.renameTo(nf);
	}
	OutputStream fd = new BufferedOutputStream(new FileOutputStream(filename));
	int j;
	// The final byte of the last line is not written; makeEmpty seeds the buffer with a single
	// zero byte that ends the last line.
	for (int i = 0; i < lnCount; i++) {
	    if (i == lnCount - 1)
		j = lines[i].length - 1;
	    else
		j = lines[i].length;
	    try {
		fd.write(lines[i].text, 0, j);
	    } catch (IOException e) {
		fd.close();
		throw e;
	    }
	}
	fd.close();
	changed = false;
	return 0;
    }

    /**
     * Resets to one line holding a single zero byte, so textLength starts at 1 and seek has a line
     * to find.
     */
    public void makeEmpty() {
	TextLine t = new TextLine();
	t.text = new byte[32];
	t.length = 1;
	t.location = 0;
	t.text[0] = (byte) 0;
	lines = new TextLine[32];
	lines[0] = t;
	lnCount = 1;
	textLength = 1;
	location = 0;

	accessLine = t;
	accessOffset = 0;
	accessLineno = 0;

	changed = false;
    }
    
    public int lineCount() {
	return lnCount;
    }
    
    /**
     * Breaks the access line at accessOffset: the tail moves to a new line right after it, and the
     * access line gets a trailing newline.
     */
    public void insertNewline() {
	int x;
	// Positions after location move one byte later; a position exactly at location stays put.
	for (PosList pl = managedPoses; pl != null; pl = pl.next) {
	    x = pl.pos.lpos + pl.pos.offset;
	    if (x > location)
		pl.pos.zap(x + 1);
	}
	changed = true;
	int k = accessLineno + 1;
	adjustLines(accessLineno + 1, 1);
	lines[k] = accessLine.split(accessOffset);
	// The moved tail's marks now sit one line lower, so their line numbers rise by one.
	lines[k].adjustLineNumber(1, 0);
	accessLine.appendNewline();
	// Computed after appendNewline so that the start counts the added newline byte.
	lines[k].location = lines[k - 1].location + lines[k - 1].length;
	rippleChange(k + 1, 1, 1);
	textLength++;
    }
    
    /**
     * Inserts len bytes at the access point. Data without a newline goes into the access line;
     * otherwise the access line is split, keeps its head plus the data up to the first newline,
     * gets one new line per further newline, and the last line receives the data after the final
     * newline followed by the old tail.
     */
    public void insert(byte[] newData, int offset, int len) {
	int i;
	int j;
	int x;
	for (PosList pl = managedPoses; pl != null; pl = pl.next) {
	    x = pl.pos.lpos + pl.pos.offset;
	    if (x > location)
		pl.pos.zap(x + len);
        }
	changed = true;
	boolean lineSplitter = false;
	/*
	 * Scan to see whether newData contains any line splitters.
	 * If so, set the flag and record the index in newData of the first
	 * one.
	 */
	for (i = offset; i < (offset + len); i++) {
	    if (newData[i] == '\n') {
	        lineSplitter = true;
	        i++;
	        break;
	    }
	}
	if (lineSplitter) {
	    int newlines = 1;
	    for (j = i; j < (offset + len); j++) {
		if (newData[j] == '\n')
		    newlines++;
	    }
	    int k = accessLineno + newlines;
	    adjustLines(accessLineno + 1, newlines);
	    lines[k] = accessLine.split(accessOffset);
	    lines[k].adjustLineNumber(newlines, 0);
	    accessLine.insert(newData, offset, i - offset, accessOffset);
	    // Each middle line takes the bytes from i up to and including the next newline.
	    for (j = accessLineno + 1; j < k; j++) {
		int startOfLine = i;
		for ( ; i < (offset + len); i++) {
		    if (newData[i] == '\n') {
		        i++;
		        break;
		    }
		}
		lines[j] = new TextLine();
		lines[j].location = lines[j-1].location + lines[j-1].length;
		lines[j].insert(newData, startOfLine, i - startOfLine, 0);
	    }
	    lines[k].location = lines[k - 1].location + lines[k - 1].length;
	    // Bytes after the last newline go in front of the moved tail.
	    if (i < (offset + len))
	        lines[k].insert(newData, i, (offset + len) - i, 0);
	    rippleChange(k + 1, newlines, len);
	} else {
	    accessLine.insert(newData, offset, len, accessOffset);
	    rippleChange(accessLineno + 1, 0, len);
        }
	textLength += len;
    }

    // Make place for (use|generate) a delta lines starting at location 'at'
    void adjustLines(int at, int delta)
    {
	// For a positive delta, grows lines until lnCount + delta fit and moves entries from at
	// upward, leaving delta slots for the caller to fill. For a negative delta, the -delta entries
	// starting at at are dropped by moving later ones down.
	if (delta > 0) {
	    if (lines == null) {
		lines = new TextLine[32];
	    }
	    while ((lnCount + delta) > lines.length) {
		TextLine[] t = new TextLine[lines.length * 2];
		System.arraycopy(lines, 0, t, 0, lnCount);
		lines = t;
	    }
	    // Nothing moves when at is past the last used line, as when appending.
	    if (lnCount - at > 0)
		System.arraycopy(lines, at, lines, at + delta, (lnCount - at));
	}
	else {
	    System.arraycopy(lines,
			     at - delta,
			     lines,
			     at,
			     lnCount - at + delta);
	}
	lnCount += delta;
	// Example: 40 lines with vpixel 15 and topMargin 4 report a height of 604.
	if (sNotice != null) 
	    sNotice.sizeChange(0, lnCount * vpixel + topMargin);
    }
    
    /**
     * Moves mark line numbers by lineDelta and start offsets by locDelta on every line from at to
     * the end.
     */
    void rippleChange(int at, int lineDelta, int locDelta) {
	for (int i = at; i < lnCount; i++) {
	    lines[i].adjustLineNumber(lineDelta, locDelta);
	}
    }
    
    /**
     * Maps a display column on the line to a byte offset; an empty line gives 0.
     */
    public int adjustForTab(int line, int col) {
	if (lines[line].length == 0) 
	    return 0;
	return lines[line].adjustForTab(col);
    }
	
    /**
     * whence 0 sets an absolute offset, 1 moves relative to location, 2 counts from textLength and
     * 3 goes to the start of a 0-based line. Modes 0 to 2 clamp location to textLength and
     * binary-search for the line whose range holds it, caching that line as the access point.
     */
    public int seek(int newPos, int whence) {
	switch (whence) {
	case 0:
	    location = newPos;
	    break;
	case 1:
	    // A zero relative move returns at once and leaves the cached access point untouched.
	    if (newPos == 0)
		return location;
	    location += newPos;
	    break;
	case 2:
	    location = textLength + newPos;
	    break;
	case 3:
	    /*
	     * Do a search based on line numbers.
	     */
	    if (newPos < 0 || newPos >= lnCount) {
		// Out of range, location goes to the end and accessLine to null, which fetchLine,
		// manageMark, unmanageMark and deleteText check.
		location = textLength;
		accessLineno = lnCount - 1;
		accessLine = null;
		accessOffset = 0;
	    } else {
		accessLineno = newPos;
		accessLine = lines[newPos];
		accessOffset = 0;
		location = lines[newPos].location;
	    }
	    return location;
	}
	if (location > textLength)
	    location = textLength;
	/*
	 * We need to find the entry in lines[] that starts the line
	 * that contains this position.
	 */
	int a;
	
	int low, high;
	low = 0;
	high = lnCount;
	do {
	    a = low + ((high - low) / 2);

	    if (location >= lines[a].location) {
		if (location >= (lines[a].location + lines[a].length)) {
		    low = a + 1;
		    if (low < lnCount)
			continue;
		    a = lnCount - 1;
		}
		/*
		 * An optimization on consecutive reads. Save this line no
		 * and the offset into it.
		 */
		accessLineno = a;
		accessLine = lines[a];
		accessOffset = location - lines[a].location;
		return location;
            }
	    high = a;
	} while (low <= high);
	// Reached when the search narrows to nothing without finding a line whose range holds
	// location.
	throw new NullPointerException();
    }
    
    /**
     * Returns the line's own byte array, which may be longer than its length, or null for an
     * out-of-range line; off moves both accessOffset and location.
     */
    public byte[] fetchLine(int ln, int off) {
	seek(ln, 3);
	if (accessLine == null) {
	    accessMark = null;
	    return null;
	}
	accessMark = accessLine.marks;
	accessOffset = off;
	location += off;
	return accessLine.text;
    }
    
    public int fetchLineOffset() {
	return accessOffset;
    }
    
    public EditorMark fetchFirstMark() {
	return accessMark;
    }
    
    /**
     * EditorMark.curlineno is 1-based, hence the minus one; -1 means the line does not exist.
     */
    public int manageMark(EditorMark e) {
	seek(e.curlineno - 1, 3);
	if (accessLine == null)
	    return -1;
	return  accessLine.manageMark(e, accessOffset);
    }
    
    public int unmanageMark(EditorMark e) {
	seek(e.curlineno - 1, 3);
	if (accessLine == null)
	    return -1;
	return accessLine.unmanageMark(e);
    }
    
    // Extract text from location
    public String extract(int len) {
	int i, j, offset;
	offset = accessOffset;
	String accum = null;
	for (i = accessLineno; len != 0 && i < lnCount; i++) {
	    j = lines[i].length - offset;
	    if (j > len)
		j = len;
	    String s = new String(lines[i].text, 0, offset, j);
	    if (accum != null) {
		accum += s;
	    } else {
		accum = s;
	    }
	    len -= j;
	    offset = 0;
	}
	return accum;
    }
    
    
    public void setScrollNotice(ScrollingWindow sn) {
	sNotice = sn;
	if (sn != null)
	    sn.sizeChange(0,  lnCount * vpixel + topMargin);
    }
        
    public void setDisplayAttributes(int leftMargin,
				     int topMargin,
				     int hpixel,
				     int vpixel) 
    {
	this.leftMargin = leftMargin;
	this.topMargin = topMargin;
	this.hpixel = hpixel;
	this.vpixel = vpixel;
	if (sNotice != null)
	    sNotice.sizeChange(0, lnCount * vpixel + topMargin);
    }

    /**
     * Deletes len bytes at the access point, clamped to the end of the text; does nothing if the
     * last seek left accessLine null.
     */
    public void deleteText(int len) {
	int i, j, k;
	int newlines;
	int savedLen;
	if (accessLine == null)
	    return;
	if (location + len > textLength)
	    len = textLength - location;
	savedLen = len;
	changed = true;
	int x;
	// Positions after the deleted range move back by len; positions inside it collapse to
	// location.
	for (PosList pl = managedPoses; pl != null; pl = pl.next) {
	    x = pl.pos.lpos + pl.pos.offset;
	    if (x > location) {
		if (x >= location + len) {
		    pl.pos.zap(x - len);
		} else {
		    pl.pos.zap(location);
		}
	    }
	}
	/*
	 * Range of deletion reaches past the end of the current line.
	 */
	if (accessOffset + len >= accessLine.length) {
	    /*
	     * Delete the remaining stuff from the first line.
	     */
	    i = accessLine.length - accessOffset;
	    // The range covers the rest of this line, including its newline, so the following lines
	    // must be joined onto it.
	    accessLine.delete(accessOffset, i);
	    len -= i;
	    textLength -= i;
	    /*
	     * Now find out where the deletion ends.
	     * Start with the line number where the deletion started.
	     * Insert all those lines from the place the deletion has
	     * to stop at the current location.
	     */
	    for (j = accessLineno + 1; j < lnCount; j++) {
		if (len >= lines[j].length)
		    k = lines[j].length;
		else
		    k = len;
		lines[j].delete(0, k);
		textLength -= k;
		len -= k;
		// accessLineno + 1 is the 1-based number that moved marks take on.
		accessLine.merge(accessLineno + 1, lines[j]);
		if (len == 0 && lines[j].length != 0)
		    break;
	    }
	    // Counts the lines merged into the access line; when the loop runs off the end, every
	    // later line was merged.
	    newlines = (j < lnCount ? j : lnCount - 1) - accessLineno;
	    adjustLines(accessLineno + 1, -newlines);
	} else {
	    /*
	     * Delete the requested amount from the current line.
	     */
	    accessLine.delete(accessOffset, len);
	    textLength -= len;
	    newlines = 0;
	}
	// savedLen is used because len has been consumed in the multi-line case.
	rippleChange(accessLineno + 1, -newlines, -savedLen);
    }
    
    /**
     * results needs two entries: the access line index goes in [0] and the offset in [1].
     */
    public void getLineno(int[] results) {
	results[1] = accessOffset;
	results[0] = accessLineno;
    }
    
    public FileRange search(SearchPattern sp) throws SearchPatternException {
	int i, j, xpos;
	j = accessOffset;
	
	for (i = accessLineno; i < lnCount; i++) {
	    TextLine t = lines[i];
	    try {
		j = sp.search(t.text, j, t.length - j);
		xpos = t.location + j;
		seek(xpos, 0);
		return new FileRange(xpos, sp.matched());
	    } catch (SearchPatternException e) {
		j = 0;
	    }
	}
	// The wrap pass rescans the whole access line, including the part after the starting offset.
	for (i = 0, j = 0; i < lnCount && i <= accessLineno; i++) {
	    TextLine t = lines[i];
	    try {
		j = sp.search(t.text, j, t.length - j);
		xpos = t.location + j;
		seek(xpos, 0);
		return new FileRange(xpos, sp.matched(), true);
	    } catch (SearchPatternException e) {
		j = 0;
	    }
	}
	throw new SearchPatternException();
    }
    
    public boolean hasChanged() {
	return changed;
    }
    
    /**
     * Adds the position at the head of managedPoses so that inserts and deletes keep its offset
     * current.
     */
    public void managePos(FilePos m) {
	PosList pl = new PosList();
	pl.next = managedPoses;
	pl.pos = m;
	managedPoses = pl;
    }
    
    /**
     * Rebuilds line, offset and lpos from the absolute offset lpos + offset. Example: 57 on a line
     * starting at 50 gives offset 7 and lpos 50.
     */
    public void renormalize(FilePos fp) {
	if (fp.normal)
	    return;
	int x = fp.lpos + fp.offset;
	seek(x, 0);
	fp.line = accessLineno;
	fp.offset = accessOffset;
	fp.lpos = x - fp.offset;
	fp.normal = true;
    }
    
    public void display() {
	for (int i = 0; i < lines.length; i++) {
	}
    }
}
