/*
 * Tracks the designer's one selected object and a clipboard entry. setSelected(Component) looks
 * the component up in DesignerAccess's shadow table and passes the result to
 * setSelected(AttributeManager). That method unmarks the old selection and marks the new one,
 * either in the grid-bag builder holding its body or, for a designer window, through its scroll
 * panel. It then tells the designer through selectionChanged. The clipboard is only stored here,
 * together with its flag, for callers to read back.
 */
package belvolio.jws.visual.designer;

import java.awt.Component;

import belvolio.jws.visual.designer.base.Designer;
import belvolio.jws.visual.designer.layout.GBLayoutBuilder;
import belvolio.jws.visual.designer.layout.VJLayout;
import belvolio.jws.visual.rt.awt.GBPanel;
import belvolio.jws.visual.rt.base.AttributeManager;
import belvolio.jws.visual.rt.base.DesignerAccess;
import belvolio.jws.visual.rt.base.Shadow;

/**
 * Keeps the designer's selected object and clipboard. Selecting an object marks its body in the
 * layout panel that holds it; the designer is told of every change.
 */
public class AMTracker {
    private Designer designer;
    private AttributeManager selected;
    private AttributeManager clipboard;
    private boolean clipboardWindowOrNV;

    public AMTracker(Designer designer) {
	this.designer = designer;
    }

    public AttributeManager getSelected() {
	return selected;
    }

    public void setSelected(Component comp) {
	AttributeManager am = null;
	if (comp != null) {
	    // A component with no entry in the table gives null, which clears the selection.
	    am = (AttributeManager) DesignerAccess.getShadowTable().get(comp);
	}
	setSelected(am);
    }

    public void setSelected(AttributeManager am) {
	AttributeManager old = selected;
	selected = am;
	// Only a changed object is unmarked, so reselecting the same object keeps its mark. The
	// designer is notified in every case, including null.
	if (old != null && old != am) {
	    unmark(old);
	}
	if (am != null) {
	    mark(am);
	}
	designer.selectionChanged(am);
    }

    private Component body(AttributeManager am) {
	if (am instanceof Shadow && ((Shadow) am).getBody() instanceof Component) {
	    return (Component) ((Shadow) am).getBody();
	}
	return null;
    }

    /**
     * Only a component whose parent is a GBPanel, with a GBLayoutBuilder as its container, has a
     * builder to mark it in.
     */
    private GBLayoutBuilder builder(Component comp) {
	if (comp != null && comp.getParent() instanceof GBPanel) {
	    Object c = ((GBPanel) comp.getParent()).getGBContainer();
	    if (c instanceof GBLayoutBuilder) {
		return (GBLayoutBuilder) c;
	    }
	}
	return null;
    }

    private void mark(AttributeManager am) {
	Component comp = body(am);
	// A designer window has no grid-bag parent, so its scroll panel is selected instead.
	if (comp instanceof VJLayout) {
	    ((VJLayout) comp).selectScrollPanel();
	    return;
	}
	GBLayoutBuilder b = builder(comp);
	if (b != null) {
	    b.selectComponent(comp);
	}
    }

    private void unmark(AttributeManager am) {
	Component comp = body(am);
	GBLayoutBuilder b = builder(comp);
	if (b != null) {
	    b.unselectComponent(comp);
	}
    }

    public void setClipboardValue(AttributeManager am, boolean windowOrNV) {
	clipboard = am;
	clipboardWindowOrNV = windowOrNV;
    }

    public AttributeManager getClipboardValue() {
	return clipboard;
    }

    /**
     * True when the clipboard holds a window or a non-visual object, which cannot go in a cell.
     */
    public boolean clipboardIsWindowOrNV() {
	return clipboardWindowOrNV;
    }
}
