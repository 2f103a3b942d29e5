package sun.jws.Debugger;

/**
 * One caller/callee entry of the profile data.
 */
public
class RemoteProfileData {
    /**
     * Sorting by caller or callee requires both to be non-null.
     */
    public String caller;
    public String callee;
    public int count;
    public int time;
    /**
     * marshallProfile does not copy this field.
     */
    int next;
}
