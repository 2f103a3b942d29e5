package belvolio.jws.visual.rt.shadow;

import belvolio.jws.visual.rt.awt.GBContainer;
import belvolio.jws.visual.rt.awt.GBPanel;
import belvolio.jws.visual.rt.base.DesignerAccess;
import belvolio.jws.visual.rt.shadow.java.awt.ContainerShadow;

/**
 * The shadow of a grid-bag panel. The attributes "columnWidths", "rowHeights" (int[]),
 * "columnWeights" and "rowWeights" (double[]) go to the panel. In the designer the panel gets
 * the designer's GBContainer, which edits it.
 */
public class GBPanelShadow extends ContainerShadow {

    public GBPanelShadow() {
	super("belvolio.jws.visual.rt.awt.GBPanel");
    }

    protected Object createBody() {
	GBPanel panel = new GBPanel();
	if (DesignerAccess.containerClass != null && DesignerAccess.inDesign(this)) {
	    try {
		panel.setGBContainer((GBContainer)
		    Class.forName(DesignerAccess.containerClass).newInstance());
	    } catch (Exception e) {
		throw new Error("Cannot create " + DesignerAccess.containerClass + ": " + e);
	    }
	}
	return panel;
    }

    protected void updateBody(String key, Object value) {
	GBPanel panel = (GBPanel) body;
	if (key.equals("columnWidths")) {
	    panel.setColumnWidths((int[]) value);
	} else if (key.equals("rowHeights")) {
	    panel.setRowHeights((int[]) value);
	} else if (key.equals("columnWeights")) {
	    panel.setColumnWeights((double[]) value);
	} else if (key.equals("rowWeights")) {
	    panel.setRowWeights((double[]) value);
	} else {
	    super.updateBody(key, value);
	}
    }
}
