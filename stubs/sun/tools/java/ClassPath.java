/*
 * Stand-in for sun.tools.java.ClassPath of the old JDK compiler classes, which JDK 17 no longer
 * has: a search path of directories (separated by File.pathSeparator) in which files are looked
 * up by their relative name. Used by the source browser and by the debugger to find sources.
 */
package sun.tools.java;

import java.io.File;
import java.util.StringTokenizer;
import java.util.Vector;

public class ClassPath {
    String pathstr;
    File path[];

    public ClassPath(String pathstr) {
	this.pathstr = pathstr;
	Vector dirs = new Vector();
	StringTokenizer st = new StringTokenizer(pathstr, File.pathSeparator);
	while (st.hasMoreTokens()) {
	    dirs.addElement(new File(st.nextToken()));
	}
	path = new File[dirs.size()];
	dirs.copyInto(path);
    }

    /**
     * The first file of that relative name in the path's directories, or null.
     */
    public ClassFile getFile(String name) {
	for (int i = 0; i < path.length; i++) {
	    File f = new File(path[i], name);
	    if (f.isFile()) {
		return new ClassFile(f);
	    }
	}
	return null;
    }

    public String toString() {
	return pathstr;
    }
}
