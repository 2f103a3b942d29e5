package sun.jws.base;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import sun.jws.util.RelativeName;

/**
 * Maps source lines to class names. The file starts with "VERSION: 1", then one
 * "source,startLine,endLine,className" line per class, with the source path relative to the map's
 * directory.
 */
public class ClassMap {
    public final static String extension = ".map";

    String version = "1";
    String versionTag = "VERSION:";
    File filename = null;
    String directory = null;
    PrintStream pStrm;
    Hashtable srcFileList;
    boolean needsWrite;
    boolean openFailed;
    long cacheTime;

    /**
     * Creates a map for the given classmap file path. The file is not
     * opened until it is cached or written.
     */

    public ClassMap(String fullpath) {
	if (fullpath != null && fullpath.length() > 0) {
	    filename = new File(fullpath);
	}

	// Cache directory for quick access if needed for relative filenames
	int index = fullpath.lastIndexOf(File.separatorChar);
	// Everything before the last separator, so "/p/app.map" gives "/p".
	directory = (index >= 0) ? fullpath.substring(0, index)
	    : new File(fullpath).getAbsoluteFile().getParent();
	pStrm = null;
	srcFileList = new Hashtable();
	needsWrite = false;
	openFailed = false;
	cacheTime = 0;
    }

    public boolean openForWrite() throws IOException {
	if (pStrm != null) {    // Already open for write
	    return true;
	}

	// read & cache existing segments if file exists

	if (filename.exists()) {
	    // Opening for write truncates the file, so existing entries are read first; flush writes
	    // them back.
	    cache();
	}

	// Open a PrintStream for the classinfo file

	try {
	    pStrm = new PrintStream(new BufferedOutputStream(
				      new FileOutputStream(filename)));
	    pStrm.println(versionTag + " "  + version);
	    return true;
	} catch (IOException e) {
	    // Once this is set, flush no longer tries to open the file.
	    openFailed = true;
	    throw e;
	}
    }

    public void clearCache() {
	Enumeration e = srcFileList.elements();
	while (e.hasMoreElements()) {
	    // each value in this table holds the classes of one source file
	    Hashtable classList = (Hashtable) e.nextElement();
	    classList.clear();
	}
	srcFileList.clear();
    }

    public boolean updateClassInfo(String line) {
	int offset = 0;
	// The version line is accepted and skipped; an optional "CLASS:" prefix is stripped.
	if (line.startsWith(versionTag)) {
	    return true;
	}
	if (line.startsWith("CLASS:")) {
	    offset = 6;
	}
	StringTokenizer pieces = new StringTokenizer(line.substring(offset), ",", false);
	// A line needs exactly four comma-separated fields, otherwise it counts as corrupt.
	if (pieces.countTokens() != 4) {
	    return false;
	}
	String srcFileName = RelativeName.makeAbsolute(
						       pieces.nextToken(), directory);
	// Keys are absolute paths with a lowercased drive letter, so lookups must match this form.
	srcFileName = forceDriveLetterToLowerCase(srcFileName);
	String startLine = pieces.nextToken();
	String endLine = pieces.nextToken();
	String name = pieces.nextToken();
	String className;

	// Cut off the suffix part
	if (name.endsWith(".class")) {
	    className = name.substring(0, name.length() - 6);
	} else {
	    className = name;
	}

	OneClass curClass = new OneClass(startLine, endLine, className);
	Hashtable classList = (Hashtable) srcFileList.get(srcFileName);
	if (classList == null) {
	    classList = new Hashtable();
	    srcFileList.put(srcFileName, classList);
	}
	// A repeated class name for the same source replaces the earlier entry. Every accepted line
	// marks the map dirty, including lines read by cache.
	classList.put(className, curClass);
	needsWrite = true;
	return true;
    }

    public void flush() throws IOException {
	if (!needsWrite) {    // Nothing pending
	    return;
	}
	if ((pStrm == null) && !openFailed) {
	    try {
		openForWrite();
	    } catch (IOException e) {
		throw e;
	    }
	}
	if (pStrm == null) {
	    throw new IOException("cannot open " + filename);
	}

	Enumeration srcFiles, classes;
	// Keys and values are walked side by side, relying on both enumerations visiting the unchanged
	// table in the same order.
	srcFiles = srcFileList.keys();
	classes = srcFileList.elements();
	while (classes.hasMoreElements()) {
	    String srcFileName = (String) srcFiles.nextElement();
	    Hashtable classList = (Hashtable) classes.nextElement();
	    Enumeration infos = classList.elements();
	    while (infos.hasMoreElements()) {
		OneClass classInfo = (OneClass) infos.nextElement();
		/* Always put the relative filename in the classmap file */
		String name = RelativeName.makeRelative(srcFileName, directory);
		pStrm.println(name + "," + classInfo.startLine + ","
			      + classInfo.endLine + "," + classInfo.className);
	    }
	}
	needsWrite = false;
    }

