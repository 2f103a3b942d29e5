package sun.jws.project;

import java.awt.Label;
import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

import sun.jws.awt.ErrorDialog;
import sun.jws.base.Globals;
import sun.jws.base.ProjectItem;
import sun.jws.env.BrowserFrame;
import sun.jws.util.FileNameUtil;
import sun.jws.util.JarFile;
import sun.jws.util.LocalName;
import sun.jws.util.MessageUtils;
import sun.jws.util.RelativeName;

/**
 * Copies one project into destdir on its own thread, then starts a further copy for each included
 * project. The shared numCopies count lets whichever copy finishes last do the closing work.
 */
public class CopyProject extends Thread {
	static final int BUF_SIZE = 8192;
	ProjectItem pi;
	String destdir;
	String destname;
	boolean source;
	BrowserFrame frame;
	PasteImportFrame pasteFrame;
	boolean includedProj;
	
	/**
	 * Copies constructed but not yet finished. Each one ends by decrementing it exactly once,
	 * either at the end of run or in showErr. Only the copy that brings it to zero hides
	 * pasteFrame and clears the busy state.
	 */
	static Integer numCopies = new Integer(0);
	/**
	 * The new top-level project, added to the portfolio by the last copy to finish.
	 */
	static ProjectItem pasted;

	public CopyProject(ProjectItem pi, String destdir, String destname, boolean source, 
			   BrowserFrame frame, PasteImportFrame pasteFrame, boolean includedProj) {
		this.pi = pi;
		// Turns a file: URL into a local path and drops one trailing separator, so later joins do
		// not double it. For example, "file:/home/x/" becomes "/home/x".
		if (destdir.startsWith("file:"))
			destdir = destdir.substring(5);
		if (destdir.endsWith(File.separator))
			this.destdir = destdir.substring(0, destdir.length() -1);
		else
			this.destdir = destdir;
		this.destname = destname;
		this.source = source;
		this.frame = frame;
		this.pasteFrame = pasteFrame;
		this.includedProj = includedProj;
		// Counted here rather than in run, so an included copy is counted before its parent
		// decrements. The total therefore cannot reach zero while children are still pending.
		synchronized (CopyProject.class) { numCopies = new Integer(numCopies.intValue() + 1); }
	}
	

// Variables used while copying:

//   srcdir 	: The directory portion of the source project
//   destdir 	: The directory we are copying to
//   destname 	: new project file name, without .prj (and the same for the .gui file, etc.)

//   newProjfileURL : file: URL of the new project file, without .prj
//   newProjfile    : path of the new project file, without .prj
	
