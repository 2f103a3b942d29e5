/*
 * Maps an evaluation error code to a message: 0 gives null, meaning no error, codes 1 to 5 have
 * fixed texts, and any other code gets a generic message.
 */
package sun.jws.Debugger;

/**
 * Convert the error into a human readable string.
 */
class DebuggerEvalErrorString implements DebuggerEvalErrors
{
   public static String  getErrString(int errCode)
   {
	  switch (errCode)
		 {
		 case 0:
			return null;	// no error
		 case 1:
			return "Invalid expression";
		 case 2:
			return "Unable to determine thread id";
		 case 3:
			return "Unable to determine frame index";
		 case 4:
			return "There is no scope specified";
		 case 5:
			return "Internal error: unsupported scope object type";
		 default:
			return "Debugger evaluation error occured";
		 }
   }
}
