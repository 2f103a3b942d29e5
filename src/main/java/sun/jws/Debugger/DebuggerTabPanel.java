/*
 * A panel that answers the F1 key by passing its stored help property name to the debugger's
 * execute with a null argument; other keys get the default handling.
 */
package sun.jws.Debugger;

import java.awt.Event;
import java.awt.Panel;

class DebuggerTabPanel extends Panel {
    Debugger debugger;
    String helpPropName;
    DebuggerTabPanel(Debugger debugger, String helpPropName) {
	this.debugger = debugger;
	this.helpPropName = helpPropName;
    }

    public boolean
	keyDown(Event evt, int key) {
	switch (key) {
	  case Event.F1:
	      debugger.execute(helpPropName, null);
	      return true;
	  default:
	      return super.keyDown(evt, key);
	}
    }
}
