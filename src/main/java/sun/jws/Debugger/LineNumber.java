package sun.jws.Debugger;

/**
 * A range of global pcs, both ends included. Created and filled by the
 * agent's natives (method2pc, lineno2pc), which set the fields by name.
 */
class LineNumber {
    int startPC;
    int endPC;

    LineNumber() {
    }
}
