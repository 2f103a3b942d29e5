package belvolio.jws.visual.designer.layout;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Point;

import belvolio.jws.visual.rt.awt.GBConstraints;

/**
 * A bar along the columns (orientation 1, horizontal) or rows (2, vertical) of the selected
 * grid-bag panel. A weight bar (kind 3) shows each column's or row's weight, and a click toggles
 * it between 0 and 1. A resize bar (kind 4) marks the cell edges, the selected line and the
 * selected component; dragging an edge changes the width or height before it.
 */
public class GBControl extends Canvas {
    private static final int THICK = 12;
    private static final int GRAB = 3;
    private static final int PAD = 10;	// GBLayoutBuilder's emptyPad

    private int orient;
    private int kind;
    private GBLayoutBuilder panel;
    private int selectedLine = -1;
    private Component selectedComp;
    private int dragEdge = -1;
    private int dragPos;

    public GBControl(int orient, int kind) {
	super();
	this.orient = orient;
	this.kind = kind;
    }

    public void setPanel(GBLayoutBuilder panel) {
	this.panel = panel;
	selectedLine = -1;
	selectedComp = null;
	repaint();
    }

    public void selectLine(int line) {
	selectedLine = line;
	repaint();
    }

    public void selectComponent(Component comp) {
	selectedComp = comp;
	repaint();
    }

    public Dimension preferredSize() {
	return (orient == 1) ? new Dimension(THICK, THICK) : new Dimension(THICK, THICK);
    }

    public Dimension minimumSize() {
	return preferredSize();
    }

    /**
     * The cell edges of the panel in this bar's coordinates, or null.
     */
    private int[] edges() {
	if (panel == null || panel.gbpanel == null || panel.getPositions() == null
	    || !isShowing() || !panel.gbpanel.isShowing()) {
	    return null;
	}
	int[] p = panel.getPositions()[(orient == 1) ? 0 : 1];
	Point from = panel.gbpanel.getLocationOnScreen();
	Point to = getLocationOnScreen();
	int offset = (orient == 1) ? from.x - to.x : from.y - to.y;
	int[] e = new int[p.length];
	for (int i = 0; i < p.length; i++) {
	    e[i] = p[i] + offset;
	}
	return e;
    }

    public void update(Graphics g) {
	paint(g);
    }

    public void paint(Graphics g) {
	if (g == null) {
	    g = getGraphics();
	    if (g == null) {
		return;
	    }
	}
	Dimension d = size();
	g.setColor(getBackground());
	g.fillRect(0, 0, d.width, d.height);
	int[] e = edges();
	if (e == null) {
	    return;
	}
	double[] weights = null;
	if (kind == 3) {
	    weights = (orient == 1) ? panel.getColumnWeights() : panel.getRowWeights();
	}
	for (int i = 0; i < e.length - 1; i++) {
	    int a = e[i], b = e[i + 1];
	    if (kind == 3) {
		if (weights != null && i < weights.length && weights[i] > 0) {
		    g.setColor(Color.gray);
		    fill(g, a + 2, b - a - 3);
		}
	    } else if (i == selectedLine) {
		g.setColor(Color.red);
		fill(g, a + 1, b - a - 1);
	    }
	}
	if (kind == 4 && selectedComp != null) {
	    GBConstraints c = panel.getConstraints(selectedComp);
	    if (c != null) {
		int first = (orient == 1) ? c.gridx : c.gridy;
		int n = (orient == 1) ? c.gridwidth : c.gridheight;
		if (first >= 0 && first + n < e.length) {
		    g.setColor(Color.blue);
		    line(g, e[first] + 1, e[first + n] - 1, (orient == 1) ? d.height / 2 : d.width / 2);
		}
	    }
	}
	g.setColor(Color.black);
	for (int i = 0; i < e.length; i++) {
	    if (orient == 1) g.drawLine(e[i], 0, e[i], d.height);
	    else g.drawLine(0, e[i], d.width, e[i]);
	}
    }

    private void fill(Graphics g, int start, int length) {
	Dimension d = size();
	if (orient == 1) g.fillRect(start, 2, length, d.height - 4);
	else g.fillRect(2, start, d.width - 4, length);
    }

    private void line(Graphics g, int a, int b, int at) {
	if (orient == 1) g.drawLine(a, at, b, at);
	else g.drawLine(at, a, at, b);
    }

    private int along(int x, int y) {
	return (orient == 1) ? x : y;
    }

    public boolean mouseDown(Event evt, int x, int y) {
	int[] e = edges();
	if (e == null) {
	    return true;
	}
	int at = along(x, y);
	if (kind == 4) {
	    for (int i = 1; i < e.length; i++) {
		if (Math.abs(at - e[i]) <= GRAB) {
		    dragEdge = i;
		    dragPos = at;
		    return true;
		}
	    }
	    return true;
	}
	for (int i = 0; i < e.length - 1; i++) {
	    if (at >= e[i] && at < e[i + 1]) {
		if (orient == 1) {
		    double[] w = panel.getColumnWeights();
		    panel.setColumnWeight(i, (w[i] > 0) ? 0.0 : 1.0);
		} else {
		    double[] w = panel.getRowWeights();
		    panel.setRowWeight(i, (w[i] > 0) ? 0.0 : 1.0);
		}
		panel.revalidate();
		repaint();
		return true;
	    }
	}
	return true;
    }

    public boolean mouseUp(Event evt, int x, int y) {
	if (dragEdge < 0 || panel == null) {
	    dragEdge = -1;
	    return true;
	}
	int i = dragEdge - 1;
	int[] e = edges();
	dragEdge = -1;
	if (e != null && along(x, y) != dragPos) {
	    // The edge goes where it is let go: the column or row before it gets that size, less
	    // the padding the layout mode adds to every column and row.
	    int size = Math.max(0, along(x, y) - e[i] - PAD);
	    if (orient == 1) {
		panel.setColumnWidth(i, size);
	    } else {
		panel.setRowHeight(i, size);
	    }
	    panel.revalidate();
	}
	repaint();
	return true;
    }
}
