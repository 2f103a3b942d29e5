package sun.jws.web;

/**
 * The View interface is a basic view of a Document.
 */
public interface DocumentView {
    /** Operation codes for tagOperation(). */
    public static final int ADD = 1;
    /**
     * These are passed as op to tagOperation; Document forwards them to each view unchanged.
     */
    public static final int INSERT = 2;
    public static final int APPEND = 3;
    public static final int REMOVE = 4;

    public void tagOperation(int op, Tag target, Tag operand);

    public void textSplit(Text target, int index);
    public void textInsert(Text target, int index, int length);
    public void textDelete(Text target, int index, int length);
}
