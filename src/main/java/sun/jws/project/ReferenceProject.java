/*
 * Adds an existing project file, given by path, to the current portfolio. create returns a message
 * string for each failure: no portfolio, a project with the same name already present, or a file
 * that cannot be opened or read. Otherwise it returns whatever ProjectUtil.addProject returns.
 */
package sun.jws.project;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import sun.jws.base.ProjectItem;
import sun.jws.base.ProjectList;
import sun.jws.base.ProjectListUtil;
import sun.jws.env.BrowserFrame;

public class ReferenceProject {
    BrowserFrame frame;
    String projname;

    public ReferenceProject(BrowserFrame frame, String projname){
    	this.frame=frame;
	this.projname=projname;
    }

    public String create(){

	ProjectItem pi;
	ProjectList pl;
    	pl = ProjectListUtil.getCurrent(frame.getDocumentController());

	if (pl != null) {
	    // Check to see if already there
	    Vector projects = pl.getProjects();
	    int index = projname.lastIndexOf(File.separator);
	    // The project name is the last path component minus its final four characters. With "/" as
	    // separator, "/work/Demo.xyz" has its last separator at 5, giving substring(6, 10) =
	    // "Demo".
	    String proj = projname.substring(index+1,projname.length()-4);
	    for(int i=0; i < projects.size(); i++){
		pi = (ProjectItem)projects.elementAt(i);
		if ( pi.getName().equals(proj) ){
		   return projname + " is already in the portfolio";
		}
	    }
	    BufferedInputStream in=null;
	    pi = new ProjectItem(projname);
	    try {
	    	in = pi.openForRead();
	    } catch (IOException e) {
		return "Couldn't open " + pi.getFilename();
	    }
	    try {
            	pi.read(in, true);
	    } catch (IOException e) {
		return "Couldn't read " + pi.getFilename();
	    }
	    return ProjectUtil.addProject(pi, frame);
	}
	return "No portfolio to add project '" +projname+"'to";
    }
}
