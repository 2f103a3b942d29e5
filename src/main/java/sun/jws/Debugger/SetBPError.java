package sun.jws.Debugger;

/**
 * The error codes of a breakpoint set or clear reply.
 */
interface SetBPError {

    public static final int SET_BP_ERR_NONE		= 0;
    public static final int SET_BP_ERR_BAD_CLASS	= 1;
    public static final int SET_BP_ERR_CANT_CLEAR	= 2;
    public static final int SET_BP_ERR_NO_CODE		= 3;
    public static final int SET_BP_ERR_ADD_FAILED	= 4;
    public static final int SET_BP_ERR_NO_METHOD	= 5;
    public static final int SET_BP_ERR_NO_LINES		= 6;
    public static final int SET_BP_ERR_CANT_MAP_CLASS	= 7;
}
