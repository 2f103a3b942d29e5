package sun.jws.web;

import java.awt.Point;

/*

    A rectangular geometry manager.
      
*/

public abstract class RectangleGeometry extends GeometryManager {

    /*
        A cached copy of the size of the rectangular area
        that should be drawn.
      
        For example, if clipping are part of the rectangle
        should not be drawn.
    */
    Point                                   size;
    boolean                                 expandableHeight;
    boolean                                 expandableWidth;

    /**
     * Always reports fixed sides, whatever the depth.
     */
    public boolean hasFixedVerticalSides(int depth) {
        return(true);
    }

    /**
     * A change in size invalidates layout only when a side can expand.
     */
    public boolean invalidates() {
        return(expandableHeight || expandableWidth);
    }
    
}
