/*
 * Collects characters in a growing array. flush passes the collected run to an HTMLParser and
 * empties it, while reset and extract drop or copy what follows an offset.
 */
package sun.jws.util;

class ScanBuffer {
    char buf[] = new char[64];
    int buflen;

    void clear() {
	buflen = 0;
    }

    void reset(int offset) {
	buflen = offset;
    }

    void flush(HTMLParser owner) {
	if (buflen > 0) {
	    owner.flush(buf, 0, buflen);
	    buflen = 0;
	}
    }
    
    void add(char c) {
	// Capacity doubles when full, so the 65th character grows 64 slots to 128.
	if (buflen >= buf.length) {
	    char x[] = new char[buf.length * 2];
	    System.arraycopy(buf, 0, x, 0, buf.length);
	    buf = x;
	}
	buf[buflen++] = c; 
	    
    }

    int length() {
	return buflen;
    }
    
    String extract(int offset) {
	char[] a = new char[buflen - offset];
	System.arraycopy(buf, offset, a, 0, a.length);
	return new String(a);
    }

}
