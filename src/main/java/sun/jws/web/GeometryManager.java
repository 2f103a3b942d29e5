/*
 * Abstract base for geometry strategies: subclasses report widths, height and graphics for regions
 * and accept size updates, while the base keeps only an origin and ignores container assignment.
 */
package sun.jws.web;

import java.awt.Container;
import java.awt.Graphics;
import java.awt.Point;

abstract class GeometryManager {

    protected Point origin;
    
    public void setContainer(Container c) {
    }

    public Point getOrigin() {
        return origin;
    }
    
    public abstract boolean hasFixedVerticalSides(int y1);
    public abstract boolean invalidates();
    public abstract Graphics getGraphics(int x, int y,int w,int h);
    public abstract int getWidth(int x, int y);
    public abstract int getHeight();
    public abstract void updateSizes(int width,int height);
}
