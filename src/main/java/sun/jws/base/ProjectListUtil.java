package sun.jws.base;

/**
 * This contains methods that act on the project list.
 */

public class ProjectListUtil {

    /**
     * Returns the current project list of the controller's portfolio,
     * or null if the controller has no portfolio globals.
     */ 
    public static ProjectList getCurrent(DocumentController dc) {
        // dc must be non-null; a null controller throws NullPointerException here.
        if (dc.getPortfolioGlobals() != null) {
           return dc.getPortfolioGlobals().getCurrent();
        }
        return null;
    }
}
