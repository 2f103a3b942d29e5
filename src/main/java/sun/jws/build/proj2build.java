package sun.jws.build;

import sun.jws.base.ProjectItem;

/** 
 * individual Project element - subclass of buildable
 * @see sun.jws.build.buildable
 */
class proj2build extends buildable {

    /* this comes with 'size' included - nothing more to add */
    ProjectItem name;
	
    /* construct with null for name */
    proj2build() {
	// size stays 0, which marks an empty element.
	name = (ProjectItem)null;
    }
	
    /* construct with all necessary args for it */
    proj2build(ProjectItem n, int s) {
	// Unlike file2build, where size is always 1, the caller supplies the size here.
	name = n;
	size = s;
    }
	
    /* retrieves object of correct type */
    public Object get() { return name; }
	
    /* sets object of correct type */
    public boolean set(ProjectItem n) {
	// Setting a project leaves size unchanged.
	name = n;
	return true;
    }
}
