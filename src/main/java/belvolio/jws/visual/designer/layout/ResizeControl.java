package belvolio.jws.visual.designer.layout;

import java.awt.Component;

import belvolio.jws.visual.rt.awt.GBConstraints;

/**
 * A resize handle of a component: the component, the handle's cursor and the constraints at the
 * start of the resize.
 */
public class ResizeControl {
    public Component comp;
    public int cursor;
    public GBConstraints constraints;

    public ResizeControl(Component comp, int cursor) {
	this.comp = comp;
	this.cursor = cursor;
    }
}
