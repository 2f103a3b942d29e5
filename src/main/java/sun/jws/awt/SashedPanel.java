/*
 * Splits the panel into a row or column of child components separated by draggable bars (sashes).
 * sashLocations holds, for each child, the coordinate where that child's area ends and its sash
 * begins. Until the user drags, layout fills it from the child sizes and the placements list; it
 * then reshapes each child into the gap between consecutive sashes. paint draws each sash as a
 * highlight strip followed by a shadow strip. The mouse handlers show a resize cursor over a sash,
 * record which sash was pressed, and move it while dragging, re-running layout and repainting.
 */
package sun.jws.awt;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Rectangle;

// Constructs a SashedPanel base adjustable split between
// right/left or top/bottom panels.
// A row SashedPanel puts them side-by-side (left/right); a column one,
// puts them one-above-the-other (top/bottom)

public class SashedPanel extends Panel {
    public static final int COLUMN = 1;
    public static final int ROW = 2;

    int layoutStyle;    // COLUMN or ROW
    int sashSize;       // size in pixels
    int sashLocations[];    // left/top side of each sash
    Dimension lastSize;
    /**
     * Once a drag sets this, layout keeps the current sash positions instead of recomputing them
     * from child sizes; nothing shown clears it again.
     */
    boolean userMoved;      // user messed with it

    Color hilightColor, shadowColor;    // Highlight and shadow
    int	  hilightSize, shadowSize;      // Size in pixels of each

    // Where to place sashes, in pixels if + or percent if -
    int placements[];

    // Current moving data.
    int movingSash;
    /**
     * movingLoc is the pointer coordinate along the split axis at the press, and startLoc is that
     * sash's position at the press; a drag adds the pointer movement to startLoc.
     */
    int movingLoc;
    int startLoc;

///////////////////////////////////////////////////////////////////
public	SashedPanel(String name, int style) {
    super();
    layoutStyle = style;

    hilightColor = Color.white;
    shadowColor = Color.black;
    hilightSize = 2;
    shadowSize = 4;
    // The sash is exactly as thick as its two painted strips, 2 + 4 = 6 pixels, so hit tests and
    // painting cover the same band.
    sashSize = hilightSize + shadowSize;

    userMoved = false;
}

