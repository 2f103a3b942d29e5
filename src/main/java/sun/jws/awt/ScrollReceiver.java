/*
 * Command codes a scrolling window sends to its receiver: line and screen steps on each axis, plus
 * VERTICAL or HORIZONTAL carrying an absolute position.
 */
package sun.jws.awt;

//	ScrollingWindow receiver.
//	Connects the scrolling window's Scrollbars to the output window.

public interface ScrollReceiver {
    public static final int VERTICAL = 5;

    public static final int UP_LINE = 1;
    public static final int DOWN_LINE = 2;
    public static final int UP_SCREEN = 3;
    public static final int DOWN_SCREEN = 4;

    public static final int HORIZONTAL = 10;
    public static final int LEFT_LINE = 6;
    public static final int RIGHT_LINE = 7;
    public static final int LEFT_SCREEN = 8;
    public static final int RIGHT_SCREEN = 9;

    void scrollAction(int command, int value);
}
