/*
 * An applet subclass that adds no members of its own.
 */
package sun.jws.web;

import java.applet.Applet;
import java.awt.image.ImageObserver;

class ErrorApplet extends Applet implements ImageObserver {
}
