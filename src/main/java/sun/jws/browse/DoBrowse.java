/*
 * Parses one Java source file on its own thread, started by the constructor, and writes an HTML
 * page describing its classes into the pipe that BrowsePanel.openPageSource returned. In project
 * mode the class and source paths come from the current project; otherwise they come from the
 * typed directory and system properties. Parse errors are written before the class sections, and
 * public classes come before the others. The panel's status reads "Browsing..." while this runs
 * and "Ready" after a completed run.
 */
package sun.jws.browse;

import java.io.File;
import java.io.IOException;
import java.io.PipedOutputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Vector;

import sun.jws.base.Globals;
import sun.jws.base.ProjectItem;
import sun.jws.base.Session;
import sun.jws.util.StopWatch;
import sun.tools.java.ClassDeclaration;
import sun.tools.java.ClassDefinition;
import sun.tools.java.ClassFile;
import sun.tools.java.ClassPath;
import sun.tools.java.Constants;
import sun.tools.java.Environment;
import sun.tools.javac.BatchEnvironment;
import sun.tools.javac.SourceClass;

/**
 *	    DoBrowse
 *
 *      This runs on a seperate thread and parses the java classes
 */

public class DoBrowse extends Thread implements Constants {

    /**
     *  The outputstream we are writing the HTML doccumentation to
     */
    PipedOutputStream pout;
    /**
     * Wraps pout; closing it ends the stream the page is reading.
     */
    PrintStream op;

    /**
     *  The Java file we are parsing
     */
    String javafile;

    /**
     *  The browse panel
     */
    BrowsePanel browsePanel;

    public DoBrowse(String javafile, PipedOutputStream pout, BrowsePanel browsePanel) {
        this.javafile = javafile;
        this.pout = pout;
        this.browsePanel = browsePanel;

        // Fields are assigned before start, so run sees them, and callers need not start the
        // thread themselves.
        start();
    }

    public void run() {

        StopWatch psw = new StopWatch("ParseWatch");
        psw.stop();
        StopWatch fsw = new StopWatch("FormatWatch");
        fsw.stop();

        try {
            op = new PrintStream(pout);
        } catch (Throwable e) {
            System.out.println("cant open");
            return;
        }

        browsePanel.setStatusLabel("Browsing...");

        String classPathString;
        String sourcePathString;
        // The project is used only when the project choice is selected; these panel fields are
        // read from this thread, not the event thread.
        ProjectItem pi = browsePanel.project.getState() ? browsePanel.getProject() : null;
        if (pi != null) {
            classPathString = pi.getClasspath(false);
            sourcePathString = pi.getDefaultSourcepath();
            // Class path then source path, joined by File.pathSeparator: class path "c1" and
            // source path "s1" give "c1:s1" on Unix.
            classPathString = classPathString.concat(File.pathSeparator + sourcePathString);
        } else {
            // In directory mode the typed directory serves as the class path, followed by
            // jws.build.classes when that property is set.
            classPathString = browsePanel.getName();
            String path = Globals.getProperty("jws.build.classes");
            if (path != null) {
                classPathString = classPathString.concat(File.pathSeparator + path);
            }
            // With java.home "/j" and directory "d" on Unix this gives "/j/../src:/j/../src:d".
            sourcePathString = new String(Globals.getProperty("java.home") + File.separator +
                                          ".." + File.separator + "src" + File.pathSeparator +
                                          Globals.getProperty("java.home") + File.separator +
                                          ".." + File.separator + "src" +
                                          File.pathSeparator + browsePanel.getName());
        }

        // we need a classPath object to pass to the BatchEnv constructor
        // we need to pass in the correct classpath
        ClassPath classPath = new ClassPath(classPathString);

        BatchEnvironment env = new BatchEnvironment(classPath);

        // Set the environment flags
        env.flags = 4;

        // The environment is stored in a static field, so a later DoBrowse replaces it for every
        // generation still running.
        DocGenerator.env = env;

        psw.cont("Starting Parse of " + javafile);
        try {
            File file = new File(javafile);
            try
            {
                // Parsing defines the file's classes in env, which the loop below reads back.
                env.parseFile(new ClassFile(file));
            }
            catch(IOException ee)
            {
                // An unreadable file is reported and parsing continues. The page then shows the
                // error.
                env.error(0, "cant.read", file.getPath());
            }
            psw.stop("Done with Parse ");

            // public classes go first
            Vector classes = new Vector();
            for (Enumeration e = env.getClasses() ; e.hasMoreElements() ;) {
                ClassDeclaration decl = (ClassDeclaration)e.nextElement();
                // Only classes defined from source are documented; those merely loaded from the
                // class path are skipped. Public ones are inserted at the front, so enumerating
                // public P1, P2 and non-public N gives [P2, P1, N].
                if (decl.isDefined() && decl.getClassDefinition() instanceof SourceClass) {
                    if (decl.getClassDefinition().isPublic()) {
                        classes.insertElementAt(decl.getClassDefinition(), 0);
                    }
                    else {
                        classes.addElement(decl.getClassDefinition());
                    }
                }
            }

            fsw.cont("Start with Generate Doc");


            op.println("<head>");
            op.println("<title> </title>");
            op.println("</head>");
            op.println("<body>");
            // Errors collected during parsing are written before any class section.
            DocGenerator.genErrors(op, javafile);

            for (Enumeration e = classes.elements() ; e.hasMoreElements() ;) {
                DocGenerator.genClassDoc(op, (ClassDefinition)e.nextElement(), javafile, sourcePathString);
                op.println("<hr>");
            }

            op.println("</body>");
            op.println("</html>");
            // Closing the stream lets the reader see its end, after which the page is complete.
            op.close();

            fsw.stop("Done with Generate documentation for classes");

        } catch (Error ee) {
            // Any Error or Exception is printed, reported as fatal through env, and ends the whole
            // session with status 1.
            ee.printStackTrace();
            env.error(0, "fatal.error");
            env.flushErrors();
            Session.exit(1);
        } catch (Exception ee) {
            ee.printStackTrace();
            env.error(0, "fatal.exception");
            env.flushErrors();
            Session.exit(1);
        }
        // Reached only when generation finished without an Error or Exception.
        browsePanel.setStatusLabel("Ready");

    }

}
