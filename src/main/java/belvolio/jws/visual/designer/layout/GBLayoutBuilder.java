/*
 * Lets a designer edit a grid-bag layout visually. A GBPanel delegates its layout, painting and
 * events to this builder, which owns the GBLayout and manages its column widths, row heights,
 * weights and per-component constraints. In layout mode every column and row is padded by emptyPad
 * and components get hard insets, so a bevelled grid with selection marks can be painted around
 * them into an off-screen buffer; preview mode removes the padding and insets. Mouse and key
 * events select cells and components, move components between cells and nested panels, resize
 * their spans, add or delete rows and columns, and drop palette items. Structural edits go to the
 * shadow attribute managers through the setShadow methods, while superinvalidate and revalidate
 * make validate recache the positions and the component matrix that hit testing and painting read.
 */
package belvolio.jws.visual.designer.layout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.util.Enumeration;
import java.util.Hashtable;

import belvolio.jws.visual.designer.AMTracker;
import belvolio.jws.visual.designer.VJUtil;
import belvolio.jws.visual.designer.base.Designer;
import belvolio.jws.visual.rt.awt.GBConstraints;
import belvolio.jws.visual.rt.awt.GBContainer;
import belvolio.jws.visual.rt.awt.GBLayout;
import belvolio.jws.visual.rt.awt.GBPanel;
import belvolio.jws.visual.rt.awt.VJPanel;
import belvolio.jws.visual.rt.base.AttributeManager;
import belvolio.jws.visual.rt.base.DesignerAccess;
import belvolio.jws.visual.rt.base.Global;
import belvolio.jws.visual.rt.base.Group;
import belvolio.jws.visual.rt.base.Message;
import belvolio.jws.visual.rt.base.Root;
import belvolio.jws.visual.rt.base.Shadow;
import belvolio.jws.visual.rt.shadow.java.awt.ComponentShadow;
import belvolio.jws.visual.rt.shadow.java.awt.ContainerShadow;

/**
 * One builder serves one GBPanel, bound through setGBPanel. Almost every method dereferences
 * gbpanel or reaches the enclosing VJLayout, so the panel must be set and placed inside a VJLayout
 * before events or painting arrive.
 */
public class GBLayoutBuilder implements GBContainer, LayoutPanel {
    
    /**
     * Shared by every builder. moveUp registers a panel here when no grid accepts a moved
     * component, and mouseMove and mouseEnter call check on it with each new event.
     */
    private static PendingDrop pendingDrop;
    
    // Drag modes.
    private static final int NORMAL = 0;
    /**
     * The dragmode values. trySelectComponent sets MOVE and tryResizeComponent sets RESIZE on
     * mouse down; doMouseUp always puts the mode back to NORMAL.
     */
    private static final int MOVE = 1;
    private static final int RESIZE = 2;
    
    // Various parameters.
    private static final int DELETE_KEY = 127;
    private static final int RIGHT_MOUSE = 4;
    /**
     * The order matches the eight points from getResizePoints, so the handle hit at index i picks
     * resizecursors[i]; for example, handle 0 (top left) gives the north-west cursor.
     */
    private static final int[] resizecursors = {Frame.NW_RESIZE_CURSOR, Frame.N_RESIZE_CURSOR, Frame.NE_RESIZE_CURSOR, Frame.W_RESIZE_CURSOR, Frame.E_RESIZE_CURSOR, Frame.SW_RESIZE_CURSOR, Frame.S_RESIZE_CURSOR, Frame.SE_RESIZE_CURSOR};
    /**
     * leftWidth is the thickness of the bevelled line at the left or top of each cell. rightWidth
     * - extraRightWidth (3 pixels) is how far the closing right and bottom lines and the outline
     * edges are pulled inward, and rightWidth is also the size used for resize-handle hit boxes.
     */
    private static final int leftWidth = 3;
    private static final int rightWidth = 4;
    private static final int extraRightWidth = 1;
    /**
     * Added to every stored column width and row height while in layout mode, so that empty cells
     * stay visible and the grid lines have room. The getters take it off again, so callers and
     * shadows always see unpadded sizes.
     */
    private static final int emptyPad = 10;
    static final int minColumnWidth = 14;
    static final int minRowHeight = 14;
    /**
     * layoutInsets uses this as the hard inset on the top and left of every component, and on its
     * right or bottom when it touches the last column or row.
     */
    static final int minInset = 10;
    
    // Global state variables
    private int dragmode;
    /**
     * While a RESIZE drag is active, resizeRect holds the candidate span in grid cells.
     * getResizePoints draws handles from it instead of the constraints whenever it is non-null.
     */
    private ResizeControl resizeControl;
    private Rectangle resizeRect;
    private boolean layoutMode;
    private boolean grabFocus = false;
    private boolean selfSelected = false;
    /**
     * A value of -1 means no column or row is selected.
     */
    private int selectedColumn = -1;
    private int selectedRow = -1;
    /**
     * A value of -2 means nothing is pending; -1 is a valid pending value that clears the
     * selection. updatePendingRowColumn applies and resets these fields.
     */
    int pendingRow = -2;
    int pendingColumn = -2;
    /**
     * The mouse-down point. moveMotion starts a drag only once the pointer is more than 4 pixels
     * (Manhattan distance) away from it.
     */
    int dragX;
    int dragY;
    /**
     * Used as a set: each selected component is both key and value. selectedComponent returns
     * whichever key the enumeration yields first.
     */
    private Hashtable selectedCompTable;
    
    // IPS Protocol Fields
    private GBLayout gridbag;
    /**
     * Refreshed by cachePaintInfo on every validate. dims holds the laid-out column widths and row
     * heights; pos[0] and pos[1] hold the pixel boundaries of columns and rows, each one entry
     * longer than the matching dims array.
     */
    private Point origin;
    private int dims[][];
    private int pos[][];
    private int width;
    private int height;
    /**
     * Indexed [column][row]. Each cell holds the component whose span covers it, or null. It is
     * rebuilt only in layout mode, and hit testing and grid-line drawing read it.
     */
    private Component[][] compmatrix;
    GBPanel gbpanel;
    
    // Paint management fields.
    private boolean bufferPainted = false;
    private Image buffer;
    /**
     * Inner size of the previous buffer, after the panel insets have been taken off.
     */
    private int prevW;
    private int prevH;
    
    // Variables for Windows hack for spurrious mouse up events.
    private boolean ignoreMouse = false;
    private boolean ignoreMove = false;
    /**
     * Location of the last press, recorded on Windows only, so that mouseDown can tell a real
     * double click from two clicks at different places.
     */
    private int prevX;
    private int prevY;
    
    static {
        pendingDrop = new PendingDrop();
    }
    
    public GBLayoutBuilder() {
        this(1, 1);
    }
    
    /**
     * Counts below 1 are raised to 1. Every column and row starts at the 14-pixel minimum. Widths
     * are set first, and setColumnWidths and setRowHeights grow the weight arrays with zeros; the
     * explicit zero weights then replace those arrays. With no panel yet, superinvalidate does
     * nothing here.
     */
    public GBLayoutBuilder(int rows, int columns) {
        
        if (rows < 1) {
            rows = 1;
        }
        if (columns < 1) {
            columns = 1;
        }
        
        // Initialize the global state variables
        layoutMode = false;
        selectedCompTable = new Hashtable();
        
        // Initialize the IPS Protocol Fields
        gridbag = new GBLayout();
        
        // Handles setting up the default column widths and row heights.
        int columnWidths[] = new int[columns];
        int rowHeights[] = new int[rows];
        for (int columnControl = 0; columnControl < columns; columnControl++) {
            columnWidths[columnControl] = minColumnWidth;
        }
        for (int rowControl = 0; rowControl < rows; rowControl++) {
            rowHeights[rowControl] = minRowHeight;
        }
        setColumnWidths(columnWidths);
        setRowHeights(rowHeights);
        
        // Default weights.
        double columnWeights[] = new double[columns];
        double rowWeights[] = new double[rows];
        setColumnWeights(columnWeights);
        setRowWeights(rowWeights);
    }
    
    /**
     * Installs this builder's gridbag as the panel's real layout manager through setLayoutSuper. A
     * null panel is only recorded.
     */
    public void setGBPanel(GBPanel gbpanel) {
        this.gbpanel = gbpanel;
        if (this.gbpanel != null) {
            this.gbpanel.setLayoutSuper(gridbag);
            superinvalidate();
        }
    }
    
    /**
     * Walks up from gbpanel to the first VJLayout ancestor and returns null when there is none.
     * Only unselectComponent checks for null; other callers use the result directly.
     */
    private VJLayout VJLayout() {
        Component panel = gbpanel;
        while (panel != null && !(panel instanceof VJLayout)) {
            panel = panel.getParent();
        }
        return (VJLayout)panel;
    }
    
    /**
     * Does nothing, so the gridbag installed by setGBPanel stays in place.
     */
    public void setLayout(LayoutManager lm) {
    }
    
    /**
     * Runs after the layout pass. cachePaintInfo runs in both modes because draw needs origin and
     * pos. In layout mode the component matrix is rebuilt before the repaint, since painting reads
     * it.
     */
    public void validate() {
        cachePaintInfo();
        bufferPainted = false;
        if (layoutMode) {
            cacheCompMatrix();
            if (selfSelected) {
                VJLayout().repaintBars();
            }
            gbpanel.repaint();
        }
    }
    
    /**
     * Does nothing; superinvalidate performs the invalidation of the panel and its ancestors.
     */
    public void invalidate() {}
    
    /**
     * flags are ignored. Cell placement comes only from setConstraints.
     */
    public Component add(Component comp, int flags) {
        superinvalidate();
        return comp;
    }
    
    /**
     * Unselecting first erases the component's selection marks from the buffer while its
     * constraints are still known.
     */
    public void remove(Component comp) {
        unselectComponent(comp);
        superinvalidate();
    }
    
    public void removeAll() {
        unselectAllComponents();
        superinvalidate();
    }
    
    public void update(Graphics g) {
        draw(g);
    }
    
    public void paint(Graphics g) {
        draw(g);
    }
    
    public void repaint() {
        bufferPainted = false;
        gbpanel.repaint();
    }
    
    /**
     * Key events go to keyUp or keyDown first. When those do not consume a key, it is forwarded to
     * the selected component's shadow. Each mouse event goes to its own handler, and any other
     * event returns false.
     */
    public boolean handleEvent(Event evt) {
        switch (evt.id) {
            
            case Event.KEY_RELEASE:
            case Event.KEY_ACTION_RELEASE: {
                return !keyUp(evt, evt.key) ? forwardEvent(evt) : true;
            }
            
            case Event.KEY_PRESS:
            case Event.KEY_ACTION: {
                return !keyDown(evt, evt.key) ? forwardEvent(evt) : true;
            }
            
            case Event.MOUSE_DOWN: {
                return mouseDown(evt, evt.x, evt.y);
            }
            
            case Event.MOUSE_DRAG: {
                return mouseDrag(evt, evt.x, evt.y);
            }
            
            case Event.MOUSE_UP: {
                return mouseUp(evt, evt.x, evt.y);
            }
            
            case Event.MOUSE_ENTER: {
                return mouseEnter(evt, evt.x, evt.y);
            }
            
            case Event.MOUSE_EXIT: {
                return mouseExit(evt, evt.x, evt.y);
            }
            
            case Event.MOUSE_MOVE: {
                return mouseMove(evt, evt.x, evt.y);
            }
            
            default:
            return false;
        }
    }
    
    // This is called when the user presses a key on the GBLayout editor
    // panel and there is a component within the panel selected.
    private boolean forwardEvent(Event evt) {
        // Posts the event as an "AWT" message to the shadow of the selected component. It returns
        // false even after posting, so handleEvent reports the key as not handled.
        Component comp = selectedComponent();
        if (comp == null) {
            return false;
        }
        
        AttributeManager manager = lookupShadow(comp);
        if (manager == null) {
            return false;
        }
        
        // Forward event so component gets the message.
        manager.postMessage(new Message(manager, "AWT", evt, true));
        
        return false;
    }
    
