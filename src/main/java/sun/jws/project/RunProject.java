/*
 * Runs one project item on its own thread. It first marks the item current in the project list,
 * then branches on its sun.jws.type, which defaults to applet. Applet, remote applet and image
 * items are shown by pushing a URL onto the controller and setting it. An applet with no demo URL
 * uses a generated run page instead. A standalone item is started as a separate java process whose
 * output is echoed to the console. Problems are reported through error dialogs on the frame or the
 * controller's status line.
 */
package sun.jws.project;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import sun.jws.awt.ErrorDialog;
import sun.jws.awt.UserFrame;
import sun.jws.base.DocumentController;
import sun.jws.base.Globals;
import sun.jws.base.ProjectItem;
import sun.jws.base.ProjectList;
import sun.jws.base.ProjectListUtil;
import sun.jws.base.Session;

/**
* Autonomous thread that runs a project.
*/
public class RunProject extends Thread
{
    /**
     * May be null; run then only shows a status message and does nothing else.
     */
    ProjectItem pi;
    DocumentController controller;
    UserFrame frame;

    /**
    * Construct the run autonomous thread.
    * @param pi Project item that will be run
    * @param controller Controller used to show status messages
    * @param frame Frame used for error dialogs
    * @see ProjectItem
    * @see DocumentController
    */
    public RunProject(ProjectItem pi, DocumentController controller, UserFrame frame)
    {
	this.pi = pi;
	this.controller = controller;
	this.frame = frame;
    }

