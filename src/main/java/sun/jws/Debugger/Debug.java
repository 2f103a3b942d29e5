/*
 * Console debug output switched by the static DEBUG_ON flag; every method prints nothing while it
 * is false, which is its initial value.
 */
package sun.jws.Debugger;

public class Debug {
   public static boolean DEBUG_ON = false;

   public static void println(String msg) {
	  if (DEBUG_ON) {
		 System.out.print("Debug: ");
		 System.out.println(msg);
	  }
   }

   public static void print(String msg) {
	  if (DEBUG_ON) { 
		 System.out.print(msg);
	  }
   }

   public static void printStackTrace(String msg) {
	  if (DEBUG_ON) {
		 System.out.println("Debug warning: vvvvvvv " + msg + " vvvvvvvvvvvv");
		 (new Exception()).printStackTrace();
		 System.out.println("Debug warning: ^^^^^^^ " + msg + " ^^^^^^^^^^^^");
	  }
   }

   public static void printStackTrace(Throwable e) {
	  if (DEBUG_ON) {
		 e.printStackTrace();
	  }
   }
}