	public void run() {
		
		// Only the top-level copy sets busy. setNotBusy runs once, when the last copy finishes.
		if (!includedProj)
			frame.setBusy();
		
		// A null or empty name keeps the source project's name.
		if (destname == null || destname.length() == 0) {
			destname = pi.getName();
		}
		
		String projfile = pi.getFilename();
		// Both forms omit ".prj". The URL form joins with "/", while the path form uses the
		// platform separator.
		String newProjfileURL = "file:" + LocalName.replace(destdir) + "/" + destname;   // project file url
		String newProjfile = destdir + File.separator + destname;   // project file

		String srcdir = pi.getDir();
		
		// Is this a copy from the Open dialog?  The project file would start with a doc:
		// and we have to map the file to the local filesystem version.
				
		if (projfile.startsWith("doc:")) {
			// A doc: name is mapped under jws.home. For example, "doc:/demo/x.prj" gives
			// "file:<jws.home>/demo/x.prj" and srcdir "<jws.home>/demo" (substring(5) drops
			// "file:").
			projfile = projfile.substring(4);
			projfile = "file:" + Globals.getProperty("jws.home") + projfile;
			int i = projfile.lastIndexOf("/");
			srcdir = projfile.substring(0, i);
			srcdir = srcdir.substring(5);
		}
		
		ProjectItem newpi;

		if (projfile.startsWith("file:")) {
		
			// The source project comes from a jws installation. The destination
			// can be a jws installation or a jws applet.
			
			// Open the new jar file	
			
			File parentdir = new File(destdir);
			// The jar is written inside destdir, so the directory must exist first.
			parentdir.mkdirs(); // create new directory if necessary
			
			JarFile jar = new JarFile(srcdir, newProjfile +
				Globals.getProperty("jws.portfolio.jarextension"));
			
			// Any failure that aborts goes through showErr, which keeps numCopies balanced.
			String err = jar.open();
			if (err != null) {
				showErr(err);		
				return;
			}

            // First, copy the project file
            pasteFrame.footer.setText("Copying file " + pi.getName() + ".prj");
            // Stored under the new name, so the rename from the old project name happens here.
            // Errors in individual files are only shown in the footer, and copying goes on.
            err = jar.addFile(pi.getName() + ".prj", destname + ".prj");
            if (err != null)
            	pasteFrame.footer.setText(err);
			
			// Second, copy the .gui file, if any
			
            File f = new File(srcdir + File.separator + pi.getName() + ".gui");
            if (f.exists()) {
                pasteFrame.footer.setText("Copying file " + pi.getName() + ".gui");
            	err = jar.addFile(pi.getName() + ".gui", destname + ".gui");
            	if (err != null)
                	pasteFrame.footer.setText(err);
			}

			// Third, copy the list of datafiles

			Vector files = pi.getPathlist("sun.jws.datafiles");
			if (files != null) {
				for (int i = 0; i < files.size(); i++) {
					pasteFrame.footer.setText("Copying file " + (String)files.elementAt(i));
					String relname = RelativeName.makeRelative((String)files.elementAt(i),
									pi.getDir());
            		err = jar.addFile(relname);
            		if (err != null)
                		pasteFrame.footer.setText(err);
				}
			}

			// Fourth, copy the class files
				
			files = ProjectUtil.getClasses(pi);
			if (files != null) {
            	String relname = null;
            	String classdir = pi.getPathname("sun.jws.classdir");
            	String projdir = pi.getDir();

            	// If the classdir is not in the portfolio directory, just copy it relative
            	// to how it is relative to the portfolio directory.
            	
            	if (classdir != null) {
					// Finds where classdir leaves projdir. For example, projdir "/a/proj" with
					// classdir "/a/proj/classes" has no mismatch, so relname becomes "/classes".
					// On a mismatch, i backs up to just past the last separator before it.
					int len = Math.min(classdir.length(), projdir.length());
					int i;
            		for (i = 0; i < len; i++) {
            			if (projdir.charAt(i) != classdir.charAt(i)) {
							do { 
								i--; 
							} while (i >= 0 && classdir.charAt(i) != File.separatorChar);
							i++;
							relname = classdir.substring(i);
							break;	
                		}
            		}
            		if (relname == null)
            			relname = classdir.substring(i);
            	}


            	for (int i = 0; i < files.size(); i++) {
                    String filename = (String)files.elementAt(i);
                    // This local shadows the destname field only inside the loop. The .map step
                    // below uses the field again.
                    String destname = filename;
                    if (relname != null)
                    	destname = relname + File.separator + filename;
            		
            		pasteFrame.footer.setText("Copying file " + filename); 
                    String srcname = filename;
                    if (classdir != null)
                    	srcname = RelativeName.makeRelative(classdir + File.separator + 
										filename, projdir);
            		err = jar.addFile(srcname, destname);
            		if (err != null)
						ErrorDialog.show(frame, err);
        		}
			}
				
			// Fifth, copy the .map file
				
            f = new File(srcdir + File.separator + pi.getName() + ".map");
            if (f.exists()) {
                pasteFrame.footer.setText("Copying file " + pi.getName() + ".map");
            	err = jar.addFile(pi.getName() + ".map", destname + ".map");
            	if (err != null)
                	pasteFrame.footer.setText(err);
            }

			// Sixth, copy runpage, if it is in the same dir as .prj file
			
			String runpage = pi.getString("sun.jws.demoURL");
			// Only a runpage given relative to the project is copied; http: and doc: pages are
			// left alone.
			if (runpage != null && !runpage.startsWith("http:") && !runpage.startsWith("doc:")) {
                pasteFrame.footer.setText("Copying file " + runpage);
            	err = jar.addFile(runpage);
            	if (err != null)
                	pasteFrame.footer.setText(err);
			}

            // Seventh, close jar file and extract project and support files

            err  = jar.close();
            if (err != null) {
            	showErr(err);		
				return;
			}

			jar = new JarFile(destdir + File.separator + destname +
						Globals.getProperty("jws.portfolio.jarextension"));

            err = jar.open();
            if (err != null) {
            	showErr(err);		
				return;
			}

			jar.extractFiles();
		
			// Eighth, put the source files into a source jar file and
			// extract it at the destination.

			if (source) {
				files = pi.getPathlist("sun.jws.files");

				if (files != null) {
				
					// Sources go into a separate jar, and only when source is true.
					jar = new JarFile(srcdir, newProjfile +
						Globals.getProperty("jws.portfolio.srcjarextension"));
									
					err = jar.open();
					if (err != null) {
						showErr(err);		
						return;
					}
					
					for (int i = 0; i < files.size(); i++) {
						pasteFrame.footer.setText("Copying file " + (String)files.elementAt(i));
						String relname = RelativeName.makeRelative((String)files.elementAt(i),
											pi.getDir());
            			err = jar.addFile(relname);
            			if (err != null)
							ErrorDialog.show(frame, err);
        			}
        			
        			err  = jar.close();
            		if (err != null) {
            			showErr(err);		
						return;
					}
        			
        			JarFile jarfile = new JarFile(newProjfile + 
        				Globals.getProperty("jws.portfolio.srcjarextension"));
        		
        			err = jarfile.open();
            		if (err != null) {
            			showErr(err);		
						return;
					}
        			jarfile.extractFiles();
				}
			}	// source	
			
			// Don't forget to change the name from file.prj to name.prj!
			
			newpi = pi.copy(newProjfileURL + ".prj");
		}
		
		else if (projfile.startsWith("http:")) {
		
			// The source project is from a jws applet. The destination 
			// can only be a jws installation.
			
			// Open JAR file and extract the files
		
			String jarfile = pi.getFilename();
			jarfile = jarfile.substring(0, jarfile.length() - 4);   // strip off .prj
			jarfile = jarfile + Globals.getProperty("jws.portfolio.jarextension");
			
			JarFile jar = new JarFile(jarfile);
			
			String err = jar.open();
			if (err == null) {
				// When the jar can be opened, every file comes from it. Otherwise each file is
				// fetched on its own by copyFile.
				jar.extractFiles(destdir);	
				
				// The jar holds the project file under its old name, so it is renamed when the
				// name changes.
				if (!destname.equals(pi.getName())) {
					// move file.prj to name.prj
					String newname = newProjfile + ".prj";
					String oldname = destdir + File.separator + pi.getName() + ".prj";
					File newfile = new File(newname);
					File oldfile = new File(oldname);
					oldfile.renameTo(newfile);
				}
				
				newpi = pi.copy(newProjfile + ".prj");
			}
			else {
	
				// In this fallback, the first failed file aborts the copy. Files already copied
				// stay in place.
				boolean failed;

				// First, copy the datafiles

				Vector files = pi.getPathlist("sun.jws.datafiles");
				if (files != null) {
			
					for (int i = 0; i < files.size(); i++) {
						failed = copyFile(pi.getURL(), destdir, (String)files.elementAt(i));
						if (failed) {						
							showErr("Copy failed for file " + (String)files.elementAt(i)); 
							return;
						}
					}
				}

				// Second, copy the class files, if any		
				
            	files = ProjectUtil.getClasses(pi);
				if (files != null) {
            		String relname = null;
            		String classdir = pi.getPathname("sun.jws.classdir");
            		if (classdir == null) {
            			classdir = pi.getURL();
            		}
            		else {
            			relname = RelativeName.makeRelative(classdir, pi.getURL());
            		}

					String pkgName = pi.getPathname("sun.jws.package");
					if (pkgName != null) {
						pkgName = pkgName.replace('.', File.separatorChar);
						classdir = classdir + File.separator + pkgName;
						// Reassigns the destdir field, so the runpage, the sources and the
						// included-project destinations after this point all use this directory.
						destdir = destdir + File.separator + (relname != null ? relname + File.separator : "") + pkgName;
					}

					for (int i = 0; i < files.size(); i++) {
						failed = copyFile(classdir, destdir, (String)files.elementAt(i));
						if (failed) {
							showErr("Copy failed for file " + (String)files.elementAt(i));
							return;	
						}
					}
				}
				
			
				// Third, copy the runpage, if local to .prj file
				
				String runpage = pi.getString("sun.jws.demoURL");
				if (runpage != null) {
					if (!FileNameUtil.isURL(runpage)) {
						failed = copyFile(pi.getURL(), destdir, runpage);
						if (failed) {
							showErr("Copy failed for file " + runpage);
							return;
						}
					}
				}
			
				if (source) {
					files = pi.getPathlist("sun.jws.files");

					if (files != null) {
					
						for (int i = 0; i < files.size(); i++) {
							String relname = RelativeName.makeRelative((String)files.elementAt(i),
												pi.getDir());
							failed = copyFile(pi.getURL(), destdir, relname);
							if (failed) {
								showErr("Copy failed for file " + relname);
								return;
							}
						}
					}
				}	// source	
				
				// Set the newpi name (write will actually write the file)
				newpi = pi.copy(newProjfileURL + ".prj");
				
				// Fifth, copy the .gui file locally and rename it locally
			
                if (urlExists(pi.getURL() + "/" + pi.getName() + ".gui")) {
            	    failed = copyFile(pi.getURL(), destdir, pi.getName() + ".gui", 
            		             			destname + ".gui");
                    if (failed) {
            	        showErr("Copy failed for file " + pi.getName() + ".gui");
            	        return;
                    }
                }

				// Sixth, copy the .map file locally and rename it locally
			
                if (urlExists(pi.getURL() + "/" + pi.getName() + ".map")) {
            	    failed = copyFile(pi.getURL(), destdir, pi.getName() + ".map", 
            		             		destname + ".map");
                    if (failed) {
            	        showErr("Copy failed for file " + pi.getName() + ".map");
            	        return;
                    }
                }
				
				// Seventh, write out the project file locally
					
            	try {
					// Writes the source project's contents into the new project file.
					PrintStream pStr = newpi.openForWrite();
					pi.write(pStr);
				}
				catch (IOException e) {
					showErr("Can't open " + newpi.getFilename());
					return;
				}
			}
		}
		else {
			// Only file: and http: sources, after doc: has been mapped, are supported.
			showErr("Internal error copying project");
			return;
		}

		// Next we copy any included projects that this has, if any.
		
		Vector includedProjects = pi.getPathlist("sun.jws.includes");
		if (includedProjects != null) {
			ProjectItem includedPI = null;
			
			String sep = "/";    // included project names use slashes

			for (int i = 0 ; i < includedProjects.size(); i++) {
			
				String name = (String)includedProjects.elementAt(i);
				String includedURL = "file:" + name;
				includedPI = new ProjectItem(includedURL);
		
				// Open included project file
								
				BufferedInputStream in = null;
				try {
					in = includedPI.openForRead();
				}
				catch (IOException e) {
					pasteFrame.footer.setText(MessageUtils.subst("jws.portfolio.openincluded", includedURL));
					continue;
				}
				
				// Read included project file
				
				try {
					includedPI.read(in, false);
				
					// Get destination for the included project relative to the location of the parent project

					int len = name.lastIndexOf(sep);			
					name = name.substring(0, len);
					String relname = RelativeName.makeRelative(name, pi.getDir());
		
					CopyProject copy = new CopyProject(includedPI, destdir + sep + relname, 
								includedPI.getName(), source, frame, pasteFrame, true);
					// The child was counted in its constructor, so this copy's decrement below
					// cannot finish the whole operation early.
					copy.start();
				}
				catch (IOException e) {
					pasteFrame.footer.setText(MessageUtils.subst("jws.portfolio.readincluded", includedURL));
				}
			}
		}	// if there are included projects...
			
		// Every path that reaches this point has assigned newpi. The copy that finishes last
		// adds the top-level project to the list.
		synchronized (CopyProject.class) {	
			if (!includedProj)
				pasted = newpi;
			numCopies = new Integer(numCopies.intValue() - 1);
			if (numCopies.intValue() == 0) {

				pasteFrame.hide();
				frame.getDocumentController().showStatus("");
	
				if (pasted != null) {
					String err = ProjectUtil.addProject(pasted, frame);
					if (err != null)
						frame.getDocumentController().showStatus(err);
					pasted = null;
				}

				frame.setNotBusy();
			}
		}		
	}

