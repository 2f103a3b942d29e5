package sun.jws.pce;

import sun.jws.base.DocumentController;
import sun.jws.source.SourceFileLoader;
import sun.jws.web.Document;

/**
 * Opens PCE frames for files or documents and holds the shared
 * search/replace state.
 */
public class PCEFileLoader implements SourceFileLoader {
    public static final int OP_NONE = 0;	
    public static final int OP_SEARCH = 1;
    public static final int OP_REPLACE = 2;

    public static String searchString;
    public static String replaceString;

    /**
     * Shared by every editor; again repeats whichever of search or replace ran last.
     */
    public static int lastOperation = OP_NONE;

    public static SearchPattern sPattern;

    void debug_println(Object obj) {
    }

    /**
     * Opens a new PCE frame on a file.
     *
     * @param filename       The file to edit.
     * @param useMe	     If true, opens the editor in the "reuse" mode.
     */
    public void launch(DocumentController dc, String filename, boolean useMe) {
        new PCEFrame(dc, filename, useMe);
    }

    public void launchDocument(DocumentController dc, Document d, boolean useMe) {
        new PCEFrame(dc, d, useMe);
    }

    /**
     * While nothing has run yet (OP_NONE), again does nothing.
     */
    public static synchronized void again(TextEditor ed) {
	switch (lastOperation) {
	case OP_SEARCH:
	case OP_REPLACE:
	    ed.performSearchReplace(lastOperation);
	    break;
	case OP_NONE:
	default:
	    break;
	}
    }

    public static synchronized void search(TextEditor ed, String ss) {
	try {
	    // If the pattern cannot be built, the earlier search state is kept and nothing runs.
	    sPattern = new SearchPattern(ss);
	} catch (SearchPatternException e) {
	    return;
	}
	lastOperation = OP_SEARCH;
	searchString = ss;
	ed.performSearchReplace(lastOperation);
    }

    public static synchronized void replace(TextEditor ed, String ss, String rs) {
	try {
	    sPattern = new SearchPattern(ss);
	} catch (SearchPatternException e) {
	    return;
	}
	// The shared state is updated before performSearchReplace, so the editor sees the new strings.
	lastOperation = OP_REPLACE;
	searchString = ss;
	replaceString = rs;
	ed.performSearchReplace(lastOperation);
    }
}
