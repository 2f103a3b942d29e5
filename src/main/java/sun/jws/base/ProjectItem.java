/*
 * Holds one project's settings in two string-keyed tables, one of single strings and one of string
 * lists, and loads and saves them as a line-oriented ".prj" file whose first line is a version
 * marker. Loading goes through openForRead and then read, and saving goes through openForWrite and
 * then write, which closes the stream. setPathname and setPathlist store paths relative to the
 * project directory (except on Windows across drives), and getPathname and getPathlist make them
 * absolute again. The same tables feed createTag and createURL, which build an HTML applet or
 * image tag and a run page, and getClasspath and getDefaultSourcepath, which assemble search
 * paths.
 */
package sun.jws.base;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import sun.jws.util.FileNameUtil;
import sun.jws.util.LocalName;
import sun.jws.util.RelativeName;

public class ProjectItem {
    static final String oldversion	= "sun.jws.version.0";
    /**
     * Written as the first line by write; read treats any other first line as the older key format
     * and rewrites each key's prefix.
     */
    static final String version		= "sun.jws.version.1";
    
    String	name;
    String	filename;
    String	pathname;
    String	url;	// this is url of directory (not file) it's in
    char	drive;	// drive that .prj file is on
    /**
     * Maps each key to a single string value, written as "key=value".
     */
    Hashtable	sitems;
    /**
     * Maps each key to a Vector of strings, written as a "key=List" line, one line per element,
     * and an "EndOfList" line.
     */
    Hashtable	vitems;
    /**
     * Becomes true only after read finishes without an exception; needsReading reports its
     * inverse.
     */
    boolean	readin;
    /**
     * Set when openURL fails, after which needsReading returns false so callers stop retrying.
     */
    boolean	badguy;

    /**
     * For dir "/p" and name "demo", filename becomes "file:/p/demo.prj" and url becomes "file:/p";
     * on Windows the drive is the first character of dir.
     */
    public ProjectItem(String dir, String name) {
	if (File.separatorChar == '\\')
	    drive = dir.charAt(0);
	else
	    drive = 0;
	this.filename = new String("file:"+dir+"/"+name+".prj");
	this.pathname = LocalName.get(dir);
	this.url = new String("file:"+dir);
	this.readin = false;
	this.badguy = false;
	this.name = name;
	sitems = new Hashtable();
	vitems = new Hashtable();
    }

    /**
     * Derives name, directory, url and drive from a project file name or URL through init.
     */
    public ProjectItem(String fname) {
	init(fname);
	this.readin = false;
	this.badguy = false;
	sitems = new Hashtable();
	vitems = new Hashtable();
    }

    /**
     * Leaves name, filename, url and pathname null; copy fills them through init.
     */
    public ProjectItem() {
	sitems = new Hashtable();
	vitems = new Hashtable();
    }

    /**
     * For "file:/home/u/demo.prj", url becomes "file:/home/u", name becomes "demo" and pathname
     * becomes the local form of "/home/u"; a plain file name first gets the "file:" prefix.
     */
    void init(String fname) {
	if (!FileNameUtil.isURL (fname)) {
	    fname = LocalName.replace (fname);
	    fname = "file:"+fname;
	}
	this.filename = fname;
	char sep = '/';
	int len = filename.length();
	int i = filename.lastIndexOf (sep);
	this.url = filename.substring(0,i);
	// Drops the last four characters, so the name must end in a four-character suffix such as
	// ".prj".
	this.name = filename.substring(i+1,len-4);
	if (url.startsWith("file:"))
	    pathname = url.substring(5);
	else
	    pathname = url;
	this.pathname = LocalName.get(pathname);
	if (File.separatorChar == '\\') {
	    // Takes the character before the last colon, for example 'C' in "file:C:/proj/demo.prj".
	    i = filename.lastIndexOf(":");
	    this.drive = filename.charAt(i-1);
	} else
	    this.drive = 0;
	return;
    }
	
    /**
     * Create a copy of this ProjectItem with the given filename
     * Note that the copy is not automatically stored.
     */

