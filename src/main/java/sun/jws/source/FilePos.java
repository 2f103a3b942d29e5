package sun.jws.source;

/**
 * A position in the text of an editor buffer.  line is 0-based,
 * offset is the byte index in the line, column the display column
 * (tabs at 8) and lpos the absolute position of the line start.
 * normal is false when only lpos+offset is right (after zap), until
 * the buffer renormalizes it.
 */
public class FilePos {
    public int line;
    public int offset;
    public int column;
    public int lpos;
    public boolean normal = true;

    public FilePos() {
    }

    public FilePos(int line, int offset) {
	this.line = line;
	this.offset = offset;
    }

    public void copy(FilePos p) {
	line = p.line;
	offset = p.offset;
	column = p.column;
	lpos = p.lpos;
	normal = p.normal;
    }

    public void zero() {
	line = 0;
	offset = 0;
	column = 0;
	lpos = 0;
	normal = true;
    }

    /**
     * Same place in the text: the absolute positions agree.
     */
    public boolean isEqual(FilePos p) {
	return (lpos + offset) == (p.lpos + p.offset);
    }

    /**
     * Sets the absolute position; line, offset and column are
     * recomputed by the buffer's renormalize.
     */
    public void zap(int abs) {
	lpos = abs;
	offset = 0;
	normal = false;
    }

    public String toString() {
	return "FilePos[" + line + "," + offset + "," + column + "," + lpos + "]";
    }
}
