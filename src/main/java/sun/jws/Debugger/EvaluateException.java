package sun.jws.Debugger;

/**
 * Thrown while evaluating an expression; errCode is an AgentEvalErrors code.
 */
class EvaluateException extends Exception {
    int errCode;

    EvaluateException(int errCode) {
	super("evaluation error " + errCode);
	this.errCode = errCode;
    }
}