    public ProjectItem copy(String newname) {
	// The String values are immutable, but the Vector values are put by reference, so both items
	// share the same list objects.
	ProjectItem pi = new ProjectItem();

	pi.readin = readin;
	// init recomputes name, url, pathname and drive from newname; badguy keeps its default false.
	pi.init(newname);

	for (Enumeration e = sitems.keys(); e.hasMoreElements() ;) {
	    String key = (String)e.nextElement();
            String value = (String) sitems.get(key);
	    pi.sitems.put(key, value);
	}
	for (Enumeration e = vitems.keys(); e.hasMoreElements() ;) {
	    String key = (String)e.nextElement();
            Vector value = (Vector) vitems.get(key);
	    pi.vitems.put(key, value);
	}

	return pi;
    }

    public BufferedInputStream openForRead() throws IOException {
	BufferedInputStream in = openURL();
	// openURL returns null after any failure, and it has already set badguy.
	if (in == null)
	    throw new IOException ();
	return in;
    }

    public void read(BufferedInputStream in, boolean picklist) throws
								IOException {
	// Each line is either "key=value" or "key=List" followed by element lines up to "EndOfList";
	// later entries replace earlier ones with the same key.
	DataInputStream dataIn = new DataInputStream(in);
	try {
	    boolean convert = false;
	    String buf;
	    String vers = dataIn.readLine();
	    if (!version.equals(vers))
		convert = true;
	    while((buf = dataIn.readLine ()) != null) {
		int i = buf.indexOf("=");
		String key=buf.substring(0, i);
		if (convert)
		    key = "sun.jws."+key.substring(8);
		String value = buf.substring(i+1);
		// A string value of exactly "List" is always read back as the start of a list.
		if (value.equals("List")) {
		    Vector list = new Vector(10);
		    buf = dataIn.readLine ();
		    // A missing "EndOfList" ends the list at end of stream with the lines read so far.
		    while (buf != null && !buf.equals("EndOfList")) {
			list.addElement(buf);
			buf = dataIn.readLine ();
		    }
		    vitems.put(key, list);
		} else 
		    sitems.put(key, value);
	    }
	} catch (IOException e) {
	    throw(e);
	} finally {
	    try {
		// Closing dataIn also closes the caller's stream, so the stream cannot be reused after
		// read.
		dataIn.close();
	    } catch (Exception e) {}
	}
	// Reached only when no exception escaped, so readin stays false after a failed read.
	readin = true;
    }

    /**
     * Returns null instead of throwing when the file is missing.
     */
    BufferedInputStream openFile() {
	BufferedInputStream in = null;

	try {
	    File projFile = new File (filename);
	    in = new BufferedInputStream (new FileInputStream (projFile));
	    return in;
	} catch (FileNotFoundException e) {
	    return null;
	}
    }

    BufferedInputStream openURL() {
	BufferedInputStream in = null;

	try {
	    // Resolves filename as a URL, so both file: and network locations work; every failure
	    // returns null and marks the item unreadable.
	    URL url = new URL (filename);
	    URLConnection uc = url.openConnection();
	    InputStream urlIn = uc.getInputStream ();
	    in = new BufferedInputStream (urlIn);
	    return in;
	} catch (MalformedURLException e) {
	    System.out.println ("MalformedURLException in ProjectItem.openURL");
	    this.badguy = true;
	    return null;
	} catch (IOException e) {
	    this.badguy = true;
	    return null;
	}
    }

    public PrintStream openForWrite() throws IOException {

	// Strips the five-character "file:" prefix and converts the rest to a local path.
	File projFile = new File(LocalName.get(filename.substring(5)));
	File parentDir = new File(projFile.getParent());
	PrintStream pStr = null;

	// mkdir creates only the last directory level, and it is harmless when the directory already
	// exists.
	parentDir.mkdir();

	try {
	    pStr = new PrintStream(new BufferedOutputStream(new FileOutputStream (projFile)));
	} catch (IOException e) {
	    throw(e);
	}
	return pStr;
    }

    public void write(PrintStream pStr) throws IOException {
	if (pStr == null)
	    return;
	pStr.println(version);
	// Hashtable enumeration order is unspecified, so key order in the file can vary between
	// writes.
	for (Enumeration e = sitems.keys(); e.hasMoreElements() ;) {
	    String key = (String)e.nextElement();
            String value = (String) sitems.get(key);
	    pStr.println(key+"="+value);
	}
	for (Enumeration e = vitems.keys(); e.hasMoreElements() ;) {
	    String key = (String)e.nextElement();
            Vector value = (Vector) vitems.get(key);
	    pStr.println(key+"=List");
	    for (int i = 0; i < value.size(); i++)
		pStr.println(value.elementAt(i));
	    pStr.println("EndOfList");
	}
	// PrintStream hides write errors, so checkError, which also flushes, is the only way to detect
	// them; the stream is closed on both paths.
	if (pStr.checkError()) {
	    pStr.close();
	    throw new IOException("Error writing project file " + filename);
	}
	pStr.close();
    }

