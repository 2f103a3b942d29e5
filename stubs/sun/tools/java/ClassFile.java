/*
 * Stand-in for sun.tools.java.ClassFile of the old JDK compiler classes, which JDK 17 no longer
 * has: a file found on a ClassPath (here always a plain file, never a zip entry).
 */
package sun.tools.java;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ClassFile {
    File file;

    public ClassFile(File file) {
	this.file = file;
    }

    public boolean exists() {
	return file.exists();
    }

    public InputStream getInputStream() throws IOException {
	return new FileInputStream(file);
    }

    public String getName() {
	return file.getName();
    }

    /** The absolute path of the file. */
    public String getPath() {
	return file.getAbsolutePath();
    }

    public String toString() {
	return getPath();
    }
}
