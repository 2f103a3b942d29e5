package sun.jws.base;

/*
 * This is an object system-wide clipboard.
 * The objects in this clipboard are only as persistent as the
 * system that stored them.
 */

public class ClipBoard {

    /**
     * A single process-wide slot; put(null) empties it, so canGet turns false.
     */
    static	Object	clip = null;

    public static Object get () {
      return(clip);
    }
  
    public static void put (Object o) {
      clip = o;
    }
  
    public static boolean canGet () {
      return(clip != null);
    }
}