    /**
     * Copies location, size and minsize from the constraints already stored for comp into the
     * incoming object, which changes the caller's object, so that computed geometry survives the
     * update. growGrid then widens the grid to fit the span. A clone is stored, with hard insets
     * that depend on the mode.
     */
    public void setConstraints(Component comp, GBConstraints constraints) {
        
        GBConstraints oldConstraints = gridbag.getConstraints(comp);
        if (oldConstraints != null) {
            constraints.location = oldConstraints.location;
            constraints.size = oldConstraints.size;
            constraints.minsize = oldConstraints.minsize;
        }
        
        // For example, with 2 columns and gridx=1, gridwidth=3, the span ends at 4, so columns 2
        // and 3 are appended before the constraints are stored.
        growGrid(constraints);
        GBConstraints newconstraints = (GBConstraints)constraints.clone();
        
        if (layoutMode) {
            newconstraints.hardinsets = layoutInsets(newconstraints);
        } else {
            newconstraints.hardinsets = new Insets(0, 0, 0, 0);
        }
        
        gridbag.setConstraints(comp, newconstraints);
        
        superinvalidate();
    }
    
    public GBConstraints getConstraints(Component comp) {
        return gridbag.getConstraints(comp);
    }

    /**
     * The widths array is extended with zeros to match the weights length. The weights array
     * itself is stored without a copy, so it stays shared with the caller. A null argument is
     * ignored.
     */
    public void setColumnWeights(double[] weights) {
        
        if (weights == null) {
            return;
        }
        
        gridbag.columnWidths = ensureLength(gridbag.columnWidths, weights.length);
        gridbag.columnWeights = weights;
    }
    
    /**
     * Same as setColumnWeights, for rows: heights are extended to the weights length and the array
     * is stored as given.
     */
    public void setRowWeights(double[] weights) {
        
        if (weights == null) {
            return;
        }
        
        gridbag.rowHeights = ensureLength(gridbag.rowHeights, weights.length);
        gridbag.rowWeights = weights;
    }
    
    public double[] getColumnWeights() {
        return gridbag.columnWeights;
    }
    
    public double[] getRowWeights() {
        return gridbag.rowWeights;
    }
    
    /**
     * Clones the input so the padding does not change the caller's array. In layout mode each
     * width gets emptyPad added, so 14 is stored as 24. The weights array is extended with zeros
     * when it is shorter than the widths.
     */
    public void setColumnWidths(int[] cws) {
        
        if (cws == null) {
            return;
        }

        int temp[] = cloneArray(cws);
        gridbag.columnWeights = ensureLength(gridbag.columnWeights, temp.length);
        
        if (layoutMode) {
            for (int nicki = 0; nicki < temp.length; nicki++) {
                temp[nicki] += emptyPad;
            }
        }
        
        gridbag.columnWidths = temp;
        
        superinvalidate();
    }
    
    /**
     * Mirror of setColumnWidths, for rows: cloned, padded by emptyPad in layout mode, and row
     * weights extended to match.
     */
    public void setRowHeights(int[] rhs) {
        
        if (rhs == null) {
            return;
        }
        
        int temp[] = cloneArray(rhs);
        gridbag.rowWeights = ensureLength(gridbag.rowWeights, temp.length);
        
        if (layoutMode) {
            for (int davis = 0; davis < temp.length; davis++) {
                temp[davis] += emptyPad;
            }
        }
        
        gridbag.rowHeights = temp;
        
        superinvalidate();
    }
    
    /**
     * Never shrinks. It returns the same array when it is already long enough, a zero-filled copy
     * when it is shorter, and a new zero array for null.
     */
    private int[] ensureLength(int[] temp, int length) {
        
        if (temp == null) {
            return new int[length];
        }
        
        if (temp.length < length) {
            int newtemp[] = new int[length];
            System.arraycopy(temp, 0, newtemp, 0, temp.length);
            return newtemp;
        }
        
        return temp;
    }
    
    private double[] ensureLength(double temp[], int length) {
        
        if (temp == null) {
            return new double[length];
        }
        
        if (temp.length < length) {
            double newtemp[] = new double[length];
            System.arraycopy(temp, 0, newtemp, 0, temp.length);
            return newtemp;
        }
        
        return temp;
    }
    
    /**
     * Returns a copy with the layout-mode padding removed, so a stored 24 comes back as 14. In
     * preview mode the copy is returned unchanged.
     */
    public int[] getColumnWidths() {
        
        int temp[] = cloneArray(gridbag.columnWidths);
        
        if (layoutMode) {
            for (int catsupmybrother = 0; catsupmybrother < temp.length;
                catsupmybrother++)
            {
                temp[catsupmybrother] -= emptyPad;
            }
        } else {
            return temp;
        }
        
        return temp;
    }
    
    /**
     * Mirror of getColumnWidths, for row heights.
     */
    public int[] getRowHeights() {
        
        int temp[] = cloneArray(gridbag.rowHeights);
        
        if (layoutMode) {
            for (int eating = 0; eating < temp.length; eating++) {
                temp[eating] -= emptyPad;
            }
        } else {
            return temp;
        }
        
        return temp;
    }
    
    /**
     * Reads the shadow's "GBConstraints" attribute and clones it, so edits do not touch the stored
     * value; a new default object is used when the attribute is absent. A gridx or gridy of -1 is
     * replaced by 0, giving the cell a real position.
     */
    private GBConstraints lookupConstraints(AttributeManager target) {
        
        GBConstraints manager =
        (GBConstraints)target.get("GBConstraints");
        
        if (manager == null) {
            manager = new GBConstraints();
        } else {
            manager = (GBConstraints)manager.clone();
        }
        
        if (manager.gridx == -1) {
            manager.gridx = 0;
        }
        if (manager.gridy == -1) {
            manager.gridy = 0;
        }
        
        return manager;
    }
    
    /**
     * Validating the enclosing window runs the layout and calls validate here, which refreshes
     * pos, dims and compmatrix before the VJLayout checks positions. Nothing happens when the
     * panel has no window.
     */
    public void revalidate() {
        Container win = VJUtil.util.getWindow(gbpanel);
        if (win != null) {
            win.validate();
            VJLayout().checkPositions();
        }
    }
    
    /**
     * Marks the buffer dirty and invalidates the panel and each ancestor up to and including the
     * first Window, so the next window validate lays out the whole chain again. It returns early
     * until a panel is bound.
     */
    public void superinvalidate() {
        if (gbpanel == null) {
            return;
        }
        bufferPainted = false;
        gbpanel.invalidate();
        Component parent;
        for (parent = gbpanel.getParent(); parent != null;
            parent = parent.getParent())
        {
            parent.invalidate();
            if (parent instanceof Window) {
                break;
            }
        }
    }
    
    /**
     * Enters layout mode, guarded by the flag so the padding is added only once. It pads every
     * column and row, then gives each child hard insets from layoutInsets so the grid lines fit
     * between components.
     */
    public void layoutMode() {
        
        if (layoutMode) {
            return;
        }
        layoutMode = true;
        
        for (int nicki = 0; nicki < gridbag.columnWidths.length;
            nicki++)
        {
            gridbag.columnWidths[nicki] += emptyPad;
        }
        for (int davis = 0; davis < gridbag.rowHeights.length;
            davis++)
        {
            gridbag.rowHeights[davis] += emptyPad;
        }
        
        int count = gbpanel.countComponents();
        for (int i = 0; i < count; i++) {
            Component comp = gbpanel.getComponent(i);
            GBConstraints c = gridbag.getConstraints(comp);
            c.hardinsets = layoutInsets(c);
            gridbag.setConstraints(comp, c);
        }
    }
    
    /**
     * Reverses layoutMode: removes the padding and zeroes each child's hard insets so components
     * fill their cells.
     */
    public void previewMode() {
        
        if (!layoutMode) {
            return;
        }
        layoutMode = false;
        
        for (int nicki = 0; nicki < gridbag.columnWidths.length;
            nicki++)
        {
            gridbag.columnWidths[nicki] -= emptyPad;
        }
        for (int davis = 0; davis < gridbag.rowHeights.length;
            davis++)
        {
            gridbag.rowHeights[davis] -= emptyPad;
        }
        
        int count = gbpanel.countComponents();
        for (int i = 0; i < count; i++) {
            Component comp = gbpanel.getComponent(i);
            GBConstraints c = gridbag.getConstraints(comp);
            c.hardinsets = new Insets(0, 0, 0, 0);
            gridbag.setConstraints(comp, c);
        }
    }
    
    public void select() {
        if (selfSelected) {
            return;
        }
        selfSelected = true;
        repaint();
    }
    
    /**
     * selfSelected is cleared first, so the selectColumn(-1) and selectRow(-1) calls below no
     * longer notify the VJLayout.
     */
    public void unselect() {
        if (!selfSelected) {
            return;
        }
        selfSelected = false;
        unselectAllComponents();
        selectColumn(-1);
        selectRow(-1);
        repaint();
    }
    
    /**
     * Asks the VJLayout for focus and clears grabFocus, which mouseDown and delete set so that
     * focus is taken on the next mouse-up or key-up.
     */
    private void getTheFocus() {
        VJLayout().getFocus();
        grabFocus = false;
    }
    
    public int[][] getPositions() {
        return pos;
    }
    
    /**
     * Changes the gridbag's weight array in place and pushes that same array to the shadow. The
     * index must be within the current column count.
     */
    public void setColumnWeight(int i, double value) {
        gridbag.columnWeights[i] = value;
        setShadowColumnWeights(gridbag.columnWeights);
        superinvalidate();
    }
    
    public void setRowWeight(int i, double value) {
        gridbag.rowWeights[i] = value;
        setShadowRowWeights(gridbag.rowWeights);
        superinvalidate();
    }
    
    /**
     * Works on the unpadded copy from getColumnWidths, so value is an unpadded width. Only the
     * shadow receives the new array here, not gridbag directly.
     */
    public void setColumnWidth(int i, int value) {
        int temp[] = getColumnWidths();
        temp[i] = value;
        setShadowColumnWidths(temp);
        superinvalidate();
    }
    
    public void setRowHeight(int i, int value) {
        int temp[] = getRowHeights();
        temp[i] = value;
        setShadowRowHeights(temp);
        superinvalidate();
    }
    
    /**
     * The argument must be non-null; gridbag's width and height arrays are always set by the
     * constructor.
     */
    private int[] cloneArray(int[] array) {
        int[] newarray = new int[array.length];
        System.arraycopy(array, 0, newarray, 0, array.length);
        return newarray;
    }
    
    /**
     * Any pending column is cancelled first. The old highlight is painted over in the background
     * colour into the buffer before the index changes, because the erase needs the old index. The
     * VJLayout is told only while this panel is selected. Synchronized with draw.
     */
    public synchronized void selectColumn(int column) {
        pendingColumn = -2;
        if (selectedColumn == column) {
            return;
        }
        if (selectedColumn != -1 && buffer != null) {
            fillSelectedColumn(buffer.getGraphics(), true, gbpanel.insets());
        }
        selectedColumn = column;
        if (selfSelected) {
            VJLayout().selectColumn(column);
        }
        repaint();
    }
    
    /**
     * Mirror of selectColumn, for rows.
     */
    public synchronized void selectRow(int row) {
        pendingRow = -2;
        if (selectedRow == row) {
            return;
        }
        if (selectedRow != -1 && buffer != null) {
            fillSelectedRow(buffer.getGraphics(), true, gbpanel.insets());
        }
        selectedRow = row;
        if (selfSelected) {
            VJLayout().selectRow(row);
        }
        repaint();
    }
    
