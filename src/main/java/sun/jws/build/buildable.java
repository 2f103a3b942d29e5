package sun.jws.build;

/** 
 * Base for things that can be built: files and projects.
 */
abstract class buildable {
    /* all subclasses use this */
    int size;
	
    /**
     * Zero unless a subclass constructor or setter assigns it.
     */
    public int size() { return size; } // this is here for convenience :-)
    public abstract Object get();
}
