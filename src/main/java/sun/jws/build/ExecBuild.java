package sun.jws.build;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

import sun.jws.awt.ErrorDialog;
import sun.jws.base.BuildNotice;
import sun.jws.base.ClassMap;
import sun.jws.base.DocumentController;
import sun.jws.base.Globals;
import sun.jws.base.IncludedProjects;
import sun.jws.base.ProjectItem;
import sun.jws.base.ProjectListUtil;
import sun.jws.base.Session;
import sun.jws.env.ProjectItemUtil;
import sun.jws.source.EditorMark;
import sun.jws.source.SourceText;
import sun.jws.tags.EM;
import sun.jws.tags.H4;
import sun.jws.tags.PRE;
import sun.jws.util.FileStat;
import sun.jws.util.RelativeName;
import sun.jws.web.Page;
import sun.jws.web.TagView;
import sun.jws.web.TextView;

import belvolio.jws.visual.gen.QuickGen;

// For a project, check the source files, do any code generation (QuickGen),
// add newly generated files to the project, then compile.
// If nothing needed to be compiled, a status message is shown instead of the
// normal build output.

class ExecBuild extends Thread implements ButtonConstants {
    Build build;
    Process p;
    boolean buildall, first;
    String name;
    boolean stopP = false;
    boolean javacMissing = false;
    File f;
    int pos;
    Page page;
    Vector errors;
    int lastError;
    int currentIndex;
    ErrorLink currentError;
    DocumentController dc;

    /**
     * All fields are set before start(), because run() uses them immediately.
     */
    ExecBuild(Page page, Build build, boolean buildall) {
	this.page = page;
        this.build = build;
	this.buildall = buildall;
	first = true;
        dc =  build.getSuperAppletContext().getDocumentController();
        start();
    }

//  if build all specified, delete all associated .class files so they get rebuilt	
    private void deleteAllClassFiles(buildable toBuild, Vector projs)
    {
    	// Deleting forces every class to be recompiled.
    	deleteOrTouchAllClassFiles(toBuild, projs, false);
    }
    
//  if updating project, touch (i.e. update date/time stamp) all associated .class files so they don't get rebuilt
    private void touchAllClassFiles(buildable toBuild, Vector projs)
    {
    	// touch all class files so date/time stamp of class files is
    	// newer than date/time stamp of source files.
    	deleteOrTouchAllClassFiles(toBuild, projs, true);
    }

    private void deleteOrTouchAllClassFiles(buildable toBuild, Vector projs, boolean touchFiles)
    {
		// Project build: for each project, class files go under classdir, or the project dir by
		// default, plus the package as directories.
		if (!build.isCompileFile()) { // if project build
		    for (int i = 0; i < toBuild.size(); i++)
		    {
		    	ProjectItem projItem = (ProjectItem)projs.elementAt(i);
		    	new proj2build((ProjectItem)projs.elementAt(i), projs.size());

		    	String classdir = projItem.getPathname("sun.jws.classdir");
		    	if (classdir == null)
		    		classdir = projItem.getDir();

		    	// get package name for all classes in this project - (note may be null)
		    	String pkgName = projItem.getPathname("sun.jws.package");
		    	if (pkgName != null)
		    	{
		    		pkgName = pkgName.replace('.', File.separatorChar);
		    		classdir = classdir.concat(File.separator + pkgName);
		    	}

		    	// Step thru all source files and delete or touch the corresponding class files
				Vector files = projItem.getPathlist("sun.jws.files");
				if (files != null) {
				    for (int j = 0; j < files.size(); j++) 
				    {
		                // filename will be something like c:\xxx\yyy\zzz.java
		                // we need to extract zzz (ie, class file name corresponding to zzz.java)
		                String relName = RelativeName.makeRelative((String)files.elementAt(j), projItem.getDir());
		                // Names without ".java" are skipped. With relName "Foo.java" and package
		                // "a.b", the file handled is classdir/a/b/Foo.class.
		                int k = relName.lastIndexOf(".java");
		                if (k == -1)
		                	continue; // eg, skip over .gui files
		                // should now have basename of file
		                String classFileName = relName.substring(0,k);
		                StringBuffer classFileNameExt = new StringBuffer();
		                classFileNameExt.append(classFileName+".class");
		                File f = new File(classdir, classFileNameExt.toString());
		                if (f.isFile()) {
		                	if (touchFiles)
		                	{
		                		try {
		                			// Writing the same first byte back updates the modification
		                			// time without changing the content.
		                			RandomAccessFile rf = new RandomAccessFile(f, "rw");
			                		// read a byte and write it back to update the time stamp
			                		int b = rf.read();
			                		rf.seek(0);
			                		rf.write(b);
			                		rf.close();
		                		}
		                		catch (IOException e) {
		                		}
		                	}
		                	else
		                		f.delete();
		                }
		            }
				}
		    }
		    return;
        }

		File fileItem = (File)toBuild.get();
		String classdir = fileItem.getParent();

		// Delete the class file corresponding to the source file
		String relName = fileItem.getName();
		int k = relName.lastIndexOf(".java");
		if (k == -1)
		    return;
		// should now have basename of file
		String classFileName = relName.substring(0,k);
		StringBuffer classFileNameExt = new StringBuffer();
		classFileNameExt.append(classFileName+".class");
		File f = new File(classdir, classFileNameExt.toString());
		// A single-file build only deletes the class file, never touches it.
		if (f.isFile() && !touchFiles)
		    f.delete();
    }
    
