package sun.jws.Debugger;

/**
 * Codes shared by the agent classes.
 */
interface AgentConstants {

    // breakpoint types (BreakpointSet.type)
    public static final int BKPT_NORMAL		= 1;
    public static final int BKPT_ONESHOT	= 2;
    public static final int BKPT_CONDITIONAL	= 3;

    // single step types (SingleStep.type)
    public static final int STEP_OVER		= 1;
    public static final int STEP_INTO		= 2;
}
