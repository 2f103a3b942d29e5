package sun.jws.project;

import java.awt.Font;
import java.awt.Label;
import java.awt.Panel;

/**
 * Card shown for any sun.jws.type that RunPanel does not recognize. It holds no editable state.
 */
class RunNoopPanel extends Panel {

    /**
     *  The RunNoopPanel is a stub that tells the user that only applets
     *  and standalone programs can be run, for non-run project types.
     *
     *  @see ProjectItem
     */
    public RunNoopPanel()
    {

	setFont(Font.getFont("jws.font"));
	add("North", new Label("You can only run an applet or standalone program."));
    }

}
