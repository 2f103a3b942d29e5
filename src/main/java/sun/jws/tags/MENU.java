/*
 * UL subclass, so items inside it get unordered-list bullets.
 */
package sun.jws.tags;

public class MENU extends UL {
}
