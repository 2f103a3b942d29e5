/*
 * Menu that hands every posted event to its Debugger's handleEvent and returns that result.
 */
package sun.jws.Debugger;

import java.awt.Event;

import sun.jws.awt.UserMenu;

class DebuggerMenu extends UserMenu {
   Debugger deb;
   public DebuggerMenu(Debugger deb, String name) { super(name); this.deb=deb; }
   public boolean postEvent(Event evt) { return deb.handleEvent(evt); }
}
