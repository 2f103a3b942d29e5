/*
 * Modal form with one find field and an OK/Cancel row, laid out in a grid bag. Any command other
 * than Cancel hides the form and passes the text to PCEFileLoader.search, which records it as the
 * last operation and runs it; empty text is ignored there.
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
 * The Search Form solicits the "Find:" specification.
 */
class SearchForm extends Dialog {
	TextEditor ed;
	TextField t;

	public SearchForm(TextEditor ed) {
		super(ed.getFrame(), "Find", true);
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
		t = new TextField();
		add(t, gridbag, c);

		Panel p = new Panel();
		p.setLayout(new FlowLayout());
		p.add(new Button("OK"));
		p.add(new Button("Cancel"));
		c.weighty = 0;

		// gridwidth is still REMAINDER from the field, so the buttons take a row of their own.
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
		PCEFileLoader.search(ed, t.getText());
		return true;
	}
}
