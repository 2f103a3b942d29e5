/*
 * Implemented by designer panels that can be selected and edited, through clipboard and delete
 * operations and through adding, removing and re-constraining component shadows.
 */
package belvolio.jws.visual.designer.layout;

import java.awt.Component;
import java.awt.Event;

import belvolio.jws.visual.rt.awt.GBConstraints;
import belvolio.jws.visual.rt.base.AttributeManager;

/**
 * A panel of a designer window that can be selected and edited.
 */
public interface LayoutPanel {
    public void select();
    public void unselect();
    public boolean isEmptyCellSelected();
    public void cut();
    public void copy();
    public void paste();
    public boolean needDeleteWarning();
    public void delete();
    public void removeShadow(AttributeManager am);
    public void addShadow(AttributeManager am);
    public void setShadowConstraints(Component comp, GBConstraints c);
    /**
     * Has the signature of Component.handleEvent, so AWT components already satisfy it.
     */
    public boolean handleEvent(Event evt);
}
