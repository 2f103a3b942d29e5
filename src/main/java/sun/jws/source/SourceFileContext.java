package sun.jws.source;

/**
 * What an editor tells the tools (debugger, build, browser) about
 * itself when one of its buttons or keys posts a command: the file,
 * the routing id of its frame (-1 without a frame), and the cursor
 * and selection, with 1-based lines.
 */
public class SourceFileContext {
    public String filename;
    public int routingId = -1;
    public FilePos cursor;
    public FilePos startSel;
    public FilePos endSel;

    public SourceFileContext() {
    }
}
