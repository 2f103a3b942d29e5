/*
 * Streams src into dest in 4096-byte chunks; dest is only opened after src opens, so a missing
 * source leaves no new file.
 */
package sun.jws.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a file byte for byte.
 */
public class FileCopy {

    public static void copy(String src, String dest) throws IOException {
	InputStream in = new FileInputStream(src);
	try {
	    OutputStream out = new FileOutputStream(dest);
	    try {
		byte buf[] = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
		    out.write(buf, 0, n);
		}
	    } finally {
		// Closes both streams even if copying throws.
		out.close();
	    }
	} finally {
	    in.close();
	}
    }
}
