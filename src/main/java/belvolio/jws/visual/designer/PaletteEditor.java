/*
 * Shows the palette's class names, one per line, in a text area. On Apply it passes the text
 * through GuiFile.readPalette and back into Palette.setItems.
 */
package belvolio.jws.visual.designer;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.TextArea;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Edits the palette's tools: one component class name a line.
 */
public class PaletteEditor extends Frame {
    private Palette palette;
    private TextArea text;

    public PaletteEditor(Palette palette) {
	super("Edit Palette");
	this.palette = palette;
	setLayout(new BorderLayout());
	add("Center", text = new TextArea(10, 40));
	Panel buttons = new Panel();
	buttons.setLayout(new FlowLayout());
	buttons.add(new Button("Apply"));
	buttons.add(new Button("Close"));
	add("South", buttons);
	pack();
    }

    public void show() {
	// The text is rebuilt from the palette every time the frame is shown, so unapplied edits are
	// discarded.
	StringBuffer b = new StringBuffer();
	Vector v = palette.getItems();
	for (int i = 0; i < v.size(); i++) {
	    b.append(v.elementAt(i)).append("\n");
	}
	text.setText(b.toString());
	super.show();
    }

    public void apply() {
	try {
	    // The text is encoded as UTF-8 because readPalette decodes UTF-8. If any line is bad, the
	    // palette keeps its old tools and the error goes to the designer's message line.
	    palette.setItems(GuiFile.readPalette(
		new ByteArrayInputStream(text.getText().getBytes("UTF-8"))));
	} catch (IOException e) {
	    palette.designer.message("Could not apply palette: " + e.getMessage());
	}
    }

    public boolean action(Event evt, Object arg) {
	if ("Apply".equals(arg)) {
	    apply();
	    return true;
	} else if ("Close".equals(arg)) {
	    hide();
	    return true;
	}
	return false;
    }

    public boolean handleEvent(Event evt) {
	if (evt.id == Event.WINDOW_DESTROY) {
	    hide();
	    return true;
	}
	return super.handleEvent(evt);
    }
}
