package sun.jws.awt;

import java.awt.Frame;
import java.io.File;

import sun.jws.base.Globals;

/**
 *
 * This class validates the directory name determines if directory exists. If
 * the directory doesn't exist then an error dialog is displayed.
 *
 */

public class DirNameUtil {

    //
    // Do the expanding of dir name and validate the existence of the 
    // directory.
    // 
    // Returns null on error other wise return expanded directory path.
    public static String validate(String dir, Frame parent)     {
        // Any exception from expansion yields null; for '$' and drive-relative names a dialog has
        // already been shown when parent is set.
        String newdir;

        try {
            newdir = validateExistence(dir, parent);
        } 
        catch (Exception e)     {
            return null;
        }
        if (newdir == null) {
            return null;
        }

        // Determine if the directory exists.

        File f = new File (newdir);
        // Only existence is tested, so a plain file with this path is accepted too.
        if (f.exists()) {
          return newdir;
        }

        if (parent != null) {
            ErrorDialog.show(parent,
                             "Directory " + dir + " does not exist"); 
        }
        return null;
    }

    // Do the expanding of dir name.
    // 
    // Returns expanded directory path or throws exceptions which says the
    // problem.
    public static String validate(String dir) throws EnvVariableException, 
                                                        RelativeNameException {

        String newdir;

        // This overload does not test existence. An empty name comes back as null and is reported
        // as EnvVariableException.
        try {
            newdir = validateExistence(dir, null);
        } 
        catch (EnvVariableException e)     {
            throw e;
        }
        catch (RelativeNameException e) {
            throw e;
        }
        if (newdir == null) {
            throw new EnvVariableException ();
        }

        return newdir;

    }

    // Do the expanding of dir name. 
    // 
    // Throws EnvVariableException if the name starts with a '$' environment
    // variable character; these are not supported.
    //
    // Return expanded path, or null for an empty name
    static String validateExistence(String dir, Frame parent) 
                                throws EnvVariableException, 
                                        RelativeNameException {
        String newdir;
        
        // An empty name gives null rather than an exception.
        if (dir.length() == 0) {
            return null;
        }

        if (dir.startsWith("$"))        {
            if (parent != null) {
                ErrorDialog.show(parent,
                        "Environment variables are not supported in directory names.");
            }
            throw new EnvVariableException ();
        }

        // Handle ~/ etc.

        if (dir.charAt(0) == '~') {         // ~/ or ~user/
            String home = Globals.getProperty ("user.home");
            if (dir.length() == 1) {    // ~
                newdir = home;
            } else if (dir.charAt(1) == '/') {  // ~/
                newdir = new String (home + File.separator + dir.substring(2));
            } else {                    // ~user/
                // The home directory must contain a separator for this cut to work.
                int i = home.lastIndexOf(File.separator);
                home = home.substring(0, i);
                newdir = new String (
                        home + File.separator + dir.substring(1));
            }
        } 
        else if (dir.startsWith( "$HOME/")) {
            String home = Globals.getProperty ("user.home");

            newdir = new String (home + dir.substring(5));

        } else  if ((dir.charAt(0) == '/') || 
              ( dir.length() > 2 && dir.charAt(1) == ':'    && dir.charAt(2) == File.separatorChar ) ) {
              //  /root/dir or d:\ prefixed names

            newdir = dir;
        } else if (dir.length() > 1 && dir.charAt(1) == ':'
                   && (dir.length() == 2 || dir.charAt(2) != File.separatorChar) ) {

         // "c:" or "c:foo" is relative to a drive's current directory, so it is rejected and a
         // full path is asked for.
         if (parent != null) {

            ErrorDialog.show(parent,"Please enter fullpath name");

         }

         throw new RelativeNameException ();

        } else {
           // Relative path name. Prepend with current directory

           String curdir = Globals.getProperty("user.dir");
           // Any other name is taken as relative to user.dir, e.g. user.dir /w and "src" give
           // /w/src.
           newdir = new StringBuffer().

                                append(curdir).append(File.separator).append(dir).toString();

        }

        // Remove trailing separator if present.

        if (newdir.length() > 1 && newdir.charAt(newdir.length()-1) == File.separatorChar
                && newdir.charAt(newdir.length()-2) != ':') {
            // Only one trailing separator is removed, so "/a/b/" and "/a/b" give the same result.
            newdir = newdir.substring(0, newdir.length() - 1);
        }

        return newdir;
    }


}
