/*
 * Maps a Java source path to its class file path, then checks that class file's existence or
 * compares modification times. Both checks return false when getClassname returns null.
 */
package sun.jws.util;

import java.io.File;
import java.util.StringTokenizer;

public class FileStat
{
   static char FileSep = File.separatorChar;

/**
 * A missing class file reports lastModified 0, so any existing source counts as newer.
 */
public static boolean newer(String javafile, String classdir, String pckage)
    {
	File jfile = new File(javafile);
	String classfile = getClassname(javafile, classdir, pckage);
	if (classfile == null)
	    return false;

	File cfile = new File(classfile);
	long time1 = jfile.lastModified();
	long time2 = cfile.lastModified();
	if (time1 > time2)
	    return true;

	return false;
    }

    /**
     * determine if the corresponding classfile exists for the javafile 
     */
    public static boolean classfileExist(String javafile, String classdir, String pckage)
    {
	String classfile = getClassname(javafile, classdir, pckage);
	if (classfile == null)
	    return false;
	File cfile = new File(classfile);
	if (cfile.exists())
	    return true;
	return false;
    }

    /** 
     * get the corresponding classfile name of a javafile
     */
    public static String getClassname(String javafile, String classdir, String pckage)
    {
	int j = javafile.lastIndexOf(FileSep);
	String tmpfile;
	// With classdir "out" and package "a.b" under a '/' separator, "src/Foo.java" maps to
	// "out/a/b/Foo.class".
	if (classdir != null) {
	    tmpfile = classdir;
	    if (pckage != null) {
		StringTokenizer st = new StringTokenizer(pckage, ".", false);
		while (st.hasMoreTokens()) {
		    tmpfile = tmpfile.concat(FileSep + st.nextToken());
		}
	    }
	} else {
	    // Without a class directory, the class file sits beside the source: "src/a/Foo.java" maps
	    // to "src/a/Foo.class" and a bare "Foo.java" to "./Foo.class".
	    tmpfile = (j == -1) ? "." : javafile.substring(0,j);
	}

	int i = javafile.lastIndexOf(".java");
	// Returns null when ".java" is absent or lies before the last separator.
	if (i == -1 || i < j)
	    return null;
	String sfile = FileSep + javafile.substring(j + 1, i);
	return tmpfile.concat(sfile + ".class");
    }
}
