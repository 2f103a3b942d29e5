package sun.jws.project;

import java.awt.Event;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import sun.jws.base.ClassMap;
import sun.jws.base.PortfolioEvent;
import sun.jws.base.ProjectItem;
import sun.jws.base.ProjectList;
import sun.jws.base.ProjectListUtil;
import sun.jws.base.ProjectNotice;
import sun.jws.base.Session;
import sun.jws.env.BrowserFrame;

/**
 * Checks and adds projects for the create, import and paste dialogs.
 * Each check returns an error text for the status line, or null.
 */
class ProjectUtil {

    /**
     * A project name becomes <name>.prj, <name>.java and the class name,
     * so it must be a single word usable as a Java identifier. With
     * mustBeNew, the current portfolio must not hold a project of that name.
     */
    static String validateProjname(String name, BrowserFrame f, boolean mustBeNew) {
	if (name == null || name.length() == 0)
	    return "Please enter a project name";
	if (!Character.isJavaIdentifierStart(name.charAt(0)))
	    return "Project name '" + name + "' must start with a letter";
	for (int i = 1; i < name.length(); i++) {
	    if (!Character.isJavaIdentifierPart(name.charAt(i)))
		return "Project name '" + name + "' must be a single word of letters and digits";
	}
	if (mustBeNew && f != null) {
	    ProjectList pl = ProjectListUtil.getCurrent(f.getDocumentController());
	    if (inPortfolio(pl, name))
		return "Project '" + name + "' is already in the portfolio";
	}
	return null;
    }

    /**
     * Check a new project once its directory is known: its name must be
     * new to the portfolio and its project file must not exist yet.
     */
    static String validateProjname(ProjectItem pi, BrowserFrame f) {
	String err = validateProjname(pi.getName(), f, true);
	if (err != null)
	    return err;
	File prj = new File(pi.getDir(), pi.getName() + ".prj");
	if (prj.exists())
	    return "Project file " + prj.getPath() + " already exists";
	return null;
    }

    /**
     * Add the project to the current portfolio, make it current (which
     * rewrites the portfolio file), tell the project listeners and the frame.
     * Returns null on success, otherwise the reason.
     */
    static String addProject(ProjectItem pi, BrowserFrame f) {
	ProjectList pl = ProjectListUtil.getCurrent(f.getDocumentController());
	if (pl == null)
	    return "No portfolio to add project '" + pi.getName() + "' to";
	if (pl.isReadOnly())
	    return "The current portfolio is read-only";
	if (inPortfolio(pl, pi.getName()))
	    return "Project '" + pi.getName() + "' is already in the portfolio";

	pl.addToList(pi);
	try {
	    pl.setCurrent(pi, true);
	} catch (IOException e) {
	    pl.removeFromList(pi.getName());
	    return "Could not write portfolio " + pl.getFilename();
	}

	// 2: project added
	Vector pr = Session.getProjectRegistry().getRegistered();
	for (int i = 0; i < pr.size(); i++) {
	    ProjectNotice pn = (ProjectNotice)pr.elementAt(i);
	    pn.projectNoticeEvent(ProjectNotice.ADD_PROJECT, pi, pl);
	}
	f.setProject(pi);
	f.postEvent(new Event(f, Event.ACTION_EVENT,
			      new PortfolioEvent(PortfolioEvent.SELECT_PROJECT, pi)));
	return null;
    }

    /**
     * Class files of the project, relative to its class directory:
     * for each source the classes the class map names for it (or the
     * class named after the file), with their inner classes, as far as
     * they exist.
     */
    static Vector getClasses(ProjectItem pi) {
	Vector files = pi.getPathlist("sun.jws.files");
	if (files == null)
	    return null;
	String classdir = pi.getPathname("sun.jws.classdir");
	if (classdir == null)
	    classdir = pi.getDir();
	String pkgdir = "";
	String pkg = pi.getString("sun.jws.package");
	if (pkg != null && pkg.length() > 0)
	    pkgdir = pkg.replace('.', File.separatorChar) + File.separator;
	File dir = new File(classdir + File.separator + pkgdir);
	String list[] = dir.list();
	if (list == null)
	    return new Vector();

	ClassMap map = new ClassMap(pi.getDir() + File.separator + pi.getName() + ClassMap.extension);
	try {
	    map.cache();
	} catch (IOException e) {
	    map = null;
	}

	Vector classes = new Vector();
	for (int i = 0; i < files.size(); i++) {
	    String file = (String)files.elementAt(i);
	    if (!file.endsWith(".java"))
		continue;
	    Vector names = (map == null) ? null : map.getClasses(file);
	    if (names == null) {
		names = new Vector(1);
		String base = file.substring(file.lastIndexOf(File.separatorChar) + 1);
		names.addElement(base.substring(0, base.length() - 5));
	    }
	    for (int j = 0; j < names.size(); j++) {
		String name = (String)names.elementAt(j);
		name = name.substring(name.lastIndexOf('.') + 1);
		for (int k = 0; k < list.length; k++) {
		    if (list[k].endsWith(".class")
			&& (list[k].equals(name + ".class") || list[k].startsWith(name + "$"))
			&& !classes.contains(pkgdir + list[k]))
			classes.addElement(pkgdir + list[k]);
		}
	    }
	}
	return classes;
    }

    static boolean inPortfolio(ProjectList pl, String name) {
	if (pl == null)
	    return false;
	Vector projects = pl.getProjects();
	for (int i = 0; i < projects.size(); i++) {
	    if (((ProjectItem)projects.elementAt(i)).getName().equals(name))
		return true;
	}
	return false;
    }
}
