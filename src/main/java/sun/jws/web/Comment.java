/*
 * Holds comment text as the tag's raw data, printing it quoted and writing it back unchanged.
 */
package sun.jws.web;

import java.io.IOException;
import java.io.OutputStream;

class Comment extends Tag {
    public Comment(String cmt) {
	super("comment");
	rawData = cmt;
    }

    public void displaySpecial() {
	System.out.print(" '" + (String) rawData + "'");
    }

    public void write(OutputStream out) throws IOException {
	writeString(out, (String) rawData);
    }
}