	// routine used to copy files whose source and destination names are
	// the same
	
	boolean copyFile(String srcdir, String destdir, String file) {
		// Copies a file whose destination name is the same as its source name.
		return copyFile(srcdir, destdir, file, file);
	}

	// Routine used to copy files, whose source and destination names
	// may be different. Returns true if the copy failed.
	
	boolean copyFile(String srcdir, String destdir, String file, String destinationfile) {
		// Returns true on failure and false on success.
		byte buf[] = new byte[BUF_SIZE];
		
		// build srcfile; srcdir is the URL of the directory containing the source file
			
		String srcfile = srcdir + "/" + file;
		// srcdir is a URL, so both names are joined with "/".
		String destfile = destdir + "/" + destinationfile;
			
		try {
			// Refuses destinations that resolve outside destdir. For example, destdir "/d" with
			// file "../etc/x" resolves to "/etc/x" and is refused.
			if (!isWithin(new File(destdir + "/"), new File(destfile))) {
				pasteFrame.footer.setText("Can't open " + destfile);
				return true;
			}
		}
		catch (IOException e) {
			pasteFrame.footer.setText("Can't open " + destfile);
			return true;
		}

		// The source is opened before any directory or file is created, so a missing source leaves
		// nothing behind at the destination.
		BufferedInputStream in = openURL(srcfile, pasteFrame.footer);
		if (in == null) {
			pasteFrame.footer.setText("Can't open " + srcfile);
			return true;
		}
		
		// Create any directories, if necessary
		
	    int i = destfile.lastIndexOf("/");
		File dest = new File(destfile.substring(0, i));
		dest.mkdirs();

		// Open the local destination file
		
		DataOutputStream out;

		try {		
			// An existing file is overwritten.
			out = new DataOutputStream(new FileOutputStream(destfile));
		}
		catch (IOException e) {
			pasteFrame.footer.setText("Can't open " + destfile);
			return true;
		}

		pasteFrame.footer.setText("Copying file " + srcfile);
	
		int num;
	
		try {		
			while ((num=in.read(buf, 0, BUF_SIZE)) != -1)
				out.write(buf, 0, num);
		}
		catch (IOException e) { 
			try {
				in.close();
			}
			catch (IOException ex) {
			}
			try {
				out.close();
			}
			catch (IOException ex) {
			}
				
			pasteFrame.footer.setText("Can't write to file" + destfile);
			return true;	
			}
	
		// Errors while closing are ignored, and the copy still counts as a success.
		try {
			in.close();
			out.close();
		}
		catch (IOException e) {
		}
	
		return false;
	}

