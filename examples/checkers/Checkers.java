import java.applet.Applet;
import java.awt.Color;
import java.awt.Event;
import java.awt.Graphics;

/**
 * A checkers board for two players.  Click one of your pieces, then the
 * square to move it to: one step forward on the diagonal, or a jump over
 * an opposing piece, which is then taken.  A piece that reaches the far
 * row becomes a king and may move backwards too.  Red begins.
 */
public class Checkers extends Applet {
    static final int EMPTY = 0, RED = 1, BLACK = 2, KING = 4;
    int board[][] = new int[8][8];
    int turn = RED;
    int selRow = -1, selCol = -1;

    public void init() {
	setBackground(Color.white);
	for (int r = 0; r < 8; r++)
	    for (int c = 0; c < 8; c++)
		if ((r + c) % 2 == 1)
		    board[r][c] = (r < 3) ? BLACK : (r > 4) ? RED : EMPTY;
    }

    int square() {
	return Math.min(size().width, size().height - 20) / 8;
    }

    public void paint(Graphics g) {
	int sq = square();
	for (int r = 0; r < 8; r++) {
	    for (int c = 0; c < 8; c++) {
		g.setColor((r + c) % 2 == 1 ? Color.gray : Color.lightGray);
		if (r == selRow && c == selCol)
		    g.setColor(Color.yellow);
		g.fillRect(c * sq, r * sq, sq, sq);
		int p = board[r][c];
		if (p != EMPTY) {
		    g.setColor((p & RED) != 0 ? Color.red : Color.black);
		    g.fillOval(c * sq + 4, r * sq + 4, sq - 8, sq - 8);
		    if ((p & KING) != 0) {
			g.setColor(Color.white);
			g.drawString("K", c * sq + sq / 2 - 3, r * sq + sq / 2 + 5);
		    }
		}
	    }
	}
	g.setColor(Color.black);
	g.drawString((turn == RED ? "Red" : "Black") + " to move", 4, 8 * sq + 15);
    }

    public boolean mouseDown(Event evt, int x, int y) {
	int sq = square();
	int r = y / sq, c = x / sq;
	if (r > 7 || c > 7)
	    return true;
	if ((board[r][c] & turn) != 0) {
	    selRow = r;
	    selCol = c;
	} else if (selRow >= 0 && board[r][c] == EMPTY && move(selRow, selCol, r, c)) {
	    selRow = selCol = -1;
	    turn = (turn == RED) ? BLACK : RED;
	}
	repaint();
	return true;
    }

    boolean move(int r0, int c0, int r1, int c1) {
	int p = board[r0][c0];
	int dr = r1 - r0, dc = c1 - c0;
	int forward = ((p & RED) != 0) ? -1 : 1;
	if (Math.abs(dc) != Math.abs(dr) || Math.abs(dr) > 2 || dr == 0)
	    return false;
	if ((p & KING) == 0 && dr * forward < 0)
	    return false;
	if (Math.abs(dr) == 2) {
	    int mid = board[r0 + dr / 2][c0 + dc / 2];
	    if (mid == EMPTY || (mid & turn) != 0)
		return false;
	    board[r0 + dr / 2][c0 + dc / 2] = EMPTY;
	}
	board[r0][c0] = EMPTY;
	if (r1 == 0 || r1 == 7)
	    p |= KING;
	board[r1][c1] = p;
	return true;
    }
}
