package sun.jws.Debugger;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import sun.jws.base.ClassMap;
import sun.jws.base.DocumentController;
import sun.jws.base.IncludedProjects;
import sun.jws.base.ProjectItem;

/**
 * This class maintains all the class map's needed by the debugger.
 * It takes care of loading and checking up on all the maps
 * related to classes in the current project.
 *
 */
class DebuggerClassMaps 
{
   // This is a list of my classmap objects.

   Vector projClassmaps;  // classmaps loaded via project manager
   Vector adhocClassmaps; // loaded via the need for a source file that
						  // wasn't loaded via project manager
   Vector missingMapFiles;

   /**
	* Load the class maps of the current project and of the
	* projects provided by IncludedProjects.
	* @param curProj the current project
	* @param dc document controller
	*/
   DebuggerClassMaps(ProjectItem curProj, DocumentController dc) {
	  // All three vectors are created before the null check, so every method works when there is
	  // no project.
	  projClassmaps  = new Vector(0);
	  missingMapFiles = new Vector(0);
	  adhocClassmaps = new Vector(0);
	  if (curProj == null) return;
	  // The current project goes first, so its map is searched before those of included projects.
	  Vector projs    = new Vector(1);
	  projs.addElement(curProj);

	  // get list of other project files used in building this project
	  IncludedProjects.getProjects(curProj, dc, projs);

	  // load the map of each project into the vector
	  for (int i=0; i<projs.size(); i++) {
		 ProjectItem pi = (ProjectItem)projs.elementAt(i);
		 String mapFileName = pi.getDir() + File.separator + 
			pi.getName() + ".map";
		 Debug.println("DebuggerClassMaps: loading " + mapFileName);
		 ClassMap map = new ClassMap(mapFileName);
		 // Try to cache the map file
		 try {
			// Caching reads the map file, and failure is recorded. The map is still kept, so a
			// later reloadIfChanged can pick it up.
			map.cache();
		 } catch (IOException e) {
			Debug.println("DebuggerClassMaps: missing " + mapFileName);
			// This records the project name, not the map path.
			missingMapFiles.addElement(pi.getName());
		 }
		 // Keep the map even if we couldn't cache it
		 projClassmaps.addElement(map);
		 Debug.println("DebuggerClassMaps: cached " + mapFileName);
	  }
   }

   /**
	* Return the list of map files that couldn't have been loaded.
	*/
   public Vector getMissingMapFileList() {
	  return missingMapFiles;
   }

   /**
    * Reload each project class map that has changed since it
	* was loaded.
	* @return always false
	*/
   public boolean reloadIfChanged() {
	  // Reload failures only set 'missing'. The loop goes on, and the result is always false.
	  for (int i = 0; i < projClassmaps.size(); i++) {	
		 boolean reloaded = false;
		 boolean missing = false;
		 try {
			reloaded = ((ClassMap)projClassmaps.elementAt(i)).reload();
		 } catch (IOException e) {
			missing = true;
		 }
		 // Write to console
		 if (reloaded) {
			Debug.println("DebuggerClassMaps: reloaded " 
			  + ((ClassMap)projClassmaps.elementAt(i)).toString());
		 }
		 else {
			Debug.println("DebuggerClassMaps: " + 
			   ((ClassMap)projClassmaps.elementAt(i)).toString() 
			   + " is up-to-date");
		 }
	  }
	  return false;
   }

   /**
	* Get the class name from the class map
	* @param srcPath the source file name or null
	* @param lineno the line number of the current breakpoint
	* @return a class name or null
	*/
   public String getClassName(String srcPath, int lineno) {
	  Debug.println("getClassNameFromClassMap: srcPath=" + srcPath
					 + " lineno=" + lineno);
	  // A null or empty path returns null without searching any map.
	  if (srcPath == null || srcPath.length() == 0) {
		 Debug.println("Error: getClassName: filename=null");
		 return null;
	  }

	  Debug.println("getClassNameFromClassMap: projClassmaps.size=" 
					+ projClassmaps.size());
	  // Search order is project maps, then maps found earlier in source directories, then a fresh
	  // disk scan. The first non-null class name wins.
	  for (int i=0; i<projClassmaps.size(); i++) {
		 // get a classmap
		 ClassMap classmap = 
			(sun.jws.base.ClassMap)projClassmaps.elementAt(i);
		 if (classmap != null) {
			// check the classmap for a match
			String className = classmap.getClassName(srcPath, lineno);
			Debug.println( "getClassNameFromClassMap: looking in "
						   + ((ClassMap)projClassmaps.elementAt(i)).toString());
			if (className != null) {
			   Debug.println( "getClassNameFromClassMap: match found! className="
							  + className);
			   return className;
			}
		 }
	  }			
	  // Not found in classmaps loaded at start,
	  // try the classmaps loaded thru lookForMapsInSrcDir.
	  for (int i=0; i<adhocClassmaps.size(); i++) {
		 // get a classmap
		 ClassMap classmap = 
			(sun.jws.base.ClassMap)adhocClassmaps.elementAt(i);
		 if (classmap != null) {
			// check the classmap for a match
			String className = classmap.getClassName(srcPath, lineno);
			Debug.println( "getClassNameFromClassMap: looking in "
						   + ((ClassMap)adhocClassmaps.elementAt(i)).toString());
			if (className != null) {
			   Debug.println( "getClassNameFromClassMap: match found! className="
							  + className);
			   return className;
			}
		 }
	  }		
	  // Nothing yet? Check thru .map files in source directory
	  return lookForMapsInSrcDir(srcPath, lineno);
   }		

   String lookForMapsInSrcDir(String srcPath, int lineno) {
	  String  classname = null;

	  // Look in the directory of the filename if user didn't dbg a project
	  File srcDir = new File( srcPath );
	  // srcPath may name a file or a directory. A file is replaced by its parent directory.
	  if (srcDir.isFile()) {
		 srcDir = new File( srcDir.getParent() != null ? srcDir.getParent() : "." );
	  }
	  // Get the list of map files.
	  String fileList[] = srcDir.list();
	  // list() returns null when srcDir is not a readable directory.
	  if (fileList == null) {
		 return null;
	  }

	  // On Windows file names are compared case-insensitively
	  boolean caseInsensitive = File.separatorChar == '\\' ? true : false;
	  for(int i = 0; i < fileList.length; i++) {
		 if(fileList[i].endsWith(".map") ||
			(caseInsensitive && fileList[i].toLowerCase().endsWith(".map")) ){
			String mapFile = srcDir.getPath() + File.separator + fileList[i];
			Debug.println("lookForMapsInSrcDir: checking map file "+mapFile);
			ClassMap map = new ClassMap(mapFile);
			try {
			   map.cache();
			} catch (IOException e) {
			   Debug.println("lookForMapsInSrcDir: missing "
							 + fileList[i]);
			   // An unreadable map is skipped, and the scan goes on.
			   continue;
			}
			classname = map.getClassName(srcPath, lineno);
			if (classname != null) {
			   Debug.println("getClassNameFromClassMap: match found! className="
							  + classname);
			   // Only the matching map is kept, so later lookups find it in the second loop
			   // without a scan. Non-matching maps are read again on each scan.
			   adhocClassmaps.addElement(map);
			   return classname;
			}
		 }
	  }
	  return null;
   }
}