	private static boolean isWithin(File base, File target) throws IOException {
		String basePath = base.getCanonicalPath();
		// The appended separator keeps "/d" from matching "/dx/f". A target equal to base itself
		// returns false.
		if (!basePath.endsWith(File.separator))
			basePath = basePath + File.separator;
		return target.getCanonicalPath().startsWith(basePath);
	}

	private boolean urlExists(String file) {
		BufferedInputStream in = openURL(file, null);
		if (in == null)
			return false;
		try {
			in.close();
		}
		catch (IOException e) {
		}
		return true;
	}

	/**
	 * file must be a full URL including its scheme. Returns null on failure and writes the cause
	 * to footer when footer is non-null.
	 */
	BufferedInputStream openURL(String file, Label footer) {
		URL url;
		URLConnection uc;
		InputStream urlIn;
		BufferedInputStream in = null;
				
		try {
				url = new URL(file);
				uc = url.openConnection();
				urlIn = uc.getInputStream();
				in = new BufferedInputStream(urlIn);
			}

			catch (MalformedURLException e) {
				if (footer != null)
					footer.setText("MalformedURLException in " + file);
				return null;
			}

		catch (IOException e) {
				if (footer != null)
					footer.setText("IOException in " + file);  
				return null;
			}

		return in;
	}

	/**
	 * Closes out a copy that failed, in place of the normal ending of run: it decrements the count
	 * but never adds the project to the list.
	 */
	void showErr(String errmsg) {
		pasteFrame.footer.setText(errmsg);
		synchronized (CopyProject.class) { 
			numCopies = new Integer(numCopies.intValue() - 1);
			if (numCopies.intValue() == 0) {
				pasteFrame.hide();
				frame.setNotBusy();
			}
		}
	}
}
