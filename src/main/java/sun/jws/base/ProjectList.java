/*
 * Keeps a portfolio: the list of project items read from a text file named by a URL, plus which
 * project is current. The constructor splits the location into directory URL, base name, local
 * path and, on backslash platforms, a drive letter. read parses one project per line after a
 * version line, and write prints the same layout back, relative to the directory where it can.
 * Callers pair openForRead with read and openForWrite with write. Project items are read lazily
 * through getCurrent, getProject, getIncludedProject and setCurrent, and setCurrent tells
 * registered ProjectNotice listeners when the current project changes.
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
import java.util.Vector;

import sun.jws.util.FileNameUtil;
import sun.jws.util.LocalName;
import sun.jws.util.RelativeName;

/** Container for list of projects in a portfolio.
 *  Knows how to open itself from a file and how to write itself out to a file.
 */
public class ProjectList {
    /**
     * Header lines of the portfolio file; a file starting with version1 has its project names
     * converted on read, while write emits the version field, which the constructor sets to
     * version2.
     */
    static String version1 = "sun.jde.version1";
    static String version2 = "sun.jws.version2";

    String version;
    String filename;
    String url;
    String pathname;
    String name;
    char drive;
    /**
     * Project items in file order; the first one becomes current when no line carries the default
     * marker.
     */
    Vector projects;
    Vector includedProjects;
    /**
     * Set only after read finishes without error; needsReading reports its inverse.
     */
    boolean readin;
    /**
     * Null while the list is empty or before read has run.
     */
    ProjectItem currentProject;

    /**
     * Prefix on the line of the current project, e.g. "(default)proj/a.abc" names the default
     * project proj/a.abc.
     */
    static final String propdefName = "(default)";

    public ProjectList(String filename) {
        // Plain paths are turned into file: URLs so the splitting below works for both forms.
        if (!FileNameUtil.isURL(filename)) {
            filename = LocalName.replace(filename);
            filename = "file:" + filename;
        }

        String sep = "/";
        this.filename = filename;

        int len = this.filename.length();
        // ASSUMES URL
        int i = filename.lastIndexOf(sep);
        // For "file:/w/demo.abc", i is at the last slash, url becomes "file:/w", name drops the
        // last four characters to give "demo", and pathname becomes "/w".
        url = filename.substring(0, i);
        name = filename.substring(i+1, len - 4);
        
        if (url.startsWith("file:")) {
            pathname = url.substring(5);
        } else {
            pathname = url;
        }
        
        // On backslash platforms the character before the last colon is taken as the drive, e.g.
        // 'C' from "file:C:/w/demo.abc"; write compares it with each project's drive.
        if (File.separatorChar == '\\') {
            i = filename.lastIndexOf(":");
            drive = filename.charAt(i - 1);
        }
        version = version2;
        readin = false;
        projects = new Vector(20);
        includedProjects = new Vector(10);
    }
    
    public BufferedInputStream openForRead() throws IOException {
        BufferedInputStream in = null;
        in = openURL();
        // openURL turns malformed URLs and connection failures into null, reported here as an
        // IOException with no message.
        if (in == null) {
            throw new IOException();
       }
       return in;
    }
    
    public PrintStream openForWrite() throws IOException {
        String fname;
        // Strips the file: scheme so the rest can be used as a local path; other strings are
        // passed through whole.
        if (filename.startsWith("file:")) {
            fname = LocalName.get(filename.substring(5));
        }
        else {
            fname = LocalName.get(filename);
        }
        File folioFile = new File(fname);
        // With no parent directory there is nowhere to create the file.
        if (folioFile.getParent() == null) {
           throw new IOException();
        }
        File parentDir = new File(folioFile.getParent());
        PrintStream pStr = null;
        // Creates only the last directory level and ignores the result; if the parent still does
        // not exist, opening the FileOutputStream fails instead.
        parentDir.mkdir();
        try {
            // Opening truncates an existing portfolio file; write closes the returned stream.
            pStr = new PrintStream(new 
				  BufferedOutputStream(new FileOutputStream(folioFile)));
        } catch (IOException e) {
            throw e;
        }
        return pStr;
    }
    