    public void run() {
	byte linebuf[] = new byte[1024];
	String href = null;
	String srcline = null;
	// Uses setButtons codes: 2 is failed, 3 is succeeded. Starting at 2 means that if nothing ran,
	// no class files are touched and no listeners are notified.
	int succeeded = 2;
        Vector projs = null;
        ProjectItem pi = null;
        boolean neededCompiled = false;

	// initialize list of currently displayed error links
	lastError = -1;
	currentIndex = 0;
	errors = new Vector(10);

	// create the buildable according to if a file or project build
	buildable toBuild;
        if (build.isCompileFile()) {
            f = getFilename();
            if (f == null) {
                File unk = new File(build.getProjectName());
                build.setStatusLabel("File " + unk.getName() + " not found");
                return;
            }
            toBuild = new file2build(f);
            name = f.getName();
        } else {
            pi = getProject();
            if (pi == null)
                return;
            name = pi.getName();
            projs = new Vector(5);
            IncludedProjects.getProjects(pi, dc, projs);
            projs.addElement(pi);
            // Included projects are added before the named project, so element 0 is the first
            // included project. It is the named project only when it includes none.
            pi = (ProjectItem)projs.elementAt(0);
            toBuild = new proj2build(pi, projs.size());
            if (pi.getPathlist("sun.jws.files") == null &&
                noVisualFile(pi) &&	// a project with just form(s) still gets built
                        projs.size() == 1) {
                // Stop when there are no source files, no .gui file and no included projects.
                build.setStatusLabel("Project " + pi.getName() +
                    " contains no files to build");
                return;
            }
        }

    	// delete class files so that everything gets rebuilt
	if (buildall) 
	{
		deleteAllClassFiles(toBuild, projs);
    }

	// for each proj to build
	for (int i = 0; i < toBuild.size(); i++) {

	    // For GUI project, if the current project contains a visual
	    // document, run QuickGen
	    Vector visualFiles = new Vector();
            // Code generation runs before generateCmd, so files QuickGen adds to the project are
            // compiled in this same pass.
            if (build.isCompileProj()) {
                // Attempt to automatically generate code
                pi = (ProjectItem)projs.elementAt(i);
                name = pi.getName();
                // toBuild is replaced per project, so generateCmd, the class map and the later
                // touch all use the current project.
                toBuild = new proj2build(pi, projs.size());
                String visualPrefix = pi.getDir() + File.separator + pi.getName();
                File visualFile = new File(visualPrefix + ".gui");
                // Generation is needed when the Main file is missing, or when the .gui file is
                // newer than an existing Root or Ops file.
                if (visualFile.isFile()) {
                    // Find whether a code generation step is required
                    boolean generateVisual = false;
                    // If no main file exists, do code generation.
                    File mainFile = new File(visualPrefix + "Main.java");
                    if (!mainFile.isFile()) {
                        generateVisual = true;
                    } else {
                        // If the gui file is newer than the root
                        // or ops file, do code generation.
                        File rootFile = new File(visualPrefix + "Root.java");
                        File opsFile = new File(visualPrefix + "Ops.java");
                        if (rootFile.isFile() &&
                                rootFile.lastModified() < visualFile.lastModified()) {
                            generateVisual = true;
                        }
                        if (opsFile.isFile() &&
                                opsFile.lastModified() < visualFile.lastModified()) {
                            generateVisual = true;
                        }
                    }

                    // Do code generation step if a change did occur.
		    if (generateVisual) {
                        QuickGen quickGen = new QuickGen();
                        String quickGenArgs[] = new String[2];
                        quickGenArgs[0] = "-silent";
                        quickGenArgs[1] = visualPrefix + ".gui";
                        visualFiles = quickGen.generate(quickGenArgs);
                        if (visualFiles != null) {
                            Enumeration e = visualFiles.elements();
                            while (e.hasMoreElements()) {
                                String filename = (String)e.nextElement();
                                if (filename.endsWith(".java")) {
                                    pi.addSourceFile(filename);
                                }
                            }
                        }
                    }
                }
            }

        // Null means nothing to compile, a missing javac, or a project with no files. Some of
        // these already post a status or a dialog.
        String cmd = generateCmd(toBuild);

        if (cmd == null) 
        	continue;			// no file to compile
        else
        	neededCompiled = true;		// at least one proj built
        
	    try {
		// -jws is appended to the command, hidden from the user.
                String hiddenCmd = cmd + " -jws";
		p = Session.exec(hiddenCmd);
	    } catch (Throwable e) {
                ErrorDialog.show(build.parent, "Can't exec " + cmd);
		return;
	    }
	    InputStream in = p.getInputStream();
	    DataInputStream din = new DataInputStream(in);
	    PRE compileBody = null;
		try {
                    setButtons("Building", 1);
                    if (build.isCompileFile())
                        printCmd("Building File " + name + " ...");
                    else
                        printCmd("Building Project " + name + " ...");
                    // visualFiles is an empty vector unless QuickGen ran, so in that case only a
                    // blank line is printed.
                    if (visualFiles != null) {
                        printCmd("");
                        Enumeration e = visualFiles.elements();
                        while (e.hasMoreElements()) {
                            String filename = (String)e.nextElement();
                            if (filename.endsWith(".java")) {
                                writeStr("Generating file " + filename);
                            }
                        }
                    }
		    printCmd(cmd);
		    page.end().put(compileBody = new PRE());
                    page.dodraw();

                    // Open the class map file.
                    String classMapFullPath = getClassMapFullPath(toBuild);

		    // A null path means the file's directory is missing. The next target is then tried
		    // without reading this compiler output.
		    if (classMapFullPath == null)
		    	continue;

		    ClassMap classMapFile = new ClassMap(classMapFullPath);
                    try {
                        classMapFile.openForWrite();
                    } catch (IOException e) {
                        writeStr("Failed to create file " + classMapFullPath);
                        writeStr("Please make sure the file location is writable.");
                        writeStr("");
                        classMapFile = null;
                    }
                    // Cleared only on build all, since every class is recompiled then.
                    if (buildall && classMapFile != null) {
                        classMapFile.clearCache();
                    }
                    // The order of the checks matters. CLASS: and CLDEP: lines are taken first so
                    // they never reach the error parsing. A javac failure or the summary line ends
                    // the loop, and "[" lines are only echoed. Any other line is read as one error
                    // report of three lines: "file:line: message", the source line and the caret
                    // line.
                    while ((href = din.readLine()) != null) {
                        if (checkForCLASS(href)) {
                            // Got a class message
                            if (classMapFile != null) {
                                classMapFile.updateClassInfo(href);
                            }
                            continue;
                        }
                        // Dependency messages are skipped
                        if (checkForCLDEP(href)) {
                            continue;
                        }
                        if (checkForJavacError(href)) {
                            writeStr(href);
                            break;
                        }
                        
                        //look for the last line that indicates the # of errors reported and also the # of warnings	
                        if (checkForLastLine(href)) {
                            writeStr(href);
                            break;
                        }
                        
                        if (checkForJavacVerbose(href)) {
                            writeStr(href);
                            continue;
                        }

                        // the first line holds file, line # and error message,
                        // the next line is the source line
                        srcline = din.readLine();
                        if (srcline == null) {
                            writeStr(href);
                            break;
                        }

                        // handle exception stack traces in the output
                        boolean exceptionFound = false;
                        if (checkForExceptions(href)) {
                            writeStr(href);
                            exceptionFound = true;
                            // print the stack trace lines
                            while (srcline != null && srcline.startsWith("\tat ")) {
                                writeStr(srcline);
                                srcline = din.readLine();
                            }
                            if (srcline == null)
                                break;
                            if (checkForLastLine(srcline)) {
                                writeStr(srcline);
                                break; // if last line reached, output it and stop
                            }
                        }
			
			// advance to next line if exception was found
                        if (exceptionFound) {
                            // The line after a stack trace is the next error header, so the source
                            // line is re-read for it.
                            href = srcline;
                            srcline = din.readLine();
                            if (srcline == null) {
                                writeStr(href);
                                break;
                            }
                        }	

                        int column = 1;
                        String caretline = din.readLine();
		
                        try {
                            // getColumn gives the zero-based index of "^". For "    ^" this is 4.
                            // With no caret line the column stays 1. A caret line without "^"
                            // throws, and no link is made for that error.
                            column = caretline != null ? getColumn(caretline) : 1; 
                            makeHREF(href, column);
                        } catch (NoSuchElementException e) {
                            writeStr(href);
                        } catch (NumberFormatException e) {
                            writeStr(href);
                        } catch (NoCaretException e) {
                            e.printStackTrace();
                            System.out.println(" No ^ in " + caretline);
                        }
                        writeStr(srcline);
                        if (caretline != null) {
                            writeStr(caretline);
                        }
                        page.draw();
                    }

                    if (classMapFile != null) {
                        classMapFile.flush();
                    }

                    // Close the class map file.
                    if (classMapFile != null) {
                        classMapFile.close();
                    }
                    
                    compileBody.addEndTag();
                    compileBody = null;

                    // href holds the last line read. It is null when output ran to its end, and it
                    // holds the summary when the loop broke there. A summary starting with "0" or
                    // reporting only warnings counts as clean here, so "1 error" fails the build.
                    if (buildFailed(href)) {
                        setButtons("Build Failed", 2);
                        page.completed();
                        return;
                    }

		} catch (IOException e) {
                    // stopP separates a stop by the user from a real read failure.
                    if (stopP == false) 
                        build.setStatusLabel("IOException on read");
                    else
                        build.setStatusLabel("User terminated the build");

                }

	    if (compileBody != null) {
                compileBody.addEndTag();
            }
            String state;
	    if (stopP) {
                state = new String("Build terminated by user");
                succeeded = 2;
            } else if (!buildFailed(href)) {
                state = new String("Build Succeeded");
                succeeded = 3;
            } else {
                state = new String("Build Failed");
                succeeded = 2;
            }

            setButtons(state, succeeded);
            // A user stop ends the whole loop, so later projects are not built.
            if (stopP)
	    	break;
	}
	if (! stopP)
	    printCmd("Done.");
	else
	    printCmd("Stopped.");

	page.completed();		// done building
	
	// if nothing was compiled, say so
	if (javacMissing) {
	    setButtons("Build Failed", 2);
	} else if (neededCompiled == false) {
	    build.setStatusLabel("All files are up to date");
	    setButtons("All files are up to date", 3);
	}

    // after an incremental build, touch the class files so they
    // are newer than the source files for the next build
    if ((succeeded == 3) && (buildall == false) ) {
    	touchAllClassFiles(toBuild, projs);
    }

    // notify the registered build listeners
    if (succeeded == 3) {
        Vector receivers = Session.getBuildRegistry().getRegistered();
        for (int i=0; i<receivers.size(); i++) {
            BuildNotice notice = (BuildNotice)receivers.elementAt(i);
            // pi is the last project processed. For a file build it stays null.
            notice.buildNoticeEvent(pi);
        }
    }
    }

