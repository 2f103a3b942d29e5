/*
 * Wraps a content component in a BorderLayout panel with a vertical scrollbar, and adds a
 * horizontal one only when needed. Scrollbar events become ScrollReceiver commands. Content size
 * arrives through sizeChange, viewport size through layout, and scroll position through
 * scrollViewport; adjustBars then decides which bars show and sets their ranges. The receiver must
 * be set before any scroll event or any size change that pins the view.
 */
package sun.jws.awt;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Panel;
import java.awt.Scrollbar;

import sun.jws.base.Globals;

// 	ScrollingWindow class. A Panel with scrollbars.
//	This Panel contains the component in the center, and passes
//	its scrollbar events to a ScrollReceiver.

public	class ScrollingWindow extends Panel {
    ScrollReceiver receiver;
    Component center;
    Scrollbar hsb;
    ReservedScrollbar vsb;
    /**
     * Value is the scroll offset, Visible is the panel size including the bars, Height/Width is
     * the content size, and BarWidth/BarHeight is the bar thickness, which stays 0 until it can be
     * measured.
     */
    int vValue, vVisible, vHeight, vBarWidth;
    int hValue, hVisible, hWidth, hBarHeight;
    /**
     * True while the horizontal scrollbar is added to the panel.
     */
    boolean    hbar;
    boolean teletypeScroll;

///////////////////////////////////////////////////////////////////
// Constructors
///////////////////////////////////////////////////////////////////

public ScrollingWindow()
{
    this (null, null);
}

public ScrollingWindow(Component center, ScrollReceiver receiver)
{
    this.center = center;
    this.receiver = receiver;
    setLayout(new BorderLayout());
    if (center != null) {
        add("Center", center);
    }
    vsb = new ReservedScrollbar(Scrollbar.VERTICAL, center);
    // The value names a BorderLayout region and defaults to East.
    String side = Globals.getProperty("jws.vscrollbar");
    if (side == null) {
        side = "East";
    }
    add(side, vsb);
    vBarWidth = vsb.size().width;
    hsb = new Scrollbar(Scrollbar.HORIZONTAL);

    setBackground (Color.getColor("html.default.background", new Color (0xcccccc)));
}

public boolean hasHorizontalScrollbar()
{
    return hbar;
}

public void setTeletypeScroll(boolean b)
{
    teletypeScroll = b;
}

public boolean getTeletypeScroll()
{
    return teletypeScroll;
}

public void setReceiver(ScrollReceiver r)
{
    receiver = r;
}

public void setCenter(Component c)
{
    if (center != null) {
        this.remove(center);
    }
    center = c;
    add("Center", c);
    vsb.setSibling(center);
}

public boolean handleEvent(Event evt) {
    int n;
	
    switch(evt.id) {
      case Event.SCROLL_LINE_UP:
        // Events targeting the vertical bar map to vertical commands; any other target is treated
        // as horizontal.
        if (evt.target == vsb) {
            receiver.scrollAction(ScrollReceiver.UP_LINE, 0);
        } else {
            receiver.scrollAction(ScrollReceiver.LEFT_LINE, 0);
        }
        return true;

      case Event.SCROLL_LINE_DOWN:
        if (evt.target == vsb) {
            receiver.scrollAction(ScrollReceiver.DOWN_LINE, 0);
        } else {
            receiver.scrollAction(ScrollReceiver.RIGHT_LINE, 0);
        }
        return true;

      case Event.SCROLL_PAGE_UP:
        if (evt.target == vsb) {
            receiver.scrollAction(ScrollReceiver.UP_SCREEN, 0);
        } else {
            receiver.scrollAction(ScrollReceiver.LEFT_SCREEN, 0);
        }
        return true;

      case Event.SCROLL_PAGE_DOWN:
        if (evt.target == vsb) {
            receiver.scrollAction(ScrollReceiver.DOWN_SCREEN, 0);
        } else {
            receiver.scrollAction(ScrollReceiver.RIGHT_SCREEN, 0);
        }
        return true;

      case Event.SCROLL_ABSOLUTE:
        // For absolute scrolls the event carries the new bar value as an Integer.
        n = ((Integer)evt.arg).intValue();
        if (evt.target == vsb) {
            receiver.scrollAction(ScrollReceiver.VERTICAL, n);
        } else {
            receiver.scrollAction(ScrollReceiver.HORIZONTAL, n);
        }
        return true;

      default:
	return super.handleEvent(evt);
    }
}

////////////////////////////////////////////////////////////////////////
//	ScrollingWindow Layout Methods
////////////////////////////////////////////////////////////////////////

public void sizeChange(int newWidth, int newHeight)
{
    boolean doIt = false;

    if (teletypeScroll) {
                        // if at the bottom, stay at the bottom
        if (newHeight > vHeight && (vValue + vVisible) >= vHeight) {
            doIt = true;
        }
    }
    hWidth = newWidth;
    vHeight = newHeight;
    adjustBars();
    if (doIt) {
        receiver.scrollAction(ScrollReceiver.VERTICAL, 
                              vHeight - vVisible + (hbar ? hBarHeight : 0));
    }
}

public void layout() {
    Dimension d = size();

    // The viewport is the whole panel, bars included; adjustBars subtracts the bar thickness.
    hVisible = d.width;
    vVisible = d.height;
    adjustBars();
    super.layout();
}

////////////////////////////////////////////////////////////////////////

public void scrollViewport(int newLeft, int newTop) {
    // Only values that changed are pushed to the scrollbars.
    if (hValue != newLeft) {
        hValue = newLeft;
        hsb.setValue(newLeft);
    }
    if (vValue != newTop) {
        vValue = newTop;
        vsb.setValue(newTop);
    }
}

void adjustBars()
{
    int v, h;
    int vMax;

    // Offsets are clamped so they never exceed the content size.
    if (vValue > vHeight) {
        vValue = vHeight;
    }
    if (hValue > hWidth) {
        hValue = hWidth;
    }
    if (vBarWidth == 0) {
        vBarWidth = vsb.size().width;
    }
    // Once one bar is shown, the other is tested against the space it leaves. For example, when
    // vHeight exceeds vVisible, the horizontal bar is needed if hWidth exceeds hVisible -
    // vBarWidth.
    if (vVisible <= 0 || hVisible <= 0) {
        vbarOff();
        hbarOff();
    } else if (vHeight <= vVisible && hWidth <= hVisible) {
        vbarOff();
        hbarOff();
    } else if (vHeight > vVisible) {
        vbarOn();
        if (hWidth > (hVisible - vBarWidth)) {
            hbarOn();
        } else {
            hbarOff();
        }
    } else {		// horizontal needs it
        hbarOn();
        if (vHeight > (vVisible - hBarHeight)) {
            vbarOn();
        } else {
            vbarOff();
        }
    }
    // The visible amount and maximum are kept at least 1. The maximum is the content size, so the
    // largest value is maximum - visible. Example: vVisible 300, hBarHeight 16 with the bar shown,
    // vHeight 1000 give visible 284 and maximum 1000, so the top goes from 0 to 716.
    v = vVisible - (hbar ? hBarHeight : 0);
    v = v > 0 ? v : 1;
    vMax = vHeight;
    vMax = vMax > 0 ? vMax : 1;
    vsb.setValues(vValue, v, 0, vMax);
    // The vertical bar width is subtracted whether or not that bar is shown.
    h = hVisible - vBarWidth;
    if (hbar) {
        hsb.setValues(hValue, h, 0, hWidth);
    }
}

void vbarOff()
{
    vsb.hide();
}

void vbarOn()
{
    vsb.show();
    if (vBarWidth == 0) {
        vBarWidth = vsb.size().width;
    }
}

void hbarOff()
{
    if (hbar) {
        remove(hsb);
        hbar = false;
        // The content's area changed with the bar, so it is laid out again.
        center.layout();
    }
}

void hbarOn()
{
    if (!hbar) {
        String side = Globals.getProperty("jws.hscrollbar");
        if (side == null) { side = "South"; }
        add(side, hsb);
        hsb.show();
        hbar = true;
        if (hBarHeight == 0) {
            // The new bar has no size until laid out, so its height is read after layout and the
            // bars are recomputed. The recursive adjustBars sees hbar already true and does not
            // re-enter this block.
            super.layout(); // required to make below work right
            hBarHeight = hsb.size().height;
            if (hBarHeight != 0) {
                adjustBars();
            }
        }
        center.layout();
    }
}

/**
 * The new colour goes to the content and the vertical bar only; the panel's own background is left
 * unchanged and still feeds the horizontal bar.
 */
public void setBackground(Color c)
{
    if (center != null) {
		center.setBackground(c);
    }
    vsb.setBackground(c);
    vsb.sb.setBackground(super.getBackground());
    hsb.setBackground(super.getBackground());
}

public Color getBackground ()
{
    // Reports the vertical bar's colour, which is the last value given to setBackground.
    return vsb.getBackground ();
}
}
