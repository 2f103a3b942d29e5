package belvolio.jws.visual.rt.shadow.java.awt;

import belvolio.jws.visual.rt.base.Shadow;

/**
 * The shadow of a menu part.
 */
public class MenuComponentShadow extends Shadow {
}
