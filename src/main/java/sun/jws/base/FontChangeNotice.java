package sun.jws.base;

/**
 * Told when the document font size changes.
 */
public interface FontChangeNotice {
    public void fontChangeNoticeEvent();
}
