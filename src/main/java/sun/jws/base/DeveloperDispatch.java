package sun.jws.base;

import java.awt.Event;

/**
 * A receiver of command strings, registered under a prefix in an EventRegistry.
 * action returns true when it has handled the command.
 */
public interface DeveloperDispatch {
    public boolean action(String cmd, Event evt);
}
