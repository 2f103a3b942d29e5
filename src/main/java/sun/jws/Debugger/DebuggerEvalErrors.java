/*
 * Integer codes for why an expression evaluation failed; 0 means no error, and the failures are
 * numbered 1 to 5.
 */
package sun.jws.Debugger;

/**
 * The Debugger evaluation error codes.
 */
interface DebuggerEvalErrors {

    /**
     * A nonzero code always marks a failure.
     */
    public static final int DEBUGGER_EVAL_ERR_NONE		= 0;
    public static final int DEBUGGER_EVAL_ERR_BAD_EXPR		= 1;
    public static final int DEBUGGER_EVAL_ERR_BAD_THREAD	= 2;
    public static final int DEBUGGER_EVAL_ERR_BAD_FRAME		= 3;
    public static final int DEBUGGER_EVAL_ERR_NO_SCOPE		= 4;
    public static final int DEBUGGER_EVAL_ERR_BAD_SCOPE_TYPE	= 5;
}
