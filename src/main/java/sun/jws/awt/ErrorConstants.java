package sun.jws.awt;

/**
 *  The relevant error codes.
 */
public
interface ErrorConstants {
    /**
     * Dialog type codes for ErrDialog; any value other than ERROR_DIALOG is shown as a warning.
     */
    public static final int	ERROR_DIALOG   = 0;	
    public static final int	WARNING_DIALOG = 1;
}
