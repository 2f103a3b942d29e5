package sun.jws.base;

/**
 * Told of each change to the bookmark list. Codes: 1 add, 2 retitle, 3 delete, 4 move up,
 * 5 move down.
 */
public interface BookmarkWatch {
    public void bookmarkEvent(int code, int position, BookmarkItem item);
}
