/*
 * Shows a non-modal dialog built from the group's "name", "message" and "choices" attributes and
 * reports the pressed button back through the top-level frame. ChoiceFrame builds the labels and
 * buttons and calls choose on a press, which hides the dialog before posting.
 */
package belvolio.jws.visual.designer.dialog;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.util.StringTokenizer;

import belvolio.jws.visual.rt.base.Group;

/**
 * A dialog with a message and a row of choice buttons ("message", "choices"). The chosen
 * string goes to the top-level frame as an ACTION_EVENT whose target is this dialog.
 */
public class ChoiceDialog extends Group {
    private ChoiceFrame dialog;

    /**
     * The frame is built on the first call only and then kept, so later changes to "message" or
     * "choices" never reach it; pack and the 40-pixel offset from the top-level frame run on every
     * show.
     */
    public void show() {
	if (dialog == null) {
	    dialog = new ChoiceFrame(this, topLevel);
	}
	dialog.pack();
	if (topLevel != null) {
	    dialog.move(topLevel.location().x + 40, topLevel.location().y + 40);
	}
	dialog.show();
    }

    public void hide() {
	if (dialog != null) {
	    dialog.hide();
	}
    }

    /**
     * With no top-level frame the dialog still hides, but the choice goes nowhere.
     */
    void choose(String choice) {
	hide();
	if (topLevel != null) {
	    topLevel.postEvent(new Event(this, Event.ACTION_EVENT, choice));
	}
    }
}

class ChoiceFrame extends Dialog {
    ChoiceDialog owner;

    ChoiceFrame(ChoiceDialog owner, Frame parent) {
	super(parent, (String) owner.get("name"), false);
	this.owner = owner;
	setLayout(new BorderLayout());
	Panel text = new Panel();
	String msg = (String) owner.get("message");
	// StringTokenizer skips empty tokens, so blank lines vanish: "Save?\n\nNow" gives two labels,
	// not three.
	StringTokenizer st = new StringTokenizer(msg == null ? "" : msg, "\r\n");
	text.setLayout(new GridLayout(st.countTokens(), 1));
	while (st.hasMoreTokens()) {
	    text.add(new Label(st.nextToken()));
	}
	add("Center", text);
	Panel buttons = new Panel();
	buttons.setLayout(new FlowLayout());
	String[] choices = (String[]) owner.get("choices");
	for (int i = 0; choices != null && i < choices.length; i++) {
	    buttons.add(new Button(choices[i]));
	}
	add("South", buttons);
    }

    public boolean action(Event evt, Object arg) {
	if (evt.target instanceof Button) {
	    // The button's label arrives as the action argument and is posted as the choice.
	    owner.choose((String) arg);
	    return true;
	}
	return false;
    }

    public boolean handleEvent(Event evt) {
	// Closing the window only hides it, and no choice is posted.
	if (evt.id == Event.WINDOW_DESTROY) {
	    hide();
	    return true;
	}
	return super.handleEvent(evt);
    }
}