    String getClassMapFullPath(buildable item2Build) {
        if (build.isCompileFile()) {
            File file = (File) item2Build.get();
            File dir = new File(file.getParent());

            if (! dir.isDirectory())
                return null;

            String mapFileStr = file.getAbsolutePath();
            // The name is cut at the last dot of the absolute path. For example, "/src/Foo.java"
            // gives "/src/Foo.map".
            int mapFileDot = mapFileStr.lastIndexOf(".");
            File mapFile = new File (mapFileStr.substring(0, mapFileDot) + ".map");
            String classMapFullPath = mapFile.getAbsolutePath();
            return classMapFullPath;
        } else {
            ProjectItem projItem = (ProjectItem)item2Build.get();
            // A project's map is dir/name.map.
            String classMapPath = projItem.getDir() + File.separator + projItem.getName() + ".map";
            return classMapPath;
        }
    }

    // check if we cant find the class map file - files will need to be rebuilt
    boolean classMapMissing(buildable item2Build) {

        String classMapFullPath = getClassMapFullPath(item2Build);

        File classMapFile = new File(classMapFullPath);
        if (classMapFile != null && classMapFile.exists() )
            return false;
        else
            return true;    // not found
    }
    
    // strip a trailing file separator and quote names containing a space
    String checkFilename(String newElement)
    {

    newElement = newElement.trim(); // remove surrounding whitespace
    // Example: "C:\My Dir\" becomes " \"C:\My Dir\"". The leading space lets results be appended
    // directly as arguments.
    if (newElement.length() > 1 && newElement.endsWith(File.separator)) // remove ending slash  
       newElement = newElement.substring(0,newElement.length()-1);

    // quote any path name containing a space
        if (newElement.indexOf(" ") != -1)
            newElement = "\""+newElement+"\"";	
            
        return (" "+newElement);
    }

