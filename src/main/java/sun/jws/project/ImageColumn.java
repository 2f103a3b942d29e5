/*
 * A panel that stacks its children in one column, under an optional heading label.
 */
package sun.jws.project;

import java.awt.Label;
import java.awt.Panel;

import sun.jws.awt.ColumnLayout;

class ImageColumn extends Panel {
    
    public ImageColumn(String heading) {
	setLayout(new ColumnLayout(0, 3, 5));
	if (heading != null) {
	    add(new Label(heading));
	}
    }
}
