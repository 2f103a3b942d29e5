/*
 * Defines the integer codes that an agent evaluation reports. The message lookup compares against
 * these values, so an added or renumbered code needs a matching case there, or it falls to the
 * generic text.
 */
package sun.jws.Debugger;

/**
 * The Agent evaluation error codes.
 */

interface AgentEvalErrors {

    public static final int EVAL_ERR_NONE			=  0;

    /**
     * No constant uses the value 1; the numbering jumps from the success code 0 to 2.
     */
    public static final int EVAL_ERR_BAD_EXPR			=  2;
    public static final int EVAL_ERR_BAD_SCOPE			=  3;

    public static final int EVAL_ERR_BAD_THREAD			=  4;
    public static final int EVAL_ERR_BAD_FRAME_INDEX		=  5;
    public static final int EVAL_ERR_BAD_CLASSNAME		=  6;
    public static final int EVAL_ERR_BAD_OBJ			=  7;

    public static final int EVAL_ERR_CANT_GET_THIS		=  8;
    public static final int EVAL_ERR_CANT_GET_CLASS		=  9;
    public static final int EVAL_ERR_CANT_GET_FIELDS		= 10;
    public static final int EVAL_ERR_CANT_GET_SLOT_VAL		= 11;
    public static final int EVAL_ERR_CANT_GET_STACK_VAL		= 12;

    /**
     * The lookup gives these three scope codes, 13 to 15, one shared message.
     */
    public static final int EVAL_ERR_NOT_IN_THREAD		= 13;
    public static final int EVAL_ERR_NOT_IN_SF			= 14;
    public static final int EVAL_ERR_NOT_IN_OBJ			= 15;

    public static final int EVAL_ERR_BAD_ARR_IDX                = 16;
    public static final int EVAL_ERR_NO_LOCAL_VARS	        = 17;
    public static final int EVAL_ERR_NOT_IN_THRD_OR_NO_LOCAL	= 18;
}
