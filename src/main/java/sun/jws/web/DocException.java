package sun.jws.web;

/**
 * Exception thrown by the document editing features.
 */
public class DocException extends Exception {
    /**
     * There is only a no-argument constructor, so no message is carried.
     */
    public DocException() {}
}
