/*
 * Adds undo and redo to TextBuffer. Each insert or deleteText records a ChangeDescriptor at the
 * current position on the undo stack and empties the redo stack. undo pops a change, reverses it
 * through the superclass methods and pushes it on the redo stack; redo does the reverse.
 * ChangeStack merges single-byte edits into stream records and pops them one byte at a time, so
 * undoing typed text goes back one character per call.
 */
package sun.jws.pce;

import java.io.FileInputStream;
import java.io.IOException;

public class FileBuffer extends TextBuffer 
{
    ChangeStack undoStack;
    ChangeStack redoStack;

    public FileBuffer() 
    {
	resetChangeStacks();
    }

    public void close() 
    {
	super.close();
	// drop the change stacks; resetChangeStacks() creates new ones
	redoStack=null;
	undoStack=null;
    }

    public void resetChangeStacks() 
    {
	undoStack = new ChangeStack();
	redoStack = new ChangeStack();
    }

    public void makeEmpty() 
    {
	super.makeEmpty();
	// drop the change stacks (see close)
	redoStack=null;
	undoStack=null;
    }

    /*
     * Kinds of change recorded on the undo and redo stacks
     */
    public static final int CH_INSERT = 0;
    public static final int CH_DELETE = 1;
    public static final int CH_INSERT_STREAM = 2;
    public static final int CH_DELETE_STREAM = 3;
    /**
     * Incremented by every insert and deleteText call, even a deleteText with len <= 0, and stored
     * as each descriptor's action_id.
     */
    protected int serialId = 0;

    void debug_println(Object data) 
    {
    }
    
    /*
     * Load the file in; on success the undo and redo history is cleared.
     */
    public int includeFile(String fname) throws IOException 
    {
	debug_println(" Entering FileBuffer.java: includeFile(" + fname + ")");
	int i = super.includeFile(fname);
	// Only a zero result empties both stacks, as the recorded locations belong to the replaced
	// text.
	if (i == 0) {
	    undoStack.close();
	    redoStack.close();
	}
	debug_println(" leaving FileBuffer.java: includeFile");
	return i;
    }

    public int insertFile(String fname) throws IOException 
    {
	debug_println(" Entering FileBuffer.insertFile(" + fname + ")");
	FileInputStream fd = new FileInputStream(fname);
	byte[] buf;
	try {
	    // The file goes through insert as one array, so loading it is recorded for undo like any
	    // typed insertion.
	    int len = fd.available();
	    buf = new byte[len];
	    fd.read(buf);
	} finally {
	    fd.close();
	}
	insert(buf);
	debug_println(" Leaving FileBuffer.insertFile(" + fname + ")");
	return 0;
    }

    /*
     * Insert a piece of text at the current position and record it for undo.
     */
    public void insert(byte newData[], int offset, int len) 
    {
	serialId++;
	debug_println(" Entering FileBuffer.java: insert(" + newData +","+ offset + "," + len +")");
	// The position is taken with seek(0, 1) before super.insert runs, so it is the insertion point
	// the text starts at.
	ChangeDescriptor x = new ChangeDescriptor(newData, seek(0, 1), len, CH_INSERT, serialId);
	undoStack.push(x);
	redoStack.close();
	super.insert(newData, offset, len);
	debug_println(" Leaving FileBuffer.java: insert");
    }

    /*
     * Delete a piece of text starting at a position in the buffer.
     */
    public void deleteText(int len) 
    {
	debug_println(" Entering FileBuffer.java: deleteText("+len+")");
	serialId++;
	if (len <= 0)
	    return;
	// The bytes are captured before super.deleteText removes them, so undo can put them back.
	String deletedData = new String(extract(len));
	ChangeDescriptor x =
	    new ChangeDescriptor(deletedData, seek(0, 1), len, CH_DELETE, serialId);
	undoStack.push(x);
	redoStack.close();
	super.deleteText(len);
	debug_println(" Leaving FileBuffer.java: deleteText");
    }

    public int undo() 
    {
	ChangeDescriptor c;
	int result;
	debug_println(" Entering FileBuffer.java: undo");
	c = undoStack.pop();
	if (c != null) {
	    redoStack.push(c);
	    // Result is the caret position after the reversal, or -1 when the stack is empty: undoing
	    // an insert of 3 bytes at 10 deletes them and returns 10, undoing a deletion of 3 bytes at
	    // 10 reinserts them and returns 13.
	    if (c.kind == CH_INSERT) {
		debug_println(" Calling TextBuffer.delete:"+
		"c.location="+c.location+
		" c.length="+c.length);
		seek(c.location, 0);
		// Superclass calls keep the reversal itself off the undo stack and leave the redo stack
		// intact.
		super.deleteText(c.length);
		result = c.location;
	    } else {
		debug_println(" Calling TextBuffer.insert:"+
		"c.location="+c.location+
		" c.length="+c.length);
		seek(c.location, 0);
		super.insert(c.data, 0, c.length);
		result = c.location + c.length;
	    }
        }
	else
	  result = -1;
	debug_println(" Leaving FileBuffer.java: undo");
	return result;
    }

    public int redo() 
    {
	ChangeDescriptor c;
	int result;
	debug_println(" Entering FileBuffer.java: redo");
	c = redoStack.pop();
	if (c != null) {
	    undoStack.push(c);
	    if (c.kind == CH_INSERT) {
		seek(c.location, 0);
		super.insert(c.data, 0, c.length);
		result = c.location + c.length;
	    } else {
		seek(c.location, 0);
		super.deleteText(c.length);
		result = c.location;
	    }
	} else
	    result = -1;
	debug_println(" leaving FileBuffer.java: redo");
	return result;
    }

    public boolean lastEventWasInsert() 
    {
	ChangeDescriptor c = undoStack.list;
	if (c != null)
	    return ((c.kind == CH_INSERT) ||
	            (c.kind == CH_INSERT_STREAM));
	else
	    return false;
    }

    public boolean noMoreUndo() 
    {
	return (undoStack.list == null);
    }

    public int lastEventSize() 
    {
	ChangeDescriptor c = undoStack.list;
	if (c != null) {
	    // Stream records report 1 because pop hands them back one byte at a time.
	    if ((c.kind != CH_INSERT_STREAM) && (c.kind != CH_DELETE_STREAM) )
		return c.length;
	    else
		return 1;
	} else
	    return 0;
    }
}
