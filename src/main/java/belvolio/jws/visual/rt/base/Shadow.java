package belvolio.jws.visual.rt.base;

import java.util.Enumeration;

/**
 * The model twin of one AWT object (its body). create() builds the body and gives it every
 * attribute; later attribute changes go to the body at once.
 */
public class Shadow extends AttributeManager {
    protected Object body;

    public Object getBody() {
	return body;
    }

    public void set(String key, Object value) {
	super.set(key, value);
	if (body != null && value != null) {
	    updateBody(key, value);
	}
    }

    public void create() {
	if (body != null) {
	    return;
	}
	body = createBody();
	if (body != null) {
	    DesignerAccess.getShadowTable().put(body, this);
	    Enumeration e = getAttributeNames();
	    while (e.hasMoreElements()) {
		String key = (String) e.nextElement();
		updateBody(key, get(key));
	    }
	}
	super.create();
    }

    public void destroy() {
	if (body != null) {
	    DesignerAccess.getShadowTable().remove(body);
	    destroyBody();
	    body = null;
	}
	super.destroy();
    }

    protected Object createBody() {
	return null;
    }

    protected void destroyBody() {
    }

    protected void updateBody(String key, Object value) {
    }
}
