package belvolio.jws.visual.rt.awt;

import java.awt.Dimension;

/**
 * A top-level window as the designer sees it.
 */
public interface RootWindow {
    public void select();
    public void unselect();
    public boolean isLayoutMode();
    public void layoutMode();
    public void previewMode();
    public Dimension previewSize();
}
