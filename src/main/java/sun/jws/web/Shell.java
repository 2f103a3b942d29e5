/*
 * An empty AWT Panel subclass with no added behaviour.
 */
package sun.jws.web;

import java.awt.Panel;

class Shell extends Panel
{

}
