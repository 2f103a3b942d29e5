/*
 * Builds the Change Manager preferences panel on an empty property set and checks which managers
 * it offers; choosing RCS and copying the panel to the properties must install CMrcs and record
 * its class name, and the finally block resets the static session state.
 */
package sun.jws.env;

import static org.junit.Assert.*;

import java.awt.Checkbox;
import java.awt.Frame;
import java.util.Properties;

import org.junit.Test;

import sun.jws.base.EditorProperties;
import sun.jws.base.Globals;
import sun.jws.base.Session;
import sun.jws.change.CMrcs;

public class ChangePanelTest {

    /**
     * Preferences, Change Manager: on Unix RCS and SCCS are offered and PVCS is not;
     * choosing RCS makes it the session's manager and records its class.
     */
    @Test
    public void rcsAndSccsOfferedOnUnix() throws Exception {
	// Empty defaults and a file that does not exist, so no real user settings reach the panel.
	Globals.props = new EditorProperties(new Properties(), "/nonexistent/jws.properties");
	Frame f = new Frame();
	try {
	    ChangePanel p = new ChangePanel(f, null);
	    Checkbox rcs = (Checkbox)p.cbVector.elementAt(0);
	    assertEquals("RCS", rcs.getLabel());
	    assertTrue(rcs.isEnabled());
	    assertEquals("SCCS", ((Checkbox)p.cbVector.elementAt(1)).getLabel());
	    assertTrue(((Checkbox)p.cbVector.elementAt(1)).isEnabled());
	    // The third checkbox must be disabled on this platform.
	    assertFalse(((Checkbox)p.cbVector.elementAt(2)).isEnabled());
	    p.cbg.setCurrent(rcs);
	    assertTrue(p.copyWindowToProps(Globals.props));
	    assertTrue(Session.getChangeManager() instanceof CMrcs);
	    assertEquals("sun.jws.change.CMrcs", Globals.props.get("changeManagerClass"));
	} finally {
	    f.dispose();
	    Session.setChangeManager(null);
	    Globals.props = null;
	}
    }
}
