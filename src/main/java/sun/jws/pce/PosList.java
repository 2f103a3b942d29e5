package sun.jws.pce;

import sun.jws.source.FilePos;

/**
 * A link in a buffer's list of the positions it keeps up to date.
 */
class PosList {
    PosList next;
    FilePos pos;

    PosList() {
    }
}
