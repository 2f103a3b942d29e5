/*
 * Collects source files for browsing and orders string lists. getFiles gathers a project and,
 * through getIncludedProjs, every project it includes, keeps the "sun.jws.files" paths whose names
 * end with one of the given suffixes, and wraps each in a BrowseItem holding the full path and a
 * path relative to the top project's directory. readDir does the same for a directory tree on
 * disk.
 */
package sun.jws.browse;

import java.io.File;
import java.util.Vector;

import sun.jws.base.DocumentController;
import sun.jws.base.ProjectItem;
import sun.jws.base.ProjectListUtil;
import sun.jws.util.RelativeName;

/**
 *     BrowseUtil
 *
 *     Miscellaneous utility methods
 */

public class BrowseUtil {

    /**
     * getFiles
     *
     * given a ProjectItem, collect its included projects recursively and
     * get the files matching the suffixes from each
     */

    public static Vector getFiles(ProjectItem pi, String suffix,
                                  DocumentController dc) {
        // The single-suffix overloads wrap the suffix in a one-element vector and delegate.
        Vector suffixes = new Vector(1);
        suffixes.addElement(suffix);
        return getFiles(pi, suffixes, dc);
    }

    public static Vector getFiles(ProjectItem pi, Vector suffixes,
                                  DocumentController dc) {

        Vector projs = new Vector(5);
        Vector files = new Vector(20);
        // Included projects come first, the given project last.
        getIncludedProjs(pi, projs, dc);
        projs.addElement(pi);
        for (int i = 0 ; i < projs.size() ; i++) {
            ProjectItem pi2 = (ProjectItem) projs.elementAt(i);
            Vector f = pi2.getPathlist("sun.jws.files");
            if (f != null && f.size() > 0) {
                for (int j = 0 ; j < f.size() ; j++) {
                    if (suffixMatch((String)f.elementAt(j), suffixes)) {
                        String fullname = (String) f.elementAt(j);
                        // Paths are made relative to the top project's directory, even for files
                        // belonging to included projects.
                        String relname = RelativeName.makeRelative(fullname, pi.getDir());
                        BrowseItem bi = new BrowseItem(fullname, relname);
                        files.addElement(bi);
                    }
                }
            }
        }
        return files;
    }

    static boolean suffixMatch(String file, Vector suffixes) {

        // A null suffix list matches every name; an empty list matches none.
        if (suffixes == null) {
            return true;
        }

        for (int i = 0 ; i < suffixes.size() ; i++) {
            // Plain case-sensitive endsWith, so ".java" matches "A.java" but not "A.JAVA".
            if (file.endsWith((String) suffixes.elementAt(i))) {
                return true;
            }
        }
        return false;
    }

    public static void readDir(File f, String dir, int dirlen, String suffix,
                               Vector allfiles) {
        Vector suffixes = new Vector(1);
        suffixes.addElement(suffix);
        readDir(f, dir, dirlen, suffixes, allfiles);
    }

    /**
     * dirlen must be the length of the root directory string from the top call, so each relative
     * name drops the root and its separator: with root "/src" (length 4), "/src/a/B.java" becomes
     * "a/B.java". Non-matching entries that are directories are searched recursively, except those
     * named "SCCS"; an unlistable directory adds nothing.
     */
    public static void readDir(File f, String dir, int dirlen, Vector suffixes,
                               Vector allfiles) {

        String[] jfiles = null;
        jfiles = f.list();
        if (jfiles == null) {
            return;
        }
        for (int i = 0 ; i < jfiles.length ; i++) {
            if (suffixMatch(jfiles[i], suffixes)) {
                String fullname = dir + File.separator + jfiles[i];
                String relname = fullname.substring((dirlen+1));
                BrowseItem bi = new BrowseItem(fullname, relname);
                allfiles.addElement(bi);
            } else {
                String newdir = new String(dir + File.separator + jfiles[i]);
                File subdir = new File(newdir);
                if (subdir.isDirectory()) {
                    if (!(jfiles[i].equals("SCCS"))) {
                        readDir(subdir, newdir, dirlen, suffixes, allfiles);
                    }
                }
            }
        }
    }

    /**
     * Same bubble sort as BrowsePanel.sort; elements must be Strings or null, so a Vector of
     * BrowseItem fails the cast.
     */
    public static void sort(Vector list) {

        boolean done = false;
        while (!done) {
            done = true;

            for (int i = list.size()-1 ; i > 0 ; i--) {
                if (list.elementAt(i-1) == null) {
                    list.setElementAt(list.elementAt(i), i-1);
                    list.setElementAt(null, i);
                } else if (list.elementAt(i) != null) {
                    if (((String) list.elementAt(i-1)).compareTo((String) list.elementAt(i)) > 0) {
                        String scratch = (String) list.elementAt(i);
                        list.setElementAt(list.elementAt(i-1), i);
                        list.setElementAt(scratch, i -1);
                        done = false;
                    }
                }
            }
        }
    }

   /**
    * Depth-first collection: each include path is resolved through the current project list,
    * unresolved ones are skipped, and a project's own includes are added before it. Example: if A
    * includes B and B includes C, projs gets C then B, and the caller adds A. A project reached
    * twice is added twice.
    */
   public static void getIncludedProjs(ProjectItem pi, Vector projs, DocumentController dc) {
   Vector incs = pi.getPathlist("sun.jws.includes");
      if (incs == null || incs.size() == 0) {
       return;
      }
      else {
          for( int i = 0 ; i < incs.size() ; i++) {

           String filename = (String) incs.elementAt(i);
           ProjectItem pi2 = null;
           if (ProjectListUtil.getCurrent(dc) != null) {
            pi2 = ProjectListUtil.getCurrent(dc).getIncludedProject(filename);
           }
           if (pi2 == null) {
            continue;
           }
           Vector incs2 = pi2.getPathlist("sun.jws.includes");
           if( incs2 != null && incs2.size() > 0) {
            getIncludedProjs(pi2, projs, dc);
           }
           projs.addElement(pi2);
          }
      }
   }

}
