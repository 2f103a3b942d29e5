/*
 * Fills each '%' in a message, left to right, with up to three arguments. A system property named
 * by the pattern replaces the pattern first, so the key serves as its own default.
 */
package sun.jws.util;

public class MessageUtils {
    
    public static String subst(String patt, String arg1, String arg2, String arg3) {
        String prop = System.getProperty(patt);
        if (prop != null) {
            patt = prop;
        }
        int i = 0;
        while (true) {
            i = patt.indexOf('%', i);
            // A null argument ends the filling, so subst("a % b %", "x") gives "a x b %".
            if (i < 0 || arg1 == null) {
                break;
            }
            patt = patt.substring(0, i) + arg1 + patt.substring(i + 1);
            i += arg1.length();
            arg1 = arg2;
            arg2 = arg3;
        }
        return patt;
    }
    
    public static String subst(String patt, String arg1) {
        return subst(patt, arg1, null, null);
    }
    
    public static String subst(String patt, String arg1, String arg2) {
        return subst(patt, arg1, arg2, null);
    }
}
