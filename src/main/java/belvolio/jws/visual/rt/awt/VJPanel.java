package belvolio.jws.visual.rt.awt;

import java.awt.Panel;

/**
 * Base panel of the runtime.
 */
public class VJPanel extends Panel {
}
