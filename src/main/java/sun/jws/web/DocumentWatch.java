package sun.jws.web;

/**
 * Define the interface for a window-level View object.
 */
public interface DocumentWatch {
    /**
     * The operation types.
     */
    static public final int DOC_NEW = 1;
    /**
     * These are passed as op to windowNotify; setPage always sends DOC_NEW.
     */
    static public final int DOC_URL = 2;
    static public final int DOC_TITLE = 3;
    static public final int PARSE_START = 4;
    static public final int PARSE_DONE = 5;

    /**
     * Called by the DocumentWindow to report an operation on the
     * page it shows.
     */
    public void windowNotify(int op, Page p);
}
