/*
 * Modal form collecting find and replace text in a two-row grid bag with an OK/Cancel row under
 * it. Any command other than Cancel hides the form and hands both strings to
 * PCEFileLoader.replace, which does nothing when the find text is empty.
 */
package sun.jws.pce;

import java.awt.Button;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;

/**
 * The Replace Form solicits from the user the "Find:" and
 * "Replace:" specifications.
 */
class ReplaceForm extends Dialog {
	TextEditor ed;
	TextField rt, st;

	public ReplaceForm(TextEditor ed) {
		super(ed.getFrame(), "Replace", true);
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();

		this.ed = ed;
		setLayout(gridbag);

		c.fill = GridBagConstraints.BOTH;
		c.weightx = 0;
		c.weighty = 1;
		add(new Label("Find: "), gridbag, c);

		c.gridwidth = GridBagConstraints.REMAINDER; // last
		c.weightx = 1;
		st = new TextField();
		add(st, gridbag, c);

		c.weightx = 0;
		// RELATIVE makes the label next-to-last, so the field added with REMAINDER ends the same
		// row.
		c.gridwidth = GridBagConstraints.RELATIVE;
		add(new Label("Replace: "), gridbag, c);

		c.gridwidth = GridBagConstraints.REMAINDER; // last
		c.weightx = 1;
		rt = new TextField();
		add(rt, gridbag, c);

		Panel p = new Panel();
		p.setLayout(new FlowLayout());
		p.add(new Button("OK"));
		p.add(new Button("Cancel"));
		// gridwidth is still REMAINDER, so the buttons get their own row, and weighty 0 keeps that
		// row from growing.
		c.weighty = 0;

		st.requestFocus();

		add(p, gridbag, c);

		pack();
		resize(500, preferredSize().height);
	}

	void add(Component c, GridBagLayout g, GridBagConstraints gc) {
		g.setConstraints(c, gc);
		add(c);
	}

	public boolean action(Event e, Object arg) {
		String cmd = (String)arg;
		if (cmd.equals("Cancel")) {
			hide();
			return true;
		}
		hide();
		PCEFileLoader.replace(ed, st.getText(), rt.getText());

		return true;
	}
}
