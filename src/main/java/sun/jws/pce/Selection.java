package sun.jws.pce;

import sun.jws.source.FilePos;

/**
 * The selected text, from start to end; both are copies of the
 * position the selection was begun at.
 */
public class Selection {
    public FilePos start;
    public FilePos end;

    public Selection(FilePos p) {
	start = new FilePos();
	start.copy(p);
	end = new FilePos();
	end.copy(p);
    }
}
