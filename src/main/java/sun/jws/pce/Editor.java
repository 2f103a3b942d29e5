/*
 * Shows an edit buffer in a fixed grid of character cells and turns keystrokes, mouse clicks and
 * scroll requests into cursor moves, selection changes and buffer edits. The view is the top line
 * and left column shown, plus `box`, the size of the visible grid in characters. `lineStatus`
 * records which buffer line each screen row currently shows. Edits mark rows stale through
 * `changeLine` or `selectiveScroll`, and `repaintDisplay` redraws only rows whose record does not
 * match the line they should show. Every edit first passes through `changeAllowed`, which enforces
 * read-only mode, posts change events and removes any selection. `connect` must run before
 * `layout`, because `layout` hands the font metrics to the buffer.
 */
package sun.jws.pce;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;

import sun.jws.awt.EventPanel;
import sun.jws.awt.ScrollReceiver;
import sun.jws.awt.ScrollingWindow;
import sun.jws.base.ClipBoard;
import sun.jws.base.Globals;
import sun.jws.base.Session;
import sun.jws.source.EditorMark;
import sun.jws.source.FilePos;
import sun.jws.source.SourceText;

/**
 * Implements `ScrollReceiver`, so scroll-bar requests arrive in `scrollAction`.
 */
public
class Editor extends EventPanel implements Keystrokes, ColumnAdjustments,
  ScrollReceiver
{
    /**
     * Width in pixels of the left gutter where mark images are drawn; every horizontal pixel
     * position of text is offset by it.
     */
    static final int leftMargin = 15;

    /**
     * Font metrics set by `calcBoxSize`; `pixelsPerChar` is the width of 'a', so the grid assumes
     * a fixed-pitch font.
     */
    int  pixelsPerLine;
    int  pixelsPerChar;
    int  ascent;
    int  descent;
    /**
     * Column that vertical moves aim for. `fixupColumn` walks toward it but leaves it unchanged,
     * so passing through a short line and back restores the column.
     */
    int  desiredColumn;
    /**
     * Anchor of a mouse drag. It refers to the `selection.start` or `selection.end` object itself,
     * and is compared by identity in `mouseExtendSelect`.
     */
    FilePos dragStart;
    /**
     * One entry per screen row: the buffer line drawn there, or -1 when the row must be redrawn.
     * Its length is `box.height`.
     */
    int lineStatus[];
    /**
     * Screen cell, as column and row relative to the view, where the cursor image was last drawn;
     * null when none is drawn.
     */
    Point cursorloc;
    /**
     * Visible size in characters (`width` columns, `height` rows). It stays null until the
     * component has a nonzero size, and many methods return early while it is null.
     */
    Dimension box;
    /**
     * Pixel width of the text area to the right of the gutter.
     */
    int pwidth;
    Font textFont;
    /**
     * Gray level (default 204) taken from the `jws.selectionShade` property; for lines with a
     * colored mark it also serves as a scale factor out of 256.
     */
    int selectionShade;
    boolean hasfocus;
    /**
     * Focus state used when the cursor was last drawn. `hideCursor` needs it because the focused
     * and dim images sit at different heights.
     */
    boolean drawnfocus;

    /**
     * Scrolling window told about viewport moves and size changes; may be null.
     */
    ScrollingWindow sNotice;

    // Read-only flag, and the component that is posted change events.
    public boolean readOnlyMode;
    Component changeNotify;

    /**
     * Positions below hold `line`, a byte `offset` within the line, `lpos` (the buffer position
     * where the line starts) and a tab-expanded `column`. Absolute positions are compared as
     * `lpos+offset`.
     */
    public EditBuffer buffer;
    public FilePos cursor;
    public Selection selection;
    /**
     * First buffer line and first tab-expanded column visible.
     */
    public int  displayLine;
    public int  displayColumn;
    /**
     * When true, typing a non-space character past the right edge moves the current word onto a
     * new line.
     */
    public boolean wordWrapSwitch;

    /**
     * Owning editor, used for undo, redo, the file name, the debug event target and repeat-last.
     */
    FileEditor editor;
    /**
     * Set while a file-change dialog is pending, so a later focus gain does not open a second one.
     */
    public boolean locking = false;
    /**
     * While true, `gotFocus` skips the file-change check.
     */
    public boolean sccsop = false;


    public
    Editor(FileEditor ed){
	editor = ed;
	hasfocus = false;
	buffer = null;
	locking = false;
	textFont = new Font("Courier", Font.PLAIN, 14);
	selectionShade = Integer.getInteger("jws.selectionShade", 204).
	  intValue();
	lineStatus = null;
	cursor = new FilePos();
	// Turning traversal keys off lets Tab reach `keyDown` and insert a tab instead of moving
	// focus.
	setFocusTraversalKeysEnabled(false);
	// Runs after `cursor` is created, because `resetEditor` zeroes it.
	resetEditor();
	wordWrapSwitch = false;
	sNotice = null;
    }

    void
    resetEditor(){
	// Returns the view to the top left and drops the selection and cursor image. It neither
	// touches the buffer nor repaints.
	displayLine = 0;
	displayColumn = 0;
	desiredColumn = 0;
	selection = null;
	locking = false;
	sccsop = false;
	cursor.zero();
	cursorloc = null;
    }

    void
    debug_println(Object obj)
    {
    }


    public
    void setScrollNotice(ScrollingWindow sn){
	// The buffer gets the notice only when one is connected; `connect` passes it on later
	// otherwise.
	sNotice = sn;
	if (buffer != null) {
	    buffer.setScrollNotice(sn);
	    if (sn != null) {
		sn.scrollViewport(displayColumn, displayLine);
	    }
	}
    }


    public
    void connect(EditBuffer buf){
	buffer = buf;
	// Registers the cursor with the buffer. The metrics passed next are zero until `calcBoxSize`
	// runs, and `layout` sends them again.
	buffer.managePos(cursor);
	buffer.setScrollNotice(sNotice);
	buffer.setDisplayAttributes(leftMargin, 0, pixelsPerChar,
				    pixelsPerLine);
    }

    public
    void setReadOnly(Component chgNotify){
	readOnlyMode = true;
	changeNotify = chgNotify;
    }

    public
    void setReadWrite(Component chgNotify){
	readOnlyMode = false;
	changeNotify = chgNotify;
    }

    /**
     * Visible width in characters, or 80 before the first layout.
     */
    public
    int getColumnWidth(){
	if (box == null) {
	    return 80;
	}
	return box.width;
    }

    public
    boolean keyDown(Event e, int k){
	// `k` is the key code, so control letters arrive as 1 to 26. The method returns true when the
	// key was handled and false to let the event pass on, as for function keys with other
	// modifiers.
	switch (k){
	case 3:					// ^C
	    copyToScrap();
	    break;
	case 4:					// ^D
	    deleteLine();
	    break;
	case 8:					// backspace
	    backspace();
	    break;
	case 9:					// tab
	    tab();
	    break;
	case 10:				// enter
	    enterKey();
	    break;
	case 20:				// ^T
	    deleteWord();
	    break;
	case 22:				// ^V
	    pasteFromScrap();
	    break;
	case 23:				// ^W
	    break;
	case 24:				// ^X
	    cutToScrap();
	    break;
	// With a selection, ^Y and ^Z only drop it; redo and undo run only when nothing is selected.
	case 25:				// ^Y
	    if (selection != null) {
		clearSelection();
		repaintDisplay();
		break;
	    }
	    editor.redo();
	    break;
	case 26:				// ^Z
	    if (selection != null) {
		clearSelection();
		repaintDisplay();
		break;
	    }
	    editor.undo();
	    break;
	case 127:				// delete
	    deleteCharacter();
	    break;
	case Event.HOME:
	    if ((e.modifiers & e.CTRL_MASK) != 0) {
		clearSelection();
		repaintDisplay();
		beginFile();
		break;
	    }
	    clearSelection();
	    repaintDisplay();
	    beginLine();
	    break;
	case Event.END:
	    if ((e.modifiers & e.CTRL_MASK) != 0) {
		clearSelection();
		repaintDisplay();
		endFile();
		break;
	    }
	    clearSelection();
	    repaintDisplay();
	    endLine();
	    break;
	case Event.PGUP:
	    if ((e.modifiers & e.CTRL_MASK) != 0) {
		if (selection != null) {
		    clearSelection();
		    repaintDisplay();
		}
		topScreen();
		break;	    }
	    if (selection != null) {
		clearSelection();
		repaintDisplay();
	    }
	    upScreen();
	    break;
	case Event.PGDN:
	    if ((e.modifiers & e.CTRL_MASK) != 0) {
		if (selection != null) {
		    clearSelection();
		    repaintDisplay();
		}
		bottomScreen();
		break;
	    }
	    if (selection != null) {
		clearSelection();
		repaintDisplay();
	    }
	    downScreen();
	    break;
	// Ctrl+Up calls `scrollDown`, which shows the previous line (top line minus one); Ctrl+Down
	// does the reverse through `scrollUp`.
	case Event.UP:
	    if ((e.modifiers & e.CTRL_MASK) != 0) {
		if (selection != null) {
		    clearSelection();
		    repaintDisplay();
		}
		scrollDown();
		break;
	    }
	    // Shift or Meta with an arrow extends the selection from the cursor instead of moving it.
	    if ((e.modifiers & e.SHIFT_MASK) != 0 ||
	      (e.modifiers & e.META_MASK) != 0) {
		dragUp();
		break;
	    }
	    if (selection != null) {
		clearSelection();
		repaintDisplay();
	    }
	    upArrow();
	    break;
	case Event.DOWN:
	    if ((e.modifiers & e.CTRL_MASK) != 0) {
		if (selection != null) {
		    clearSelection();
		    repaintDisplay();
		}
		scrollUp();
		break;
	    }
	    if ((e.modifiers & e.SHIFT_MASK) != 0 ||
	      (e.modifiers & e.META_MASK) != 0) {
		dragDown();
		break;
	    }
	    if (selection != null) {
		clearSelection();
		repaintDisplay();
	    }
	    downArrow();
	    break;
	case Event.LEFT:
	    if ((e.modifiers & e.CTRL_MASK) != 0) {
		clearSelection();
		repaintDisplay();
		leftWord();
		break;
	    }
	    if ((e.modifiers & e.SHIFT_MASK) != 0 ||
	      (e.modifiers & e.META_MASK) != 0) {
		dragLeft();
		break;
	    }
	    clearSelection();
	    repaintDisplay();
	    leftArrow();
	    break;
	case Event.RIGHT:
	    if ((e.modifiers & e.CTRL_MASK) != 0) {
		if (selection != null) {
		    clearSelection();
		    repaintDisplay();
		}
		rightWord();
		break;
	    }
	    if ((e.modifiers & e.SHIFT_MASK) != 0 ||
	      (e.modifiers & e.META_MASK) != 0) {
		dragRight();
		break;
	    }
	    clearSelection();
	    repaintDisplay();
	    rightArrow();
	    break;
	case Event.F1:
	    if ((e.modifiers & e.CTRL_MASK) == 0) {
		help();
		break;
	    }
	    return false;
	case Event.F2:				// ctl-F2
	    if ((e.modifiers & e.CTRL_MASK) != 0) {
		moveBlock();
		break;
	    }
	    return false;
	case Event.F3:
	    if ((e.modifiers & e.CTRL_MASK) == 0) {
		editor.textArea.repeatLast();
		break;
	    }
	    return false;
	case Event.F4:				// ctl-F4
	    if ((e.modifiers & e.CTRL_MASK) != 0) {
		copyBlock();
		break;
	    }
	    return false;
	// The debug keys post named action events targeted at the editor's file context. They act only
	// with no modifier or, where offered, Shift; other combinations return false.
	case Event.F6:
	    if (e.modifiers == 0)
		postEvent(new Event(editor.fileContext(), 
				    Event.ACTION_EVENT, "jws.debug.cont"));
	    else if (e.shiftDown())
		postEvent(new Event(editor.fileContext(), 
				    Event.ACTION_EVENT, "jws.debug.restart"));
	    else return false;
	    break;
	case Event.F7:
	    if (e.modifiers == 0)
		postEvent(new Event(editor.fileContext(), 
				    Event.ACTION_EVENT, "jws.debug.next"));
	    else if (e.shiftDown())
		postEvent(new Event(editor.fileContext(), 
				    Event.ACTION_EVENT,
				    "jws.debug.runtoherebp"));
	    else return false;
	    break;
	case Event.F8:
	    if (e.modifiers == 0)
		postEvent(new Event(editor.fileContext(), 
				    Event.ACTION_EVENT, "jws.debug.step"));
	    else return false;
	    break;
	case Event.F9:
	    if (e.modifiers == 0)
		postEvent(new Event(editor.fileContext(), 
				    Event.ACTION_EVENT,
				    "jws.debug.downFrame"));
	    else if (e.shiftDown())
		postEvent(new Event(editor.fileContext(), 
				    Event.ACTION_EVENT, "jws.debug.upFrame"));
	    else return false;
	    break;
	default:
	    // Codes 32 to 255 are inserted as a single byte, and anything else is left unhandled.
	    if (k < 32 || k > 255){
		return false;
	    }
	    enterCharacter(k);
	    break;
	}
	return true;
    }


    // ScrollReceiver callback: 1/2 scroll by a line, 3/4 by a screen,
    // 5 scrolls to the pixel position in value.
    public
    void scrollAction(int op, int value)
    {
	switch(op) {
	case 1:
	    scrollDown();
	    break;
	case 2:
	    scrollUp();
	    break;
	case 3:
	    upScreen();
	    break;
	case 4:
	    downScreen();
	    break;
	case 5:
	    scrollDisplay(value/pixelsPerLine);
	    break;
	}
    }

    void
    help(){
	// Does nothing if either the help URL property or the help browser is missing.
	String url = Globals.getProperty("button.jws.help.pce.url");
	if (url != null){
	    Frame hf = Session.getHelpBrowser();
	    if (hf != null){
		hf.postEvent(new Event(hf, Event.ACTION_EVENT, "help "+url));
	    }
	}
    }

    public
    boolean gotFocus(Event e, Object arg){
	// Redraws the cursor in its focused form before any file-change dialog is opened.
	hasfocus = true;
	updateTextCursor();
	if (sccsop) {
		return true;
	}
	// `locking` lets only one dialog be raised for a change; it is set before the dialog is
	// created.
	if (SourceText.checkFileChanged(editor.filename) && !locking) {
	    locking = true;
	    new FileChangeDetectedDialog(editor,this);
	}
	return true;
    }

    public
    boolean lostFocus(Event e, Object arg){
	hasfocus = false;
	updateTextCursor();
	return true;
    }

    void
    formatLine(Graphics g, int ln){
	// Draws the whole row, which erases the cursor image, so the cursor is drawn again when it
	// sits on this row.
	formatChars(g, ln, -1, pwidth);
	if (cursorloc != null && cursorloc.y == ln-displayLine) {
	    Graphics g2 = getGraphics();
	    drawCursor(g2, cursorloc.x, cursorloc.y, drawnfocus);
	    g2.dispose();
	}
    }

    /**
     * Draws buffer line `ln` into screen row `ln-displayLine`, starting at screen column `dcol`
     * for `dlen` pixels. A negative `dcol` also clears the gutter and draws the first mark's
     * image. The order is background, then selection, then text.
     */
    void
    formatChars(Graphics g, int ln, int dcol, int dlen){
	byte[] cp = buffer.fetchLine(ln, 0);
	int offset = buffer.fetchLineOffset();
	EditorMark mark=buffer.fetchFirstMark();
	Color co;
	// The first mark's color, if any, paints the whole row background.
	if (mark != null &&
	    (mark.markType !=null) && (mark.markType.color !=null)) {
	    co = mark.markType.color;
	} else {
	    co = null;
	}

	if (dcol < 0) {
	    g.clearRect(0, (ln-displayLine)*pixelsPerLine, leftMargin,
			pixelsPerLine);
	    if (mark != null && mark.markType != null) {
		Image im = mark.markType.getImage();
		if (im !=null) {
		    g.drawImage(im, 0, (ln-displayLine)*pixelsPerLine,
				this);
		}
	    }
	    dcol = 0;
	}

	if (co != null) {
	    g.setColor(co);
	    g.fillRect(leftMargin+dcol*pixelsPerChar,
		       (ln-displayLine)*pixelsPerLine,
		       dlen, pixelsPerLine);
	    g.setColor(Color.black);
	} else {
	    g.clearRect(leftMargin+dcol*pixelsPerChar,
			(ln-displayLine)*pixelsPerLine,
			dlen, pixelsPerLine);
	}

	// Check for selection on this line..
	depositSelection(co, ln, g);

	// A line past the end of the buffer is shown as a "~" in the gutter.
	if (cp == null) {
	    g.drawString("~", 0, (ln-displayLine)*pixelsPerLine+ascent);
	    return;
	}
	byte[] line = new byte[ (box.width) ];
	int col = 0;
	int i;

	// Skips the columns left of the view, expanding tabs to multiples of 8: a tab at column 5 goes
	// to (13 & ~7) = 8.
	for (i=offset; (col < displayColumn); i++) {
	    byte ch = cp[i];
	    if (ch == '\n') break;
	    if (ch == '\0') break;
	    if (ch=='\r') continue;
	    if (ch=='\t') {
		int x2 = (((col+8) & (~7)));
		// With the view at column 6, a tab from column 5 straddles the edge; col becomes 6 and the
		// loop below recomputes the stop as (14 & ~7) = 8, drawing 2 spaces.
		if (x2 > displayColumn) {
		    // Leave i on the tab so its remainder is drawn below.
		    col = displayColumn;
		    break;
		}
		col = x2;
	    }
	    else
		col++;
	}

	// With `dlen` equal to `pwidth`, this is `box.width`, so at most one screen of characters is
	// collected.
	int endcol = dcol+dlen/pixelsPerChar;
	int x;
	// Stops at a newline or NUL, so the line data must end with one of them.
	for (x = 0; ; i++) {
	    byte ch = cp[i];
	    if (ch == '\n') break;
	    if (ch == '\0') break;
	    if (ch=='\t') {
		int x2 = (((col+8) & (~7)));
		// Tab padding stops at `box.width` so the `line` array is never overrun.
		while ( (col < x2) && (x < box.width) ) {
		    line[x++] = ' ';
		    col++;
		}
	    } else if (ch=='\r') {
		
	    } else {
		line[x++] = ch;
		col++;
	    }
	    if (x >= endcol) {
		break;
	    }
	}
	g.drawBytes(line, dcol, x-dcol, leftMargin+dcol*pixelsPerChar,
		    (ln-displayLine)*pixelsPerLine+ascent);
    }

    /**
     * Works out the pixel span of line `ln` that lies inside the selection. Lines inside the
     * selection, and ends beyond the view, use the full width `pwidth`.
     */
    void
    depositSelection(Color co, int ln, Graphics g){
	if (selection == null) {
	    return;
	}
	int start, end;
	if (ln >= selection.start.line && ln <= selection.end.line) {
	    if (ln == selection.start.line &&
	      selection.start.column > displayColumn) {
		// Selection ends are converted with their tab-expanded `column`, relative to the first
		// visible column.
		start = (selection.start.column - displayColumn)*pixelsPerChar;
	    } else {
		start = 0;
	    }
	    if (ln == selection.end.line &&
	      selection.end.column < displayColumn+box.width) {
		end = (selection.end.column - displayColumn)*pixelsPerChar;
	    } else {
		end = pwidth;
	    }
	} else {
	    return;
	}
	if (start >= end) {
	    return;
	}

	Color selectionColor;
	if (co == null) {
	    selectionColor = new Color(selectionShade, selectionShade,
				       selectionShade);
	} else {
	    // Scales each color channel by `selectionShade`/256; red 200 with shade 204 gives 159. The
	    // product can set the sign bit, but the shift and mask keep bits 24 to 31, so the result
	    // still holds.
	    int v = co.getRGB();
	    int cr = (((v & 0xff0000)*selectionShade)>>24) & 0xff;
	    int cg = (((v & 0xff00)*selectionShade)>>16) & 0xff;
	    int cb = (((v & 0xff)*selectionShade)>>8) & 0xff;
	    selectionColor = new Color(cr, cg, cb);
	}

	g.setColor(selectionColor);
	g.fillRect(leftMargin +start, (ln-displayLine)*pixelsPerLine,
		    end-start, pixelsPerLine);
	g.setColor(Color.black);
    }


    public
    void centerCursor(){
	// Scrolls only if the cursor is off screen, then recomputes the column and repaints stale
	// rows.
	centerDisplay();
	findCursorColumn(1);
	repaintDisplay();
    }

    /**
     * Only marks the screen row showing line `ln` as stale. Lines off screen, and calls before
     * layout, are ignored, and nothing is drawn until `repaintDisplay`.
     */
    public
    void changeLine(int ln){
	if (box == null) {
	    return;
	}
	if (ln < displayLine) {
	    return;
	}
	if (ln >= displayLine+box.height) {
	    return;
	}
	lineStatus[ln-displayLine] = -1;
    }

    public
    void redraw(){
	if (box == null) {
	    return;
	}
	for (int i = 0; i < box.height; i++){
	    lineStatus[i] = -1;
	}
	repaintDisplay();
    }

    public
    void paint(Graphics g){
	if (box == null){
	    return;
	}
	// Rows are drawn straight from the clip area, and `lineStatus` is not updated here.
	Rectangle x = g.getClipRect();
	// When the file separator is a backslash, clip origins beyond ±50000 are discarded; the full
	// bounds are used instead, with y reset to 0.
	if (File.separatorChar=='\\' &&
	    (x.x > 50000 || x.x < -50000 || x.y > 50000 || x.y < -50000)
	    ) {
	    x = null;
	}
	if (x == null) {
	    x = bounds();
	    if (File.separatorChar=='\\')
		x.y = 0;
	}
	if (x.y < 0) {
	    x.y = 0;
	}
	// Caps the height so the row count stays bounded; rows beyond `box.height` are cut off below
	// anyway.
	if (x.height > 20000) {
	    x.height = 20000;
	}
	int liney = x.y/pixelsPerLine;
	// The bottom edge is rounded up so a partly exposed row is repainted. With y=30, height 40 and
	// 17-pixel lines, rows 1 to 4 are drawn.
	int lineh = (x.y+x.height+pixelsPerLine-1)/pixelsPerLine;
	if (lineh > box.height) {
	    lineh = box.height;
	}
	for (int i = liney; i < lineh; i++) {
	    formatLine(g, displayLine+i);
	}
    }

    public
    void layout(){
	// Called by AWT when the size changes. It needs `buffer` to be connected already, since the
	// metrics are passed to it next.
	box = calcBoxSize(textFont);
	if (box == null) {
	    return;
	}
	buffer.setDisplayAttributes(leftMargin, 0, pixelsPerChar,
				    pixelsPerLine);
	// A fresh table of -1 entries makes the next repaint draw every row.
	lineStatus = new int[box.height];
	for (int i = 0; i < lineStatus.length; i++) {
	    lineStatus[i] = -1;
	}
	// The old cursor cell is meaningless at the new size, so it is forgotten rather than erased.
	cursorloc = null;
	updateTextCursor();
	centerDisplay();
	requestFocus();
    }

    /**
     * Sets the metric fields as a side effect. A width of 815 with 8-pixel characters gives
     * `pwidth` 800 and 100 columns, and a height of 340 with 17-pixel lines gives 20 rows; it
     * returns null while the component has no area.
     */
    Dimension
    calcBoxSize(Font textFont){
	Dimension sz = size();
	if (sz.height <= 0 || sz.width <= 0) {
	    return null;
	}

	setFont(textFont);
	FontMetrics fm = getFontMetrics(textFont);
	ascent = fm.getAscent();
	descent = fm.getDescent();
	pixelsPerLine = fm.getHeight();
	pixelsPerChar = fm.charWidth('a');
	pwidth = sz.width-leftMargin;
	return new Dimension(pwidth/pixelsPerChar, sz.height/pixelsPerLine);
    }


    // Starts extending the selection from its nearer end to the mouse
    // position.
    public
    boolean mouseStartExtendSelect(int x, int y){
	// Computes the click position in `cursor` only to compare it with the selection, then restores
	// the saved cursor and lets `mouseExtendSelect` do the move.
	FilePos save;
	int i;
	save = new FilePos();
	save.copy(cursor);
	cursor.line = displayLine + pixelToYChar(y);
	if (cursor.line >= buffer.lineCount()) {
	    cursor.line = buffer.lineCount()-1;
	}
	desiredColumn = displayColumn + pixelToXChar(x);
	fixupColumn();
	i = relativeLocation();
	if (selection == null) {
	    selection = new Selection(save);
	    dragStart = selection.start;
	} else if (i < 0) {
	    dragStart = selection.end;
	} else if (i > 0) {
	    dragStart = selection.start;
	} else {
	    // A click inside moves the nearer end. With s=100, e=140 and c=110, r=20 exceeds 10, so
	    // the end becomes the anchor and the start follows the mouse.
	    int s = selection.start.lpos+selection.start.offset;
	    int e = selection.end.lpos+selection.end.offset;
	    int c = cursor.lpos+cursor.offset;
	    int r = (e-s)/2;
	    if (r > c-s) {
		dragStart = selection.end;
	    } else {
		dragStart = selection.start;
	    }
	}
	cursor = save;
	return mouseExtendSelect(x, y);
    }


    // Starts a new, empty selection at the mouse position.
    public
    boolean mouseStartSelect(Event evt, int x, int y){
	// The text cursor stays where it was; only a later drag moves it to the mouse.
	FilePos save;
	save = new FilePos();
	save.copy(cursor);
	cursor.line = displayLine + pixelToYChar(y);
	if (cursor.line >= buffer.lineCount()) {
	    cursor.line = buffer.lineCount()-1;
	}
	desiredColumn = displayColumn + pixelToXChar(x);
	fixupColumn();
	clearSelection();
	selection = new Selection(cursor);
	// Anchors at the start, so a drag in either direction extends from the press point.
	dragStart = selection.start;
	cursor = save;
	redraw();
	requestFocus();
	return true;
    }

    
    // Extends the selection from dragStart to the mouse position.
    public
    boolean mouseExtendSelect(int x, int y){
	// Moves the cursor to the mouse, with the row clamped to the last line and the column through
	// `desiredColumn` and `fixupColumn`. It then rebuilds the selection between a copy of the
	// anchor and the cursor.
	FilePos n;
	int s, e, i;
	n = new FilePos();
	if (selection == null) {
	    selection = new Selection(cursor);
	}
	cursor.line = displayLine + pixelToYChar(y);
	if (cursor.line >= buffer.lineCount()) {
	    cursor.line = buffer.lineCount()-1;
	}
	desiredColumn = displayColumn + pixelToXChar(x);
	fixupColumn();
	n.copy(dragStart);
	// A mouse position before the anchor makes it the start, and the anchor copy becomes the end
	// and the new anchor.
	if (cursor.lpos + cursor.offset < dragStart.lpos+dragStart.offset) {
	    // Dragged up off top of selection...
	    if (selection.end == dragStart) {
		if (cursor.line < selection.start.line) {
		    s = cursor.line;
		    e = selection.start.line;
		} else {
		    s = selection.start.line;
		    e = cursor.line;
		}
	    } else {
		s = selection.start.line;
		e = selection.end.line;
	    }
	    selection.start.copy(cursor);
	    selection.end = n;
	    dragStart = selection.end;
	} else {
	    // Normal case.
	    if (selection.start == dragStart) {
		if (cursor.line < selection.end.line) {
		    s = cursor.line;
		    e = selection.end.line;
		} else {
		    s = selection.end.line;
		    e = cursor.line;
		}
	    } else {
		s = selection.start.line;
		e = selection.end.line;
	    }
	    selection.start = n;
	    selection.end.copy(cursor);
	    dragStart = selection.start;
	}
	// Marks the rows between the moving end's old line and the mouse, or the whole old selection
	// when the anchor has switched sides.
	for (i = s; i <= e; i++) {
	    changeLine(i);
	}
	// An empty drag leaves no selection.
	normalizeSelection();
	updateTextCursor(true);
	repaintDisplay();
	return true;
    }


    // Handles single, double (word) and triple (line) clicks.
    public
    boolean mouseClick(Event evt, int xx, int yy, int cCount, int button){
	FilePos save;
	int x, y;
	x = pixelToXChar(xx);
	y = pixelToYChar(yy);
	// Maps click counts 1, 2 and 3 to 0, 1 and 2, so a fourth click acts as a single click again.
	cCount = (cCount - 1)%3;
	cursor.line = displayLine + y;
	if (cursor.line >= buffer.lineCount()) {
	    cursor.line = buffer.lineCount()-1;
	}
	desiredColumn = displayColumn + x;
	fixupColumn();
	switch(cCount){
	case 0:
	    clearSelection();
	    break;
	case 1:	// double click selects the word
	    save = new FilePos();
	    save.copy(cursor);
	    // `endWord` leaves the offset on the word's last character, and the increment puts the end
	    // just past it. The cursor returns to the click position afterwards.
	    beginWord();
	    if (selection == null) {
		selection = new Selection(cursor);
	    } else {
		selection.start.copy(cursor);
	    }
	    endWord();
	    cursor.offset++;
	    findCursorColumn(1);
	    selection.end.copy(cursor);
	    cursor = save;
	    changeLine(cursor.line);
	    repaintDisplay();
	    break;
	case 2:	// triple click selects the line
	    if (selection == null) {
		selection = new Selection(cursor);
	    } else {
		selection.start.copy(cursor);
	    }
	    // Triple click spans from the line start to the start of the next line. On the last line
	    // it ends at the end of the line, found on a temporary cursor.
	    selection.start.offset = 0;
	    selection.start.column = 0;
	    selection.start.lpos = buffer.seek(selection.start.line, 3);
	    selection.end.copy(selection.start);
	    selection.end.line++;
	    if (selection.end.line >= buffer.lineCount()) {
		save = new FilePos();
		save.copy(cursor);
		findCursorColumn(2);
		selection.end.copy(cursor);
		cursor = save;
	    } else {
		selection.end.lpos =
		  buffer.seek(selection.end.line, 3);
		selection.end.offset = 0;
		selection.end.column = 0;
	    }
	    changeLine(cursor.line);
	    repaintDisplay();
	    break;
	}
	requestFocus();
	updateTextCursor(true);
	return true;
    }


    int
    pixelToXChar(int x){
	// Shifting by half a character rounds to the nearest cell boundary. With 8-pixel characters
	// and a 15-pixel margin, x=30 gives (30-11)/8 = 2. The result is clamped to the last visible
	// column.
	int halfChar = pixelsPerChar/2;
	if (x < leftMargin-halfChar) {
	    x = 0;
	} else {
	    x -= leftMargin-halfChar;
	}
	x /= pixelsPerChar;
	if (x >= box.width) {
	    x = box.width-1;
	}
	return x;
    }

    int
    pixelToYChar(int y){
	// Clamped to the last visible row.
	y /= pixelsPerLine;
	if (y >= box.height) {
	    y = box.height-1;
	}
	return y;
    }


    // Shows newLine at the top, keeping the cursor on screen.
    public
    void scrollDisplay(int newLine){
	if (box == null) {
	    return;
	}
	// Pulls the cursor into the new window by the least amount before scrolling.
	if (cursor.line < newLine) {
	    cursor.line = newLine;
	    fixupColumn();
	} else if (cursor.line >= newLine+box.height) {
	    cursor.line = newLine+box.height-1;
	    fixupColumn();
	}
	refreshDisplay(newLine);
    }	

    public
    void scrollUp(){
	if (box == null) {
	    return;
	}
	// Refuses when the last line is already on screen, and pushes the cursor down when it would
	// leave the top row.
	if (displayLine+box.height >= buffer.lineCount()) {
	    bottomAlarm();
	    return;
	}
	if (cursor.line <= displayLine) {
	    cursor.line++;
	    fixupColumn();
	}
	refreshDisplay(displayLine+1);
    }

    public
    void scrollDown(){
	if (box == null) {
	    return;
	}
	// Refuses at the top of the file, and pulls the cursor up when it would leave the bottom row.
	if (displayLine == 0) {
	    topAlarm();
	    return;
	}
	if (cursor.line >= displayLine+box.height-1) {
	    cursor.line--;
	    fixupColumn();
	}
	refreshDisplay(displayLine-1);
    }

    
    public
    void upArrow(){
	if (cursor.line == 0) {
	    topAlarm();
	    return;
	}
	cursor.line--;
	fixupColumn();
	// Scrolls the view one line when the cursor leaves the top; otherwise only the cursor image
	// moves.
	if (cursor.line < displayLine) {
	    refreshDisplay(displayLine-1);
	} else {
	    updateTextCursor(true);
	}
    }

    public
    void downArrow(){
	if (cursor.line == buffer.lineCount()-1) {
	    bottomAlarm();
	    return;
	}
	cursor.line++;
	fixupColumn();
	// The cursor has just passed the bottom row, so the view follows by one line.
	if (cursor.line == displayLine+box.height) {
	    refreshDisplay(displayLine+1);
	} else {
	    updateTextCursor(true);
	}
    }



    public
    void topScreen(){
	cursor.line = displayLine;
	fixupColumn();
	updateTextCursor(true);
    }

    public
    void bottomScreen(){
	cursor.line = displayLine+box.height-1;
	fixupColumn();
	updateTextCursor(true);
    }

    public
    void upScreen(){
	int i;
	// Moves the cursor and the view up one screen, each clamped at 0. With 20 rows, a cursor at 25
	// and a view at 15, the cursor goes to 5 and the view to 0.
	if (cursor.line >= box.height) {
	    cursor.line -= box.height;
	} else {
	    topAlarm();
	    cursor.line = 0;
	}
	if (displayLine >= box.height){
	    i = displayLine-box.height;
	} else {
	    i = 0;
	}
	fixupColumn();
	refreshDisplay(i);
    }

    public
    void downScreen(){
	int lastLine = buffer.lineCount();
	int i;
	// With 100 lines, 20 rows, the cursor at 70 and the view at 60, the cursor goes to 90; since
	// 100-90 < 20, the view becomes 80 so the last screen is full.
	cursor.line += box.height;
	if (cursor.line >= lastLine) {
	    cursor.line = lastLine-1;
	    bottomAlarm();
	}
	if (box.height >= lastLine) {
	    i = 0;
	} else if (lastLine-cursor.line < box.height) {
	    i = lastLine-box.height;
	} else {
	    i = displayLine+box.height;
	}
	fixupColumn();
	refreshDisplay(i);
    }


    public
    void beginLine() {
	// Setting the offset to 0 lets `findCursorColumn` recompute column 0, scroll back if needed
	// and reset `desiredColumn`.
	cursor.column = 0;
	cursor.offset = 0;
	findCursorColumn(1);
    }

    public
    void endLine() {
	findCursorColumn(2);
    }


    public
    void rightArrow(){
	byte[] cp = buffer.fetchLine(cursor.line, cursor.offset);
	int i = buffer.fetchLineOffset();
	if (cp == null) {
	    return;
	}
	// A return before the newline is stepped over, so a CR LF ending counts as the end of the
	// line. The cursor does not move at a newline or at the NUL that ends the buffer.
	if (cp[i] == '\r') {
	    i++;
	}
	if (cp[i] == '\0') {
	    return;
	}
	if (cp[i] == '\n') {
	    return;
	}
	cursor.offset++;
	findCursorColumn(1);
    }

    public
    void leftArrow(){
	// Never wraps to the previous line.
	if (cursor.offset > 0) {
	    cursor.offset--;
	    findCursorColumn(1);
	}
    }


    /**
     * Keyboard form of extending the selection: whichever end the cursor sits on moves with it,
     * and a cursor elsewhere starts a new selection. `normalizeSelection` swaps the ends if they
     * cross and drops an empty selection.
     */
    void dragUp(){
	int ln = cursor.line;
	int off = cursor.offset;
	if (selection == null) {
	    selection = new Selection(cursor);
	}
	if (cursor.isEqual(selection.start)) {
	    upArrow();
	    if (off != 0) {
		changeLine(ln);
	    }
	    selection.start.copy(cursor);
	    changeLine(cursor.line);
	} else if (cursor.isEqual(selection.end)) {
	    upArrow();
	    if (off != 0) {
		changeLine(ln);
	    }
	    selection.end.copy(cursor);
	    changeLine(cursor.line);
	} else {
	    // Not at start or end of selection.
	    clearSelection();
	    selection = new Selection(cursor);
	    upArrow();
	    selection.start.copy(cursor);
	}
	normalizeSelection();
	repaintDisplay();
    }

    void dragDown(){
	int ln = cursor.line;
	if (selection == null) {
	    selection = new Selection(cursor);
	}
	if (cursor.isEqual(selection.end)) {
	    downArrow();
	    changeLine(ln);
	    selection.end.copy(cursor);
	    if (cursor.offset != 0) {
		changeLine(cursor.line);
	    }
	} else if (cursor.isEqual(selection.start)) {
	    downArrow();
	    changeLine(ln);
	    selection.start.copy(cursor);
	    if (cursor.offset != 0) {
		changeLine(cursor.line);
	    }
	} else {
	    // Not at start or end of selection.
	    clearSelection();
	    selection = new Selection(cursor);
	    downArrow();
	    selection.end.copy(cursor);
	}
	normalizeSelection();
	repaintDisplay();
    }


    /**
     * Same scheme as `dragUp`, one character at a time; with no selection the cursor's old
     * position becomes the start.
     */
    void dragRight(){
	if (selection == null) {
	    selection = new Selection(cursor);
	    rightArrow();
	    selection.end.copy(cursor);
	} else if (cursor.isEqual(selection.end)) {
	    rightArrow();
	    selection.end.copy(cursor);
	} else if (cursor.isEqual(selection.start)) {
	    rightArrow();
	    selection.start.copy(cursor);
	} else {
	    clearSelection();
	    selection = new Selection(cursor);
	    rightArrow();
	    selection.end.copy(cursor);
	}
	normalizeSelection();
	changeLine(cursor.line);
	repaintDisplay();
    }

    void dragLeft(){
	if (selection == null) {
	    selection = new Selection(cursor);
	    leftArrow();
	    selection.start.copy(cursor);
	} else if (cursor.isEqual(selection.start)) {
	    leftArrow();
	    selection.start.copy(cursor);
	} else if (cursor.isEqual(selection.end)) {
	    leftArrow();
	    selection.end.copy(cursor);
	} else {
	    clearSelection();
	    selection = new Selection(cursor);
	    leftArrow();
	    selection.start.copy(cursor);
	}
	normalizeSelection();
	changeLine(cursor.line);
	repaintDisplay();
    }


    /**
     * Skips the rest of the current word, then any non-word bytes, stopping at the line end. In
     * "foo  bar" from offset 0 it lands on offset 5, the start of "bar".
     */
    void
    rightWord(){
	byte[] cp = buffer.fetchLine(cursor.line, cursor.offset);
	int offset = buffer.fetchLineOffset();
	if (cp == null) {
	    bottomAlarm();
	    return;
	}
	if (cp[offset] == '\0') {
	    bottomAlarm();
	    return;
	}
	if (cp[offset] == '\n') {
	    return;
	}
	while (isWord(cp[offset])) {
	    offset++;
	    cursor.offset++;
	}
	while (cp[offset] != '\0' && cp[offset] != '\n' &&
	  !isWord(cp[offset])) {
	    offset++;
	    cursor.offset++;
	}
	findCursorColumn(1);
    }

    boolean
    isWord(byte b){
	// Letters count only if they are upper or lower case; digits and '_' also count.
	char x = (char)b;
	if (Character.isUpperCase(x) ||
	  Character.isLowerCase(x) ||
	  Character.isDigit(x) ||
	  b == '_') {
	    return true;
	} else {
	    return false;
	}
    }

    /**
     * Does not cross to the previous line. In "foo bar" from offset 4 it steps to 3, skips back to
     * 2, then walks back to 0, the start of "foo".
     */
    void
    leftWord(){
	byte[] cp = buffer.fetchLine(cursor.line, cursor.offset);
	int offset = buffer.fetchLineOffset();
	if (cp == null || (cursor.line == 0 && cursor.offset == 0)) {
	    topAlarm();
	    return;
	}
	if (cursor.offset == 0) {
	    return;
	}
	if (isWord(cp[offset])) {
	    offset--;
	    cursor.offset--;
	}
	while (cursor.offset != 0 && !isWord(cp[offset])) {
	    offset--;
	    cursor.offset--;
	}
	if (cursor.offset != 0) {
	    for (;;){
		offset--;
		cursor.offset--;
		// It overshoots by one onto the first non-word byte, then steps forward again.
		if (!isWord(cp[offset])) {
		    cursor.offset++;
		    break;
		}
		if (cursor.offset == 0) {
		    break;
		}
	    }
	}
	findCursorColumn(1);
    }

    boolean
    inWord(){
	byte[] cp = buffer.fetchLine(cursor.line, cursor.offset);
	int offset = buffer.fetchLineOffset();
	if (cp == null) {
	    return false;
	}
	return isWord(cp[offset]);
    }

    /**
     * Moves to the first character of the word that contains the cursor or ends just before it;
     * otherwise the cursor stays.
     */
    public
    void beginWord() {
	byte[] cp = buffer.fetchLine(cursor.line, cursor.offset);
	int offset = buffer.fetchLineOffset();
	if (cp == null) {
	    return;
	}
	if (cursor.offset == 0) {
	    return;
	}
	if (isWord(cp[offset]) || isWord(cp[offset-1])){
	    offset--;
	    cursor.offset--;
	    while (isWord(cp[offset])) {
		if (cursor.offset == 0) {
		    findCursorColumn(1);
		    return;
		}
		offset--;
		cursor.offset--;
	    }
	    cursor.offset++;
	    findCursorColumn(1);
	}
    }

    /**
     * Leaves the cursor on the last character of the word, not past it.
     */
    void
    endWord() {
	byte[] cp = buffer.fetchLine(cursor.line, cursor.offset);
	int offset = buffer.fetchLineOffset();
	if (cp == null) {
	    return;
	}
	if (!isWord(cp[offset])) {
	    return;
	}

	while (isWord(cp[offset])){
	    offset++;
	    cursor.offset++;
	}
	cursor.offset--;
	findCursorColumn(1);
    }


    public
    void beginFile(){
	cursor.line = 0;
	cursor.lpos = 0;
	if (displayColumn > 0) {
	    displayColumn = 0;
	    redraw();
	}
	cursor.column = 0;
	desiredColumn = 0;
	displayColumn = 0;
	if (sNotice != null) {
	    sNotice.scrollViewport(leftMargin+displayColumn*pixelsPerChar,
				   displayLine*pixelsPerLine);
	}
	cursor.offset = 0;
	findCursorColumn(1);
	refreshDisplay(0);
    }

    public
    void endFile(){
	int lastLine = buffer.lineCount();
	cursor.line = lastLine-1;
	// Mode 3 of `seek` supplies the start position of a line.
	cursor.lpos = buffer.seek(cursor.line, 3);
	endLine();
	if (box.height >= lastLine) {
	    refreshDisplay(0);
	} else {
	    refreshDisplay(lastLine-box.height);
	}
    }


    /**
     * Gate called before every edit; false means the edit must not go ahead. The first edit of an
     * unchanged buffer posts a change event before anything is modified.
     */
    public
    boolean changeAllowed(boolean deleteOp){
	if (readOnlyMode) {
	    if (changeNotify != null){
		changeNotify.postEvent(new Event(this, Event.ACTION_EVENT,
						 "jws.pce.ro-change"));
	    }
	    return false;
	}
	if (!buffer.hasChanged() && changeNotify != null){
	    changeNotify.postEvent(new Event(this, Event.ACTION_EVENT,
					     "jws.pce.change"));
	}
	if (selection != null){
	    deleteBlock();

	    // If the change operation does not also delete (that is, it
	    // is an insert or paste operation), then we are now ready to
	    // perform that change operation.  Otherwise, we are done.
	    if (deleteOp){
		return false;
	    }
	}
	return true;
    }

    public
    void enterCharacter(int k) {
	if (!changeAllowed(false)) {
	    return;
	}
	// For word wrap, x is the typing position and y the start of the current word. A newline is
	// inserted before the word unless it already starts the line, and the cursor then moves
	// forward by x-y, returning to just after the word.
	if (wordWrapSwitch && cursor.column >= box.width &&
	  !Character.isSpace((char)k)) {
	    int x = cursor.lpos+cursor.offset;
	    beginWord();
	    int y = cursor.lpos+cursor.offset;
	    if (cursor.offset != 0) {
		enterKey();
	    }
	    if (y < x) {
		cursor.offset += (x-y);
		findCursorColumn(1);
	    }
	}
        changeLine(cursor.line);
	// The byte goes in at the cursor's absolute position, and `rightArrow` then moves past it.
	buffer.seek(cursor.lpos+cursor.offset, 0);
	byte[] a = { (byte) k };
	buffer.insert(a, 0, 1);
	rightArrow();
	repaintDisplay();
    }


    public
    void tab() {
        enterCharacter('\t');
    }

    public
    void enterKey(){
	byte[] cp = { '\n' };
	if (!changeAllowed(false)) {
	    return;
	}
	buffer.seek(cursor.lpos+cursor.offset, 0);
	buffer.insert(cp, 0, 1);
	// Rows below the cursor row are moved down one row with a pixel copy instead of being redrawn,
	// and `selectiveScroll` moves their stale marks with them.
	int i = cursor.line-displayLine;
	if (i < box.height-2) {
	    verticalScroll(-1, i+1, box.width, box.height, -1);
	}
	selectiveScroll(i+1, box.height-1, -1);
	changeLine(cursor.line);
	// `beginLine` sets `desiredColumn` to 0 first, so `downArrow` lands at the start of the new
	// line.
	beginLine();
	downArrow();
	repaintDisplay();
    }


    public
    void deleteCharacter(){
	if (!changeAllowed(true)) {
	    return;
	}
	byte[] cp = buffer.fetchLine(cursor.line, cursor.offset);
	if (cp == null) {
	    return;
	}
	int k = buffer.fetchLineOffset();
	// A NUL here is the end of the buffer.
	int i = cp[k];
	if (i == '\0') {
	    bottomAlarm();
	    return;
	}
	int j;
	buffer.seek(cursor.lpos+cursor.offset, 0);
	// On a return, two bytes are deleted: the return and the byte after it.
	if (i == '\r') {
	    buffer.deleteText(1);
	    i = cp[k];
	}
	j = cursor.line-displayLine;
	buffer.deleteText(1);
	// After a newline is removed, the rows below move up one row.
	if (i == '\n') {
	    if (j < box.height-2) {
		verticalScroll(-1, j+1, box.width, box.height, 1);
	    }
	    selectiveScroll(j+1, box.height-1, 1);
	}
	changeLine(cursor.line);
	repaintDisplay();
    }

    public
    void backspace(){
	if (!changeAllowed(true)) {
	    return;
	}
	if (cursor.line == 0 && cursor.offset == 0) {
	    topAlarm();
	    return;
	}
	// At a line start this joins with the previous line by deleting its newline. Any selection was
	// already removed by `changeAllowed`, which then stops the method.
	if (cursor.offset != 0) {
	    leftArrow();
	    deleteCharacter();
	    return;
	} else {
	    upArrow();
	    endLine();
	    deleteCharacter();
	}
    }

    void
    deleteWord(){
	if (!changeAllowed(true)) {
	    return;
	}
    }

    public
    void deleteLine(){
	if (!changeAllowed(true)) {
	    return;
	}
	byte[] cp = buffer.fetchLine(cursor.line,0);
	if (cp == null) {
	    return;
	}
	int k = buffer.fetchLineOffset();
	byte ch;
	int delAmount = 0;
	// Counts the line's bytes up to and including its newline, or up to the NUL on the last line;
	// "abc\n" gives 4.
	do {
	    ch = cp[k++];
	    if (ch == '\0') {
		break;
	    }
	    delAmount++;
	} while (ch != '\n');
	int i;
	if (delAmount != 0) {
	    buffer.seek(cursor.lpos, 0);
	    buffer.deleteText(delAmount);
	    changeLine(cursor.line);
	}
	i = cursor.line-displayLine;
	if (i < box.height-1) {
	    // The cursor is hidden before the pixel copy so its image is not carried along with the
	    // text.
	    hideCursor();
	    verticalScroll(-1, i, box.width, box.height, 1);
	}
	selectiveScroll(i, box.height-1, 1);
	fixupColumn();
	updateTextCursor(true);
	repaintDisplay();
    }

    
    void
    moveBlock() {
	// Needs the cursor strictly outside the selection (code -2 or 2).
	int i = relativeLocation();
	if (i > -2 && i < 2) {
	    return;
	}
	FilePos save = new FilePos();
	save.copy(cursor);
	// Cutting moves the cursor to the selection start, so the saved cursor is restored before
	// pasting. Positions before the cut do not move.
	if (i < 0) {
	    cutToScrap();
	    cursor = save;
	    pasteFromScrap();
	} else {
	    // Positions after the cut move back by the block size: with a selection from 100 to 120
	    // and the cursor at 150, the paste goes to 130.
	    int spos = selection.start.lpos + selection.start.offset;
	    int size = (selection.end.lpos + selection.end.offset) - spos ;
	    int cpos = cursor.lpos + cursor.offset;
	    
	    cutToScrap();
	    cursor = save;
	    cursor.zap(cpos-size);
	    buffer.renormalize(cursor);
	    pasteFromScrap();
	}
	centerDisplay();
	redraw();
    }


    void
    copyBlock() {
	// Does nothing when there is no selection or the cursor lies inside it.
	int i = relativeLocation();
	if (i == 0) {
	    return;
	}
	copyToScrap();
	// The selection is dropped first, because `changeAllowed` would otherwise delete it before
	// pasting.
	clearSelection();
	pasteFromScrap();
    }


    void
    cutToScrap(){
	if (readOnlyMode) {
	    changeAllowed(false);
	    return;
	}
	copyToScrap();
	// Deleting the selection through changeAllowed marks a first edit as a change.
	if (selection != null)
	    changeAllowed(true);
    }

    void
    deleteBlock(){
	if (selection == null) {
	    return;
	}
	// The cursor moves to the selection start before the bytes between the two absolute positions
	// are deleted.
	cursor.copy(selection.start);
	int spos = selection.start.lpos+selection.start.offset;
	buffer.seek(spos, 0);
	int size = (selection.end.lpos+selection.end.offset)-spos;
	buffer.deleteText(size);
	clearSelection();
	centerDisplay();
	findCursorColumn(1);
	redraw();
    }

    void
    copyToScrap(){
	if (selection == null) return;
	int spos = selection.start.lpos+selection.start.offset;
	int size = (selection.end.lpos+selection.end.offset)-spos;
	buffer.seek(spos, 0);
	ClipBoard.put(buffer.extract(size));
    }

    void
    pasteFromScrap(){
	// Any selection is replaced first, so the seek below uses the cursor as it stands after that
	// deletion.
	if (!changeAllowed(false)) {
	    return;
	}
	buffer.seek(cursor.lpos+cursor.offset, 0);
	Object o = ClipBoard.get();
	if (o==null) return;
	String s = null;
	if (o instanceof String) {
	    s = (String)o;
	} else {
	    // Anything other than a String is pasted as its `toString` text.
	    s = o.toString();
	    if (s==null) return;
	}
	buffer.merge(s);
	redraw();
    }


    // Selects the text just found and centres the cursor on it.
    public
    void selectFound(FileRange foundString){
	int[] results = new int[2];
	// Reads the line and in-line offset of the buffer's current position, then derives the line
	// start as the found offset minus that in-line offset.
	buffer.getLineno(results);
	cursor.normal = false;
	cursor.line = results[0];
	cursor.offset = results[1];
	cursor.lpos = foundString.offset-cursor.offset;
	findColumn(cursor, 1);
	clearSelection();
	selection = new Selection(cursor);
	// Both the cursor and the selection end are moved past the found text, so the cursor sits
	// after the match.
	cursor.offset += foundString.length;
	selection.end.offset += foundString.length;
	findColumn(selection.end, 1);
	centerCursor();
	changeLine(cursor.line);
	repaintDisplay();
    }


    // Replaces the found text with s.
    public
    void applyReplace(FileRange foundString, byte[] s){
	buffer.seek(foundString.offset, 0);
	// Expects the selection set by `selectFound`. The cursor offset drops by the old length and
	// grows by the new one, so replacing 3 bytes with 5 moves it 2 bytes further.
	cursor.offset -= foundString.length;
	buffer.deleteText(foundString.length);
	buffer.insert(s, 0, s.length);
	cursor.offset += s.length;
	selection.end.copy(cursor);
	changeLine(cursor.line);
	if (changeNotify != null){
	    changeNotify.postEvent(new Event(this, Event.ACTION_EVENT,
					     "jws.pce.change"));
	}
	centerCursor();
    }





    public
    void clearSelection(){
	if (selection == null) {
	    return;
	}
	// Only marks the rows for redraw; callers repaint.
	for (int i = selection.start.line; i <= selection.end.line; i++) {
	    changeLine(i);
	}
	selection = null;
    }

    public
    boolean gotoLocation(int line, int column) {
	FilePos sp;
	if (line < 1 || line > buffer.lineCount()) {
	    return false;
	}
	sp = new FilePos();
	sp.line = line-1;
	if (column > 0) {
	    sp.offset = column-1;
	} else {
	    sp.offset = 0;
	}
	sp.lpos = buffer.seek(sp.line, 3);
	sp.offset = buffer.adjustForTab(sp.line, sp.offset);
	cursor = sp;
	centerDisplay();
	findCursorColumn(1);
	return true;
    }

    public
    void gotoTextLocation(int location) {
	FilePos sp;
	int[] pos = new int[2];
	// Converts an absolute position into a line and offset before moving the cursor there.
	buffer.seek(location, 0);
	buffer.getLineno(pos);
	sp = new FilePos(pos[0], pos[1]);
	sp.lpos = buffer.seek(pos[0], 3);
	cursor = sp;
	centerDisplay();
	findCursorColumn(1);
    }

    /**
     * Makes `ln` the top line and reuses pixels when the old and new views overlap. With 20 rows,
     * moving from 10 to 13 copies the pixels up 3 rows and shifts the status entries, leaving rows
     * 17 to 19 stale; moving from 10 to 7 leaves rows 0 to 2 stale. A jump of a full screen or
     * more makes every row stale.
     */
    public
    void refreshDisplay(int ln){
	int j = box.height, i = 0;
	if (ln <= displayLine-box.height || ln >= displayLine+box.height) {
	} else if (ln < displayLine) {
	    j = displayLine-ln;
	    hideCursor();
	    verticalScroll(-1, 0, box.width, box.height, -j);
	    // Entries hold line numbers, so after the shift they still match the lines those rows now
	    // show and are not redrawn.
	    System.arraycopy(lineStatus, 0, lineStatus, j,box.height-j);
	} else if (ln > displayLine) {
	    hideCursor();
	    int k = ln-displayLine;
	    i = box.height-k;
	    verticalScroll(-1, 0, box.width, box.height, k);
	    System.arraycopy(lineStatus, k, lineStatus, 0, i);
	} else {
	    j = 0;
	}
	for (; i < j; i++) {
	    lineStatus[i] = -1;
	}
	if (ln < displayLine) {
	    displayLine = ln;
	    if (buffer != null && sNotice != null) {
		// Scrolling up also resends the total height, which is the line count times the line
		// height.
		sNotice.sizeChange(0, buffer.lineCount()*pixelsPerLine);
	    }
	} else {
	    displayLine = ln;
	}
	if (sNotice != null) {
	    sNotice.scrollViewport(leftMargin+displayColumn*pixelsPerChar,
				   displayLine*pixelsPerLine);
	}
	updateTextCursor();
	repaintDisplay();
    }

    void topAlarm(){
    }
    void bottomAlarm(){
    }


    void
    centerDisplay(){
	if (box == null) {
	    return;
	}
	int ln = cursor.line;
	if (ln < displayLine || ln >= displayLine+box.height) {
	    if (ln < box.height/2) {
		ln = 0;
	    } else {
		ln -= box.height/2;
	    }
	    int lastLine = buffer.lineCount();
	    if (lastLine >= box.height && ln+box.height > lastLine) {
		ln = lastLine-box.height;
	    }
	    refreshDisplay(ln);
	} else if (buffer.lineCount() <= box.height) {
	    refreshDisplay(0);
	}
    }

    public
    int getPaddingHeight() {
	int paddingSize = 0;
	// Pixel height of the empty area below the last line when the end of the file is in view: with
	// 20 rows, 100 lines and the view at 90, it is 10 lines' worth of pixels.
	if ((box != null) && (buffer != null)) {
	    int lineCount = buffer.lineCount(); 
	    if ((lineCount - displayLine) < box.height) {
		paddingSize = (box.height - 
			       (buffer.lineCount() - displayLine)) *
		  pixelsPerLine;
	    }
	}
	return paddingSize; 
    }


    void
    updateTextCursor(boolean forceFocus){
	// Cursor moves caused by the user draw the focused image even when focus has not been reported
	// yet.
	if (forceFocus && !hasfocus) {
	    hasfocus = true;
	}
	updateTextCursor();
    }

    void
    updateTextCursor(){
	Graphics g = getGraphics();
	int x = cursor.column-displayColumn;
	int y = cursor.line-displayLine;
	if (cursorloc != null) {
	    // Does nothing when the cursor is drawn at the same cell with the same focus state;
	    // otherwise the old image is erased first.
	    if (x == cursorloc.x && y == cursorloc.y && drawnfocus == hasfocus) {
		return;
	    }
	    hideCursor();
	}
	cursorloc = new Point(x, y);
	drawCursor(g, x, y, hasfocus);
	drawnfocus = hasfocus;
    }


    /**
     * Erases the cursor by clearing its image rectangle and repainting that clip, so the text
     * under it comes back. It uses `drawnfocus` because the two images are placed differently. If
     * the image size is not yet known, nothing is erased, but `cursorloc` is still cleared.
     */
    synchronized
    void
    hideCursor(){
	if (cursorloc != null){
	    Graphics g = getGraphics();
	    Image img = (drawnfocus) ? SourceText.cursor : SourceText.dimcursor;
	    int x = leftMargin+cursorloc.x*pixelsPerChar-2;
	    int y = (cursorloc.y+1)*pixelsPerLine-(drawnfocus ? 6 : 5);
	    int w = img.getWidth(this), h = img.getHeight(this);
	    cursorloc = null;
	    if (w > 0 && h > 0) {
		    g.clipRect(x, y, w, h);
		    g.clearRect(x, y, w, h);
		    paint(g);
		}
	}
    }

    void
    drawCursor(Graphics g, int x, int y, boolean focus){
	// The image sits 2 pixels left of the cell, with its bottom 6 (focused) or 5 (dim) pixels
	// above the row's bottom edge.
	g.drawImage((focus ? SourceText.cursor : SourceText.dimcursor),
		    leftMargin+x*pixelsPerChar-2,
		    (y+1)*pixelsPerLine-(focus ? 6 : 5), this);
    }


    void
    verticalScroll(int x, int y, int width, int height, int dy){
	verticalScroll(getGraphics(),x,y,width,height,dy);
    }

    /**
     * Arguments are in cells; an x of -1 starts at pixel 0 and includes the gutter. A positive
     * `dy` moves rows up: for `deleteLine` at row 5 of 20, rows 6 to 19 go to rows 5 to 18. A
     * negative `dy` moves rows down, with the height clipped at the last row.
     */
    void
    verticalScroll(Graphics g, int x, int y, int width, int height, int dy){
	if (dy > 0) {
	    height -= dy;
	    y += dy;
	    if (y+height > box.height) {
		height = box.height-y;
	    }
	} else {
	    if (y+height-dy > box.height) {
		height = box.height-(y-dy);
	    }
	}
	width *= pixelsPerChar;
	if (x < 0) {
	    x = 0;
	    width += leftMargin;
	} else {
	    x = leftMargin+x*pixelsPerChar;
	}
	g.copyArea(x, y*pixelsPerLine, width, height*pixelsPerLine, 0,
		   -dy*pixelsPerLine);
    }


    void
    normalizeSelection(){
	if (selection == null) {
	    return;
	}
	// An empty selection is dropped, and reversed ends are swapped.
	if (selection.start.isEqual(selection.end)) {
	    selection = null;
	} else if(selection.start.lpos+selection.start.offset >
		  selection.end.lpos+selection.end.offset) {
	    FilePos x = selection.start;
	    selection.start = selection.end;
	    selection.end = x;
	}
    }

    /**
     * Gives the cursor's place relative to the selection: -2 before it, -1 at the start, 1 at the
     * end, 2 after it. The result is 0 inside, or when there is no selection or an empty one.
     */
    int
    relativeLocation(){
	if (selection == null) {
	    return 0;
	}
	int spos = selection.start.lpos+selection.start.offset;
	int epos = selection.end.lpos+selection.end.offset;
	if (spos >= epos) {
	    return 0;
	}
	int cpos = cursor.lpos+cursor.offset;
	if (cpos < spos) {
	    return -2;
	} else if (cpos == spos) {
	    return -1;
	} else if (cpos > epos) {
	    return 2;
	} else if (cpos == epos) {
	    return 1;
	} else {
	    return 0;
	}
    }

    // Recomputes f's column; modes 3-7 first adjust f for an edit at
    // the cursor, mode 2 also moves f to the end of its line.
    public
    void findColumn(FilePos f, int fa){

	// Mode 3 follows a byte inserted at the cursor, and mode 5 a byte deleted. Mode 4 follows a
	// newline inserted at the cursor, moving positions after it onto the next line. Mode 6 follows
	// the cursor line being joined with the next, and mode 7 follows the cursor line being
	// deleted.
	switch (fa) {
	case 4:
	    if (f.line > cursor.line) {
		f.line++;
		f.lpos = buffer.seek(f.line, 3);
		return;
	    } else if (f.line == cursor.line && f.offset > cursor.offset) {
		f.offset -= cursor.offset;
		f.line++;
		f.lpos = buffer.seek(f.line, 3);
	    } else {
		return;
	    }
	    break;
	case 3:
	    if (f.line == cursor.line && f.offset > cursor.offset) {
		f.offset++;
	    } else {
		return;
	    }
	    break;
	case 5:
	    if (f.line == cursor.line && f.offset > cursor.offset) {
		f.offset--;
	    } else {
		return;
	    }
	    break;
	case 6:
	    if (f.line > cursor.line+1) {
		f.line--;
		f.lpos = buffer.seek(f.line, 3);
		return;
	    } else if (f.line == cursor.line+1){
		f.offset += cursor.offset;
		f.line--;
		f.lpos = buffer.seek(f.line, 3);
	    } else {
		return;
	    }
	    break;
	case 7:
	    if (f.line > cursor.line) {
		f.line--;
		f.lpos = buffer.seek(f.line, 3);
	    } else if (f.line == cursor.line) {
		f.column = 0;
		f.offset = 0;
	    }
	    return;
	}

	// Recomputes the column by walking `offset` bytes from the line start with tab stops of 8.
	// Mode 2 walks to the line end instead: for "ab\tc\n" the column becomes 9 and the offset 4.
	byte[] cp = buffer.fetchLine(f.line,0);
	if (cp == null){
	    f.column = 0;
	    return;
	}
	int j, k;
	k = buffer.fetchLineOffset();
	if (fa == 2){
	    j = Integer.MAX_VALUE;
	} else {
	    j = f.offset;
	}
	f.column = 0;
	while (j != 0) {
	    byte ch = cp[k++];
	    if (fa == 2 && (ch == '\n' || ch == '\0')) {
		f.offset = Integer.MAX_VALUE-j;
		break;
	    }
	    if (ch=='\t') {
		f.column = ((f.column+8)&(~7));
	    }
	    else if (ch=='\n') {
		return;
	    }
	    else if (ch=='\r') {
		// A return does not count toward the offset.
		continue;
	    }
	    else {
		f.column++;
	    }
	    j--;
	}
    }

    
    /**
     * After the column is recomputed, the view is scrolled sideways to keep the cursor visible.
     * With 80 columns, a cursor at column 85 moves the view to column 6, so the cursor is the last
     * visible column.
     */
    void
    findCursorColumn(int relativeFlag){
	if (box == null) {
	    return;
	}
	findColumn(cursor, relativeFlag);
	if (cursor.column < displayColumn) {
	    displayColumn = cursor.column;
	    if (sNotice != null) {
		sNotice.scrollViewport(leftMargin+displayColumn*pixelsPerChar,
				       displayLine*pixelsPerLine);
	    }
	    redraw();
	} else if (cursor.column >= displayColumn+box.width){
	    displayColumn = 1+cursor.column-box.width;
	    if (sNotice != null) {
		sNotice.scrollViewport(leftMargin+displayColumn*pixelsPerChar,
				       displayLine*pixelsPerLine);
	    }
	    redraw();
	}
	desiredColumn = cursor.column;
	postEvent(new Event(cursor, Event.ACTION_EVENT, "cursor.loc"));
	updateTextCursor(true);
    }

    void
    fixupColumn(){
	// Places the cursor on its line at the first position whose column reaches `desiredColumn`,
	// stopping at the line end or a return. A tab can overshoot: with a desired column of 5, a
	// leading tab gives column 8, offset 1.
	byte[] cp = buffer.fetchLine(cursor.line, 0);
	int k = buffer.fetchLineOffset();
	// The value of `seek(0, 1)` after the fetch is stored as the line start.
	cursor.lpos = buffer.seek(0, 1);
	// A line past the end of the buffer puts the cursor and the view at column 0.
	if (cp == null) {
	    cursor.column = 0;
	    int i = displayColumn;
	    displayColumn = desiredColumn = cursor.column;
	    if (sNotice != null) {
		sNotice.scrollViewport(leftMargin+displayColumn*pixelsPerChar,
				       displayLine*pixelsPerLine);
	    }
	    if (i != 0) {
		redraw();
	    }
	    postEvent(new Event(cursor, Event.ACTION_EVENT, "cursor.loc"));
	    return;
	}
	for (cursor.column = 0, cursor.offset = 0;
	  cursor.column < desiredColumn;
	  cursor.offset++) {
	    byte ch = cp[k++];
	    if (ch == '\n') {
		break;
	    }
	    if (ch == '\0') {
		break;
	    }
	    if (ch=='\t') {
		cursor.column = ((cursor.column+8)&(~7));
	    }
	    else if (ch=='\r') {
		break;	// There's no column after a return...
	    }
	    else {
		cursor.column++;
	    }
	}

	/* Handle display correction */
	if (cursor.column < displayColumn) {
	    displayColumn = cursor.column;
	    if (sNotice != null) {
		sNotice.scrollViewport(leftMargin+displayColumn*pixelsPerChar,
				       displayLine*pixelsPerLine);
	    }
	    redraw();
	} else if (cursor.column >= displayColumn+box.width){
	    displayColumn = 1+cursor.column-box.width;
	    if (sNotice != null) {
		sNotice.scrollViewport(leftMargin+displayColumn*pixelsPerChar,
				       displayLine*pixelsPerLine);
	    }	    redraw();
	}
	postEvent(new Event(cursor, Event.ACTION_EVENT, "cursor.loc"));
    }


    /*
    Mark the lines vacated by a scroll as needing repaint in the screen map.
    */
    void
    selectiveScroll(int from, int to, int by){
	// Line numbers shift with the copied pixels, so the unchanged entries still match. Only -1
	// marks have to move, by `by` rows, and the row opened by the scroll is marked as well.
	int i;
	
	if (by > 0) {
	    for (i = from+by; i < to; i++) {
		if (lineStatus[i] == -1) {
		    lineStatus[i-by] = -1;
		}
	    }
	    lineStatus[to] = -1;
	} else {
	    for (i = from; i < to+by; i++) {
		if (lineStatus[i] == -1) {
		    lineStatus[i-by] = -1;
		}
	    }
	    if (from < box.height) {
		lineStatus[from] = -1;
	    }
	}
    }

    void
    repaintDisplay() {
	// Uses its own Graphics and disposes it afterwards.
	Graphics g = getGraphics();
	repaintDisplay(g);
	if (g != null)
	    g.dispose();
    }

    void
    repaintDisplay(Graphics g){
	if (box == null) {
	    return;
	}
	// Redraws only the rows whose recorded line differs from the line they should show, then
	// records the line.
	for (int i = 0, j = displayLine; i < box.height; i++, j++) {
	    if (lineStatus[i] != j) {
		formatLine(g, j);
		lineStatus[i] = j;
	    }
	}
    }
}