    public boolean needsReading() {
	if (cantRead())
	    return false;
	return !readin;
    }

    public boolean cantRead() {
	return badguy;
    }

    public void setString(String key, String value) {
	// Null or empty removes the key, so write never emits an empty value.
	if ((value == null) || (value.length() == 0))
	    sitems.remove(key);
	else
	    sitems.put(key, value);
    }

    public void setList(String key, Vector value) {
	if ((value == null) || (value.size() == 0))
	    vitems.remove(key);
	else
	    vitems.put(key, value);
    }

    /**
     * Set path name to value
     * Stores a relative name (relative to .prj file)
     */

    public void setPathname(String key, String value) {
	if ((value == null) || (value.length() == 0)) {
	    sitems.remove(key);
	    return;
	}
	// Only the classdir key is made relative; other keys are stored with separators normalized.
	if (key.equals("sun.jws.classdir")) {
	    /* On Windows, a classdir on another drive than the
	       .prj file is stored as an absolute name */
	    if (File.separatorChar != '/') {
		// Compares the value's leading drive letter with the drive of the .prj file.
		if (!driveEqual(value.charAt(0))) {
		    sitems.put(key, LocalName.replace(value));
		    return;
		}
	    }
	    String rel = RelativeName.makeRelative(value, pathname);
	    sitems.put(key, LocalName.replace(rel));
	    return;
	}
	sitems.put(key, LocalName.replace(value));
    }
 
    /**
     * Set path names to values
     * Stores relative names (relative to .prj file)
     */

    public void setPathlist(String key, Vector value) {
	if ((value == null) || (value.size() == 0)) {
	    vitems.remove(key);
	    return;
	}
 
	boolean pc = false;
	if (File.separatorChar != '/')
	    pc = true;
	 
	Vector v = new Vector (value.size());
        for (int i = 0; i < value.size (); i++) {
	    // Converts each entry to local form first, so on Windows character 0 is the drive letter.
	    String str = LocalName.get((String)value.elementAt (i));
	    /* On Windows, a name on another drive than the
	       .prj file is stored as an absolute name */
	    if (pc && !driveEqual(str.charAt(0))) {
 		v.addElement(LocalName.replace(str));
	    } else {
		String rel = RelativeName.makeRelative(str, pathname);
		v.addElement(LocalName.replace(rel));
	    }
	}
	vitems.put(key, v);
    }

    /**
     * Create and return an URL string for this project item
     */

    public String createURL() {
	char sep = File.separatorChar;
	// For directory "/p", name "demo" and extension property "run", the page is
	// "/p/demo.run.html".
	String dir = this.getDir()+sep+this.getName()+"."+Globals.getProperty("jws.project.runpage.extension")+".html";
	File urlFile = new File(dir);
	PrintStream pStr = null;
	try {
	    pStr = new PrintStream(new BufferedOutputStream(new FileOutputStream (urlFile)));
	} catch (IOException e) {
	    System.out.println ("Could not open file " + dir + "for write");
	    // Returns null when the page cannot be opened; the finally below closes the stream even if
	    // createTag throws.
	    return null;
	}
	try {
	    pStr.println(createTag());
	} finally {
	    pStr.close();
	}
	return "file:"+LocalName.replace(dir);
    }

    /**
     * Return an applet or image tag for this ProjectItem
     */

