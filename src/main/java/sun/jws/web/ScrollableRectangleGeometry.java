/*
 * Geometry backed by an AWT container: width and height are the container's, and graphics are
 * returned only for areas overlapping the view at xoffset, yoffset.
 */
package sun.jws.web;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;

public class ScrollableRectangleGeometry extends RectangleGeometry {

    Container	container;
    int		xoffset;
    int		yoffset = 0;

	public ScrollableRectangleGeometry() {
		xoffset = 0;
		container = null;
	}
	
	public void setContainer(Container c) {
		container = c;
	}
	
    /**
     * Returns null with no container or when the rectangle lies outside the visible area; for
     * example, with yoffset 0 and a container 200 high, y 250 gives null.
     */
    public Graphics getGraphics(int x, int y, int width, int height) {
    	if (container == null) return(null);
    	
		Dimension d = container.size();

	    if (x < xoffset) {
	        if (x + width <= xoffset) return(null);
	    }
	    else if (x >= xoffset + d.width) {
            return(null);
	    }
	    if (y < yoffset) {
	        if (y + height > yoffset) {
                return(container.getGraphics());
	        }
	    }
	    else {
		    if (y < yoffset + d.height) {
                return(container.getGraphics());
		    }
	    }
	    return(null);
    }

    /**
     * Ignores its arguments and reports the container's current width.
     */
    public int getWidth(int y1, int y2) {
    	if (container == null) return(0);
    	
    	return(container.size().width);
    }
    
    public int getHeight() {
    	if (container == null) return(0);
    	
        return(container.size().height);
    }

    public void updateSizes(int width, int height) {
        /*
            Scrollable rectangle's dimensions depend on
            outside stimuli (external container's size), so
            we must ignore any top-level change to them.
         */
    }

}