      // Tell us how to place things. Positive are pixels
public void placeSashes(int p[])
{
    // Entry i sets the extent of child i for every child but the last: positive values are pixels,
    // negative values are a percent of the panel size. Layout reads ncomps-1 entries whenever no
    // drag has happened, so the array must be at least that long.
    placements = p;
}

public void paint(Graphics g) {
    // Nothing is drawn until the first layout creates the sash positions.
    if (sashLocations == null) return;
    Dimension sz = size();

    int i;
    // The last entry is set to the panel's far edge by layout, so its strips fall outside the
    // visible area.
    for (i = 0; i < sashLocations.length; i++) {
        if (layoutStyle == ROW) {
            g.setColor(hilightColor);
            g.fillRect(sashLocations[i], 0, hilightSize, sz.height);
            g.setColor(shadowColor);
            g.fillRect(sashLocations[i] + hilightSize, 0, shadowSize,
                       sz.height);
        } else {
            g.setColor(hilightColor);
            g.fillRect(0, sashLocations[i], sz.width, hilightSize);
            g.setColor(shadowColor);
            g.fillRect(0, sashLocations[i] + hilightSize, sz.width,
                       shadowSize);
        }
    }
}

public void layout() {
    int ncomps = countComponents();

    if (ncomps == 0) return; // no work to do
    // A single child is sized to fill the panel. The general pass below still runs; it sets the
    // only sash to the panel extent, which gives the child the same bounds.
    if (ncomps == 1) {      // de minimus situation
        Component c = getComponent(0);
        c.resize(size());
    }

    if (sashLocations == null) {
        // On the first layout the sashes are stacked one sashSize apart from 0 as placeholders;
        // for example, three children give 0, 6 and 12.
        sashLocations = new int[ncomps];
        int i, j;
        for (i = 0, j = 0; i < sashLocations.length; i++, j += sashSize) {
            sashLocations[i] = j;
        }
    } else if (sashLocations.length != ncomps) {
        int x[];
        int i, j;
        x = new int[ncomps];
        if (sashLocations.length <= x.length) {
            System.arraycopy(sashLocations, 0, x, 0, sashLocations.length);
            // make sure the new ones are all out of the way
            for (j = x[sashLocations.length-1], i = sashLocations.length;
             i < x.length; i++, j += sashSize) {
                x[i] = j;
            }
        } else {
            System.arraycopy(sashLocations, 0, x, 0, x.length);
        }
        sashLocations = x;
    }
    Dimension sz = size();

    if (!userMoved) {
        Dimension mins[] = new Dimension[ncomps];
        Dimension pref[] = new Dimension[ncomps];
        int i;

        // Totals along the split axis count one sash between each pair of children plus each
        // child's extent. For example, preferred widths 100 and 200 in a row give 6 + 300 = 306.
        int mindim = (ncomps-1) * sashSize;
        int prefdim = (ncomps-1) * sashSize;
        for (i = 0; i < ncomps; i++) {
            Component c = getComponent(i);
            mins[i] = c.minimumSize();
            pref[i] = c.preferredSize();
            if (layoutStyle == ROW) {
                mindim += mins[i].width;
                prefdim += pref[i].width;
            } else {
                mindim += mins[i].height;
                prefdim += pref[i].height;
            }
        }
        // If the preferred total fits, preferred sizes serve as each child's lower bound;
        // otherwise minimum sizes are used.
        if (layoutStyle == ROW) {
                                // we could do a more smart allocation here
            if (prefdim <= sz.width) {
                placeRow(pref, sz);
            } else {
                placeRow(mins, sz);
            }
        } else {        // column
            if (prefdim <= sz.height) {
                placeColumn(pref, sz);
            } else {
                placeColumn(mins, sz);
            }
        }
    }

                // time to do the bounds
    int i, j;
    if (layoutStyle == ROW) {
        j = sz.width;
    } else {
        j = sz.height;
    }

                // hack to be sure the extra stuff won't interfere (should never)
    sashLocations[sashLocations.length-1] = j;

    // j tracks the start of each child's area, and child i spans from j to sashLocations[i]. For
    // example, width 400 with sashes [150, 400] gives child 0 x 0 and width 150, and child 1 x 156
    // and width 244.
    j = 0;
    for (i = 0; i < ncomps; i++) {
        Component c = getComponent(i);
        Rectangle r = c.bounds();
        int x, y, width, height;

        if (layoutStyle == ROW) {
            x = j;
            y = 0;
            width = sashLocations[i] - j;
            height = sz.height;
        } else {
            x = 0;
            y = j;
            width = sz.width;
            height = sashLocations[i] - j;
        }
        // Only children whose bounds actually changed are reshaped.
        if (x != r.x || y != r.y || width != r.width || height != r.height) {
            c.reshape(x, y, width, height);
        }
        j = sashLocations[i] + sashSize;
    }
}

/**
 * Each position is i*sashSize plus that child's extent, measured from the panel start rather than
 * from the previous sash. The extent is the placement, raised to the child's size if smaller.
 * Example: width 500, placements {-30}, first child width 100 give k = 150 and a sash at 150; the
 * last gets 6 + 500, which layout then overwrites with 500.
 */
void placeRow(Dimension sizes[], Dimension sz)
{
    int i, j, k;
    j = 0;
    for (i = 0; i < sizes.length; i++) {
        if (i < (sizes.length-1)) {
            k = placements[i];
            if (k < 0) {
                k = (sz.width * -k)/100;
            }
            if (sizes[i].width > k) {
                k = sizes[i].width;
            }
        } else {
            k = sz.width;
        }
        sashLocations[i] = j + k;
        j += sashSize;
    }
}

/**
 * Same computation as placeRow, measured along the height.
 */
void placeColumn(Dimension sizes[], Dimension sz)
{
    int i, j, k;
    j = 0;
    for (i = 0; i < sizes.length; i++) {
        if (i < (sizes.length-1)) {
            k = placements[i];
            if (k < 0) {
                k = (sz.height * -k)/100;
            }
            if (sizes[i].height > k) {
                k = sizes[i].height;
            }
        } else {
            k = sz.height;
        }
        sashLocations[i] = j + k;
        j += sashSize;
    }
}

/**
 * In a row the width sums the child minimums plus the sashes and the height is the largest child
 * minimum; a column swaps the two.
 */
public Dimension minimumSize() {
    int ncomps = countComponents();

    if (ncomps == 0) {
        return new Dimension(0, 0);
    }
    if (ncomps == 1) {
        return getComponent(0).minimumSize();
    }
    Dimension mins[] = new Dimension[ncomps];
    int i;
    for (i = 0; i < ncomps; i++) {
        Component c = getComponent(i);
        mins[i] = c.minimumSize();
    }
    Dimension r = new Dimension();
    if (layoutStyle == ROW) {
        r.width = (ncomps-1) * sashSize;
        r.height = 0;
        for (i = 0; i < ncomps; i++) {
            r.width += mins[i].width;
            if (r.height < mins[i].height) {
                r.height = mins[i].height;
            }
        }
        return r;
    } else {
        r.width = 0;
        r.height = (ncomps-1) * sashSize;
        for (i = 0; i < ncomps; i++) {
            if (r.width < mins[i].width) {
                r.width = mins[i].width;
            }
            r.height += mins[i].height;
        }
        return r;
    }
}

/**
 * Combines preferred sizes in the same way minimumSize combines minimums.
 */
public Dimension preferredSize() {
    int ncomps = countComponents();

    if (ncomps == 0) {
        return new Dimension(0, 0);
    }
    if (ncomps == 1) {
        return getComponent(0).preferredSize();
    }
    Dimension pref[] = new Dimension[ncomps];
    int i;
    for (i = 0; i < ncomps; i++) {
        Component c = getComponent(i);
        pref[i] = c.preferredSize();
    }   
    Dimension r = new Dimension();
    if (layoutStyle == ROW) {
        r.width = (ncomps-1) * sashSize;
        r.height = 0;
        for (i = 0; i < ncomps; i++) {
            r.width += pref[i].width;
            if (r.height < pref[i].height) {
                r.height = pref[i].height;
            }
        }
        return r;
    } else {
        r.width = 0;
        r.height = (ncomps-1) * sashSize;
        for (i = 0; i < ncomps; i++) {
            if (r.width < pref[i].width) {
                r.width = pref[i].width;
            }
            r.height += pref[i].height;
        }
        return r;
    }
}

////////////////////////////////////////////////////////////////
// Move events

public boolean mouseEnter(Event evt, int x, int y)
{
    // Entering the panel refreshes the cursor as if the pointer had moved.
    return mouseMove(evt, x, y);
}

public boolean mouseExit(Event evt, int x, int y)
{
    // The cursor is changed on the enclosing Frame, since that is where it is set.
    Frame f = getFrame();
    f.setCursor(Frame.DEFAULT_CURSOR);
    return true;
}

public boolean mouseMove(Event evt, int x, int y)
{
    Frame f = getFrame();

    if (layoutStyle == ROW) {
        int i;
        // Hit test over the half-open band [location, location + sashSize); the loop ends with i
        // equal to the length when no sash is under the pointer.
        for (i = 0; i < sashLocations.length; i++) {
            if (x >= sashLocations[i] &&
                x < (sashLocations[i] + sashSize)) {
                break;
            }
        }
        if (i >= sashLocations.length) {
            f.setCursor(Frame.DEFAULT_CURSOR);
        } else {
            f.setCursor(Frame.W_RESIZE_CURSOR);
        }
    } else {    // COLUMN
        int i;
        for (i = 0; i < sashLocations.length; i++) {
            if (y >= sashLocations[i] &&
                y < (sashLocations[i] + sashSize)) {
                break;
            }
        }
        if (i >= sashLocations.length) {
            f.setCursor(Frame.DEFAULT_CURSOR);
        } else {
            f.setCursor(Frame.N_RESIZE_CURSOR);
        }
    }
    return true;
}

public boolean mouseDrag(Event evt, int x, int y)
{
    int newLoc;

    // No drag happens when the press missed every sash.
    if (movingSash >= sashLocations.length) {
        return false;
    }
    userMoved = true;
    if (layoutStyle == ROW) {
        // Adding the pointer delta to the start position keeps the grab point under the pointer;
        // start 150, press at 153 and drag to 173 give 170.
        newLoc = startLoc + (x - movingLoc);
    } else {
        newLoc = startLoc + (y - movingLoc);
    }
    // The sash is clamped between the end of the previous sash and one sashSize before the next
    // sash, so neither neighbouring child gets a negative size.
    if (movingSash == 0) {
        // don't let it go negative on us
        if (newLoc < 0) {
            newLoc = 0;
        }
    } else if (newLoc < (sashLocations[movingSash - 1] + sashSize)) {
        newLoc = sashLocations[movingSash - 1] + sashSize;
    }
    if (newLoc > (sashLocations[movingSash + 1] - sashSize)) {
        newLoc = sashLocations[movingSash + 1] - sashSize;
    }
    sashLocations[movingSash] = newLoc;
    // With userMoved set, layout keeps the new positions and only reshapes the children; the
    // sashes are then painted straight onto a fresh Graphics.
    layout();
    validate();
    Graphics g = getGraphics();
    paint(g);
    g.dispose();
    return false;
}

public boolean mouseUp(Event evt, int x, int y)
{
    // Marking no sash as moving makes later drags do nothing until the next press; mouseMove then
    // restores the right cursor.
    movingSash = sashLocations.length;
    mouseMove(evt, x, y);
    return false;
}

public boolean mouseDown(Event evt, int x, int y)
{
    getFrame();

    int i;
    if (layoutStyle == ROW) {
        for (i = 0; i < sashLocations.length; i++) {
            if (x >= sashLocations[i] &&
                x < (sashLocations[i] + sashSize)) {
                movingLoc = x;
                startLoc = sashLocations[i];
                break;
            }
        }
    } else {
        for (i = 0; i < sashLocations.length; i++) {
            if (y >= sashLocations[i] &&
                y < (sashLocations[i] + sashSize)) {
                movingLoc = y;
                startLoc = sashLocations[i];
                break;
            }
        }
    }
    // Either the index of the pressed sash or the length when the press missed them all.
    movingSash = i;
    return false;
}

              // Return our Frame
Frame getFrame()
{
    Container c;
    Component x = this;

    while (true) {
        c = x.getParent();
        if (c == null || (c instanceof Frame)) {
            return (Frame)c;
        }
        x = c;
    }
}

}
