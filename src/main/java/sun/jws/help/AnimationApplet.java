package sun.jws.help;

import java.awt.Image;
import java.awt.image.ImageObserver;
import java.net.URL;

/**
 * What an AnimatedRegion needs from the applet that shows it: where its frames are,
 * how to load them, a status line, and a way to draw a frame once it has loaded.
 */
public interface AnimationApplet {
    public URL getDocumentBase();
    public Image getImage(URL url, String name);
    public void showStatus(String msg);
    public void updateAnimation(ImageObserver caller, Image img, int x, int y);
}
