/*
 * Writes a skeleton standalone Java class to a new file: a public class named by classname, with
 * an empty constructor and an empty main method. write returns 0 on success, and -1 when the file
 * already exists or cannot be opened.
 */
package sun.jws.project;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

/**
 * Creates a template for a standalone app
 *
 * A template will look like:
 * public class X {
 *     public X() {
 *     }
 *
 *     public static void main(String args[]) {
 *     }
 * }
 */

public class SATemplate {

    String filename;

    String classname;

    public SATemplate(String filename, String classname) {
        this.filename = filename;
        this.classname = classname;
    }
    /**
     * Example: classname "Hello" gives a file that opens with a blank line, then "public class
     * Hello {", a constructor Hello() and main(String args[]); filename is not compared with
     * classname.
     */
    public int write() {
        File f = new File(filename);
        if (f.exists()) {
            // never overwrite an existing file
            return -1;
        }

        try {
            PrintStream pStr = new PrintStream(
                                  new BufferedOutputStream(
                                  new FileOutputStream(filename)));

             pStr.println("");
             pStr.println("public class " + classname + " {");
             pStr.println("    /**");
             pStr.println("     * Constructor.");
             pStr.println("     */");
             pStr.println("    public " + classname + "() {");
             pStr.println("    }");
             pStr.println("");
             pStr.println("    public static void main(String args[]) {");
             pStr.println("    }");
             pStr.println("}");

             // PrintStream records println errors instead of throwing, so the catch only sees
             // failures from opening the file.
             pStr.close();
        }
        catch (IOException e) {
            return -1;
        }
        return 0;
    }
}
