package sun.jws.base;

import static org.junit.Assert.*;

import java.awt.Event;
import java.util.Vector;

import org.junit.Test;

public class EventRegistryTest {

    static class Receiver implements DeveloperDispatch {
	Vector got = new Vector();
	boolean answer;

	Receiver(boolean answer) {
	    this.answer = answer;
	}

	public boolean action(String cmd, Event evt) {
	    got.addElement(cmd);
	    return answer;
	}
    }

    /**
     * A frame's registry (as PCEFrame makes it) hands a command to its newest receiver
     * whose prefix fits, and what no frame receiver takes goes on to the session registry.
     */
    @Test
    public void frameRegistryPassesOnToSession() {
	Session.setFactory(null);
	EventRegistry frame = new EventRegistry();
	Receiver older = new Receiver(true);
	Receiver newer = new Receiver(true);
	Receiver refusing = new Receiver(false);
	Receiver debugger = new Receiver(true);
	frame.register(older, "jws.pce.");
	frame.register(newer, "jws.pce.");
	frame.register(refusing, "jws.debug.");
	Session.register(debugger, "jws.debug.");

	assertTrue(frame.action("jws.pce.save", null));
	assertEquals(1, newer.got.size());
	assertEquals(0, older.got.size());

	assertTrue(frame.action("jws.debug.step", null));
	assertEquals("jws.debug.step", refusing.got.elementAt(0));
	assertEquals("jws.debug.step", debugger.got.elementAt(0));
	assertSame(debugger, Session.getRegistry().getReceiver("jws.debug.go"));

	frame.unregister(newer);
	frame.unregister(older, "jws.pce.");
	assertFalse(frame.action("jws.pce.save", null));
	assertFalse(frame.action("jws.build.build", null));

	// setFactory replaces the session registry: the frame finds the new one.
	Session.setFactory(null);
	assertFalse(frame.action("jws.debug.step", null));
	assertEquals(1, debugger.got.size());

	// The session's own registry has no parent.
	assertFalse(new EventRegistry(null).action("jws.debug.step", null));
    }
}
