package sun.jws.base;

import java.io.File;
import java.util.Vector;

/**
 * Public methods to decode included projects.  sun.jws.includes entries
 * for a project define an include hierarchy.  Recursively called to find
 * all included projects for a given project.
 */

public class IncludedProjects {
    //
    // ------------ Global Objects ------------
    //
    
  static char FileSep = File.separatorChar;

    //
    // ----------- Public Methods ------------
    //
    
  public static void getProjects(ProjectItem pi, DocumentController dc, Vector projs) {
    // Appends included projects to projs depth first, each parent before its own includes. Entries
    // whose file is missing, or that the current project list does not return, are skipped.
    Vector incs = pi.getPathlist("sun.jws.includes");
    if ((incs == null)||(incs.size() == 0)) {
      return;
    }
    for (int i=0; i < incs.size(); i++) {
      String filename = (String) incs.elementAt(i);
      ProjectItem pi2 = null;
      File projFile = new File(filename);
      if (projFile.exists()) {
	ProjectList projList = ProjectListUtil.getCurrent(dc);
	if (projList != null) {
	  pi2 = projList.getIncludedProject(filename);
	  if (pi2 != null) {
	    projs.addElement(pi2);
	    Vector incs2 = pi2.getPathlist("sun.jws.includes");
	    if ((incs2 != null)&&(incs2.size() > 0)) {
	      getProjects(pi2, dc, projs);
	    }
	  }
	}

      }
    }
  } // method getProjects
  
} // class IncludedProjects
