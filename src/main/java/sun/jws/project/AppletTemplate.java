package sun.jws.project;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

/**
A class to create an applet template with the specified name.
*/

public class AppletTemplate {

    String filename;
    String classname;

    /**
    Create an applet template with the specified filename and classname.
    @param filename The name of the file to be created.
    @param classname The class name of the new class.
    */
    public AppletTemplate(String filename, String classname) 
    {
	this.filename = filename;
	this.classname = classname;
    }
    
    /**
    Write the template to disk and return an int with the relevant error code.
    @return int Status of the call:
    <ul>
    <li> -1: Possible filesystem violation
    <li>  0: OK
    </ul>
    */
    public int write()
    {
	// Returns -1 without writing when the name has a space or the file already exists, so an
	// existing file is never overwritten.
	if( filename.indexOf(' ') != -1 ) {	
	    return -1;
	}
	    
	File f = new File( filename );
	if( f.exists() ) { 
	    return -1;
	}

	try {
	    // PrintStream does not throw IOException from println, so the catch below only sees a
	    // failure to open the file.
	    PrintStream pStr = new PrintStream( new BufferedOutputStream( new FileOutputStream(filename) ) );
	    
	    pStr.println("import java.applet.Applet;");
	    pStr.println("");
	    // The class name is written as given and not checked.
	    pStr.println("public class " + classname + " extends Applet {");
	    pStr.println("    /**");
	    pStr.println("     * Initializes the applet.  You never need to call this directly; it is");
	    pStr.println("     * called automatically by the system once the applet is created.");
	    pStr.println("     */");
	    pStr.println("    public void init() {");
	    pStr.println("    }");
	    pStr.println("");
	    pStr.println("    /**");
	    pStr.println("     * Called to start the applet.  You never need to call this directly; it");
	    pStr.println("     * is called when the applet's document is visited.");
	    pStr.println("     */");
	    pStr.println("    public void start() {");
	    pStr.println("    }");
	    pStr.println("");
	    pStr.println("    /**");
	    pStr.println("     * Called to stop the applet.  This is called when the applet's document is");
	    pStr.println("     * no longer on the screen.  It is guarenteed to be called before destroy()");
	    pStr.println("     * is called.  You never need to call this method directly");
	    pStr.println("     */");
	    pStr.println("    public void stop() {");
	    pStr.println("    }");
	    pStr.println("");
	    pStr.println("    /**");
	    pStr.println("     * Cleans up whatever resources are being held.  If the applet is active");
	    pStr.println("     * it is stopped.");
	    pStr.println("     */");
	    pStr.println("    public void destroy() {");
	    pStr.println("    }");

	    pStr.println("}");

	    // Closing flushes the buffered stream; before that the file may be incomplete.
	    pStr.close();
	} catch ( IOException e ) {
	    return -1;
	}
	return 0;
    }
}