    public void close() throws IOException {
	if (needsWrite) {
	    try {
		flush();
	    } catch (IOException e) {
		throw e;
	    }
	}
	if (pStrm != null) {
	    pStrm.close();
	}
    }

    public void cache() throws IOException {
	// Taken before reading, so reload compares against the file as it was when cached.
	cacheTime = filename.lastModified();
	FileInputStream input = null;
	try {
	    input = new FileInputStream(filename);
	} catch (IOException e) {
	    openFailed = true;
	    throw e;
	}

	// Flush the old cache
	clearCache();
	DataInputStream dataIn = new DataInputStream(input);
	try {
	    String line;
	    while ((line = dataIn.readLine()) != null) {
		// A bad line stops reading; lines read before it stay cached and no error reaches the
		// caller. Only a failure to open the file is thrown.
		if (!updateClassInfo(line)) {
		    IOException e = new IOException();
		    throw e;    // file is corrupted
		}
	    }
	} catch (IOException e) {
	}
	try {
	    dataIn.close();
	} catch (IOException e) {
	}
	try {
	    input.close();
	} catch (IOException e) {
	}
    }

    public boolean reload() throws IOException {
	long newTime = filename.lastModified();
	if (newTime > cacheTime) {    // stale
	    cache();
	    return true;
	}
	return false;
    }

    /**
     * Queries for a class in a specific line of a source file.
     * Assumes the file is already cached
     *
     * @param  srcFileName   A fully-specified file name
     * @param  lineNum   A line number
     * @return String     a classname, null if the source file is unknown,
     *                    an empty string if no class covers the line
     */

    public String getClassName(String srcFileName, int lineNum) {
	if (srcFileList == null) {
	    return null;
	}
	Hashtable classList = (Hashtable) srcFileList.get(srcFileName);
	if (classList == null) {
	    String tmpStr = forceDriveLetterToLowerCase(srcFileName);
	    classList = (Hashtable) srcFileList.get(tmpStr);
	    if (classList == null) {
		return null;
	    }
	}

	Enumeration e = classList.elements();
	while (e.hasMoreElements()) {
	    OneClass classInfo = (OneClass) e.nextElement();
	    // Both ends are inclusive; where ranges overlap, which class is returned depends on
	    // hashtable order.
	    if (lineNum >= classInfo.startLine && lineNum <= classInfo.endLine) {
		return classInfo.className;
	    }
	}
	return "";
    }

    String forceDriveLetterToLowerCase(String path) {
	String newPath = path;
	// Only a colon at index 1 counts as a drive, so "C:\src\A.java" becomes "c:\src\A.java".
	if (path.indexOf(":") == 1) {
	    newPath = path.substring(0, 1).toLowerCase() + path.substring(1);
	}
	return newPath;
    }

    /**
     * Queries for classes in a source file; assumes the file is
     * already cached
     *
     * @param  srcFileName   A source file name, fully-qualified
     * @return  Vector  the class names, null if the file is unknown
     */

    public Vector getClasses(String srcFileName) {
	Hashtable classList = (Hashtable) srcFileList.get(srcFileName);
	if (classList == null) {
	    String tmpStr = forceDriveLetterToLowerCase(srcFileName);
	    classList = (Hashtable) srcFileList.get(tmpStr);
	}
	if (classList != null) {
	    // Names come back in hashtable order.
	    Vector names = new Vector(classList.size());
	    Enumeration e = classList.elements();
	    while (e.hasMoreElements()) {
		OneClass classInfo = (OneClass) e.nextElement();
		names.addElement(classInfo.className);
	    }
	    return names;
	} else {
	    return null;
	}
    }

    /**
     * Returns this map as a String
     *
     * @return a String representation of this map
     */

    public String toString() {
	return filename.toString();
    }

    /**
     * Update all open segments and close the file when the map object
     * gets GCed
     */

    public void finalize() {
	if (pStrm != null) {
	    try {
		close();
	    } catch (IOException e) {
	    }
	}
    }
}