    /**
     * Appends columns and rows one at a time at the end until the span fits. Each addColumn or
     * addRow goes through shiftColumns or shiftRows, which also push the new arrays to the shadow.
     */
    private void growGrid(GBConstraints c) {
        
        int columns = gridbag.columnWidths.length;
        int rows = gridbag.rowHeights.length;
        int lastcolumn = c.gridx + c.gridwidth;
        int newcolumns;
        
        for (newcolumns = columns; newcolumns < lastcolumn; newcolumns++) {
            addColumn(newcolumns);
        }
        
        int lastrow = c.gridy + c.gridheight;
        int newrows;
        
        for (newrows = rows; newrows < lastrow; newrows++) {
            addRow(newrows);
        }
    }
    
    /**
     * Top and left are always 10. Right and bottom are 10 only on the grid edge and 7 elsewhere,
     * which leaves the 3-pixel line of the next cell out of the inset.
     */
    private Insets layoutInsets(GBConstraints c) {
        
        int right = minInset;
        int bottom = minInset;
        
        if (!rightEdge(c)) {
            right -= leftWidth;
        }
        
        if (!bottomEdge(c)) {
            bottom -= leftWidth;
        }
        
        return (new Insets(minInset, minInset, bottom, right));
    }
    
    /**
     * The index is clamped to [0, columns], so a value equal to the column count appends; with 3
     * columns, addColumn(7) inserts at 3.
     */
    public void addColumn(int column) {
        column = enforceRange(column, 0, gridbag.columnWidths.length);
        shiftColumns(column, 1);
        superinvalidate();
    }
    
    public void addRow(int row) {
        row = enforceRange(row, 0, gridbag.rowHeights.length);
        shiftRows(row, 1);
        superinvalidate();
    }
    
    /**
     * Clamps value into [min, max]. When max is below min, max wins.
     */
    private int enforceRange(int value, int min, int max) {
        if (value > max) {
            value = max;
        } else if (value < min) {
            value = min;
        }
        return value;
    }
    
    /**
     * amount 1 inserts a minimum-width, zero-weight column at ginny; amount -1 removes column
     * ginny. The unpadded arrays are rebuilt and sent to the shadow. A selected column at or after
     * ginny follows the shift.
     */
    private void shiftColumns(int ginny, int amount) {
        
        if (amount < -1) {
            throw new Error("Increments less than -1 are not supported");
        }
        if (selectedColumn != -1 && ginny <= selectedColumn) {
            selectedColumn += amount;
            VJLayout().selectColumn(selectedColumn);
        }
        
        int temp[] = getColumnWidths();
        double ztemp[] = getColumnWeights();
        
        int size = temp.length;
        int arr[] = new int[size + amount];
        double zarr[] = new double[size + amount];
        // Columns before ginny keep their place in both modes.
        System.arraycopy(temp, 0, arr, 0, ginny);
        System.arraycopy(ztemp, 0, zarr, 0, ginny);
        
        // Insertion: the tail moves right by one and the gap gets the defaults. With 3 columns and
        // ginny=1, arr becomes {w0, 14, w1, w2}.
        if (amount > 0) {
            System.arraycopy(temp, ginny, arr, ginny + amount,
            size - ginny);
            System.arraycopy(ztemp, ginny, zarr, ginny + amount,
            size - ginny);
            for (int chelleho = 0; chelleho < amount; chelleho++) {
                arr[ginny + chelleho] = minColumnWidth;
                zarr[ginny + chelleho] = 0;
            }
        } else {
            // Removal: the tail from ginny+1 moves left. With size 4 and ginny=1, temp[2..3] lands
            // in arr[1..2], a length of 4-1-1=2.
            System.arraycopy(temp, ginny - amount, arr, ginny,
            size - ginny + amount);
            System.arraycopy(ztemp, ginny - amount, zarr, ginny,
            size - ginny + amount);
        }
        
        setShadowColumnWidths(arr);
        setShadowColumnWeights(zarr);
        // Components starting at or after the insertion point, or after a removed column, move by
        // amount; components spanning across ginny grow or shrink instead. For example, inserting
        // at 2 turns gridx=1, gridwidth=2 into gridwidth 3. Components ending exactly at ginny are
        // also re-sent, since rightEdge for them depends on the column count that just changed.
        int count = gbpanel.countComponents();
        for (int faster = 0; faster < count; faster++) {
            Component comp = gbpanel.getComponent(faster);
            GBConstraints c = gridbag.getConstraints(comp);
            
            boolean cm;
            
            if (amount > 0) {
                cm = (c.gridx >= ginny);
            } else {
                cm = (c.gridx > ginny);
            }
            
            boolean left = (c.gridx + c.gridwidth > ginny);
            boolean em = (c.gridx + c.gridwidth == ginny);
            
            if (cm) {
                c.gridx += amount;
            } else if (left) {
                c.gridwidth += amount;
            }
            
            if (cm || left || em) {
                setShadowConstraints(comp, c);
            }
        }
        return;
    }
    
    /**
     * Mirror of shiftColumns, for rows: inserts or removes row at row, shifts a selected row, and
     * moves or resizes each component's vertical span.
     */
    private void shiftRows(int row, int amount) {
        
        if (amount < -1) {
            throw new Error("Increments less than -1 are not supported");
        }
        if (selectedRow != -1 && row <= selectedRow) {
            selectedRow += amount;
            VJLayout().selectRow(selectedRow);
        }
        
        int temp[] = getRowHeights();
        double ztemp[] = getRowWeights();
        int size = temp.length;
        int arr[] = new int[size + amount];
        double zarr[] = new double[size + amount];
        
        System.arraycopy(temp, 0, arr, 0, row);
        System.arraycopy(ztemp, 0, zarr, 0, row);
        if (amount > 0) {
            System.arraycopy(temp, row, arr, row + amount,
            size - row);
            System.arraycopy(ztemp, row, zarr, row + amount,
            size - row);
            for (int sarah = 0; sarah < amount; sarah++) {
                arr[row + sarah] = minRowHeight;
                zarr[row + sarah] = 0;
            }
        } else {
            System.arraycopy(temp, row - amount, arr, row,
            size - row + amount);
            System.arraycopy(ztemp, row - amount, zarr, row,
            size - row + amount);
        }
        
        setShadowRowHeights(arr);
        setShadowRowWeights(zarr);
        
        int count = gbpanel.countComponents();
        for (int davida = 0; davida < count; davida++) {
            Component comp = gbpanel.getComponent(davida);
            GBConstraints c = gridbag.getConstraints(comp);
            
            boolean cm;
            if (amount > 0) {
                cm = (c.gridy >= row);
            } else {
                cm = (c.gridy > row);
            }
            
            boolean top = (c.gridy + c.gridheight > row);
            boolean leads = (c.gridy + c.gridheight == row);
            
            if (cm) {
                c.gridy += amount;
            } else if (top) {
                c.gridheight += amount;
            }
            
            if (cm || top || leads) {
                setShadowConstraints(comp, c);
            }
        }
        return;
    }
    
    /**
     * Returns false for -1, for the only remaining column, or when some component lies wholly in
     * that column. It clears the selection if it was this column, and returns true once the column
     * is removed.
     */
    public boolean deleteColumn(int column) {
        
        if (column == -1) {
            return false;
        }
        
        int maxcolumns = gridbag.columnWidths.length;
        column = enforceRange(column, 0, maxcolumns);
        
        if (maxcolumns <= 1) {
            return false;
        }
        
        if (!checkColumnComponents(column)) {
            return false;
        }
        
        if (selectedColumn == column) {
            selectColumn(-1);
        }
        
        shiftColumns(column, -1);
        superinvalidate();
        
        return true;
    }
    
    /**
     * Mirror of deleteColumn, for rows.
     */
    public boolean deleteRow(int row) {
        
        if (row == -1) {
            return false;
        }
        
        int maxrows = gridbag.rowHeights.length;
        row = enforceRange(row, 0, maxrows);
        
        if (maxrows <= 1) {
            return false;
        }
        
        if (!checkRowComponents(row)) {
            return false;
        }
        
        if (selectedRow == row) {
            selectRow(-1);
        }
        
        shiftRows(row, -1);
        superinvalidate();
        
        return true;
    }
    
