/*
 * Modal prompt driving an interactive replace on a TextEditor. Replace applies the current
 * replacement and then looks for the next match, Skip only looks, and either one hides the dialog
 * once srFind reports no further match; Cancel just hides.
 */
package sun.jws.pce;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Label;
import java.awt.Panel;

import sun.jws.awt.ColumnLayout;

/**
 * Asks whether and how a replace should happen.
 */
class ReplaceAskForm extends Dialog {
    TextEditor ed;

    public ReplaceAskForm(TextEditor ed) {
	super(ed.getFrame(), "Ask", true);
	this.ed = ed;
	setLayout(new ColumnLayout());

	add(new Label("Replace?"));
	Panel p = new Panel();
	p.setLayout(new FlowLayout());
	p.add(new Button("Replace"));
	p.add(new Button("Skip"));
	p.add(new Button("Replace All"));
	p.add(new Button("Cancel"));
	add(p);
	pack(); resize(preferredSize());
    }

    public boolean action(Event e, Object arg) {
	String cmd = (String)arg;
	if (cmd.equals("Cancel")) {
	    hide();
	} else if (cmd.equals("Skip")) {
	    if (!ed.srFind()) {
		hide();
	    }
	} else if (cmd.equals("Replace")) {
	    ed.applyReplace();
	    if (!ed.srFind()) {
		hide();
	    }
	} else {
	    // Replace All, or any other command: apply and find repeatedly until no match remains or
	    // loopDetected reports true.
	    while (!ed.loopDetected()) {
		ed.applyReplace();
		if (!ed.srFind()) {
		    break;
		}
	    }
	    hide();
	}
	return true;
    }
}