    // build the javac command for the file or project; null if nothing is to be compiled
    public String generateCmd(buildable item2Build) {
        StringBuffer outofdate = null;

        String fs = File.separator;
        String dir = null;
        String classdir = null;
        ProjectItem projItem = null;
        String classpath = null;
        boolean isFileInProject = false;
        boolean solaris = false;

        // On Solaris the javac bundled under jws.home/solaris/bin is used. Elsewhere jdk.bin is
        // used, and an unset jdk.bin leaves the command empty, so the existence check below fails.
        if (Globals.getProperty("os.name").equals("Solaris"))
            solaris = true;

        if (build.isCompileFile()) {
	    	f = (File)item2Build.get();
                String abs = f.getAbsolutePath();
            	projItem = ProjectItemUtil.getCurrent(dc);
           	// Check to see whether this file is part of the current
           	// project
	    	Vector files = projItem != null ? projItem.getPathlist("sun.jws.files") : null;
                for (int i=0; files != null && i<files.size(); i++) {
		    String fabs = (String)files.elementAt(i);
		    if (fabs.equals(abs))
		    	isFileInProject = true;
                }
        }

        if (!build.isCompileFile() || isFileInProject) {
            // Project Build or Compile a File of existing project
            if (isFileInProject)
                projItem = ProjectItemUtil.getCurrent(dc);	// current project
            else
                projItem = (ProjectItem)item2Build.get();	// project to build

            dir = projItem.getDir();
            // The classpath for building the class.
            classpath = projItem.getClasspath(false);
            // Prepend jws.home/classes to the above classpath
            String path = System.getProperty("jws.home");
            if (path != null) {
                path = path + File.separator + "classes";
                // jws.home/classes goes first, so its classes take precedence on the classpath.
                classpath = path + File.pathSeparator + classpath;
            }
            classdir = projItem.getPathname("sun.jws.classdir");
            if (classdir == null) { // default location
                classdir = projItem.getDir();
            }
            // The files to build
            Vector files;
            if (isFileInProject) {  // a single file of the current project
            	f = (File)item2Build.get();
                String abs = f.getAbsolutePath();
                files = new Vector();
		files.addElement(abs) ;
	    } else {			// whole project
		    files = projItem.getPathlist("sun.jws.files");	// grab all files in the project
	    }

            if (files == null) {	// handle no files to build in proj
                build.setStatusLabel("Project " + projItem.getName() +
                    " contains no files to build");
                return null;
            }

            // On build all or when the class map is missing, build all files,
            // otherwise only those newer than their class files.
            if (buildall || classMapMissing(item2Build) )
            {
            	if (files == null || files.size() == 0)
            		return null;	// no need to rebuild
							
                outofdate = new StringBuffer();
                for (int i = 0; i < files.size(); i++) {

                    String jfile = new String((String)files.elementAt(i));
                    //append this file to the list of files to be compiled
                    outofdate.append(checkFilename(jfile));
                }

            }
            else {

                boolean first = true;
                for (int i = 0; i < files.size(); i++) {
                    String jfile = (String)files.elementAt(i);

                    boolean rebuild;
                    rebuild = FileStat.newer(jfile, classdir,
                                             projItem.getString("sun.jws.package"));
                    if (rebuild) {
                        if (first) {
                            outofdate = new StringBuffer();
                            first = false;
                        }
                        //append this file to the list of files to be compiled
                        outofdate.append(checkFilename(jfile));
                    }
                }
            }
        } else {
            // Compile a File Not Part Of Current Project
            f = (File)item2Build.get();
            outofdate = new StringBuffer();
            // append this file to the list of files to be compiled
            String abs = f.getAbsolutePath();
            outofdate.append(checkFilename(abs));
            	
            // With no current project the classpath is the file's path, followed by
            // jws.build.classes when that is set.
            projItem = ProjectItemUtil.getCurrent(dc);
            if (projItem == null) {
                // No current project: use the file's path as the classpath
                classpath = f.getPath();
                // and append jws.build.classes if set
                String path = System.getProperty("jws.build.classes");
                if (path != null) {
                    if (classpath.length() > 0) {
                        classpath += File.pathSeparator;
                    }
                    classpath += path;
                }
            } else {
                // Use the current project's classpath to build
                // a file which is not part of the project

                classpath = projItem.getClasspath(false);
            }
            // Prepend jws.home/classes to the above classpath
            String path = System.getProperty("jws.home");
            if (path != null) {
                path = path + File.separator + "classes";
                classpath = path + File.pathSeparator + classpath;
            }

            dir = f.getPath();
            classdir = f.getParent();;
        }

        // Still null when the incremental check found no file to rebuild.
        if (outofdate == null) 
       	    return null;		// no files need recompiling
       
        StringBuffer cmd = new StringBuffer();

        // build the javac cmd to compile the java file(s)
        if (solaris)
            cmd.append(Globals.getProperty("jws.home") + fs + "solaris" + fs +
                "bin" + fs + "javac "); // to run the javac that came with this installation
        else {
            String javaHome = Globals.getProperty("jdk.bin");

            // Only use javac if jdk.bin has been set.
            // Put quotes around the javac path in case it contains a space.
            if (javaHome != null && javaHome.length() > 0) {
            	if (javaHome.indexOf (" ") == -1) // no spaces, just add javac
                    cmd.append(javaHome + fs + "javac ");
                else
                    cmd.append("\"" + javaHome + fs +
                        "javac " + "\" ");
            }
        }
        
        // On Windows the executable is looked up with ".exe" appended.
        File doesCmdExists = null;
        if (File.separatorChar == '/')
        	doesCmdExists = new File(cmd.toString().replace('"', ' ').trim());
        else
            doesCmdExists = new File( cmd.toString().replace('"', ' ').trim()+ ".exe");

        if (!doesCmdExists.exists()) {
        	ErrorDialog.show(build.parent, "Can't find " + cmd + ".");
        	javacMissing = true;
        	return null;
        }       
                    
        
        String options = null;
        if (projItem != null)
            options = projItem.getString("sun.jws.options");
        if (options != null)
            cmd.append(options + " ");
            
        // the output directory is only given for project builds
        if ( !(build.isCompileFile()) || isFileInProject ) {
	    if (classdir != null && classdir.length() > 0)
                cmd.append("-d " + checkFilename(classdir) + " ");
	}

        if (classpath != null && classpath.length() > 0)
            cmd.append("-classpath " + checkFilename(classpath) + " ");


        // done building javac cmd, now append file(s) to compile

        cmd.append(outofdate.toString());

        return cmd.toString();
    }

