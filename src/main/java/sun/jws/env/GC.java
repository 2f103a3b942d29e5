package sun.jws.env;

/**
 * Asks the runtime to free the pages dropped from the history.
 */
class GC {
    static void collect() {
	System.gc();
    }
}
