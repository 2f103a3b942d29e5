package sun.jws.Debugger;

/**
 * Defines the information found about an individual stack frame.
 */
public
class StackFrameInfo {
    public int id;
    public int thread_id;
    public String className;
    public String method;
    public String sourceFilename;
    public int lineNumber;
    public int pc;
    public boolean currentFrame;

    StackDataInfo variables[];

    public String toString() {
	return "StackFrameInfo[ " + className + ", " + sourceFilename + ", " +
	    lineNumber + ", " + pc + ", " + id + " ]";
    }

    // convenience method to create the scope line for this stack frame
    public String scopeString() {
        return "Scope: Class "+className+" in file "+sourceFilename+" at line "+lineNumber;
    }

    // get a unique key for this stack frame.  If it has a classname, then 
    // the frame is identified by its id.  Otherwise, it is identified
    // by the given index.
    public String getKey(int index) {

      // Example: thread_id 4 with id 17 gives "4J17", while an empty class name at index 2 gives
      // "4N2". The letter keeps the two forms apart. A null className would throw.
      if (className.length() == 0) 
          return thread_id + "N" + index;
      else
          return thread_id + "J" + id;
    }
}
