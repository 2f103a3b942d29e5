/*
 * Plain breakpoint record, filled in and passed to DebuggerEvent.breakpointSet; toString shows
 * only class and line.
 */
package sun.jws.Debugger;

import sun.jws.source.EditorMark;

public class BreakpointInfo {
   EditorMark mark;
   String classname;
   String filename;
   String pathname;
   int lineno;
   boolean oneShot = false;
   boolean appletClass;

   public String toString() {
	  return classname + ", " + lineno;
   }
}
