package sun.jws.build;

import java.io.File;

/** 
 * individual file element - subclass of buildable
 * @see sun.jws.build.buildable
 */
class file2build extends buildable {
    /* this comes with 'size' included - nothing more to add */
    File name;
	
    /* construct with null for name */
    file2build() {
	// A size of 0 marks an empty element that holds no file.
	size = 0;
	name = (File)null;
    }
	
    /* construct with all necessary args for it */
    file2build(File n) {
	size = 1;
	name = n;
    }
	
    /* retrieves object of correct type */
    public Object get() { return name; }
	
    /* sets object of correct type, including size */
    public boolean set(File n) {
	// Setting a file always makes size 1, even when the file is null.
	name = n;
	size = 1;
	return true;
    }
}
