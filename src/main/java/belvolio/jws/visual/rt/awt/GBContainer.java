/*
 * Does the work of a GBPanel that has it set. The panel hands over children, layout, painting,
 * events, constraints, the grid arrays and layout or preview mode instead of using its own
 * GBLayout. setGBPanel is called when the panel takes the container, and a true result from
 * handleEvent stops the panel handling the event itself.
 */
package belvolio.jws.visual.rt.awt;

import java.awt.Component;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.LayoutManager;

/**
 * What a GBPanel hands its work to: layout, children, painting, events and the grid arrays.
 */
public interface GBContainer {
    public void setGBPanel(GBPanel panel);
    public void setLayout(LayoutManager lm);
    public void validate();
    public void invalidate();
    /**
     * flags is the index the panel's addImpl received.
     */
    public Component add(Component comp, int flags);
    public void remove(Component comp);
    public void removeAll();
    public void update(Graphics g);
    public void paint(Graphics g);
    public void repaint();
    public boolean handleEvent(Event evt);
    /**
     * addNotify calls this with width and height -1 first, then with the real size.
     */
    public void reshape(int x, int y, int w, int h);
    public void setConstraints(Component comp, GBConstraints c);
    public GBConstraints getConstraints(Component comp);
    public void setColumnWeights(double[] weights);
    public void setRowWeights(double[] weights);
    public double[] getColumnWeights();
    public double[] getRowWeights();
    public void setColumnWidths(int[] widths);
    public void setRowHeights(int[] heights);
    public int[] getColumnWidths();
    public int[] getRowHeights();
    public void layoutMode();
    public void previewMode();
}
