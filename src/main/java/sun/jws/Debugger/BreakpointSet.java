package sun.jws.Debugger;

/**
 * Data associated with a set breakpoint.
 */

class BreakpointSet implements AgentConstants {

   /**
	* Program counter where it's set.
	*/
   int pc;

   /**
	* Saved opcode at the breakpoint address.
	*/
   int opcode;		
   /**
	* Type of breakpoint:
	*   1 = normal
	*   2 = one-shot
	*   3 = conditional, with the condition in 'condition'
	*/
   int type;		

   /**
	* For conditional breakpoints, the byte-code
	* interpretation of the condition.
	*/
   byte[] condition;

   /**
	* Construct a breakpoint description.
	*/
   BreakpointSet(int pc, int opcode, int type, byte[] cond)
   {
	  this.pc = pc;
	  this.opcode = opcode;
	  this.type = type;
	  // The condition is stored as given for every type, but only type 3 is meant to use it.
	  condition = cond;
   }

   /**
	* Set this breakpoint to be unconditional.
	*/
   void setUnconditional()
   {
	  type = 1;
   }
    
   /**
	* Add condition to this breakpoint.
	*/
   void addCondition(byte[] cond)
   {
	  type = 3;
	  condition = cond;
   }

   /**
    * Create a string representation of a BreakpointSet.
	* Useful for debugging.
	*/
   public String toString()
   {
	  String typeStr = null;
	  // An unknown type prints as "type=null".
	  switch(type) {
	  case 1:
		 typeStr = "normal";
		 break;
	  case 2:
		 typeStr = "oneshot";
		 break;
	  case 3:
		 typeStr = "conditional";
		 break;
	  }
	  return "bkpt: pc=" + pc + ", opcode=" + opcode + ", type=" + typeStr;
   }

}