    public void makeHREF(String str, int column)
    {
        String dev = null;
        StringTokenizer st = new StringTokenizer(str, ":", false);
        // A drive letter splits off as its own token. Only when the path separator is ";" and the
        // colon is at index 1, as in "C:\src\A.java:12: msg", is it rejoined, giving
        // "C:\src\A.java".
        if (File.pathSeparator.equals(";") && str.indexOf(":") == 1) {
            // On windows the drive letter is the first token (ie, C:)
            dev = st.nextToken();
        }
	String filename = st.nextToken();
        if (dev != null) {
            filename = dev.concat(":" + filename);
        }

	String lineno = st.nextToken();
	// Switching the delimiter to newline takes the rest of the line, colons included. For
	// "A.java:12: missing ;" this yields ": missing ;", and the next line drops the leading colon,
	// leaving " missing ;".
	String error = st.nextToken("\n");
	error = error.substring(1);	// strip beginning space


        // If the filename ends with "Ops.java", then this filename
        // is generated by QuickGen.  Errors in it are shown
        // without a source link.
        if (filename.endsWith("Ops.java")) {
            // Only for the generated ops file
            // PPPOps.java, where PPP is the name of the
            // current project.
            ProjectItem pi = ProjectItemUtil.getCurrent(dc);
            String pname = pi.getName();
            int i = filename.lastIndexOf(File.separatorChar);
            String n;
            if (i == -1) { 
                n = filename; 
            } else {
                n = filename.substring(i+1);
            }
            // Only the current project's own PPPOps.java is shown as plain text. Other names
            // ending in Ops.java get a link.
            if (n.equals(pname + "Ops.java")) {
                EM em = new EM();
                em.add(new TextView("Error in generated file "));
                page.end().put(em);
                em.addEndTag();
                writeStr(n + ":" + lineno + error);
                return;
            }
        }


        int line = Integer.valueOf(lineno).intValue();
        EditorMark mark = SourceText.addMark(filename, line, column,
                                             null, error);
	
	// keep only the file name
         int i = filename.lastIndexOf(File.separatorChar);
	
	// With no separator i is -1, and the whole name is kept.
	filename = filename.substring(i+1);
	
	// lastError stays equal to errors.size() - 1. A value of -1 means no links.
	ErrorLink link = new ErrorLink(this, mark, ++lastError);
	errors.addElement(link);		// adds to end
	
	//fill in text for error link that is printed
	link.add(new TextView(filename + ":" + lineno));
	
	//put error link in document
        page.end().put(link);
	link.addEndTag();
	writeStr(error);
    }

