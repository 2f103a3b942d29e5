/*
 * Holds a debug level for each instance, plus paint helpers. When the level is above zero, each
 * clear request is replaced by a colored fill, a stack trace and a short pause, and println writes
 * to standard output. The color cycle is static, so all instances share it.
 */
package sun.jws.web;

import java.awt.Color;
import java.awt.Graphics;

/**
 * WebDebug:
 *  Debugging functions for the volatile web browser pane 
 */
class WebDebug {
    /**
     * When true, the constructors start with debugging off.
     */
    public static final boolean forceNoDebugging = true;
    
        /**
         * If 0, debugging is off.
         */
    protected int debugLevel = 1;
    
    /**
     * forceNoDebugging is true, so each new instance starts at level 0; only setLvl can turn
     * debugging on.
     */
    public WebDebug() {
            if (forceNoDebugging)
                debugLevel = 0;
    }
    /**
     * The requested level is ignored while forceNoDebugging stays true.
     */
    public WebDebug(int newLevel) {
            if (forceNoDebugging)
                debugLevel = 0;
            else
                debugLevel = newLevel;
    }
        
    public synchronized int lvl() {
        return debugLevel;
    }
    public synchronized void setLvl(int newLevel) {
        debugLevel = newLevel;
    }
    public synchronized boolean on() {
        return (debugLevel > 0);
    }
    public synchronized boolean off() {
        return !on();
    }

    /** 
     * Debugging stand-in for Graphics.clearRect()
     */
    public synchronized void debugClearRect(Graphics g, int x, int y, int w, int h) {
        // When on, the area is painted rather than cleared, and the thread sleeps 250 ms so each
        // clear can be watched; an interruption just ends the pause early.
        if (on()) {
                String dText = "clearRect(" + x + "," + y + "," + w + "," + h + ")";
                printStack();
                paintDebugRect(g, x, y, w, h);
                try {
                        Thread.sleep(250);
                } catch (InterruptedException ignored) {
                }
        } else {
                g.clearRect(x, y, w, h);
        }
    }
    
    /* Debugging Paint Support */
    
    protected static Color[] debugColors = {Color.cyan, Color.green,
        Color.magenta, Color.orange, Color.pink,
        Color.red, Color.white, Color.yellow};
    protected static int debugColorCount = 0;
    /**
     * Starts at cyan, but getNextDebugColor increments before use, so the first painted rectangle
     * is green.
     */
    protected static Color debugColor = debugColors[debugColorCount];
    
    protected synchronized void paintDebugRect(Graphics g, int x, int y, int w, int h) {
        if (off()) return;

        getNextDebugColor();
        Color oldColor = g.getColor();
        g.setColor(debugColor);
        g.fillRect(x, y, w, h);
        g.setColor(oldColor);
    }

    protected synchronized Color getNextDebugColor() {
        debugColorCount++;
        // Wraps after the last entry: index 7, yellow, is followed by index 0, cyan.
        if (debugColorCount > (debugColors.length - 1)) 
            debugColorCount = 0;
        debugColor = debugColors[debugColorCount];
        return debugColor;
    }

    public void println(String s) {
        if (on()) System.out.println(s);
    }
    public void println(Object o) {
        println(o.toString());
    }
    public synchronized void printStack(String s) {
        // Prints whatever the debug level; the Throwable is only a carrier for the trace.
        Throwable t = new Throwable(s);
        t.printStackTrace();
    }

    public synchronized void printStack(Object s) {
        Throwable t = new Throwable(s == null ? "null" : s.toString());
        t.printStackTrace();
    }

    public synchronized void printStack() {
        Throwable t = new Throwable();
        t.printStackTrace();
    }
}
