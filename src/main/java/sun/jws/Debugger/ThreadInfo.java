/*
 * Holds one debugged thread's record: its id, names, group, numeric state code, priority, flags,
 * and an array of stack frames with a cursor into that array. getThreadState turns the state code
 * into display text. findNextJavaFrame moves from the cursor to the nearest frame whose line
 * number is not -1.
 */
package sun.jws.Debugger;

public class ThreadInfo {

  public static final int THR_STATUS_UNKNOWN   = -1;
  public static final int THR_STATUS_ZOMBIE    =  0;
  public static final int THR_STATUS_RUNNING   =  1;
  public static final int THR_STATUS_SLEEPING  =  2;
  public static final int THR_STATUS_MONWAIT   =  3;
  public static final int THR_STATUS_CONDWAIT  =  4;
  public static final int THR_STATUS_SUSPENDED =  5;
  public static final int THR_STATUS_BREAK     =  6;

  public int thread_id;
  public String className;
  public String threadName;
  public ThreadGroupInfo group;
  public int threadState;

  public int priority;
  public boolean systemThread;
  public boolean setSelected;

  public StackFrameInfo [] frames;
  public int currentFrameIndex;

  public String getThreadState() 
  {
    switch (threadState) { 
      case THR_STATUS_UNKNOWN:
        return "";
      case THR_STATUS_ZOMBIE: 
        return "zombie";
      case THR_STATUS_RUNNING: 
        return "running";
      case THR_STATUS_SLEEPING: 
        return "sleeping";
      case THR_STATUS_MONWAIT: 
        return "waiting in a monitor";
      case THR_STATUS_CONDWAIT: 
        return "cond. waiting";
      case THR_STATUS_SUSPENDED: 
        return "suspended";
      case THR_STATUS_BREAK:
        return "at breakpoint";
    } 
    // Reached for any code outside -1 through 6, such as 7 or -2.
    return "invalid status returned"; 
  }

  public String toString() { 
      return "ThreadInfo[ "+thread_id+", "+className+", "+threadName+", "+threadState+", "+systemThread+ " ]";
  }

  public String scopeString() {
        return "Scope: Class " + className + " in thread " + threadName;
  }

/*
 *   -1 - not found
 */

  public int findNextJavaFrame(int direction) 
  {
    if (direction > 0) {
       // The scan starts just past currentFrameIndex and does not move the cursor. With
       // currentFrameIndex 2, frames[3].lineNumber -1 and frames[4].lineNumber 17, it returns 4.
       for (int i = currentFrameIndex + 1; i < frames.length; i++) {
            if (frames[i].lineNumber != -1) {
                return i;        
            }
       }
       return -1;
    }

    // Any direction of zero or less searches toward index 0. If currentFrameIndex is 0, the loop
    // runs zero times and -1 is returned.
    for (int i = currentFrameIndex - 1; i >= 0; i--) {
         if (frames[i].lineNumber != -1) {
            return i;        
         }
    }

    return -1;
  }

}
