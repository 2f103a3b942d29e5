package sun.jws.Debugger;

/**
 * Single stepping support.  Depending on where the stepping thread is,
 * either a byte code single step or a temporary breakpoint is set, and
 * then all the threads are allowed to continue.
 */
class SingleStep implements AgentConstants {
    
  private BreakpointHandler bkptHandler;
  private Agent agent;
  private Thread thread; // we only want to look at this guys
  private BreakpointSet bkpt;
  private int type;
  private LineNumber[] pcRanges;
  private int curPC;
  private Class clazz;
  private boolean suspended;
  private boolean byteCodeSS;
  /**
   * The pc where the byte-code step was armed; repeated calls at this pc change nothing.
   */
  private int byteCodeSSPC;
  private boolean inProgress;
  /**
   * Stack depth when the step began, compared in overOurHead.
   */
  private int nFrames;
    
  SingleStep(BreakpointHandler bp, Agent ag) {
    bkptHandler = bp;
    agent = ag;	     
    thread = null;
    bkpt = null;
    type = 0;
    pcRanges = null;
    curPC = 0;
    clazz = null;
    suspended = false;
    byteCodeSS = false;
    byteCodeSSPC = 0;
    inProgress = false;
    nFrames = 0;
  }

  public synchronized void setSuspended(boolean sus) {
    suspended = sus;
  }
    
  // what thread is doing single stepping?  (well, what thread would like to)
  public synchronized Thread getThread() {
    return thread;
  }
    
  // check to see whether the given PC lies within the given range.
  private LineNumber isPCWithinRange(int pc) {
    LineNumber[] ln = pcRanges;

    if (ln == null)
      return null;
     
    for(int i = 0; i < ln.length; i++) {
      // Ranges include both ends. Null entries are skipped, and the first match wins.
      if (ln[i] != null && pc >= ln[i].startPC && pc <= ln[i].endPC) {
	return ln[i]; // bingo!
      } 
    }
    return null; // no luck...
  }
    
  private LineNumber isCurPCWithinRange() {
    return isPCWithinRange(curPC);
  }

  // Prepare to step through the current line.  Returns false if a step
  // is already in progress or the pc is outside the given ranges.
  public synchronized boolean 
  startSingleStep(Thread t, int ssType, int pc, LineNumber[] lnArray, 
		  Class cl) {
    // can't start if we're already running...
    if (inProgress)
      return false;
      
    // Set before the first contSingleStep. It clears only when the pc leaves the ranges or an
    // exception ends the step.
    inProgress = true;
    thread = t;
    // Marked suspended so that the first contSingleStep resumes all threads.
    suspended = true;
    type = ssType;
    pcRanges = lnArray;
    clazz = cl;
    nFrames = agent.frameCount(t);
    return contSingleStep(t, pc);
  }
    
  //
  // Continue stepping from the given pc.  We need to find the next bit of 
  // code, and either set a byte code single step there, or set a real 
  // breakpoint there to wait on our behalf until it finally leaves
  // the current line.
  //
  public synchronized boolean contSingleStep(Thread t, int pc) {
    // preliminaries
    curPC = pc;
    // A null result means the pc left every range: stepping stops, inProgress clears and false is
    // returned.
    LineNumber ln = isCurPCWithinRange();
      
    // we have reached the end of the stepping range, pack it in...
    if (ln == null) {
      agent.setSingleStep(t, false);
      byteCodeSS = false;
      bkpt = null;
      inProgress = false;
      return false;
    }
	 
    // still at the pc we are byte code stepping from
    if (byteCodeSS && byteCodeSSPC == curPC) {
      return true;
    }
      
    // If traceFlow says to stop at the current pc, use a byte code single
    // step; otherwise set a real breakpoint at the pc it returns.
    try {
      // traceFlow is bounded by the end pc of the line range that holds curPC.
      int bpPC = traceFlow(type, curPC, ln.endPC);
      if (bpPC == curPC) {
	agent.setSingleStep(t, true);
	bkptHandler.setSingleStep(this);
	byteCodeSS = true;
	byteCodeSSPC = curPC;
      } else {
	agent.setSingleStep(t, false);
	byteCodeSS = false;
	try {
	  // If adding fails, the error is reported and bkpt keeps its previous value.
	  bkpt = bkptHandler.addBreakpoint(bpPC, 2, null);
	} catch (Exception e) {
	  Agent.message(agent.exceptionStackTrace(e));
	}
	bkptHandler.setSingleStep(this);
      }
    
      // set the sucker ready...
      if (suspended) {
	suspended = false;
	agent.resumeAllThreads();
      }
    } catch (IllegalThreadStateException e) {
      // Failures are reported, but the method still returns true.
      Agent.error("next failed #1: " + e.getMessage());
    } catch (Exception e) {
      Agent.error("next failed #2: " + e.getMessage());
    }
    return true;
  }

  // Returns whether we should stop here: true unless the breakpoint is
  // our stepping breakpoint and it was hit by another thread.
  public boolean isRightThread(BreakpointSet bp, Thread t) {
    // Breakpoints other than ours always stop; ours stops only on the stepping thread.
    if (bkpt != bp) // if bkpts aren't the same, we shouldn't be here
      return true;

    if (thread == t)
      return true;

    return false;
  }

  // return true if the frame catching the exception is not deeper than
  // the frame we started stepping in.
  public boolean overOurHead(Thread t, int catchFrame) {
    // Example: 10 frames and index 3 give 7; with nFrames 8 this returns true.
    int catchFrameOrd = agent.frameCount(t) - 
      agent.stackFrameIdToIndex(t, catchFrame);
    if (catchFrameOrd <= nFrames)
      return true;
    return false;
  }

  // Move the stepping breakpoint to the pc where the exception is caught
  // and end the current step.
  public void setExceptionCatchBreakpoint(int catchPC) {
    // The old stepping breakpoint is removed by its pc before one is set at the catch pc.
    if (bkpt != null )
      bkptHandler.deleteBreakpoint(bkpt.pc);
    bkpt = null;
    try {
      bkpt = bkptHandler.addBreakpoint(catchPC, 2, null);
    } catch (Exception e) {
      Agent.message(agent.exceptionStackTrace(e));
    }

    // Clears inProgress so a new step can start, while the catch breakpoint stays set.
    inProgress = false;
  }

  // Returns the pc to stop at next; curPC means to byte code single step.
  private native int traceFlow(int type, int pc, int endPC);
}
