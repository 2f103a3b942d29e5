package sun.jws.pce;

/**
 * Method return codes. Zero and positive values are results, negatives are the errors below.
 */
public interface ErrorCodes 
{
    // method return codes:
    //	 - positive values are meaningful to the caller
    //	 - negative values are error codes as defined below
    //
    public final static int SUCCESS = 0;
    public final static int ERRNOTFOUND = -1;
    public final static int ERRINVALIDDATA = -2;
    public final static int ERRIO = -3;
}
