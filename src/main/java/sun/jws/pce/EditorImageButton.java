/*
 * Shows an EditorButton as an image button: a press posts the button's action string as an action
 * event aimed at the editor's file context, and update changes the enabled state only for its own
 * button.
 */
package sun.jws.pce;

import java.awt.Event;

import sun.jws.awt.DeveloperImageButton;
import sun.jws.source.EditorButton;

/**
 * EditorImageButton - an image button that posts an EditorButton's action
 */

class EditorImageButton extends DeveloperImageButton 
{
    EditorButton button;

    FileEditor editor;

    EditorImageButton(EditorButton e, FileEditor ed) 
    {
	super(e.action);
	
	button = e;
	editor = ed;
    }
    public void action() 
    {
	postEvent(new Event(editor.fileContext(), 
	 Event.ACTION_EVENT,button.action));
    }

    public void update(EditorButton b) 
    {
	if (b == button) {
	    enable(b.enabled);
	}
    }
}
