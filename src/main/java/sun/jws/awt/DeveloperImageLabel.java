package sun.jws.awt;

import java.awt.Image;

import sun.jws.base.DeveloperName;

/**
 * A class which implements a developer's label.
 *
 * @see ImageLabel
 */

public class DeveloperImageLabel extends ImageLabel implements DeveloperName {
    /**
     * The name of this object, which uniquely identifies this object */
    String name;

    public DeveloperImageLabel(String name, Image img) {
	super (img);
	this.name = name;
    }
    public DeveloperImageLabel(String name) {
	// The image is looked up under the name itself; a missing one is reported, but setImage still
	// gets null.
	Image im = ImageLoader.getImage(name);
	if (im == null)
	    System.out.println("No image property for "+name);
	setImage(im);
	this.name = name;
    }
    public String getName() {
	return name;
    }
    /**
     * Replaces the name and returns the previous one.
     */
    public String setName_2(String name) {
	String old = this.name;
	this.name = name;
	return old;
    }
}