    public void getFirstAnchor() {
        if (lastError == -1)		// no links
            return;
        makeCurrent((ErrorLink)errors.elementAt(0) ); 	//these are numbered from 0.
    }

    public void getLastAnchor() {
        if (lastError == -1)		// no links
            return;
        makeCurrent((ErrorLink)errors.elementAt(lastError));	//this is the last error link placed in the doc
    }

    public void getNextAnchor() {
    
    	if (lastError == -1)		// no links
    		return;

    	// going with either first or middle error
    	if (currentIndex != lastError && first == false) {             
        	++currentIndex;		
        
        // on the first call or after the last error, start at the first one
        } else {
        	currentIndex = 0;
        	first = false;
        }
        
        makeCurrent((ErrorLink)errors.elementAt(currentIndex)); 	//these are numbered from 0.
    }

    public void getPrevAnchor() {
    
    	if (lastError == -1)				// no links
    		return;
    
    	// if going with middle or last error
        if (currentIndex > 0){
            --currentIndex;
        
        // handle no previous error, go to last one
        } else {
            // Before the first error it wraps to the last one.
            currentIndex = lastError;
        } 
        makeCurrent((ErrorLink)errors.elementAt(currentIndex)); 	//these are numbered from 0.
    }

    
    void makeCurrent(ErrorLink e) {
        // The mark is what contains the information we need to
        // load and make the file current.
        if (e != null) {
            e.handleEvent("buttonclick", null, null);	// simulate a click on the link
        }
    }

