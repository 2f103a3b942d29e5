/*
 * Holds a run of character data as a leaf-like node in the tag tree, writes it out as HTML text
 * with markup characters escaped, and edits it in place by split, insert and delete. Each edit
 * builds a new array, replaces contents, and then reports the change to the Document at the root
 * of the tree, if there is one; out-of-range arguments raise DocException before anything changes.
 */
package sun.jws.web;

import java.io.IOException;
import java.io.OutputStream;

public class Text extends Tag {
    public char[] contents;

    public Text(char t[]) {
	super("text");
	contents = t;
    }

    /**
     * Copies only the slice, so "abcdef" with offset 2 and length 3 holds "cde" and does not share
     * the caller's array.
     */
    public Text(char t[], int offset, int length) {
	super("text");
	contents = new char[length];
	System.arraycopy(t, offset, contents, 0, length);
    }

    // Write the text, using entities for markup characters and
    // for characters over 128.
    public void write(OutputStream out) throws IOException {
	for(int i = 0; i < contents.length; i++) {
	    switch (contents[i]) {
	      case '"':
		out.write('&');
		out.write('q');
		out.write('u');
		out.write('o');
		out.write('t');
		out.write(';');
		break;

	      case '&':
		out.write('&');
		out.write('a');
		out.write('m');
		out.write('p');
		out.write(';');
		break;

	      case '<':
		out.write('&');
		out.write('l');
		out.write('t');
		out.write(';');
		break;

	      case '>':
		out.write('&');
		out.write('g');
		out.write('t');
		out.write(';');
		break;

	      default:
		int c = contents[i];
		// Only codes above 128 become numeric references, so 233 becomes "&#233;". Code 128 itself
		// is written as a raw byte.
		if (c > 128) {
		    out.write('&');
		    out.write('#');
		    writeString(out, Integer.toString(c));
		    out.write(';');
		} else {
		    out.write(c);
		}

		break;
	    }
	}
	writeChildren(out);
    }

    /**
     * An index of zero or less returns this node unchanged, and an index at or past the end
     * throws. For "hello" split at 2, this node keeps "he" and a new node holding "llo" becomes
     * its next sibling through append, which reports its own tree operation before textSplit is
     * reported.
     */
    public Text split(int index)
	throws DocException
    {
	if (index <= 0)
	    return this;
	else if (index >= contents.length)
	    throw new DocException();
	Text x = new Text(contents, index, contents.length-index);
	char[] y = new char[index];
	System.arraycopy(contents, 0, y, 0, index);
	contents = y;
	append(x);
	Document doc = getDocument();
	if (doc != null)
	    doc.textSplit(this, index);
	return x;
    }

    public void insert(int index, char c)
	throws DocException
    {
	if (index < 0)
	    throw new DocException();
	else if (index > contents.length)
	    throw new DocException();
	// An index equal to the length appends at the end, so "ac" with 'b' at 1 gives "abc" and 'd'
	// at 2 gives "acd".
	char y[] = new char[contents.length+1];
	if (index > 0)
	    System.arraycopy(contents, 0, y, 0, index);
	if (index < contents.length)
	    System.arraycopy(contents, index, y, index+1, contents.length-index);
	y[index] = c;
	contents = y;
	Document doc = getDocument();
	if (doc != null)
	    doc.textInsert(this, index, 1);
    }

    public void insert(int index, char[] buf)
	throws DocException
    {
	if (index < 0)
	    throw new DocException();
	else if (index > contents.length)
	    throw new DocException();
	// An empty buffer is rejected rather than treated as a no-op.
	if (buf.length == 0)
	    throw new DocException();
	char y[] = new char[contents.length+buf.length];
	if (index > 0)
	    System.arraycopy(contents, 0, y, 0, index);
	if (index < contents.length)
	    System.arraycopy(contents, index,
			     y, index+buf.length, contents.length-index);
	System.arraycopy(buf, 0, y, index, buf.length);
	contents = y;
	Document doc = getDocument();
	if (doc != null)
	    doc.textInsert(this, index, buf.length);
    }

    public void delete(int index, int length)
	throws DocException
    {
	// The range must lie wholly inside the text and be non-empty; "hello" with delete(1, 3) leaves
	// "ho".
	if (index < 0)
	    throw new DocException();
	else if (length <= 0 || length > contents.length)
	    throw new DocException();
	else if (index + length > contents.length)
	    throw new DocException();
	char y[] = new char[contents.length-length];
	if (index > 0)
	    System.arraycopy(contents, 0, y, 0, index);
	if (index+length < contents.length)
	    System.arraycopy(contents, index+length,
			     y, index, contents.length-(index+length));
	contents = y;
	Document doc = getDocument();
	if (doc != null)
	    doc.textDelete(this, index, length);
    }

    /**
     * Prints the text in quotes after the tag line written by display.
     */
    public void displaySpecial() {
	if (contents.length == 0)
	    System.out.print(" ''");
	else
	    System.out.print(" '" + new String(contents) + "'");
    }
}
