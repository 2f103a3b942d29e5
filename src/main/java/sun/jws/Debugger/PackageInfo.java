package sun.jws.Debugger;

/**
 * This class simply holds information about a package and its classes.
 */
public
class PackageInfo {
    public String name = new String("");
    /**
     * Has no default array, unlike ThreadGroupInfo.threads, so it may be null.
     */
    public ClassInfo[] classes;
    public String toString() {
        return "PackageInfo[ " + name;
    }
}
