package sun.jws.pce;

/**
 * ChangeDescriptor keeps track of one change to the buffer.
 *
 * kind: change descriptor behavior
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
class ChangeDescriptor 
{
    void debug_println(Object data) 
    { 
    } 

    /*
     *  Internal representation
     */
    public ChangeDescriptor next;
    /**
     * Only the first length bytes are valid. Stream kinds keep spare room to grow in.
     */
    public byte data[];
    public int location;
    public int length;
    public int kind;
    public int action_id;

    /*
     *  Create a new CHANGE descriptor object.
     *  given text, location, it's len and kind of change
     */
    public ChangeDescriptor(byte[] changes, int offset, int len, int op, int serialId) 
    {
	// Copies len bytes from index 0 of changes. offset is the buffer position, not an index into
	// changes.
	debug_println(" ChangeDescriptor("+changes+","+offset+","+len+","+op+","+serialId+")");
	data = new byte[len];
	System.arraycopy(changes, 0, data, 0, len);
	location = offset;
	length = len;
	kind = op;
	action_id = serialId;
	next = null;
    }

    public ChangeDescriptor(String changes, int offset, int len, int op, int
    serialId) 
    {
	 debug_println(" ChangeDescriptor("+changes+","+offset+","+len+","+op+","+serialId+")");
	 data = new byte[len];
	 // The deprecated getBytes keeps only the low 8 bits of each char.
	 changes.getBytes(0, len, data, 0);
	 location = offset;
	 length = len;
	 kind = op;
	 action_id = serialId;
	 next = null;
    }

    /*
     * Create a new CHANGE_STREAM descriptor object of newKind
     * compatible with c, the old CHANGE descriptor.
     */
    public ChangeDescriptor(ChangeDescriptor c, int newKind) 
    {
	// Only c.data[0] is carried over, and length becomes 1. Stream kinds get an 8-byte block so
	// compress can append in place.
	switch(newKind) {
	case FileBuffer.CH_DELETE:
	case FileBuffer.CH_INSERT: 
	    data = new byte[1];
	    data[0] = c.data[0]; // prime the data array
	    break;
	case FileBuffer.CH_DELETE_STREAM:
	case FileBuffer.CH_INSERT_STREAM:
	    int blkSize = 8;
	    data = new byte[blkSize]; 
	    data[0] = c.data[0]; // prime the data array
	}
	location = c.location; // this gets updated on compress
	length = 1;
	kind = newKind;
	action_id = c.action_id;
	next = null;
    }

    /*  Compactize the stream.
     *  c is the ChangeDescriptor.
     *    For CH_INSERT:
     *	    c.location is the location of the insertion point,
     *	               and the location of the previous ChangeDescriptor is c.length
     *		       bytes left, so all the data from now on is adjacent.
     *    For CH_DELETE:
     *	    The appropriate location is c.location - 1. (i.e. the next text
     *		 to be deleted is immediately at the left).
     *
     */
    public void compress(ChangeDescriptor c) 
    {
	int oldSize = data.length;
	// For example, lengths 8 and 1 give 16, so the array grows, while lengths 3 and 1 give 8 and
	// it does not.
	int newSize = (c.length + length + 7) >> 3 << 3; // round up to a multiple of 8
	if (oldSize < newSize) {
	    byte[] newData = new byte[newSize];
	    System.arraycopy(data, 0, newData, 0, oldSize);
	    data = newData;
	}
	// Only the first byte of c is appended, so callers merge single-byte changes only.
	data[length] = c.data[0]; // concatenates
	length++;
	// Each merged delete lies one byte further left, so location moves down by one.
	if (c.kind == FileBuffer.CH_DELETE)
	    location--;
	debug_println(" Compressed- location:" + location + " length:" + length + 
        " newSize:" + newSize + " Char:" + new String(c.data, 0, 0, c.length));
    }


    /*  Extract quantum from a stream descriptor.
     */
    public ChangeDescriptor extract() 
    {
	// Removes the most recently merged byte and returns it as a one-byte plain change. For an
	// insert run at 10 with length 3, it is at 12.
	byte[] data = new byte[1];
	data[0] = this.data[length - 1];
	int newPosition;
	int newKind;
	if (kind == FileBuffer.CH_DELETE_STREAM) {
	    newPosition = location;
	    newKind = FileBuffer.CH_DELETE;
	} else {
	    newPosition = location + length - 1;
	    newKind = FileBuffer.CH_INSERT;
	}
	ChangeDescriptor newC = new ChangeDescriptor(data, newPosition, 1, newKind, action_id);
	this.length--;
	if (this.kind == FileBuffer.CH_DELETE_STREAM)
	    this.location += newC.length;
	debug_println(" extracted- location:" + this.location + " length:" + this.length + 
	" Char:" + new String(newC.data, 0, 0, newC.length));
	return newC;
    }
}
