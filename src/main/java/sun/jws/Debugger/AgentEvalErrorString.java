/*
 * Maps an agent evaluation error code to a message for the user. It gets the codes by implementing
 * the error-code interface, so the two must change together.
 */
package sun.jws.Debugger;

/**
 * This returns an error string associated with an Agent evaluation
 * error code.
 */

class AgentEvalErrorString implements AgentEvalErrors {

    public static String getErrString( int errCode ) {

	// Zero means success, so the caller gets null rather than text and must check for it before
	// showing a message.
	if (errCode == EVAL_ERR_NONE) {
	    return null;
	}

	switch( errCode ) {

	case EVAL_ERR_BAD_EXPR:
	    return "Evaluation error: invalid expression";

	case EVAL_ERR_BAD_SCOPE:
	    return "Evaluation error: invalid scope";

	case EVAL_ERR_BAD_THREAD:
	    return "Evaluation error: invalid thread";

	case EVAL_ERR_BAD_FRAME_INDEX:
	    return "Evaluation error: invalid frame index";

	case EVAL_ERR_BAD_CLASSNAME:
	    return "Evaluation error: invalid class name";

	case EVAL_ERR_BAD_OBJ:
	    return "Evaluation error: invalid object";

	// These four value-retrieval codes share one internal-error message, so the user cannot tell
	// which retrieval step failed.
	case EVAL_ERR_CANT_GET_CLASS:
	case EVAL_ERR_CANT_GET_FIELDS:
	case EVAL_ERR_CANT_GET_SLOT_VAL:
	case EVAL_ERR_CANT_GET_STACK_VAL:
	    return "Evaluation error: internal error: unable to retrieve value";

	case EVAL_ERR_NOT_IN_THREAD:
	case EVAL_ERR_NOT_IN_SF:
	case EVAL_ERR_NOT_IN_OBJ:
	    return "Evaluation error: not in the scope specified";

	case EVAL_ERR_BAD_ARR_IDX:
	    return "Evaluation Error: Invalid array index";
	    
	case EVAL_ERR_NO_LOCAL_VARS:
	    return "Evaluation Error: No local variables on the stack.  Try compiling with -g.";
	    
	case EVAL_ERR_NOT_IN_THRD_OR_NO_LOCAL:
	    return "Evaluation Error: Not in the scope specified or no symbol information available.  Try compiling with -g.";

	// Any unlisted code, such as 8 or 99, gets a generic message carrying the number, so every
	// non-zero code still yields text.
	default:
	    return "Evaluation error occured (err="+errCode+")";
	}
    }
}
