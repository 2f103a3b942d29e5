package sun.jws.pce;

/**
 * A stretch of text found by a search: its absolute offset and
 * length, and whether the search wrapped past the end to find it.
 */
public class FileRange {
    public int offset;
    public int length;
    public boolean wrapped;

    public FileRange(int off, int len) {
	this(off, len, false);
    }

    public FileRange(int off, int len, boolean wrapped) {
	offset = off;
	length = len;
	this.wrapped = wrapped;
    }
}
