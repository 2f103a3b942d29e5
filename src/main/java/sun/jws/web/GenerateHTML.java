package sun.jws.web;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * generate html text
 */

public class GenerateHTML {
    int columnWidth;
    byte[] buffer;
    int offset;
    int lastOffset;
    int lastLength;
    boolean newlineNeeded;
    boolean inPRE;
    boolean inTag;

    /**
     * The document is serialized into a byte buffer up front. An IOException is swallowed, so the
     * buffer keeps whatever was written before the failure. The wrap column is col-2; for example,
     * col 80 allows 78 bytes before wrapping.
     */
    public GenerateHTML(Document doc, int col) {
	// nasty -- we gather the serialized form of the document into a buffer 
	ByteArrayOutputStream b = new ByteArrayOutputStream(1024);
	try {
	    doc.write(b);
	} catch (IOException e) {
	}
	buffer = b.toByteArray();
	columnWidth = col-2;   // position of word wrapping
    }

    /**
     * delimit the next chunk of text  from the buffer to be drawn
     */
    public boolean moreText() {
	// Returns false only once the whole buffer is consumed. Each true return sets the chunk as
	// thisOffset()/thisLength().
	if (offset >= buffer.length)
	    return false;
	// craft the next line
	boolean inQuote = false;

	lastOffset = offset;
	int lastBreak = offset;
	for (int i = offset;  i < buffer.length; i++) {
	    // accumulate bytes to output
	    if (buffer[i] == '\n') {
		// The chunk includes its '\n', so the caller needs no extra newline.
		lastLength = i + 1 - offset;
		offset += lastLength;
		newlineNeeded =false;
		return true;
	    }
	    // Wrapping happens only outside PRE and only once a break point exists past offset. A long
	    // unbroken word therefore runs past columnWidth.
	    if (! inPRE && (i - offset >= columnWidth) && lastBreak > offset) {
		// soft wrap of the line -- word wrap
		lastLength = lastBreak - offset;
		offset += lastLength;
		// A space at the break belongs to neither chunk.
		if (lastBreak < buffer.length && buffer[lastBreak] == ' ')
		    offset++;
		newlineNeeded = true;
		return true;
	    }
	    if (buffer[i] == '<') {
		inTag = true;
		// The bounds test keeps buffer[i+4] in range. Only uppercase "<PRE" followed by a space or
		// '>' matches.
		if (i+5 <= buffer.length &&
		    buffer[i+1] == 'P' && buffer[i+2] == 'R' &&
		    buffer[i+3] == 'E' &&
		    (buffer[i+4] == ' ' || buffer[i+4] == '>')) {
		    // beginning of PRE
		    inPRE =true;  
		    // inPRE persists across calls, so the next call starts at '<' and treats the PRE block
		    // as one chunk.
		    if (i > offset) {
			// send the text before the PRE section on its own
			lastLength = i - offset;
			offset += lastLength;
			newlineNeeded = true;
			return true;
		    }
		} else if (i + 6 <= buffer.length &&
			   buffer[i+1]=='/' && buffer[i+2] =='P'
			   && buffer[i+3]=='R' &&
			   buffer[i+4] =='E' && buffer[i+5] == '>') {
		    // end of PRE section, so send it all together 
		    i += 6;
		    // The chunk ends just past "</PRE>", including the closing tag.
		    lastLength = i - offset;
		    offset += lastLength;
		    newlineNeeded = true;
		    inPRE = false;
		    inTag = false;
		    return true;
		}
	    } else if (buffer[i] == '"' && inTag) {
		// skip to end of quoted string contained in tag
		for (i++; i < buffer.length; i++) {
		    // Stops on the closing quote, and the outer loop's i++ steps past it. An unclosed
		    // quote runs to the end of the buffer.
		    if (buffer[i] == '"')
			break;
		}
	    } else if (buffer[i] == '>') {
		inTag = false;
		// A break is allowed right after a tag.
		lastBreak = i +1;
	    } else if (buffer[i] == ' ') {
		lastBreak = i;
	    }
	}
	// send rest of buffer
	lastLength = buffer.length - offset;
	offset = buffer.length;
	newlineNeeded = false;
	return true;
    }
    public byte[] getBuffer() {
	return buffer;
    }
    public int thisLength() {
	return lastLength;
    }
    public int thisOffset() {
	return lastOffset;
    }
    public boolean needsNewline() {
	return newlineNeeded;
    }
}