    public String createTag() {
	String type = this.getString("sun.jws.type");
	// Only "applet" and "image" produce a tag; any other type returns null.
	if (type.equals("applet")) {
	    String appletTag = "<applet\n";
	    appletTag += addAttr("sun.jws.instance", "name");
	    appletTag += addAttr("sun.jws.classname", "code");
	    appletTag += addAttr("sun.jws.codebase", "codebase");
	    appletTag += addAttr("sun.jws.width", "width");
	    appletTag += addAttr("sun.jws.height", "height");
	    appletTag += addAttr("sun.jws.hspace", "hspace");
	    appletTag += addAttr("sun.jws.vspace", "vspace");
	    appletTag += addAttr("sun.jws.alignment", "align");
	    appletTag += addAttr("sun.jws.altText", "alt");
	    appletTag += ">";

	    Vector params = this.getList("sun.jws.params");
	    String param = null;
	    if (params != null) {
		for (int i = 0; i < params.size(); i++) {
		    param = (String)params.elementAt(i);
		    // lastIndexOf splits "a=b=c" into name "a=b" and value "c"; entries without '=' are
		    // skipped.
		    int index = param.lastIndexOf("=");
		    if (index == -1)
			continue;
		    appletTag += "\n<param";
		    appletTag += this.addParam(param.substring(0, index),
			param.substring(index+1, param.length()));
		    appletTag += ">";
		}
		appletTag += "\n";
	    }
	    Vector alt = this.getList("sun.jws.altHTML");
	    if (alt != null) {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < alt.size(); i++) {
		    // Each alternate HTML line is indented three spaces inside the applet element.
		    buf.append("   "+(String)alt.elementAt(i)+"\n");
		}
		appletTag += buf.toString();
	    }
	    appletTag += "</applet>";
	    return appletTag;
	}
	if (type.equals("image")) {
	    String imageTag = "<img\n";
	    imageTag += addAttr("sun.jws.demoURL", "src");
	    imageTag += addAttr("sun.jws.alignment", "align");
	    imageTag += addAttr("sun.jws.imagemap", "ismap");
	    imageTag += addAttr("sun.jws.altText", "alt");
	    imageTag += ">\n";
	    return imageTag;
	}
	return null;
    }

    /**
     * Return the tag attribute for the given key, or an empty string
     */

    String addAttr(String key, String attribute) {
	// Each non-empty result starts with three spaces and ends with a newline; a missing width or
	// height defaults to 500 or 600, a missing codebase is computed below, and any other missing
	// key yields "".
	String buf = this.getString(key);
	String attr = "   ";
	String valStr;
	if (buf == null || buf.length() == 0) {
	    if (key.equals("sun.jws.width")) {
		attr += attribute+"=\"500\"\n";
		return attr;
	    }
	    if (key.equals("sun.jws.height")) {
		attr += attribute+"=\"600\"\n";
		return attr;
	    }
	    if (key.equals("sun.jws.codebase")) {
		// We'll do this below
	    } else {
		return "";
	    }
	}
	if (key.equals("sun.jws.codebase")) {
	    String classname = this.getString("sun.jws.classname");
            // An absolute classname makes the classname branch emit its own codebase, so none is
            // emitted here.
            if (classname != null && classname.charAt(0) == File.separatorChar)
		return "";
	    if (buf != null && buf.length() > 0) {
		// A value is relative when it has no ':' and does not start with '/' (or '\\' on Windows);
		// for directory "/p", "classes" becomes "/p/classes".
		if ((buf.charAt(0) != '/'
		    && File.separatorChar != '\\' && buf.indexOf(":") == -1)
		    || ((File.separatorChar == '\\' && buf.charAt(0) != '/'
		    && (buf.charAt(0) != '\\') && buf.indexOf(":") == -1))) {
		    // Relative path
		    valStr = LocalName.replace(this.getDir())+"/"
			+LocalName.replace(buf);
		} else
		    valStr = buf;
		// A Windows drive path such as "C:/x" becomes "/C:/x".
		if (File.separatorChar == '\\' && valStr.indexOf(":") == 1) {
		    valStr = "/"+valStr;
		    valStr = LocalName.replace(valStr);
		}
		attr += attribute+"=\""+valStr+"\"";
	    } else {
		// Without a codebase, falls back to classdir and then to the project directory.
		buf = this.getString("sun.jws.classdir");
		if (buf != null && buf.length() > 0) {
		    valStr = LocalName.replace(buf);
		    if (valStr.charAt(0) != '/' && File.separatorChar == '\\'
			&& valStr.indexOf(":") == 1)
			valStr = "/"+valStr;
		    attr += attribute+"=\""+valStr+"\"";
		} else {
		    valStr = LocalName.replace(this.getDir());
		    attr += attribute+"=\""+valStr+"\"";
		}
	    }
	} else if (key.equals("sun.jws.classname")) {
	    if (buf.endsWith (".java")) {
		// "Foo.java" becomes "Foo.class".
		buf = buf.substring(0, buf.length()-5)+".class";
	    }
	    if (buf.charAt (0) == File.separatorChar) {
		// "/p/cls/Foo.class" yields code "Foo.class" and codebase "/p/cls".
		int i = buf.lastIndexOf (File.separatorChar);
		attr += attribute+"=\""+buf.substring(i+1)+"\"\n";
		attr += " codebase=\""+buf.substring(0, i)+"\"";
	    } else {
		attr += attribute+"=\""+buf+"\"";
	    }
	} else {
	    attr += attribute+"=\""+buf+"\"";
	}
	attr += "\n";
	return attr;
    }

    String addParam(String name, String value) {
	// Inserts both strings as given between the quotes.
	return " name=\""+name+"\" value=\""+value+"\"";
    }

    /**
     * Replace directory name
     */

    public void setDir(String dir) {
	// Changes only the directory that relative paths resolve against; filename, url and name keep
	// their values.
	pathname = dir;
    }

    public String getString(String key) {
	return (String)sitems.get(key);
    }

    public Vector getList(String key) {
	return (Vector)vitems.get(key);
    }

    /**
     * Return path name for key given relative to project file
     */
    public String getPathname(String key) {
	String value = (String)sitems.get(key);
	if (value == null)
	    return value;
	String rel;
	// Only classdir is resolved against the project directory; other keys are just converted to
	// local form.
	if (key.equals("sun.jws.classdir")) {
	    if (File.separatorChar != '/'
		&& (value.charAt(1) == ':')) {
		/* On Windows, a name with a drive letter is already absolute */
		value = LocalName.get(value);
		return value;
	    }
	    rel = RelativeName.makeAbsolute(value, pathname);
	} else {
	    rel = value;
	}
	value = LocalName.get(rel);
	return value;
    }

    /**
     * Return list of path names for key given relative to project file
     */
    public Vector getPathlist(String key) {
	Vector value = (Vector)vitems.get(key);
	if (value == null)
	    return value;
	// Builds a new Vector, so changes by the caller reach the table only through setPathlist.
	Vector v = new Vector(value.size());
	for (int i = 0; i < value.size(); i++) {
	    String str = LocalName.get((String)value.elementAt(i));
	    String rel;
	    /* On Windows, a name with a drive letter is already absolute */
	    if (File.separatorChar != '/'
		&& (str.charAt(1) == ':')) {
		rel = str;
	    } else {
		rel = RelativeName.makeAbsolute(str, pathname);
	    }
	    v.addElement(rel);
	}
	return v;
    }

    /**
     * Return classpath for project
     */
    public String getClasspath(boolean debugApplet) {
	// Order is classdir (or the existing project directory), the classpath setting, the jws.home
	// classes and lib/jws.zip when debugApplet is set, then jws.build.classes, with separators
	// only between non-empty parts.
	StringBuffer classpath = new StringBuffer();
	String path = this.getPathname("sun.jws.classdir");
	if (path == null) {
	    File f = new File(this.getDir());
	    if (f.exists())
		classpath.append(this.getDir());
	} else
	    classpath.append(path);
	path = this.getPathname("sun.jws.classpath");
	if (path != null) {
	    if (classpath.length() > 0)
		classpath.append(File.pathSeparator);
	    classpath.append(path);
	}
	if (debugApplet) {
	    path = Globals.getProperty("jws.home");
	    if (path != null) {
		if (classpath.length() > 0)
		    classpath.append(File.pathSeparator);
		classpath.append(path+File.separator+"classes");
		classpath.append(File.pathSeparator);
		classpath.append(path+File.separator+"lib"
						+File.separator+"jws.zip");
	    }
	}
	path = Globals.getProperty("jws.build.classes");
	if (path != null) {
	    if (classpath.length() > 0)
		classpath.append(File.pathSeparator);
	    classpath.append(path);
	}
	return classpath.toString();
    }

    /**
     * Compute the default sourcepath
     */

    public String getDefaultSourcepath() {
	StringBuffer sp;
	String dir = this.getDir();
	String s;
	Vector dirs = new Vector(5);

	// dirs records the directories already added, so source-file directories are not repeated.
	dirs.addElement(dir);

	/* See if user has set a sourcepath */

	s = this.getString("sun.jws.sourcepath");
	if (s != null)
	    sp = new StringBuffer(
		s+File.pathSeparator+Globals.getProperty("java.home"));
	else
	    sp = new StringBuffer(Globals.getProperty("java.home"));

	/*
	 * Add <java.home>/src for standard class libraries
	 */
	sp.append(File.separator+"src"+File.pathSeparator
	    +Globals.getProperty("java.home")+File.separator+"src");
	sp.append(File.pathSeparator+dir);

	/*
	 * If there is a package, cut the package name off the
	 * directory path and add the result to the path
	 */
	// e.g.  pck = "pck"  dir is "../pck"
	// and   pck = "pck/sub"  dir is "../pck/sub"
	// and   pck = "com.pck"  dir is "../com/pck"
	// Only the length of the package name is used, so '.' need
	// not be converted to '/'
	String pck = this.getString("sun.jws.package");
	if (pck != null && pck.length() > 0) {
	    // For dir "/w/com/pck" (10 characters) and package "com.pck" (7), len is 3, which adds
	    // "/w/".
	    int len = dir.length()-pck.length();
	    sp.append(File.pathSeparator+dir.substring(0, len));
	    dirs.addElement(dir.substring(0, len));
	}

	/*
	 * Add directories for each sourcefile
	 */
	Vector list = this.getPathlist("sun.jws.files");
	if (list != null) {
	    for (int i = 0; i < list.size(); i++) {
		String file = (String)list.elementAt(i);
		// Adds each source file's directory unless it equals the project directory or the package
		// root.
		int j = file.lastIndexOf(File.separatorChar);
		String sdir = file.substring(0, j);
		if (!indirlist(sdir, dirs))
		    sp.append(File.pathSeparator+sdir);
	    }
	}

	return sp.toString();
    }

    /**
     * Uses exact string equality, so different spellings of the same directory count as different.
     */
    boolean indirlist(String dir, Vector dirs) {
	for (int i = 0; i < dirs.size(); i++)
	    if (((String)dirs.elementAt(i)).equals(dir))
		return true;
	return false;
    }
    public String getName() {
	return name;
    }

    public String getFilename() {
	return filename;
    }

    public String getDir() {
	return pathname;
    }

    public String getURL() {
	return url;
    }

    public char getDrive() {
	return drive;
    }

    /**
     * Return the demo URL for a project, or null if
     * there isn't one
     */
    public String getDemoURL() {
	String demoURL = this.getString("sun.jws.demoURL");
	// Full URLs are returned unchanged, absolute paths get "file:", and relative paths are
	// resolved against the project directory first.
	if (demoURL == null)
	    return null;
	if (FileNameUtil.isURL(demoURL))
	    return demoURL;
	else if (demoURL.startsWith(File.separator))
	    return "file:"+LocalName.replace(demoURL);
	else {
	    String buf = RelativeName.makeAbsolute(demoURL, this.getDir());
	    return "file:"+LocalName.replace(buf);
	}
    }

    /**
     * Add a sourcefile to the project
     */

    public boolean addSourceFile (String name) {
	if (name == null || name.length() == 0)
	    return false;
        // Compares name with the absolute paths from getPathlist, and setPathlist stores the
        // updated list relative again; returns false for an empty or already listed name.
        Vector f = this.getPathlist ("sun.jws.files");
	if (f != null) {
	    if (f.contains(name))
		return false;
	    f.addElement (name);
	} else {
	    f = new Vector(1);
	    f.addElement (name);
	}
	this.setPathlist("sun.jws.files", f);
	return true;
    }

    /**
     * Remove all instances of a sourcefile from the project
     */

    public void removeSourceFile (String name) {
	if (name == null || name.length() == 0)
	    return;
	Vector f = this.getPathlist("sun.jws.files");
	if (f != null) {
	    // Walks backwards so that removing an element does not shift the indices still to be
	    // checked.
	    for (int i = f.size()-1; i >= 0; i--) {
		if (((String)f.elementAt(i)).equals(name))
		    f.removeElementAt (i);
	    }
	    this.setPathlist("sun.jws.files", f);
	}
    }

    public boolean driveEqual(char d) {
	// Matches the drive letter in either case.
	if ((Character.toLowerCase(d) == drive)
	    || (Character.toUpperCase(d) == drive))
	    return true;
	return false;
    }

    /**
     * Prints the item's state to standard output.
     */
    public void dump() {
	System.out.println("name = "+name);
	System.out.println("dir = "+pathname);
	System.out.println("filename = "+filename);
	System.out.println("url = "+url);
	System.out.println("needs reading = "+this.needsReading());
	System.out.println ("can't read = "+badguy);
    }
}