    /**
    * Run the project.
    * Push it on the current browser's link history stack.
    */
    public void run()
    {
	if (pi == null) {
	    controller.showStatus("Please select a project to run");
	} else {
	    pi.getName();
	    String type = pi.getString("sun.jws.type");
	    if (type == null) {
		// A missing type falls back to applet, matching the default RunPanel uses when choosing
		// its card.
		type = "applet";
	    }
	    try {
		ProjectList pl = ProjectListUtil.getCurrent(controller);
		if (pl != null) {
		    pl.setCurrent(pi, false);
		}
		// Remote applets and images follow the same steps: push the stored demo URL, then load it.
		// An empty URL only shows an error.
		if (type.equals("remoteapplet")) {
		    String url = pi.getDemoURL();
		    if (url != null && url.length() > 0) {
			controller.push(url, 0);
			try {
			    // With a null context URL the string must carry its own protocol, so a relative
			    // demo URL ends in the malformed-URL dialog.
			    controller.setURL(new URL(null, url));
			} catch (MalformedURLException e) {
			    ErrorDialog.show(frame, "Malformed URL " + url);
			}
		    } else {
			ErrorDialog.show(frame,
			    "Error: Run Page URL is not set");
		    }

		} else if (type.equals("applet")) {
		    String url = pi.getDemoURL();
		    if (url != null && url.length() > 0) {
			// A file: URL is checked on disk first; substring(5) strips the prefix, so
			// "file:/tmp/demo.html" checks "/tmp/demo.html".
			if (url.startsWith("file:")) {
			    java.io.File f = new java.io.File(url.substring(5));
			    if (!f.exists()) {
				ErrorDialog.show(frame, url.substring(5) +
						  " does not exist");
				return;
			    }
			}
			controller.push(url, 0);
			try {
			    controller.setURL(new URL(null, url));
			} catch (MalformedURLException e) {
			    ErrorDialog.show(frame, "Malformed URL " + url);
			}
		    } else {
			// Without a demo URL a run page is built from the main class; a class name of just
			// ".class" counts as unset.
			String classname = pi.getString("sun.jws.classname");
			if (classname == null ||
			    classname.equals(".class")) 
			{
			    ErrorDialog.show(frame,
				"Please specify the project Main Class File");
			    return;
			}
			// Busy is set only after the class-name check, so that early return never leaves the
			// frame busy.
			frame.setBusy();
			String runPageURL = pi.createURL();
			if (runPageURL != null) {
			    controller.push(runPageURL, 0);
			    try {
				controller.setURL(new URL(null, runPageURL));
			    } catch (MalformedURLException e) {
				ErrorDialog.show(frame,
				    "Malformed URL " + runPageURL);
			    }
			} else {
			    ErrorDialog.show(frame, 
			       "Unable to create Run Page URL.  " + 
			       "Check directory permissions of " + 
			       pi.getDir());
			}
			frame.setNotBusy();
		    }

		} else if (type.equals("image")) {
		    String url = pi.getDemoURL();
		    if (url != null && url.length() > 0) {
			controller.push(url, 0);
			try {
			    controller.setURL(new URL(null, url));
			} catch (MalformedURLException e) {
			    ErrorDialog.show(frame, "Malformed URL " + url);
			}
		    } else {
			ErrorDialog.show(frame,
			    "Error: Run Page URL is not set");
		    }

		} else if (type.equals("standalone")) {
		    StringBuffer command = new StringBuffer();
		    boolean solaris = false;
		    // A '/' separator is taken as Unix-like; only on other systems are paths containing
		    // spaces wrapped in double quotes, e.g. "C:\Program Files\jdk\bin" becomes
		    // "\"C:\Program Files\jdk\bin\java\" ".
		    if (File.separatorChar == '/') {
			solaris = true;
		    }
		    String javaHome = Globals.getProperty("jdk.bin");
		    // When jdk.bin is unset or empty no java executable is prepended to the command.
		    if (javaHome != null && javaHome.length() > 0) {
			if (!solaris && javaHome.indexOf(" ") != -1) {
			    command.append("\"" + javaHome +  
					   java.io.File.separator + 
					   "java\" ");
			} else {
			    command.append(javaHome + 
					   java.io.File.separator + "java ");
			}
		    }
		    String jargs = pi.getString("sun.jws.javaArguments");
		    if (jargs != null) {
			command.append(jargs + " ");
		    }
		    String classPath = null;
		    // The tool's own classes directory under jws.home goes ahead of the project class
		    // path.
		    String path = System.getProperty("jws.home");
		    if (path != null) {
			path = path + java.io.File.separator + "classes";
			classPath = path + java.io.File.pathSeparator +
			pi.getClasspath(false);
		    } else {
			classPath = pi.getClasspath(false);
		    }
		    if (classPath != null && classPath.length() > 0) {
			if (!solaris && classPath.indexOf(" ") != -1) {
			    command.append("-classpath \"" + classPath + "\" ");
			} else {
			    command.append("-classpath " + classPath + " ");
			}
		    }
		    // A package name is joined to the class name with a dot, e.g. "demo" and "Main" give
		    // "demo.Main".
		    String pkgname = pi.getString("sun.jws.package");
		    if (pkgname != null) {
			command.append(pkgname + ".");
		    }
		    String classname = pi.getString("sun.jws.classname");
		    if (classname == null ||
			classname.equals(".class")) 
		    {
			ErrorDialog.show(frame,
  			    "Please specify the project Main Class File");
			return;
		    }
		    // The file extension is removed: "Main.class" and "Main.java" both become "Main".
		    if (classname.endsWith(".class")) {
			classname = classname.substring(0,classname.length()-6);
		    } else if (classname.endsWith(".java")) {
			classname = classname.substring(0,classname.length()-5);
		    }
		    // A class name starting with a separator is cut to its last path component, e.g.
		    // "/src/Main" becomes "Main".
		    if (classname.charAt(0) == java.io.File.separatorChar) {
			int i = classname.lastIndexOf(java.io.File.separator);
			classname = classname.substring(i+1);
		    }
		    command.append(classname);
		    String args =  pi.getString("sun.jws.arguments");
		    if (args != null) {
			command.append(" " + args);
		    }
	    	    Process p;

		    try {
	                p = Session.exec(command.toString());
		    } catch (Throwable e) {
			// An exec failure is printed to the console and shown in a dialog.
			System.out.println("Can't exec " + command.toString());
			ErrorDialog.show(frame, "Can't exec " + command.toString());
			return;
		    }

	            // Standard output and the error stream are read at the same time, so the order of
	            // lines between the two streams is not kept. Both are echoed to this process's
	            // output.
	            InputStream in = p.getInputStream();
		    DataInputStream din = new DataInputStream(in);
		    InputStream err = p.getErrorStream();
		    final DataInputStream derr = new DataInputStream(err);
		    // Reading the error stream on its own thread drains both pipes at once, so neither
		    // fills up and stalls the child while the other is read.
		    Thread errReader = new Thread() {
			public void run() {
			    try {
				String buf;
				while ((buf = derr.readLine()) != null) {
				    System.out.println(buf);
				}
			    } catch (IOException e2) {}
			}
		    };
		    errReader.start();
		    try {
			String buf;
			while ((buf = din.readLine()) != null) {
			    System.out.println(buf);
			}
		    } catch (IOException e1) {}

		    try {
			// Joining the reader before waitFor lets all error output be printed first; an
			// interrupt restores the thread's interrupt flag.
			errReader.join();
			p.waitFor();
		    } catch (InterruptedException e3) {
			Thread.currentThread().interrupt();
		    } finally {
			try { din.close(); } catch (IOException e4) {}
			try { derr.close(); } catch (IOException e5) {}
		    }
		}
	    } catch (IOException e) {
		// An IOException from any step above only prints a line on the console; no dialog is
		// shown.
		System.out.println("demo command IOException");
	    }
	}
    }
}
