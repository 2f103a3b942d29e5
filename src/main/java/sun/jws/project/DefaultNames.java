package sun.jws.project;

import sun.jws.base.DocumentController;
import sun.jws.base.ProjectList;
import sun.jws.base.ProjectListUtil;
import sun.jws.util.LocalName;

class DefaultNames {
    // Find single word name not already in use
    static String getProjname(DocumentController controller) {
	// Counts up from 1 to the first unused name. If untitled1 and untitled2 exist, the result is
	// untitled3. With no current project list the result is always untitled1.
	int i = 1;
	ProjectList pl = ProjectListUtil.getCurrent(controller);
	if (pl != null) {
	    while (pl.getProject("untitled"+i) != null) {
		i++;
	    }
	}
	return "untitled"+i;
    }

    // Get the directory of the current project list
    static String getDir(DocumentController controller) {
	// Null when there is no current project list.
	String dir=null;
        ProjectList pl = ProjectListUtil.getCurrent(controller);
	if (pl!=null)
	    dir = LocalName.get(pl.getDir());
	return dir;
    }
}