    public void read(BufferedInputStream in) throws IOException {
        DataInputStream dataIn = new DataInputStream(in);
        ProjectItem proj;
        try {
            boolean convert = false;
            // The first line is the version header; a null line means the file has no content at
            // all.
            String vers = dataIn.readLine();
            if (vers == null) {
                throw new IOException("Empty portfolio file '" 
				      + getFilename() + "'");
            }
            if (vers.equals(version1)) {
                convert = true;
            }
            String projname = dataIn.readLine();
            while (projname != null) {
                // see if default
                boolean defProj = false;
                // The marker is removed before the name is resolved, so it never reaches
                // ProjectItem.
                if (projname.startsWith(propdefName)) {
                    defProj = true;
                    projname = projname.substring(propdefName.length());
                }
                // Old-format names, except doc: names, are first made relative to the portfolio
                // directory and then resolved back below.
                if (convert && !projname.startsWith("doc:")) {
                    projname = RelativeName.makeRelative("file:"+projname, url);
                }
                // Relative names resolve against the portfolio directory URL.
                if (!FileNameUtil.isURL(projname)) {
                    projname = RelativeName.makeAbsolute(projname, url);
                }
                proj = new ProjectItem(projname);
                projects.addElement(proj);
                if (defProj) {
                    try {
                        // false keeps the file from being rewritten while it is still being read;
                        // listeners are still told if the current project changes.
                        setCurrent(proj, false);
                    }
                    catch (IOException e) {}
                }
                projname = dataIn.readLine();
            }
            if (currentProject == null && projects.size() > 0) {
                proj = (ProjectItem) projects.elementAt(0);
                setCurrent(proj, false);
            }
            readin = true;
        } catch (IOException e) {
            throw e;
        } finally {
            // The stream is closed on every path, including failures; a close error is only
            // logged.
            try { dataIn.close(); }
            catch (Exception e) {
               System.out.println("Exception: can't read " + getFilename());
            }
        }
        return;
    }
    
    /**
     * Opens filename directly as a local path and returns null when it is not found.
     */
    BufferedInputStream openFile() {
        BufferedInputStream in = null;
        try {
           File foliofile =  new File(filename);
           in = new BufferedInputStream(new FileInputStream(foliofile));
        }
        catch (FileNotFoundException e) {
            System.out.println("FileNotFoundException: can't open " + filename);
            return null;
        }
        return in;
    }
    
    BufferedInputStream openURL() {
        BufferedInputStream in = null;
        try {
            // Any scheme the platform's URL handlers support can be read here, not only local
            // files.
            URL url = new URL(filename);
            URLConnection uc = url.openConnection();
            InputStream urlIn = uc.getInputStream();
            in = new BufferedInputStream(urlIn);
           }
        catch (MalformedURLException e) {
            return null;
        }
        catch (IOException e) {
            return null;
        }
        return in;
    }

    public void write(PrintStream pStr) throws IOException {
        if (pStr == null) {
            return;
        }
        pStr.println(version); 
        // Ensures a current project exists before the loop compares names; with an empty list the
        // loop never runs, so a null current is never dereferenced.
        if (currentProject == null && projects.size() > 0) {
            currentProject = (ProjectItem) projects.elementAt(0);
        }
        for (int i = 0; i < projects.size(); i++) {
            ProjectItem pi = (ProjectItem)projects.elementAt(i);
            // Projects are matched by name, so every item sharing the current project's name gets
            // the marker.
            if (pi.getName().equals(currentProject.getName())) {
            	// indicate that this is the default project
                pStr.print(propdefName);
            }
            
            // Only file URLs are shortened; other URLs are written in full.
            if (FileNameUtil.isFileURL(pi.getFilename())) {
                if (File.separatorChar == '\\') {
                    char x = Character.toLowerCase(pi.getDrive());
                    char y = Character.toLowerCase(getDrive());
                    // A relative path only works on the same drive, e.g. a project on d: under a
                    // portfolio on c: is written absolute; letters compare case-insensitively.
                    if (x == y) {
                        String rel = RelativeName.makeRelative(pi.getFilename(),
                                                            url);
                        pStr.println(rel);
                    }
                    else {
                        pStr.println(pi.getFilename());
                    }
                }
                else {
                    String rel = RelativeName.makeRelative(pi.getFilename(),
				    	                              url);
                    pStr.println(rel);
                }
            } else {
                pStr.println(pi.getFilename());
            }
        }
        // Closes the caller's stream, so each stream from openForWrite serves one write.
        pStr.close();
    }

    public boolean isReadOnly() {
        String fname;
        if (filename.startsWith("file:")) {
            fname = LocalName.get(filename.substring(5));
        }
        else {
            fname = LocalName.get(filename);
        }
        File folioFile = new File(fname);
        // File.canWrite is also false for a missing file, so a portfolio not yet saved reports
        // read-only.
        if (folioFile.canWrite()) {
           return false;
        }
        else {
           return true;
        }
    }
    
    // Adds new project item to list
    public void addToList(ProjectItem pi){
        projects.addElement(pi);
    }
    
    // Removes project item from list
    public void removeFromList(String name){
        ProjectItem pi;
        for (int i = 0; i < projects.size(); i++) {
            pi = (ProjectItem)projects.elementAt(i);
            if (pi.getName().equals(name)) {
                projects.removeElementAt(i);
                // Steps back so the element shifted into slot i is checked as well; every item
                // with the name is removed.
                i--;
            }
        }
    }
	
    public ProjectItem getCurrent() {
        if (currentProject == null) {
            return null;
        }
        // Loads the project on first access; a failed open or read returns null but leaves it as
        // the current project.
        if (currentProject.needsReading()) {
            BufferedInputStream in = null;
            try {
                in = currentProject.openForRead();	    
            } catch (IOException e) {
                return null;
            }
            try {
                currentProject.read(in, false);
            } catch (IOException e) {
                return null;
            }
        }
        return currentProject;
    }
    