    // print a line of text
    public void writeStr(String str) {
	char []chars = str.toCharArray();		
	// replace tabs with spaces if found
	for (int i = 0; i < chars.length; i++) {
	    if (chars[i] == '\t') {
		str = tabExpand(chars);
		break;		
	    }		    	
	}
       
	page.end().put(new TextView(str + "\n"));	// add the line with its newline
    }
    
    String tabExpand(char []chars) {

		int i = 0;
		int column = 0;
	
		for (i = 0; i < chars.length; i++) {
		    if (chars[i] == '\t') {
			// Adding 8 and clearing the low three bits moves to the next multiple of 8. For
			// "ab\tc": a=1, b=2, the tab goes to 10 & ~7 = 8, and c makes 9, so the buffer is 9
			// chars.
			column += 8;   
			column &= ~7;				
		    } else
			column++;
		}

		char [] expanded = new char[column];
	
		column = 0;
		for (i = 0; i < chars.length; i++) {
		    if (chars[i] == '\t') {
			// Pads with at least one space until the column is a multiple of 8, mirroring the size
			// pass above.
			do {
			    expanded[column] = ' ';	    
			    column++;							
			} while ( (column & 7) != 0);
		    } else {
			expanded[column] = chars[i];
			column++;
		    }
		}
			
		return new String(expanded);

    }

    boolean isDigit(String str) {
	int i = 0;
	for (i = 0; i < str.length(); i++) {
	    if (Character.isDigit(str.charAt(i)) == false) 
		return false;
	}
	return true;
    }

    // read line and look for "n errors", "n warnings" 
    public boolean checkForLastLine(String str)
    {	
    	// Accepts "3 errors", "1 warning" and "2 errors, 1 warning". Any other leading tokens
    	// return false, as does an empty line. Tokens after the warning count are not examined.
    	StringTokenizer st = new StringTokenizer(str);
	String buf = null;
	if (st.hasMoreTokens()) {
	    if (!isDigit(st.nextToken())) {
		return false;
	    } else {
		if (st.hasMoreTokens()) {
		    buf = st.nextToken();
                    // "n error(s)" or "n warning(s)"
		    if (buf.compareTo("error") == 0 
                        || buf.compareTo("errors") == 0
                        || buf.compareTo("warning") == 0
                        || buf.compareTo("warnings") == 0) {
                        return true;
                    } 
                    // "n error(s), m warning(s)"
                    if (buf.compareTo("error,") != 0
                        && buf.compareTo("errors,") != 0)
                        return false;
		    if (st.hasMoreTokens()) {
			if (!isDigit(st.nextToken())) {
			    return false;
			} else {
			    if (st.hasMoreTokens()) {
				buf = st.nextToken();
				if (buf.compareTo("warning") != 0 
				    && buf.compareTo("warnings") != 0) {
				    return false;
				}
			    } else {
				return false;
			    }
			}    				    
		    } else {
			return false;
		    }    		
		} else {
		    return false;
		}
	    }
	} else {
	    return false;
	}
	
	return true;
    }

