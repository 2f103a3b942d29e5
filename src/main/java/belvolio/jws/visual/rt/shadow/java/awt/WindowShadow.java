package belvolio.jws.visual.rt.shadow.java.awt;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;

import belvolio.jws.visual.rt.base.DesignerAccess;

/**
 * The shadow of a top-level window. Attributes: "title", "location" and "size" (int[2] each).
 * Its body is a RootFrame, or in the designer the designer's window.
 */
public class WindowShadow extends ContainerShadow {

    public WindowShadow() {
	super("belvolio.jws.visual.rt.awt.RootFrame");
	set("GBConstraints", null);
    }

    protected Object createBody() {
	String cls = DesignerAccess.windowClass;
	if (cls == null || !DesignerAccess.inDesign(this)) {
	    cls = (String) get("class");
	}
	try {
	    return Class.forName(cls).newInstance();
	} catch (Exception e) {
	    throw new Error("Cannot create a window of class " + cls + ": " + e);
	}
    }

    protected void destroyBody() {
	((Window) body).dispose();
    }

    protected void updateBody(String key, Object value) {
	Window w = (Window) body;
	if (key.equals("title")) {
	    if (w instanceof Frame) ((Frame) w).setTitle((String) value);
	} else if (key.equals("location")) {
	    int[] p = (int[]) value;
	    w.move(p[0], p[1]);
	} else if (key.equals("size")) {
	    int[] d = (int[]) value;
	    w.resize(d[0], d[1]);
	}
    }

    /**
     * The size the window has as it will run.
     */
    public Dimension previewSize() {
	int[] d = (int[]) get("size");
	if (d != null) {
	    return new Dimension(d[0], d[1]);
	}
	if (body != null) {
	    return ((Window) body).preferredSize();
	}
	return new Dimension(0, 0);
    }
}
