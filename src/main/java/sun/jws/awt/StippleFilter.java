/*
 * Replaces each pixel where x and y share parity with a fixed colour, forming a checkerboard over
 * the untouched pixels.
 */
package sun.jws.awt;

import java.awt.Color;
import java.awt.image.RGBImageFilter;

class StippleFilter extends RGBImageFilter {
    Color stipple;

    StippleFilter(Color stipple)
    {
        this.stipple = stipple;
        // The result depends on pixel position, so colour-model entries cannot be filtered on
        // their own.
        canFilterIndexColorModel = false;
    }

    public int filterRGB(int x, int y, int rgb)
    {
        if (y%2 == x%2) {
            return stipple.getRGB();
        }
        else {
            return rgb;
        }
    }
}
