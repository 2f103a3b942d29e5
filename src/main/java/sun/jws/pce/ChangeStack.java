package sun.jws.pce;

/**
 * ChangeStack represents all the changes to a text buffer.
 *
 * Kinds of change descriptor behavior:
 *
 *  CH_INSERT:	  insert a contiguous chunk of text.
 *		  length bytes of data are presumably placed in some buffer
 *		  when a new ChangeDescriptor of this kind is created, if you have more
 *		  than one continuous piece of text to be inserted, they should be guaranteed
 *		  to be adjacent in data[ ], and length should be updated
 *		  appropriately.
 *  CH_DELETE:	  all length bytes will have been deleted from the data area
 *		  starting at location in the buffer
 *  CH_INSERT_STREAM: insert a single character (space, newline, character, etc.)
 *		      as it gets typed.
 *		      data[ ] here is an array of bytes whose size is a multiple
 *		      of the `growth increments' for the data array in the buffer.
 *		      All this array is copied when new bytes are inserted
 *		      into it, i.e. as the typed text extends past allocation boundary.
 *  CH_DELETE_STREAM: delete a single character, e.g. successive backspaces to the
 *		      beginning of buffer.
 */
class ChangeStack 
{
    void debug_println(Object data) 
    {
    }

    /**
     * Top of the stack, linked through next; null when empty.
     */
    public ChangeDescriptor list;


    public ChangeStack()
    {
	 list = null;
    }

    /*
     * Pushes information about one edit operation on the stack.
     */
    public void push(ChangeDescriptor c)  
    {
	// Single-byte edits are merged into stream descriptors, and pop still hands them back one byte
	// at a time. Longer edits are pushed as they are.
	if (c.length == 1) {
	    if (c.kind == FileBuffer.CH_INSERT) {
		if (list == null || list.kind != FileBuffer.CH_INSERT_STREAM)
		    pushElement(new ChangeDescriptor(c,FileBuffer.CH_INSERT_STREAM));
		else {
		    // Merge only a byte typed at the end of the run: location 10 with length 3 takes a
		    // byte at 13.
		    if (list.location + list.length == c.location)
			 list.compress(c);
		    else 
			pushElement(new ChangeDescriptor(c,FileBuffer.CH_INSERT_STREAM));
		}
	    } else if (c.kind == FileBuffer.CH_DELETE) {
		if (list == null || list.kind != FileBuffer.CH_DELETE_STREAM)
		    pushElement(new ChangeDescriptor(c,FileBuffer.CH_DELETE_STREAM));
		else {
		    if ( list.location - list.length == c.location)
			 list.compress(c);
		    else 
			pushElement(new ChangeDescriptor(c,FileBuffer.CH_DELETE_STREAM));
		}
	    }
	} else 
	    pushElement(c);
    }

    /*
     * Pops information about one edit operation from the stack, 
     */
    public ChangeDescriptor pop( ) 
    {
	// pop returns only plain CH_INSERT or CH_DELETE descriptors. A stream stays on the stack until
	// its last byte is taken.
	ChangeDescriptor c = list;
	if (c == null)
	     return null;
	else if (c.kind == FileBuffer.CH_DELETE_STREAM) {
	    if (c.length == 1) {
		c = popElement();
		return new ChangeDescriptor(c, FileBuffer.CH_DELETE);
	    } else 
		return (c.extract());
	}  else if (c.kind == FileBuffer.CH_INSERT_STREAM) {
	    if(c.length == 1) {
		c = popElement();
		return new ChangeDescriptor(c,FileBuffer.CH_INSERT);
	    } else 
		return (c.extract());
	} else return (popElement());
    }

    void pushElement(ChangeDescriptor c) 
    {
	c.next = list;
	list = c;
	String dataStr = new String(c.data, 0, 0, c.length);
	debug_println( " Pushing: [" + dataStr + "] location:" + c.location + " len=" + c.length);
	debug_println( " op=" + c.kind + " ID=" + c.action_id);
    }

    ChangeDescriptor popElement()
    {
	ChangeDescriptor c = list;
	if (list != null)
	     list = list.next;
	if (c != null) {
	    String dataStr = new String(c.data, 0, 0, c.length);
	    debug_println( " pop: [" + dataStr + "] location:" + c.location + " len=" + c.length);
	    debug_println( " op=" + c.kind + " ID=" + c.action_id);
	}
	return c;
    }

    /**
     * Empties the stack.
     */
    public void close() 
    {
	// make list-element unreachable
	list = null;
    }
}
