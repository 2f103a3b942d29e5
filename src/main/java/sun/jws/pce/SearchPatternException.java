package sun.jws.pce;

/**
 * Signals that a search pattern was not found.
 */
public class SearchPatternException extends Exception {
}