    // true if the last line read reports a failed compile; a summary with only warnings is clean
    private boolean buildFailed(String line) {
        if (line == null || line.startsWith("0"))
            return false;
        return !(checkForLastLine(line) && line.indexOf("error") == -1);
    }

    public boolean checkForJavacVerbose(String str)
    {
        if (str.startsWith("[")) {
             return true;
        } else {
            return false;
        }
    }
    
    public boolean checkForJavacError(String str)
    {
    	if (str.startsWith("javac: ")) 
    		return true;
    	else if (str.startsWith("use: javac ")) 	// usage statement of javac
    		return true;
        else if (str.startsWith("error: Can't read")) 
    		return true;
    	else if (str.startsWith("error: Can't write")) 
    		return true;
    	else 
    		return false;
    }

    // Check for messages from javac.
    
    boolean checkForCLDEP(String str) {
        if (str.startsWith("CLDEP:")) {
            return true;
        }
        return false;
    }
    
    boolean checkForCLASS(String str) {
        if (str.startsWith("CLASS:")) {
            return true;
        }
        return false;
    }
	   
    public int getColumn(String str) throws NoCaretException {
        // find position of ^ and return that number
	int i = 0;
	i = str.indexOf("^");
	if (i == -1)
	    throw new NoCaretException();
	return i;
    }

    public void printCmd(String cmd) {				
	TagView t = new H4();
	t.add(new TextView(cmd));
	page.end().put(t);
	t.addEndTag();
    }


    public File getFilename() {
	File filename = new File(build.getProjectName());

        if (filename.exists() && filename.isFile() && filename.canRead())
            return filename;
        return null;
    }

    public ProjectItem getProject() {

	String projname = build.getProjectName();

        if (projname == null) {
            build.setStatusLabel("Enter a project name");
        return null;
        }

        ProjectItem pi = null;
        if (ProjectListUtil.getCurrent(dc) != null)
            pi = ProjectListUtil.getCurrent(dc).getProject(projname);

	if (pi == null) {
	    build.setStatusLabel("Project " + projname +
	    " does not exist");
        return null;
    }

        return pi;
    }

    public void removeMarkers() {
        // Deletes the editor marks made for each error link.
        WarptoSource.removeHilite();

        for (int i = 0; i < errors.size(); i++) {
            ErrorLink e = (ErrorLink)errors.elementAt(i);
            e.mark.delete();
        }
    }

    boolean checkForExceptions(String str)
    {	
        // Matches a bare class name such as "java.lang.NullPointerException". A line with a
        // message after it contains spaces and does not match.
        if (str.endsWith("Exception") // no spaces
            && str.indexOf(" ") == -1 ) {
            return true;
        } else {
            return false;
        }
    }
    
    public Process getProcess() {
        return p;
    }

    public void setButtons(String status, int state) {
        build.setStatusLabel(status);

        // 1 started, 2 failed, 3 succeeded. Error navigation stays enabled after a failure and is
        // disabled after a success.
        switch (state) {
        case 1: // started
            build.buttonbar.stopbuild.enable();
            build.buttonbar.build.disable();
            build.buttonbar.buildall.disable();
            build.buttonbar.prev.enable();
            build.buttonbar.next.enable();
            SourceText.enable("jws.build.prev");
            SourceText.enable("jws.build.next");
            break;
        case 2: // failed
            build.buttonbar.stopbuild.disable();
            build.buttonbar.build.enable();
            build.buttonbar.buildall.enable();
            build.buttonbar.prev.enable();
            build.buttonbar.next.enable();
            SourceText.enable("jws.build.prev");
            SourceText.enable("jws.build.next");
            break;
        case 3: // succeeded
            build.buttonbar.stopbuild.disable();
            build.buttonbar.build.enable();
            build.buttonbar.buildall.enable();
            build.buttonbar.prev.disable();
            build.buttonbar.next.disable();
            SourceText.disable("jws.build.prev");
            SourceText.disable("jws.build.next");
            break;	
        }
    }
    
    
   // true if the project has no .gui file
    boolean noVisualFile(ProjectItem pi) {
	if (pi == null)
		return true;
	File visualFile = new File(pi.getDir() + File.separator + pi.getName() + ".gui");
	if (visualFile.isFile())
		return false;
	else
		return true;
   }
}