    /**
     * False when a component spans only column motorcycle, because removing that column would
     * leave it zero cells wide. Wider spans just shrink in shiftColumns.
     */
    private boolean checkColumnComponents(int motorcycle) {
        int count = gbpanel.countComponents();
        for (int i = 0; i < count; i++) {
            Component comp = gbpanel.getComponent(i);
            GBConstraints c = gridbag.getConstraints(comp);
            
            if (c.gridx == motorcycle && c.gridwidth == 1) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Mirror of checkColumnComponents, for a single-row component in row isucks.
     */
    private boolean checkRowComponents(int isucks) {
        int count = gbpanel.countComponents();
        for (int i = 0; i < count; i++) {
            Component comp = gbpanel.getComponent(i);
            GBConstraints c = gridbag.getConstraints(comp);
            
            if (c.gridy == isucks && c.gridheight == 1) {
                return false;
            }
        }
        return true;
    }
    
    private void fillRect(Graphics g, int x, int y, int w, int h) {
        if (Global.isWindows()) {
            // On Windows, shrink the rectangle by one pixel on the right
            // and bottom and draw its outline as well.
            w--;
            h--;
            g.drawRect(x, y, w, h);
        }
        g.fillRect(x, y, w, h);
    }
    
    /**
     * The buffer covers only the area inside the panel insets and is null when that area is empty.
     * prevW and prevH record the inner size.
     */
    public void reshape(int x, int y, int w, int h) {
        // Reallocate buffer if it has changed its size.
        if (w != prevW || h != prevH) {
            Insets in = gbpanel.insets();
            w -= in.left + in.right;
            h -= in.top + in.bottom;
            bufferPainted = false;
            if (w > 0 && h > 0) {
                buffer = gbpanel.createImage(w, h);
            } else {
                buffer = null;
            }
            prevW = w;
            prevH = h;
        }
    }
    
    /**
     * Returns until reshape has made a buffer and validate has set origin. It holds
     * DesignerAccess.mutex and this, and repaints the buffer contents only when they are dirty.
     */
    private synchronized void draw(Graphics g) {
        if (buffer == null || origin == null) {
            return;
        }
        synchronized(DesignerAccess.mutex) {
            Dimension d = gbpanel.size();
            Insets in = gbpanel.insets();
            if (!bufferPainted) {
                bufferPainted = true;
                drawBuffer(d, in);
            }
            // The image is drawn through the Graphics passed in, at the inset offset.
            g.drawImage(buffer, in.left, in.top,
                null);
        }
    }
    
    /**
     * Preview mode only clears the buffer to the background. In layout mode the order matters:
     * highlights go under the grid lines, and selection marks are drawn last so that nothing
     * covers them.
     */
    private void drawBuffer(Dimension d, Insets in) {
        Graphics bg = buffer.getGraphics();
        if (!layoutMode) {
            bg.setColor(gbpanel.getBackground());
            fillRect(bg, 0, 0, d.width - (in.left + in.right),
                d.height - (in.top + in.bottom));
            bg.dispose();
            return;
        }
        // Paint the layout grid and selection marks into the buffer.
        fillBorders(bg, d, in);
        fillSelectedColumn(bg, false, in);
        fillSelectedRow(bg, false, in);
        fillIntersection(bg, in);
        drawGridLines(bg, in);
        drawSelectedComponents(bg, in);
        bg.dispose();
    }
    
    /**
     * Sized from the current column and row counts. Each component's span must lie inside the
     * grid, which growGrid ensures when constraints are set; where spans overlap, the later child
     * wins.
     */
    private void cacheCompMatrix() {
        int columns = gridbag.columnWidths.length;
        int rows = gridbag.rowHeights.length;
        int count = gbpanel.countComponents();
        compmatrix = new Component[columns][rows];
        for (int i = 0; i < count; i++) {
            Component comp = gbpanel.getComponent(i);
            GBConstraints c = gridbag.getConstraints(comp);
            int endx = c.gridx + c.gridwidth;
            int endy = c.gridy + c.gridheight;
            for(int j = c.gridx; j < endx; j++) {
                for(int k = c.gridy; k < endy; k++) {
                    compmatrix[j][k] = comp;
                }
            }
        }
    }
    
    /**
     * Copies the dimensions and origin computed by the last layout pass. width and height are the
     * grid's total pixel extent.
     */
    private void cachePaintInfo() {
        
        dims = gridbag.getLayoutDimensions();
        origin = gridbag.getLayoutOrigin();
        
        pos = calcPositions(origin, dims);
        
        width = pos[0][pos[0].length - 1] - pos[0][0];
        height = pos[1][pos[1].length - 1] - pos[1][0];
        
        int columns = dims[0].length;
        int rows = dims[1].length;
    }
    
    /**
     * Running sums of the sizes offset by the origin. With origin.x=5 and dims[0]={24,30}, pos[0]
     * is {5,29,59}.
     */
    private int[][] calcPositions(Point origin, int[][] dims) {
        
        int pos[][] = new int[2][];
        
        pos[0] = new int[dims[0].length + 1];
        pos[1] = new int[dims[1].length + 1];
        
        int wstart = 0;
        
        int nicki;
        for (nicki = 0; nicki < dims[0].length; nicki++) {
            pos[0][nicki] = wstart + origin.x;
            wstart += dims[0][nicki];
        }
        pos[0][nicki] = wstart + origin.x;
        
        int hstart = 0;
        
        int davis;
        for (davis = 0; davis < dims[1].length; davis++) {
            pos[1][davis] = hstart + origin.y;
            hstart += dims[1][davis];
        }
        pos[1][davis] = hstart + origin.y;
        
        return pos;
    }
    
    /**
     * All coordinates are shifted into buffer space by subtracting the insets. The darker strips
     * are drawn only where they have positive size.
     */
    private void fillBorders(Graphics g, Dimension d, Insets in) {
        // Fill the area around the grid with a darker shade and the
        // grid itself with the background color.
        
        Color back = gbpanel.getBackground();
        Color darkBack = VJUtil.util.darkColor(back);
        Point upperLeftScreen = new Point(0, 0);
        Point upperLeftGrid = new Point(origin.x - in.left,
            origin.y - in.top);
        Point lowerRightGrid = new Point(pos[0][pos[0].length - 1] -
                                in.left, pos[1][pos[1].length - 1] -
                                in.top);
        Point lowerRightScreen = new Point(d.width - (in.left +
                                        in.right), d.height -
                                        (in.top + in.bottom));
        
        g.setColor(darkBack);
        
        // The strips are: left of the grid at full height, right of it at full height, then above
        // and below it at grid width.
        if (upperLeftGrid.x > upperLeftScreen.x && lowerRightScreen.y >
            upperLeftScreen.y)
        {
            fillRect(g, upperLeftScreen.x, upperLeftScreen.y,
                upperLeftGrid.x - upperLeftScreen.x,
                lowerRightScreen.y - upperLeftScreen.y);
        }
        
        if (lowerRightScreen.x > lowerRightGrid.x && lowerRightScreen.y >
            upperLeftScreen.y)
        {
            fillRect(g, lowerRightGrid.x, upperLeftScreen.y,
                lowerRightScreen.x - lowerRightGrid.x,
                lowerRightScreen.y - upperLeftScreen.y);
        }
        
        if (lowerRightGrid.x > upperLeftGrid.x && upperLeftGrid.y >
            upperLeftScreen.y)
        {
            fillRect(g, upperLeftGrid.x, upperLeftScreen.y,
                lowerRightGrid.x - upperLeftGrid.x, upperLeftGrid.y -
                upperLeftScreen.y);
        }
        
        if (lowerRightGrid.x > upperLeftGrid.x && lowerRightScreen.y >
            lowerRightGrid.y)
        {
            fillRect(g, upperLeftGrid.x, lowerRightGrid.y,
                lowerRightGrid.x - upperLeftGrid.x, lowerRightScreen.y -
                lowerRightGrid.y);
        }
        
        g.setColor(gbpanel.getBackground());
        
        if (lowerRightGrid.x > upperLeftGrid.x && lowerRightGrid.y >
            upperLeftGrid.y)
        {
            fillRect(g, upperLeftGrid.x, upperLeftGrid.y,
                lowerRightGrid.x - upperLeftGrid.x, lowerRightGrid.y -
                upperLeftGrid.y);
        }
    }
    
    /**
     * With erase true the column is painted over in the background colour to remove an old
     * highlight. When no component is selected, two foreground lines also mark the column's
     * unpadded width, centred in the cell.
     */
    private void fillSelectedColumn(Graphics g, boolean erase, Insets in) {
        if (selectedColumn == -1) {
            return;
        }
        
        Color back = gbpanel.getBackground();
        if (erase) {
            g.setColor(back);
        } else {
            g.setColor(VJUtil.util.redColor(back));
        }
        
        // Shrink the rectangle even though we are just highlighting
        // because we will draw on top of these pixels when we draw
        // the grid lines.
        int x = pos[0][selectedColumn] + 1;
        int y = pos[1][0] + 1;
        int w = pos[0][selectedColumn + 1] - pos[0][selectedColumn] - 1;
        int h = pos[1][pos[1].length - 1] - pos[1][0] - 1;
        
        // The last column gets no extra pixel because no following grid line needs covering.
        if (selectedColumn == gridbag.columnWidths.length - 1) {
            fillRect(g, x - in.left, y - in.top, w, h);
        } else {
            // When not at the end of the table, make sure we cover up
            // the appropriate column position line of a border line
            fillRect(g, x - in.left, y - in.top, w + 1, h);
        }
        
        if (erase || selectedComponent() != null) {
            return;
        }
        
        g.setColor(gbpanel.getForeground());
        // gridbag.columnWidths holds the padded width, so removing emptyPad gives the user's
        // width; a stored 24 gives gw=14. For a 23-pixel highlight the lines then start (23-14)/2
        // = 4 pixels in.
        int gw = gridbag.columnWidths[selectedColumn] - emptyPad;
        x++;
        int left = 0;
        if (selectedColumn == gridbag.columnWidths.length - 1) {
            left = rightWidth - extraRightWidth;
        }
        
        fillRect(g, x + (w - gw) / 2 - in.left, y - in.top, 1, h);
        fillRect(g, x + (w - gw) / 2 + gw - left - in.left, y- in.top, 1, h);
    }
    
    /**
     * Mirror of fillSelectedColumn, for the selected row.
     */
    private void fillSelectedRow(Graphics g, boolean erase, Insets in) {
        if (selectedRow == -1) {
            return;
        }
        
        Color back = gbpanel.getBackground();
        if (erase) {
            g.setColor(back);
        } else {
            g.setColor(VJUtil.util.redColor(back));
        }
        
        int x = pos[0][0] + 1;
        int y = pos[1][selectedRow] + 1;
        int w = pos[0][pos[0].length - 1] - pos[0][0] - 1;
        int h = pos[1][selectedRow + 1] - pos[1][selectedRow] - 1;
        
        if (selectedRow == gridbag.rowHeights.length - 1) {
            fillRect(g, x - in.left, y - in.top, w, h);
        } else {
            // When not at the end of the table, make sure we cover up
            // the appropriate row position line of a border line
            fillRect(g, x - in.left, y - in.top, w, h + 1);
        }
        
        if (erase || selectedComponent() != null) {
            return;
        }
        
        g.setColor(gbpanel.getForeground());
        int gh = gridbag.rowHeights[selectedRow] - emptyPad;
        y++;
        
        int left = 0;
        if (selectedRow == gridbag.rowHeights.length - 1) {
            left = rightWidth - extraRightWidth;
        }
        
        fillRect(g, x - in.left, y + (h - gh) / 2 - in.top, w, 1);
        fillRect(g, x - in.left, y + (h - gh) / 2 + gh -
            left - in.top, w, 1);
    }
    
    /**
     * Paints the cell where the selected column and row meet in a stronger colour. When no
     * component is selected, it adds both pairs of size marks inside that cell.
     */
    private void fillIntersection(Graphics g, Insets in) {
        if (selectedColumn == -1 || selectedRow == -1) {
            return;
        }
        
        g.setColor(VJUtil.util.redColor2(gbpanel.getBackground()));
        
        int x = pos[0][selectedColumn] + 1;
        int y = pos[1][selectedRow] + 1;
        int w = pos[0][selectedColumn + 1] - pos[0][selectedColumn] - 1;
        int h = pos[1][selectedRow + 1] - pos[1][selectedRow] - 1;
        
        // When not at the end of the columns or rows, cover the
        // following border line as well.
        int ww = w;
        int hh = h;
        if (selectedColumn != gridbag.columnWidths.length - 1) {
            ww ++;
        }
        if (selectedRow != gridbag.rowHeights.length - 1) {
            hh++;
        }
        fillRect(g, x - in.left, y - in.top, ww, hh);
        
        if (selectedComponent() != null) {
            return;
        }
        
        g.setColor(gbpanel.getForeground());
        int gw = gridbag.columnWidths[selectedColumn] - emptyPad;
        int gh = gridbag.rowHeights[selectedRow] - emptyPad;
        x++;
        y++;
        
        int left = 0;
        int top = 0;
        if (selectedColumn == gridbag.columnWidths.length - 1) {
            left = rightWidth - extraRightWidth;
        }
        if (selectedRow == gridbag.rowHeights.length - 1) {
            top = rightWidth - extraRightWidth;
        }
        
        fillRect(g, x + (w - gw) / 2 - in.left, y - in.top, 1, h - 1);
        fillRect(g, x + (w - gw) / 2 + gw - left - in.left, y - in.top, 1, h - 1);
        
        fillRect(g, x - in.left, y + (h - gh) / 2 - in.top, w - 1, 1);
        fillRect(g, x - in.left, y + (h - gh) / 2 + gh - top - in.top, w - 1, 1);
    }
    
    /**
     * The plain lines are drawn first, then the bevelled segments over them.
     */
    private void drawGridLines(Graphics g, Insets in) {
        
        drawGridBackground(g, in);
        g.setColor(VJUtil.util.darkColor(gbpanel.getBackground()));
        // Note: It is important that we draw the columns first, because
        // we must draw the small cross points that create the joined
        // mitred effect.
        drawGridColumns(g, in);
        drawSelectedColumn(g, in);
        drawGridRows(g, in);
        drawSelectedRow(g, in);
    }
    
    /**
     * One-pixel dark lines just inside the start of each column and row, across the full grid.
     */
    private void drawGridBackground(Graphics g, Insets in) {
        
        Color back = gbpanel.getBackground();
        
        g.setColor(VJUtil.util.darkColor(back));
        
        int columns = dims[0].length;
        int rows = dims[1].length;
        
        // Here we draw the vertical lines, note how we iterate over the
        // horizontal coordinates
        
        int i;
        for (i = 0; i < columns; i++) {
            fillRect(g, pos[0][i] + 1 - in.left, pos[1][0] - in.top, 1, pos[1][rows] - pos[1][0]);
        }
        for (i = 0; i < rows; i++) {
            fillRect(g, pos[0][0] - in.left, pos[1][i] + 1 - in.top, pos[0][columns] - pos[0][0], 1);
        }
    }
    
    /**
     * The loop runs to columns inclusive, so the closing right-hand line is drawn too.
     */
    private void drawGridColumns(Graphics g, Insets in) {

        int columns = dims[0].length;
        
        for (int i = 0; i <= columns; i++) {
            drawColumnLine(g, i, in);
        }
    }
    
    
    private void drawGridRows(Graphics g, Insets in) {

        int rows = dims[1].length;
        for (int j = 0; j <= rows; j++) {
            drawRowLine(g, j, in);
        }
    }
    
    private void drawSelectedColumn(Graphics g, Insets in) {
        if (selectedColumn == -1) {
            return;
        }
        Color oldcolor = g.getColor();
        g.setColor(VJUtil.util.redColor2(gbpanel.getBackground()));
        drawColumnLine(g, selectedColumn, in);
        drawColumnLine(g, selectedColumn + 1, in);
        g.setColor(oldcolor);
    }
    
    private void drawSelectedRow(Graphics g, Insets in) {
        if (selectedRow == -1) {
            return;
        }
        Color oldcolor = g.getColor();
        g.setColor(VJUtil.util.redColor2(gbpanel.getBackground()));
        drawRowLine(g, selectedRow, in);
        drawRowLine(g, selectedRow + 1, in);
        g.setColor(oldcolor);
    }
    
    /**
     * For boundary i, consecutive rows are merged into one segment wherever the line shows, which
     * is wherever no component spans columns i-1 and i. A segment cut off by such a component is
     * lengthened by leftWidth so it reaches the crossing line. The boundary after the last column
     * is drawn as one full-height line.
     */
    private void drawColumnLine(Graphics g, int i, Insets in) {
        
        int wstart = -1 + in.top;
        int wdepth = 0;
        int rows = dims[1].length;
        int j;
        
        if (i < dims[0].length) {
            for (j = 0; j < rows; j++) {
                // The line shows in row j at the left edge, beside an empty cell, or between two
                // different components.
                if (i == 0 || compmatrix[i][j] == null || compmatrix[i - 1][j] !=
                    compmatrix[i][j])
                {
                    if (wdepth == 0) {
                        wstart = pos[1][j];
                    }
                    wdepth += dims[1][j];
                } else {
                    if (wdepth > 0) {
                        verticalGridSegment(g, pos[0][i] -
                                    in.left, wstart - in.top,
                                    leftWidth, wdepth + leftWidth,
                                    true, true);
                    }
                    wdepth = 0;
                }
            }
            if (wdepth > 0) {
                verticalGridSegment(g, pos[0][i] - in.left, wstart -
                                in.top, leftWidth, wdepth, true,
                                true);
            }
        } else { // we must be on the right side of the table
            // Pulled left by 3 pixels so the closing line sits inside the last column's padding.
            verticalGridSegment(g, pos[0][i] - (rightWidth - extraRightWidth) - in.left,
                                origin.y - in.top, leftWidth, height,
                                true, true);
        }
        
        // When a row is selected, the part of this line inside that row is redrawn in the
        // highlight colour. Its bevel is drawn only where the line is not covered by a spanning
        // component, and it is shortened by 3 at the last row.
        if (selectedRow == -1) {
            return;
        }
        
        int prow = selectedRow;
        Color ocolor = g.getColor();
        g.setColor(VJUtil.util.redColor2(gbpanel.getBackground()));
        
        int sw = 0;
        if (i == dims[0].length) {
            sw = rightWidth - extraRightWidth;
        }
        
        int sh = 0;
        if (prow + 1 == dims[1].length) {
            sh = rightWidth - extraRightWidth;
        }
        
        boolean wtop = false;
        if (i == 0 || i == dims[0].length || compmatrix[i][prow] == null ||
            compmatrix[i - 1][prow] != compmatrix[i][prow])
        {
            wtop = true;
        }
        
        verticalGridSegment(g, pos[0][i] - sw - in.left, pos[1][prow] +
                        leftWidth - 1 - in.top, leftWidth,
                        dims[1][prow] - leftWidth - sh +
                        2, wtop, false);
        
        g.setColor(ocolor);
    }
    
    /**
     * Mirror of drawColumnLine, for horizontal boundary j: segments across columns, interrupted by
     * components spanning rows j-1 and j, plus the overlay for a selected column.
     */
    private void drawRowLine(Graphics g, int j, Insets in) {
        
        int hstart = -1 + in.left;
        int hdepth = 0;
        int cols = dims[0].length;
        int k;
        
        if (j < dims[1].length) {
            for (k = 0; k < cols; k++) {
                if (j == 0 || compmatrix[k][j] == null || compmatrix[k][j -
                    1] != compmatrix[k][j])
                {
                    if (hdepth == 0) {
                        hstart = pos[0][k];
                    }
                    hdepth += dims[0][k];
                } else {
                    if (hdepth > 0) {
                        horizontalGridSegment(g, hstart - in.left,
                                        pos[1][j] - in.top, hdepth +
                                        leftWidth, leftWidth, true,
                                        true);
                    }
                    hdepth = 0;
                }
            }
            if (hdepth > 0) {
                horizontalGridSegment(g, hstart - in.left, pos[1][j] -
                                    in.top, hdepth, leftWidth, true,
                                    true);
            }
        } else { // we must be on the bottom side of the table
            horizontalGridSegment(g, origin.x - in.left, pos[1][j] -
                                (rightWidth - extraRightWidth) - in.top, width, leftWidth,
                                true, true);
        }
        
        int ptop;
        if (selectedColumn == -1) {
            return;
        }
        
        ptop = selectedColumn;
        Color ocolor = g.getColor();
        g.setColor(VJUtil.util.redColor2(gbpanel.getBackground()));
        
        int sw = 0;
        if (ptop + 1 == dims[0].length) {
            sw = rightWidth - extraRightWidth;
        }
        
        int sh = 0;
        if (j == dims[1].length) {
            sh = rightWidth - extraRightWidth;
        }
        
        boolean wleft = false;
        if (j == 0 || j == dims[1].length || compmatrix[ptop][j] == null ||
            compmatrix[ptop][j - 1] != compmatrix[ptop][j])
        {
            wleft = true;
        }
        
        horizontalGridSegment(g, pos[0][ptop] + leftWidth - 1 -
                        in.left, pos[1][j] - sh - in.top,
                        dims[0][ptop] - leftWidth - sw +
                        2, leftWidth, wleft,
                        false);
        
        g.setColor(ocolor);
    }
    
    /**
     * Fills the body in the current colour, then, when crosspoint is set, adds a brighter top edge
     * and a darker bottom edge for the bevel. shrink insets the fill by one pixel and shortens the
     * edges so they meet crossing lines. The current colour is restored at the end.
     */
    private void horizontalGridSegment(Graphics g, int x, int y, int w, int h, boolean crosspoint, boolean shrink) {
        
        Color back = g.getColor();
        Color light = back.brighter();
        Color dark = back.darker();
        
        if (h > 2) {
            g.setColor(back);
            if (shrink) {
                g.fillRect(x + 1, y + 1, w - 2, h - 2);
            } else {
                g.fillRect(x, y + 1, w, h - 2);
            }
        }
        
        if (crosspoint) {
            g.setColor(light);
            if (shrink) {
                g.drawLine(x, y, x + w - 3, y);
            } else {
                g.drawLine(x, y, x + w - 1, y);
            }
            if (h > 1) {
                g.setColor(dark);
                if (shrink) {
                    g.drawLine(x + 2, y + h - 1, x + w - 1, y + h - 1);
                } else {
                    g.drawLine(x, y + h - 1, x + w - 1, y + h - 1);
                }
            }
        }
        
        g.setColor(back);
    }
    
    /**
     * Mirror of horizontalGridSegment, with the brighter edge on the left and the darker edge on
     * the right.
     */
    private void verticalGridSegment(Graphics g, int x, int y, int w,
        int h, boolean crosspoint, boolean shrink)
    {
        
        Color back = g.getColor();
        Color light = back.brighter();
        Color dark = back.darker();
        
        if (w > 2) {
            g.setColor(back);
            if (shrink) {
                g.fillRect(x + 1, y + 1, w - 2, h - 2);
            } else {
                g.fillRect(x + 1, y, w - 2, h);
            }
        }
        
        if (crosspoint) {
            g.setColor(light);
            if (shrink) {
                g.drawLine(x, y, x, y + h - 3);
            } else {
                g.drawLine(x, y, x, y + h - 1);
            }
            if (w > 1) {
                g.setColor(dark);
                if (shrink) {
                    g.drawLine(x + w - 1, y + 2, x + w - 1, y + h - 1);
                } else {
                    g.drawLine(x + w - 1, y, x + w - 1, y + h - 1);
                }
            }
        }
        
        g.setColor(back);
    }
    
    private void drawSelectedComponents(Graphics g, Insets in) {
        Component comp;
        Color fore = gbpanel.getForeground();
        g.setColor(fore);
        Enumeration e = selectedCompTable.keys();
        while (e.hasMoreElements()) {
            comp = (Component)e.nextElement();
            drawResizeControls(g, gridbag.getConstraints(comp), in);
            drawComponentOutline(g, comp, in);
        }
    }
    
    /**
     * The outline sits one pixel outside the component bounds the layout computed. Each side is
     * clipped to the inner edges of its cells so it does not cross the grid lines. It is skipped
     * until the layout has assigned a location.
     */
    private void drawComponentOutline(Graphics g, Component comp, Insets in) {
        
        GBConstraints c = gridbag.getConstraints(comp);
        if (c.location == null) {
            return;
        }
        
        int leftcord = c.location.x - 1 - in.left;
        int topcord = c.location.y - 1 - in.top;
        int rightcord = c.location.x + c.size.width - in.left;
        int bottomcord = c.location.y + c.size.height - in.top;
        int innerleftcord = pos[0][c.gridx] + leftWidth - in.left;
        int innertopcord = pos[1][c.gridy] + leftWidth - in.top;
        int innerrightcord = pos[0][c.gridx +
                            c.gridwidth] - 1 - in.left;
        
        if (rightEdge(c)) {
            innerrightcord -= rightWidth - extraRightWidth;
        }
        
        int innerbottomcord = pos[1][c.gridy + c.gridheight] - 1 - in.top;
        
        if (bottomEdge(c)) {
            innerbottomcord -= rightWidth - extraRightWidth;
        }
        
        g.drawLine(innerleftcord, topcord, innerrightcord, topcord);
        g.drawLine(innerleftcord, bottomcord, innerrightcord, bottomcord);
        g.drawLine(leftcord, innertopcord, leftcord, innerbottomcord);
        g.drawLine(rightcord, innertopcord, rightcord, innerbottomcord);
    }
    
    /**
     * True when the span ends at the last column, which is what layoutInsets and the outline use.
     */
    private boolean rightEdge(GBConstraints c) {
        if (c.gridx + c.gridwidth != gridbag.columnWidths.length) {
            return false;
        }
        return true;
    }
    
    private boolean bottomEdge(GBConstraints c) {
        if (c.gridy + c.gridheight != gridbag.rowHeights.length) {
            return false;
        }
        return true;
    }
    
    /**
     * Eight 4-by-4 squares in the current colour; unselectComponent and updateResizeRect also call
     * this with the background colour to erase them.
     */
    private void drawResizeControls(Graphics g, GBConstraints c, Insets in) {
        int controls = 4;
        Point points[] = getResizePoints(c);
        for (int i = 0; i < points.length; i++) {
            fillRect(g, points[i].x - in.left, points[i].y - in.top, controls, controls);
        }
    }
    
    /**
     * Uses resizeRect during a resize, otherwise the constraints; c may be null only while
     * resizeRect is set. The span's pixel size is summed from dims. For example, with xx=5 and
     * ww=48, the x values are 9, 28 and 48. When the span touches the last column, the middle one
     * moves left by 1 and the right one by 3, giving 27 and 45.
     */
    private Point[] getResizePoints(GBConstraints c) {
        
        Rectangle internalGrid = new Rectangle();
        Point[] points = new Point[8];
        
        if (resizeRect != null) {
            internalGrid.x = resizeRect.x;
            internalGrid.y = resizeRect.y;
            internalGrid.width = resizeRect.width;
            internalGrid.height = resizeRect.height;
        } else {
            internalGrid.x = c.gridx;
            internalGrid.y = c.gridy;
            internalGrid.width = c.gridwidth;
            internalGrid.height = c.gridheight;
        }
        
        int xx = pos[0][internalGrid.x];
        int yy = pos[1][internalGrid.y];
        int ww = 0;
        int hh = 0;
        int tog = internalGrid.x + internalGrid.width;
        int corn = internalGrid.x;
        
        while (corn < tog) {
            ww += dims[0][corn];
            corn++;
        }
        
        tog = internalGrid.y + internalGrid.height;
        corn = internalGrid.y;
        
        while (corn < tog) {
            hh += dims[1][corn];
            corn++;
        }
        
        int dx1 = xx + leftWidth + 1;
        int dx2 = xx + 1 + ww / 2 - 2;
        int dx3 = xx + ww - rightWidth - 1;
        int dy1 = yy + leftWidth + 1;
        int dy2 = yy + 1 + hh / 2 - 2;
        int dy3 = yy + hh - rightWidth - 1;
        
        if (internalGrid.x + internalGrid.width == dims[0].length) {
            dx2--;
            dx3 -= rightWidth - 1;
        }
        
        if (internalGrid.y + internalGrid.height == dims[1].length) {
            dy2--;
            dy3 -= rightWidth - 1;
        }
        
        points[0] = new Point(dx1, dy1);  // top left
        points[1] = new Point(dx2, dy1);  // top centre
        points[2] = new Point(dx3, dy1);  // top right
        points[3] = new Point(dx1, dy2);  // middle left
        points[4] = new Point(dx3, dy2);  // middle right
        points[5] = new Point(dx1, dy3);  // bottom left
        points[6] = new Point(dx2, dy3);  // bottom centre
        points[7] = new Point(dx3, dy3);  // bottom right
        
        return points;
    }
    
    /**
     * Checks grid cell coordinates, not pixels, against the laid-out dims.
     */
    public boolean isWithinGrid(int x, int y) {
        if (x < 0 || y < 0 || x >= dims[0].length || y >= dims[1].length) {
            return false;
        }
        return true;
    }
    
    /**
     * Converts a pixel point to a cell and returns its component from compmatrix, or null outside
     * the grid or on an empty cell.
     */
    public Component lookupGridComponent(int xx, int yy) {
        Point p = lookupGridCoords(xx, yy);
        if (p.x < 0 || p.y < 0 || p.x >= dims[0].length || p.y >=
            dims[1].length)
        {
            return null;
        }
        return compmatrix[p.x][p.y];
    }
    
    /**
     * Returns -1 for points before the origin and the column or row count for points past the end.
     * With origin.x=5 and dims[0]={24,30}: x=40 gives 1, and x=70 gives 2.
     */
    public Point lookupGridCoords(int x, int y) {
        
        Point pt = new Point(-1, -1);
        int wend;
        int hend;
        
        wend = origin.x;
        if (x >= wend) {
            for (pt.x = 0; pt.x < dims[0].length; pt.x++) {
                wend += dims[0][pt.x];
                if (x < wend) {
                    break;
                }
            }
        }
        hend = origin.y;
        if (y >= hend) {
            for (pt.y = 0; pt.y < dims[1].length; pt.y++) {
                hend += dims[1][pt.y];
                if (y < hend) {
                    break;
                }
            }
        }
        
        return pt;
    }
    
    /**
     * Returns the first handle hit among the selected components, or null.
     */
    private ResizeControl lookupResizeControl(int x, int y) {
        Component comp;
        ResizeControl control;
        Enumeration e = selectedCompTable.keys();
        while (e.hasMoreElements()) {
            comp = (Component)e.nextElement();
            control = lookupCompResizeControl(comp, x, y);
            if (control != null) {
                return control;
            }
        }
        return null;
    }
    
    /**
     * The hit box runs from one pixel before a handle to one pixel after its rightWidth size. The
     * returned control has no constraints yet; tryResizeComponent fills them in.
     */
    public ResizeControl lookupCompResizeControl(Component comp, int x, int y) {
        int threshhold = 1;
        Point[] rps = getResizePoints(gridbag.getConstraints(comp));
        for (int i = 0; i < rps.length; i++) {
            int xres = rps[i].x - threshhold;
            int yres = rps[i].y - threshhold;
            if (x >= xres && x < rps[i].x + rightWidth + threshhold && y >= yres && y < rps[i].y + rightWidth + threshhold) {
                return new ResizeControl(comp, resizecursors[i]);
            }
        }
        return null;
    }
    
    /**
     * Converts the pointer to a cell, clamped into the grid, and moves only the edges the grabbed
     * handle controls; the opposite edges stay fixed and the span never drops below one cell.
     */
    private Rectangle calcResizeRect(ResizeControl control, int x, int y) {
        
        int w = 0;
        int h = 0;
        int gx;
        int gy;
        Point g;
        
        g = lookupGridCoords(x, y);
        // Clamping keeps a drag past the grid edge on the first or last cell.
        if (g.x == -1) {
            g.x = 0;
        } else if (g.x == dims[0].length) {
            g.x--;
        }
        
        if (g.y == -1) {
            g.y = 0;
        } else if (g.y == dims[1].length) {
            g.y--;
        }
        
        gx = g.x;
        gy = g.y;
        
        switch (control.cursor) {
            case Frame.W_RESIZE_CURSOR:
            case Frame.SW_RESIZE_CURSOR:
            case Frame.NW_RESIZE_CURSOR:
                // West handles keep the right column fixed. With gridx=2, gridwidth=2 and the
                // pointer in column 0, the result is gx=0, w=4; with the pointer in column 5, gx
                // is clamped to 3 and w=1.
                int c = control.constraints.gridx +
                    control.constraints.gridwidth - 1;
                if (gx > c) {
                    gx = c;
                }
                w = control.constraints.gridwidth +
                    (control.constraints.gridx - gx);
                break;
                
            case Frame.E_RESIZE_CURSOR:
            case Frame.NE_RESIZE_CURSOR:
            case Frame.SE_RESIZE_CURSOR:
                // East handles keep gridx. A pointer left of it is clamped to it, giving a width
                // of 1.
                if (gx < control.constraints.gridx) {
                    gx = control.constraints.gridx;
                }
                w = gx - control.constraints.gridx + 1;
                gx = control.constraints.gridx;
                break;
                
            case Frame.N_RESIZE_CURSOR:
            case Frame.S_RESIZE_CURSOR:
                gx = control.constraints.gridx;
                w = control.constraints.gridwidth;
                break;
        }
        
        switch (control.cursor) {
            case Frame.SW_RESIZE_CURSOR:
            case Frame.SE_RESIZE_CURSOR:
            case Frame.S_RESIZE_CURSOR:
                if (gy < control.constraints.gridy) {
                    gy = control.constraints.gridy;
                }
                h = gy - control.constraints.gridy + 1;
                gy = control.constraints.gridy;
                break;
                
            case Frame.NW_RESIZE_CURSOR:
            case Frame.NE_RESIZE_CURSOR:
            case Frame.N_RESIZE_CURSOR:
                int c = control.constraints.gridy +
                    control.constraints.gridheight - 1;
                if (gy > c) {
                    gy = c;
                }
                h = control.constraints.gridheight +
                    (control.constraints.gridy - gy);
                break;
                
            case Frame.W_RESIZE_CURSOR:
            case Frame.E_RESIZE_CURSOR:
                gy = control.constraints.gridy;
                h = control.constraints.gridheight;
                break;
        }
        
        Rectangle r = new Rectangle(gx, gy, w, h);
        
        // If the new span would cover another component, the previous resizeRect is returned, so
        // the drag keeps showing its last valid size.
        for (int trim = r.x; trim < r.x + r.width; trim++) {
            for (int pick = r.y; pick < r.y + r.height; pick++) {
                if (compmatrix[trim][pick] != null &&
                    compmatrix[trim][pick] != control.comp)
                {
                    return resizeRect;
                }
            }
        }
        
        return r;
    }
    
    /**
     * comp must be a direct child of the panel, otherwise an Error is thrown. After recording it
     * and notifying the VJLayout, any row or column selection that was deferred at mouse down is
     * applied.
     */
    public void selectComponent(Component comp) {
        
        Component children[] = gbpanel.getComponents();
        
        int nicki = 0;
        while (nicki < children.length && comp != children[nicki]) {
            nicki++;
        }
        
        if (nicki == children.length) {
            throw new Error("Tried to select a component that is not a child");
        }
        
        selectedCompTable.put(comp, comp);
        
        repaint();
        
        VJLayout().selectPanel(this);
        VJLayout().selectComponent(comp);
        
        updatePendingRowColumn();
    }
    
    private Component selectedComponent() {
        Enumeration e = selectedCompTable.keys();
        if (e.hasMoreElements()) {
            return (Component)e.nextElement();
        }
        return null;
    }
    
    /**
     * The marks are redrawn in the background colour before the component leaves the table, since
     * drawing them needs its constraints. When the last selected component goes, the VJLayout
     * selection is cleared too.
     */
    public void unselectComponent(Component comp) {
        
        // Erase the selection marks from the buffer.
        
        if (buffer != null) {
            Graphics g = buffer.getGraphics();
            g.setColor(gbpanel.getBackground());
            Insets in = gbpanel.insets();
            drawResizeControls(g, gridbag.getConstraints(comp), in);
            drawComponentOutline(g, comp, in);
            fillSelectedColumn(g, true, in);
            fillSelectedRow(g, true, in);
            repaint();
        }
        
        selectedCompTable.remove(comp);
        
        if (selectedCompTable.size() == 0 && VJLayout() != null) {
            VJLayout().unselectAllComponents();
        }
    }
    
    /**
     * Afterwards, any deferred row or column selection is applied.
     */
    public void unselectAllComponents() {
        Enumeration e = selectedCompTable.keys();
        while (e.hasMoreElements()) {
            unselectComponent((Component)e.nextElement());
        }
        updatePendingRowColumn();
    }
    
    // Key events only count when they come from the layout's focus button.
    
    public boolean keyDown(Event evt, int key) {
        // Only in layout mode while this panel is selected. The Delete key goes to the VJLayout's
        // delete, and arrow or letter keys may add a row or column. Returning false lets
        // handleEvent forward the key.
        if (evt.target != VJLayout().focusButton) {
            return false;
        }
        
        if (!layoutMode) {
            return false;
        }
        
        if (!selfSelected) {
            return false;
        }
        
        if (key == DELETE_KEY) {
            VJLayout().delete();
            return true;
        }
        
        if (tryAddRowOrColumn(key)) {
            return true;
        }
        
        return false;
    }
    
    /**
     * True when deleting the selected component would also remove nested content.
     */
    public boolean needDeleteWarning() {
        return recurseNeedDeleteWarning(selectedComponent());
    }
    
    /**
     * A GBPanel counts only if it has children. Other containers are searched at any depth for
     * such a panel. Null and plain components give false.
     */
    private boolean recurseNeedDeleteWarning(Component comp) {
        if (comp instanceof GBPanel) {
            if (((GBPanel)comp).countComponents() > 0) {
                return true;
            }
        } else if (comp instanceof Container) {
            Container cont = (Container)comp;
            int count = cont.countComponents();
            for (int i = 0; i < count; i++) {
                Component child = cont.getComponent(i);
                if (recurseNeedDeleteWarning(child)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }
    
    public boolean isEmptyCellSelected() {
        if (selectedRow == -1 || selectedColumn == -1 ||
            selectedComponent() != null)
        {
            return false;
        }
        return true;
    }
    
    /**
     * Unselects first so the marks are erased while the component's constraints still exist. The
     * shadow is then removed from the container, destroyed and put on the clipboard.
     */
    public void cut() {
        Component comp = selectedComponent();
        if (comp == null) {
            return;
        }
        unselectAllComponents();
        AttributeManager manager = lookupShadow(comp);
        removeShadow(manager);
        manager.destroy();
        AMTracker().setClipboardValue(manager, false);
        superinvalidate();
        revalidate();
        AMTracker().setSelected((AttributeManager)null);
    }
    
    /**
     * Puts a replica on the clipboard, so later edits to the component do not change it.
     */
    public void copy() {
        Component comp = selectedComponent();
        if (comp == null) {
            return;
        }
        AttributeManager manager =
            DesignerAccess.replicate(lookupShadow(comp));
        if (manager == null) {
            return;
        }
        AMTracker().setClipboardValue(manager, false);
    }
    
    /**
     * Needs an empty cell to be selected and rejects window-like clipboard values. Replicating
     * again lets the same clipboard value be pasted repeatedly, and checkNames adjusts names
     * against the loaded root. The item lands in a 1-by-1 span at the selected cell; a Group is
     * placed through its panel's shadow.
     */
    public void paste() {
        if (selectedRow == -1
            || selectedColumn == -1
            || selectedComponent() != null)
        {
            return;
        }

        if (AMTracker().clipboardIsWindowOrNV()) {
            return;
        }
        
        AttributeManager manager =
            AMTracker().getClipboardValue();
        if (manager == null) {
            return;
        } else {
            manager = DesignerAccess.replicate(manager);
            if (manager == null) {
                return;
            }
        }

        VJUtil.checkNames(Designer().getLoadedRoot(), manager);
        
        Shadow shadow = null;
        addShadow(manager);
        
        if (manager instanceof ComponentShadow) {
            shadow = (ComponentShadow)manager;
        } else if (manager instanceof Group) {
            Group group = (Group)manager;
            group.initialize();
            shadow = DesignerAccess.getPanel(group);
        }
        
        GBConstraints c = lookupConstraints(shadow);
        c.gridx = selectedColumn;
        c.gridy = selectedRow;
        c.gridwidth = 1;
        c.gridheight = 1;
        
        // The constraints are set before create, so the new body starts in the right cell.
        manager.set("GBConstraints", c);
        manager.create();
        superinvalidate();
        revalidate();
        Component comp = (Component)shadow.getBody();
        AMTracker().setSelected(comp);
        return;
    }
    
    /**
     * A selected component is deleted first. Otherwise the selected column, then the selected row,
     * is deleted; each call refuses when that is not possible. grabFocus makes the next key-up
     * take focus back.
     */
    public void delete() {
        if (tryDeleteComponent()) {
            return;
        }
        deleteColumn(selectedColumn);
        deleteRow(selectedRow);
        revalidate();
        grabFocus = true;
        if (AMTracker().getSelected() == null) {
            AMTracker().setSelected((AttributeManager)null);
        }
    }
    
    public boolean keyUp(Event evt, int key) {
        if (evt.target != VJLayout().focusButton) {
            return false;
        }
        // Takes focus back after a delete or click that asked for it.
        if (grabFocus) {
            getTheFocus();
        }
        return false;
    }
    
    // Deletes the selected component, if there is one.
    private boolean tryDeleteComponent() {
        Component comp = selectedComponent();
        if (comp == null) {
            return false;
        }
        // Destroys the component's shadow, clears the selection, relays out, and takes focus back.
        destroyShadow(comp);
        AMTracker().setSelected((AttributeManager)null);
        revalidate();
        getTheFocus();
        return true;
    }
    
    // Tells every enclosing GB panel to ignore its next mouse move or drag.
    private void parentIgnoreMove() {
        // Each enclosing GBPanel's builder then skips its next mouseMove or mouseDrag, so only the
        // innermost builder acts on it.
        Container parent = gbpanel.getParent();
        while (parent != null) {
            if (parent instanceof GBPanel) {
                ((GBLayoutBuilder)((GBPanel)parent).
                    getGBContainer()).ignoreMove = true;
            }
            parent = parent.getParent();
        }
    }
    
    /**
     * Presses outside the grid set ignoreMouse and return false. In preview mode presses are
     * consumed without editing. A double click or a modifiers value of exactly RIGHT_MOUSE opens
     * the attribute editor after the normal handling.
     */
    public boolean mouseDown(Event evt, int x, int y) {
        
        if (Global.isWindows()) {
            // On Windows a press more than 4 pixels (Manhattan distance) from the previous one
            // counts as a single click, and any further multi-click presses are swallowed.
            if (Math.abs(prevX - evt.x) + Math.abs(prevY - evt.y) > 4) {
                evt.clickCount = 1;
            }
            prevX = evt.x;
            prevY = evt.y;
        }
        if (Global.isWindows() && evt.clickCount != 1) {
            return true;
        }
        
        if(x < pos[0][0] || x > pos[0][pos[0].length - 1] ||
            y < pos[1][0] || y > pos[1][pos[1].length - 1])
        {
            ignoreMouse = true;
            return false;
        }
        
        if (evt.target instanceof GBPanel) {
            grabFocus = true;
        }
        
        if (!layoutMode) {
            return true;
        }
        
        doMouseDown(evt, x, y);
        
        if (evt.clickCount == 2 || evt.modifiers == RIGHT_MOUSE) {
            Designer().showAttributeEditor();
        }
        
        return true;
    }
    
    /**
     * Tries, in order, a resize handle, a component, a palette drop, and finally plain cell
     * selection.
     */
    private void doMouseDown(Event evt, int x, int y) {
        
        if (tryResizeComponent(x, y)) {
            return;
        }
        
        if (trySelectComponent(x, y)) {
            return;
        }
        
        // On Windows the drop itself happens on mouse up; here it only stops the click from
        // selecting the target cell.
        if (Global.isWindows()) {
            if (dropCoords(x, y) != null) {
                return;
            }
        } else if (tryDropComponent(evt)) {
            return;
        }
        
        // Must have clicked on blank area of the grid
        // so we should get rid of any live components in
        // the container we may happen to be contained in.
        // Then we have to select the cell.
        
        if (AMTracker().getSelected() != null) {
            VJLayout().pendingPanel(this);
            selectRowColumn(x, y, true);
            AMTracker().setSelected((AttributeManager)null);
        } else {
            VJLayout().selectPanel(this);
            selectRowColumn(x, y, false);
            AMTracker().setSelected((AttributeManager)null);
        }
    }
    
    /**
     * A release that pairs with an ignored press is dropped here and clears the flag.
     */
    public boolean mouseUp(Event evt, int x, int y) {
        
        if (ignoreMouse) {
            ignoreMouse = false;
            return false;
        }
        
        if (grabFocus) {
            getTheFocus();
        }
        
        if (!layoutMode) {
            return true;
        }
        
        doMouseUp(evt);
        
        return true;
    }
    
    /**
     * On Windows a palette drop completes on release. After a move or resize ends, the mode
     * returns to NORMAL and the cursor is refreshed for the current position.
     */
    private void doMouseUp(Event evt) {
        
        if(dragmode == NORMAL && Global.isWindows() && tryDropComponent(evt)) {
            return;
        }
        
        if(dragmode == MOVE) {
            moveUp(evt);
        } else if (dragmode == RESIZE) {
            resizeUp();
        }
        
        dragmode = NORMAL;
        
        doMouseMove(evt);
    }
    
    public boolean mouseDrag(Event evt, int x, int y) {
        
        // Ignore the bogus y = -1 coordinates we get on Windows.
        
        if (Global.isWindows() && evt.y == -1) {
            return true;
        }
        
        if (ignoreMouse) {
            return false;
        }
        
        if (ignoreMove) {
            ignoreMove = false;
            return true;
        }
        
        parentIgnoreMove();
        
        if (!layoutMode) {
            return true;
        }
        
        if (dragmode == MOVE) {
            moveMotion(x, y);
        } else if (dragmode == RESIZE) {
            resizeMotion(x, y);
        }
        
        return true;
    }
    
    /**
     * pendingDrop is checked on every move, even outside the grid.
     */
    public boolean mouseMove(Event evt, int x, int y) {
        
        pendingDrop.check(this, evt);
        
        // Outside the grid the cursor goes back to default and the event is left unhandled.
        if(x < pos[0][0] || x > pos[0][pos[0].length - 1] ||
            y < pos[1][0] || y > pos[1][pos[1].length - 1])
        {
            VJUtil.util.setCursor(gbpanel, Frame.DEFAULT_CURSOR);
            return false;
        }
        
        if (ignoreMove) {
            ignoreMove = false;
            return true;
        }
        
        parentIgnoreMove();
        
        if (!layoutMode) {
            return true;
        }
        doMouseMove(evt);
        return true;
    }
    
    public boolean mouseEnter(Event evt, int x, int y) {
        
        if (!layoutMode) {
            return true;
        }
        
        pendingDrop.check(this, evt);
        
        return true;
    }
    
    public boolean mouseExit(Event evt, int x, int y) {
        
        if (!layoutMode) {
            return true;
        }
        
        if (dragmode == NORMAL) {
            VJUtil.util.setCursor(gbpanel, Frame.DEFAULT_CURSOR);
        }
        
        return true;
    }
    
    /**
     * The resize cursor shows over a handle of a selected component; everywhere else the default
     * cursor shows.
     */
    private void doMouseMove(Event evt) {
        
        ResizeControl control;
        if ((control = lookupResizeControl(evt.x, evt.y)) != null) {
            VJUtil.util.setCursor(gbpanel, control.cursor);
            return;
        }
        
        Component comp = lookupGridComponent(evt.x, evt.y);
        if (comp != null) {
            VJUtil.util.setCursor(gbpanel, Frame.DEFAULT_CURSOR);
            return;
        }
        
        VJUtil.util.setCursor(gbpanel, Frame.DEFAULT_CURSOR);
    }
    
    /**
     * The row and column selection is deferred until the component selection arrives. Entering
     * MOVE mode records the start point for moveMotion.
     */
    private boolean trySelectComponent(int x, int y) {
        
        Component comp;
        
        comp = lookupGridComponent(x, y);
        if(comp != null) {
            selectRowColumn(x, y, true);
            dragmode = MOVE;
            dragX = x;
            dragY = y;
            VJUtil.util.setCursor(gbpanel, Frame.DEFAULT_CURSOR);
            if (selectedComponent() != comp) {
                AMTracker().setSelected(comp);
            }
            return true;
        }
        return false;
    }
    
    /**
     * Returns null when the palette holds no item to drop, when the cell is occupied, or when the
     * point is outside the grid.
     */
    private Point dropCoords(int x, int y) {
        if (Designer().paletteGroup().isCursor()) {
            return null;
        }
        Component comp = lookupGridComponent(x, y);
        if (comp != null) {
            return null;
        }
        Point g = lookupGridCoords(x, y);
        if (!isWithinGrid(g.x, g.y)) {
            return null;
        }
        return g;
    }
    
    /**
     * Holding CTRL keeps the palette item active for further drops.
     */
    private boolean tryDropComponent(Event evt) {
        
        Point coord = dropCoords(evt.x, evt.y);
        
        if (coord != null) {
            dropNewComponent(coord.x, coord.y);
            if ((evt.modifiers & Event.CTRL_MASK) == 0) {
                Designer().paletteGroup().setCursor();
            }
            return true;
        }
        return false;
    }
    
    /**
     * Builds the palette's item, adds its shadow to this panel's container, and places it 1 by 1
     * at the given cell. A Group is placed through its panel's shadow.
     */
    private void dropNewComponent(int x, int y) {
        
        AttributeManager manager;
        manager = Designer().paletteGroup().makeDrop();
        Shadow shadow = null;
        if (manager == null) {
            return;
        }
        
        addShadow(manager);
        
        if (manager instanceof ComponentShadow) {
            shadow = (ComponentShadow)manager;
        } else if(manager instanceof Group) {
            Group group = (Group)manager;
            group.initialize();
            shadow = DesignerAccess.getPanel(group);
        }
        
        GBConstraints c = lookupConstraints(shadow);
        c.gridx = x;
        c.gridy = y;
        c.gridwidth = 1;
        c.gridheight = 1;
        manager.set("GBConstraints", c);
        
        manager.create();
        superinvalidate();
        revalidate();
        
        Component created = (Component)shadow.getBody();
        
        AMTracker().setSelected(created);
        
        // The cell gets selected once the new component is selected.
        
        pendingColumn = x;
        pendingRow = y;
    }
    
    /**
     * Cells outside the grid become -1, which clears that part of the selection. With defer, only
     * the pending fields are set.
     */
    private void selectRowColumn(int x, int y, boolean defer) {
        
        Point g = lookupGridCoords(x, y);
        
        int column;
        if (g.x < 0 || g.x >= dims[0].length) {
            column = -1;
        } else {
            column = g.x;
        }
        
        int row;
        if (g.y < 0 || g.y >= dims[1].length) {
            row = -1;
        } else {
            row = g.y;
        }
        
        if (defer) {
            pendingRow = row;
            pendingColumn = column;
        } else {
            selectRow(row);
            selectColumn(column);
        }
    }
    
    // Applies any deferred row and column selection.
    
    void updatePendingRowColumn() {
        // A pending -1 is applied as well, clearing that selection. selectRow and selectColumn
        // also reset the pending fields.
        if (pendingRow != -2) {
            selectRow(pendingRow);
            pendingRow = -2;
        }
        if (pendingColumn != -2) {
            selectColumn(pendingColumn);
            pendingColumn = -2;
        }
    }
    
    /**
     * Rows and columns are added around the selection, or at the start or end when none is
     * selected. pos[1].length is the row count plus one, and addRow clamps it to the row count, so
     * that case appends.
     */
    private boolean tryAddRowOrColumn(int key) {
        
        // w/Up and s/Down add rows, a/Left and d/Right add columns,
        // before or after the selection.
        
        switch(key) {
            
            case 1004:
            case 119: {
                if (selectedRow != -1) {
                    addRow(selectedRow);
                } else {
                    addRow(0);
                }
                break;
            }
            
            case 1005:
            case 115: {
                if(selectedRow != -1) {
                    addRow(selectedRow + 1);
                } else {
                    addRow(pos[1].length);
                }
                break;
            }
            
            case 1006:
            case 97: {
                if (selectedColumn != -1) {
                    addColumn(selectedColumn);
                } else {
                    addColumn(0);
                }
                break;
            }
            
            case 1007:
            case 100: {
                if(selectedColumn != -1) {
                    addColumn(selectedColumn + 1);
                } else {
                    addColumn(pos[0].length);
                }
                break;
            }
            
            default: {
                return false;
            }
        }
        
        revalidate();
        return true;
    }
    
    // Starts dragging the selected component once the mouse has moved
    // far enough from where it was pressed.
    private void moveMotion(int x, int y) {
        // The drag starts only past 4 pixels (Manhattan distance), so a plain click does not begin
        // a move.
        if (Math.abs(dragX - x) + Math.abs(dragY - y) > 4) {
            VJLayout().drag(selectedComponent());
            VJUtil.util.setCursor(gbpanel, Frame.MOVE_CURSOR);
        }
    }
    
    /**
     * When no grid accepts the drop, the panel is registered with pendingDrop along with the event
     * time.
     */
    private void moveUp(Event evt) {
        
        if (!doDrop(this, evt)) {
            pendingDrop.registerPanel(this, evt.when);
        }
    }
    
    /**
     * object is the builder being dragged from; its drop is called with this builder as the
     * target. If this cell cannot take the drop (outside the grid, or a GBPanel fills it), or drop
     * refuses it, a copy of the event is translated into each ancestor's coordinates and each
     * enclosing builder tries in turn. Copying leaves the original event's coordinates unchanged.
     */
    private boolean doDrop(GBLayoutBuilder object, Event evt) {
        
        Point g = lookupGridCoords(evt.x, evt.y);
        Component cell = lookupGridComponent(evt.x, evt.y);
        VJLayout().messageLabel.setText("");

        if (!isWithinGrid(g.x, g.y) ||
            (cell != null && cell instanceof GBPanel))
        {
            // Not a cell to drop into here; try the enclosing panels.
        } else if (object.drop(this, evt)) {
            return true;
        }
        
        Component oldgbpanel = gbpanel;
        Container parent = oldgbpanel.getParent();
        
        int oldclicks = evt.clickCount;
        Event newevt = new Event(evt.target, evt.when, evt.id, evt.x,
            evt.y, evt.key, evt.modifiers, evt.arg);
        newevt.clickCount = oldclicks;
        
        while (parent != null) {
            gbpanel.translateEvent(newevt, oldgbpanel, parent);
            oldgbpanel = parent;
            parent = oldgbpanel.getParent();
            if(oldgbpanel instanceof GBPanel) {
                GBLayoutBuilder layout =
                    (GBLayoutBuilder)((GBPanel)oldgbpanel).getGBContainer();
                if(layout.doDrop(object, newevt)) {
                    return true;
                }
            }
        }
        
        return false;
    }
    
    /**
     * Returns true once the drop is handled, even when it is cancelled with a message, and false
     * only when the target cell holds a VJPanel, so doDrop goes on outward. A container cannot be
     * dropped into a panel inside itself.
     */
    public boolean drop(GBLayoutBuilder target, Event evt) {
        
        GBLayoutBuilder source = this;
        Component comp = source.selectedComponent();
        
        if (comp == null) {
            VJLayout().cancelDrop(null, "No selected component");
            return true;
        }
        
        if (comp == target.gbpanel) {
            return true;
        }
        
        Component targetComp = target.lookupGridComponent(evt.x, evt.y);
        if (targetComp != null) {
            if (targetComp instanceof VJPanel) {
                return false;
            }
            if (targetComp != comp) {
                VJLayout().cancelDrop(comp, "Cell already occupied");
            }
            return true;
        }
        
        //  Coordinates of the new object.
        Point p = target.lookupGridCoords(evt.x, evt.y);
        if (!target.isWithinGrid(p.x, p.y)) {
            VJLayout().cancelDrop(comp, "Not a cell");
            return true;
        }
        
        Component start;
        if (comp instanceof Container) {
            start = target.gbpanel;
            while (start != null) {
                if (start == comp) {
                    VJLayout().cancelDrop(comp, "Cannot drop in nested panel");
                    return true;
                }
                start = start.getParent();
            }
        }

        // When moving between panels, the shadow leaves the source container before its
        // constraints change and joins the target afterwards. The component always lands in a
        // 1-by-1 span.
        if (target != source) {
            removeShadow(source.lookupShadow(comp));
        }

        GBConstraints c = source.getConstraints(comp);
        c.gridx = p.x;
        c.gridy = p.y;
        c.gridwidth = 1;
        c.gridheight = 1;
        target.setShadowConstraints(comp, c);

        if (target != source) {
            target.addShadow(source.lookupShadow(comp));
        }
        
        target.selectColumn(p.x);
        target.selectRow(p.y);
        
        VJLayout().drop(comp);
        AMTracker().setSelected(comp);
        
        target.superinvalidate();
        source.superinvalidate();
        target.revalidate();
        source.revalidate();
        
        return true;
    }
    
    // tryResizeComponent
    //
    // Description: mouse down which is on one of the resize points. Returns
    // true if a resize control was touched, false if not.
    
    private boolean tryResizeComponent(int x, int y) {
        ResizeControl control = lookupResizeControl(x, y);
        if (control != null) {
            resizeControl = control;
            resizeControl.constraints =
                gridbag.getConstraints(resizeControl.comp);
            resizeRect = new Rectangle(resizeControl.constraints.gridx,
                resizeControl.constraints.gridy,
                resizeControl.constraints.gridwidth,
                resizeControl.constraints.gridheight);
            dragmode = RESIZE;
            VJUtil.util.setCursor(gbpanel, control.cursor);
            return true;
        }
        return false;
    }
    
    // resizeMotion
    //
    // Description: mouse drag that updates the pending resize rectangle
    
    private void resizeMotion(int mx, int my) {
        updateResizeRect(calcResizeRect(resizeControl, mx, my));
    }
    
    // resizeUp
    //
    // Description: mouse up that results in a new size for the component
    
    private void resizeUp() {
        // Commits only when the span changed. resizeRect is cleared before the relayout, because
        // getResizePoints would otherwise keep drawing handles from the drag rectangle.
        GBConstraints c = resizeControl.constraints;
        if (c.gridx != resizeRect.x ||
            c.gridy != resizeRect.y ||
            c.gridwidth != resizeRect.width ||
            c.gridheight != resizeRect.height)
        {
            c.gridx = resizeRect.x;
            c.gridy = resizeRect.y;
            c.gridwidth = resizeRect.width;
            c.gridheight = resizeRect.height;
            setShadowConstraints(resizeControl.comp, c);
            resizeRect = null;
            superinvalidate();
            revalidate();
            getTheFocus();
        }
        resizeControl = null;
        resizeRect = null;
    }
    
    /**
     * The old handles are erased while resizeRect still holds the previous span, which is why null
     * constraints work here. The grid lines are redrawn over the erased area before the new
     * rectangle takes effect.
     */
    private void updateResizeRect(Rectangle rr) {
        if (!resizeRect.equals(rr)) {
            if (buffer != null) {
                Graphics bg = buffer.getGraphics();
                bg.setColor(gbpanel.getBackground());
                Insets in = gbpanel.insets();
                drawResizeControls(bg, null, in);
                drawGridLines(bg, in);
            }
            resizeRect = rr;
            repaint();
        }
    }
    
    // The following routines push layout changes to the shadow of the
    // panel or of its components.

    private AttributeManager lookupShadow(Component comp) {
        // When the shadow's parent is a Root with a group, the group stands for the component, so
        // attribute edits and container changes go to the group.
        AttributeManager manager =
            (AttributeManager)DesignerAccess.getShadowTable().get(comp);
        AttributeManager parent = manager.getParent();
        if (parent instanceof Root) {
            Root root = (Root)parent;
            if (root.getGroup() != null) {
                manager = root.getGroup();
            }
        }
        return manager;
    }
    
    public void setShadowConstraints(Component comp, GBConstraints c) {
        AttributeManager manager = lookupShadow(comp);
        manager.set("GBConstraints", c);
    }
    
    /**
     * Expects unpadded widths, as getColumnWidths returns them.
     */
    public void setShadowColumnWidths(int[] cwa) {
        AttributeManager manager = lookupShadow(gbpanel);
        manager.set("columnWidths", cwa);
    }
    
    public void setShadowRowHeights(int[] rha) {
        AttributeManager manager = lookupShadow(gbpanel);
        manager.set("rowHeights", rha);
    }
    
    public void setShadowColumnWeights(double[] cwa) {
        AttributeManager manager = lookupShadow(gbpanel);
        manager.set("columnWeights", cwa);
    }
    
    public void setShadowRowWeights(double[] rha) {
        AttributeManager manager = lookupShadow(gbpanel);
        manager.set("rowWeights", rha);
    }
    
    public void addShadow(AttributeManager manager) {
        ContainerShadow shadow = (ContainerShadow)lookupShadow(gbpanel);
        shadow.add(manager);
    }
    
    public void removeShadow(AttributeManager manager) {
        ContainerShadow shadow = (ContainerShadow)lookupShadow(gbpanel);
        shadow.remove(manager);
    }
    
    /**
     * The shadow is destroyed before it is removed from the container.
     */
    private void destroyShadow(Component comp) {
        ContainerShadow cshadow = (ContainerShadow)lookupShadow(gbpanel);
        AttributeManager sshadow = lookupShadow(comp);
        sshadow.destroy();
        cshadow.remove(sshadow);
    }
    
    private synchronized Designer Designer() {
        return VJUtil.getDesigner(gbpanel);
    }
    
    /**
     * Finds the AMTracker through the designer of this panel; selection and the clipboard go
     * through it.
     */
    private synchronized AMTracker AMTracker() {
        return Designer().AMTracker();
    }
}