    public String getName() {
        return name;
    }

    public String getDir() {
        return pathname;
    }

    public String getFilename() {
        return filename;
    }

    public String getURL() {
        return url;
    }

    public char getDrive() {
        return drive;
    }
 
    public Vector getProjects() {
        return projects;
    }
    
    public ProjectItem getProject(String name) {
        ProjectItem pi = null;

        for (int i = 0; i < projects.size(); i++) {
            pi = (ProjectItem)projects.elementAt(i);
            // The first name match wins. A failed open returns null, while a failed read is only
            // logged and the item is still returned.
            if (pi.getName().equals(name)) {
                if (pi.needsReading()) {
                    BufferedInputStream in = null;
                    try {
                        in = pi.openForRead();
                    } catch (IOException e) {
                        System.out.println("IOException"
			  + " in ProjectList.getProject()");
                        return null;
                    }
                    try {
                        pi.read(in, false);
                    } catch (IOException e) {
                        System.out.println("IOException"
			  + " in ProjectList.getProject()");
                    }
                }
                return pi;
            }
        }
        return null;
    }
	
    public ProjectItem getIncludedProject(String filename) {
        ProjectItem pi = null;
        BufferedInputStream in = null;

        for (int i = 0; i < projects.size(); i++) {
            pi = (ProjectItem)projects.elementAt(i);
            // Matches on filename rather than name.
            if (pi.getFilename().equals(filename)) {
                if (pi.needsReading()) {
                    try {
                        in = pi.openForRead();
                    } catch (IOException e) {
                        System.out.println("IOException"
			  + " in ProjectList.getProject()");
                        return null;
                    }
                    try {
                        pi.read(in, false);
                    } catch (IOException e) {
                        System.out.println("IOException"
			  + " in ProjectList.getIncludedProject()");
                    }
                }
                return pi;
            }
        }
        // A filename not in the list gets a fresh item that is read but never added to projects; a
        // failed open or read returns null.
        pi = new ProjectItem(filename);
        try {
            in = pi.openForRead();
        } catch (IOException e) {
            System.out.println("IOException in ProjectList.getProject()");
            return null;
        }
        try {
            pi.read(in, false);
        } catch (IOException e) {
            System.out.println("IOException"
		+ " in ProjectList.getIncludedProject()");
            return null;
        }
        return pi;
    }
    
    public void setCurrent(ProjectItem pi, boolean write) throws IOException {
        boolean same;
        // Decides whether the current project changes before overwriting it; two nulls count as
        // unchanged, and two items compare with equals.
        if (pi != null && currentProject != null) {
            same = currentProject.equals(pi);
        } else if (pi == null && currentProject == null) {
            same = true;
        } else {
            same = false;
        }
        currentProject = pi;
        // Read errors are swallowed, so the new current project may stay unread.
        if (pi != null && pi.needsReading()) {
            try { 
                BufferedInputStream in = pi.openForRead();
                pi.read(in, false); 
            } catch (IOException e) {}
        }
        // Each registered ProjectNotice receives CURRENT_PROJECT with the new item, or null when
        // cleared; no notice goes out when it is unchanged.
        if (!same) {
            Vector pr = Session.getProjectRegistry().getRegistered();
            for (int i = 0; i < pr.size(); i++) {
                ProjectNotice pn = (ProjectNotice)pr.elementAt(i);
                pn.projectNoticeEvent(ProjectNotice.CURRENT_PROJECT, 
					  pi, null);
            }
        }
        // With write true the whole portfolio file is rewritten so the default marker records the
        // new current project; open and write errors reach the caller.
        if (write) {
            PrintStream pStr;
            try {
                pStr= openForWrite();
            } catch (IOException e) {
                throw e;
            }
            try {
                write(pStr);
        	} catch (IOException e) {
                throw e;
            }
        }
    }
    
    public boolean needsReading() {
        return !readin;
    }

    public long lastModified() {
        // Starts from the portfolio file's own time and keeps the largest project file time, so
        // the result moves when any of them is edited.
        long modified = urlDate(filename), m;
        ProjectItem pi;

        for (int i = 0; i < projects.size(); i++) {
     	    pi = (ProjectItem)projects.elementAt(i);
            m = urlDate(pi.filename);
            if (m > modified) {
                modified = m;
            }
        }
        return modified;
    }

    public static long urlDate(String url) {
        // Gives -1 for null, the local file time for a path without a colon or a file: URL, the
        // time of a file under the jws.home property for doc: names, and 0 for any other scheme;
        // File.lastModified itself gives 0 for a missing file.
        if (url == null) {
            return -1;
        }
        if (url.indexOf(':') == -1) {
            return (new File(url)).lastModified();
        }
        if (url.startsWith("file:")) {
            return (new File(url.substring(5))).lastModified();
        }
        if (url.startsWith("doc:")) {
            return (new File(Globals.getProperty("jws.home") 
			     + url.substring(4))).lastModified();
        }
        return 0;
    }

}
