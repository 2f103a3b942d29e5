/*
 * Detects Windows by a backslash file separator and gives the system line separator, defaulting to
 * newline.
 */
package belvolio.jws.visual.rt.base;

import java.io.File;

/**
 * Platform facts.
 */
public class Global {
    public static boolean isWindows() {
	return File.separatorChar == '\\';
    }

    public static String newline() {
	return System.getProperty("line.separator", "\n");
    }
}
