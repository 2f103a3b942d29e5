/*
 * Evaluates a dotted expression such as a.b[2] in a running program and reports the result to the
 * debugger. evaluate first tries the given thread and frame, and if that fails it tries again with
 * no scope, taking the first token as a class name. evaluateInScope walks the dot-separated steps,
 * resolving each name through evaluateVariable and then applying any bracketed indexes, so each
 * step's value becomes the scope of the next. The lookups share two fields: gotIt, which each
 * lookup clears and then sets on a match, and retObjSig, the signature of the last decoded value.
 */
package sun.jws.Debugger;

import java.io.IOException;
import java.util.StringTokenizer;

/**
 * This class handles expression evaluation on behalf of the agent.
 * It is not much more than a host class for code refactoring purposes.
 */
class
EvaluationHandler implements AgentEvalErrors, AgentConstants {

    DebuggerEvent debugger;
    Agent agent;
    /**
     * True when the most recent lookup found the name; every lookup clears it on entry, so it has
     * to be read right after the call that set it.
     */
    boolean gotIt;
    /**
     * Signature character of the last value decoded, sent with the result to marshallFieldInfo; it
     * is reset only at the start of evaluate.
     */
    char retObjSig;

    EvaluationHandler(DebuggerEvent debugger, Agent agent) {
	this.debugger = debugger;
	this.agent = agent;
    }

    /**
     * Sends exactly one reply through debugger.evaluation: on success evaluateInScope has already
     * sent it, and on failure this method sends the error reply.
     */
    public void evaluate(int routing_id, int thread_id, int frame_id, int line, String expr) {

	Agent.myPrintf("Agent: evaluate: ================================");
	Agent.myPrintf("Agent: evaluate: thread_id="+thread_id+" frame_id="+frame_id+" expr="+expr);

	// Cleared so that a signature left over from an earlier evaluation is not reported with this
	// one.
	retObjSig = ' ';

	int errCode = evaluateInScope(routing_id, thread_id, frame_id, line, expr);

	if (errCode == 0) {
	    return;
	}

	// if here then the attempt to evaluate with scope failed

	int secondErrCode = 0;

	// try expression evaluation with no scope info

	if (thread_id != -1 || frame_id != -1) {

	    Agent.myPrintf("Agent: evaluate: now try to evaluate w/ no scope");

	    // With both ids at -1 the first dot-separated token is looked up as a class name, so
	    // Counter.total can resolve to a static field; a package-qualified name fails because only
	    // the first token is used.
	    secondErrCode = evaluateInScope(routing_id, -1, -1, line, expr);

	    if (secondErrCode == 0) {
		return;
	    }
	}

	Agent.myPrintf("Agent: evaluate: failed - returning errCode");

	// if class could not be found w/ no scope, keep the original error

	if (secondErrCode != 6 && secondErrCode != 0) {
	    // A retry that failed with 6, the class-not-found code, keeps the scoped error; any other
	    // retry failure replaces it. For example, scoped 13 with retry 6 reports 13, and scoped 13
	    // with retry 15 reports 15.
	    errCode = secondErrCode;
	}

	// The failure reply carries no value: a null object, a blank signature and the text <null>.
	FieldInfo info = agent.marshallFieldInfo(null, ' ', expr, "<null>");
	debugger.evaluation(routing_id, info, errCode);
    }

    /**
     * Evaluates expr in one scope: a stack frame when both ids are set, a thread when only
     * thread_id is set, and otherwise a class named by the first token. Returns 0 after sending
     * the result, or a nonzero code without sending anything.
     */
    int evaluateInScope(int routing_id, int thread_id, int frame_id, int line, String expr) {

	Agent.myPrintf("Agent: evalInScope: -------------------------");
	Agent.myPrintf("Agent: evalInScope: thread_id="+thread_id+" frame_id="+frame_id+" expr="+expr);

        String  delimiter = ".";
        // Dots split the expression into steps and brackets stay with their step, so a.b[1][2]
        // yields a and b[1][2].
        StringTokenizer pieces = new StringTokenizer(expr, delimiter, false);
        // An empty expression, or one made only of dots, gives no tokens at all.
        if (!pieces.hasMoreTokens()) {
	    return 2;
        }

        Thread thread = null;
	StackFrame sf = null;
        Object scope  = null;
	Object retObj = null;

	int errCode   = 0;

	if (thread_id != -1 && frame_id != -1) {

	    Agent.myPrintf("Agent: evalInScope: scope==StackFrame");

	    thread = agent.getThread(thread_id);

	    if (thread == null) {
		errCode = 4;
	    } else {

		sf = agent.getStackFrameById(thread, frame_id);
		if (sf == null) {
		    errCode = 5;
		}

		// a stack frame without local variables has no debug info
		if (sf != null && sf.localVariables.length == 0) {
		    errCode = 17;
		}

		// scope is set even when an error was recorded; the nonzero errCode keeps the walk loop
		// below from running.
		scope = (Object) sf;
	    }

        } else if (thread_id != -1) {

	    Agent.myPrintf("Agent: evalInScope: scope==Thread");

	    thread = agent.getThread(thread_id);
	    if (thread == null) {
		errCode = 4;
	    }

	    scope = thread;

	} else {

	    Agent.myPrintf("Agent: evalInScope: scope==dotNotation");

            // Only this branch takes the first token off as a class name; in the frame and thread
            // branches that token stays and is resolved as a variable.
            String className = pieces.nextToken();
	    Agent.myPrintf("Agent: evalInScope: className="+className);
            try {
		scope = Class.forName(className);
		Agent.myPrintf("Agent: evalInScope: outerScope="+scope);
	    } catch (ClassNotFoundException nf) {
		Agent.myPrintf("Agent: evalInScope: ClassNotFoundException");
		errCode = 6;
	    }

	    // A bare class name evaluates to the Class object itself, and the loop is skipped because
	    // no tokens remain.
	    if (!pieces.hasMoreTokens()) {
		Agent.myPrintf("Agent: evalInScope: done, returning results");
		retObj = scope;
	    }
        }

	boolean partialSuccess = false;

	// The walk ends on the first error, when the tokens run out, or when the current scope is
	// null.
	while (errCode == 0 && pieces.hasMoreTokens() && scope != null) {
            String token = pieces.nextToken();

	    Agent.myPrintf("Agent: evalInScope: piece-mill: token="+token);

            String delimiters = "[]";
            // Brackets are kept as tokens so that the index syntax can be checked: b[1][2] becomes
            // b, [, 1, ], [, 2, ].
            StringTokenizer arrPieces = new StringTokenizer(token, delimiters, true);
            if (!arrPieces.hasMoreTokens()) {
		errCode = 2;
		retObj = null;
		break;
            }

            String varName = arrPieces.nextToken();

	    Agent.myPrintf("Agent: evalInScope: calling evaluateVariable: scope="+scope+" varName="+varName);

	    try {
		retObj = evaluateVariable(scope, varName, thread, sf, frame_id);
	    } catch (EvaluateException e) {
	        Agent.myPrintf("Agent: evalInScope: EvaluateException errCode="+e.errCode);
		errCode = e.errCode;
		retObj = null;
		break;
	    }

	    // The last object in the subexpression could be an array
	    // size [ num ]
	    // Start bracket, integer, end bracket. Any number of times
	    // If there are errors we should handle that

	    try {
		// The drill-down wraps arrays in an ArrayInfo
		// Unwrap it to the array itself
		if (retObj != null && retObj instanceof ArrayInfo) {
		    int arraySize = ((ArrayInfo)retObj).size;
		    retObj = ((ArrayInfo)retObj).array;
		}

		if (arrPieces.hasMoreTokens()) {
		    // Array index ... compute
		    // Throw EvaluateException if errors
		    int numTokensLeft = arrPieces.countTokens();
		    Agent.myPrintf("Agent: evalInScope: handling array index, numTokensLef="+numTokensLeft);
		    // Need groups of three tokens: [, number, ]
		    if ((numTokensLeft % 3) != 0) {
			throw new EvaluateException(16);
		    }
		    // For b[1][2] six tokens remain after b, giving two dimensions that are applied left
		    // to right, so the result is element 2 of element 1.
		    int nDimensions = numTokensLeft / 3;
		    Agent.myPrintf("Agent: evalInScope: nDimen="+nDimensions);
		    for (int i = 0; i < nDimensions; i++) {
			String lBracket = arrPieces.nextToken();
			String indexStr = arrPieces.nextToken();
			String rBracket = arrPieces.nextToken();
			Agent.myPrintf("Agent: evalInScope: lBracket="+lBracket+" rBracket="+rBracket+" indexStr="+indexStr);
			// Rejects forms such as b[1[; b[] gives only two tokens and has already failed the
			// multiple-of-three test.
			if (!lBracket.equals("[") || !rBracket.equals("]"))  {
			    throw new EvaluateException(16);
			}
			if (indexStr == null || indexStr.length() == 0) {
			    throw new EvaluateException(16);
			}
			int index;
			try {
			    index = (Integer.valueOf(indexStr)).intValue();
			} catch (NumberFormatException e) {
			    throw new EvaluateException(16);
			}
			if (index < 0) {
			    throw new EvaluateException(16);
			}
			// indexing a null array
			if (retObj == null) {
			    throw new EvaluateException(7);
			}
			try {
			    // Each index replaces retObj with the element, so the next index applies to that
			    // element; an out-of-range index reports 16, the same code as bad syntax.
			    retObj = getArrayElement(retObj, index);
			} catch (ArrayIndexOutOfBoundsException e) {
			    throw new EvaluateException(16);
			}
		    }
		}
		if (arrPieces.hasMoreTokens()) {
		    // leftover tokens after the indexes
		    throw new EvaluateException(2);
		}
	    } catch (EvaluateException e) {
		errCode = e.errCode;
		retObj = null;
		break;
	    }

            // The resolved value becomes the scope for the next dot step, so a primitive result is
            // searched as its wrapper object.
            scope = retObj;

	    partialSuccess = true;
        }

	if (errCode == 0) {

	    // The result is sent only from here and only after the whole walk succeeded.
	    String retStr = toValueString(retObj);
	    Agent.myPrintf("Agent: evalInScope: returning the result: "+retStr+" errCode="+errCode);

	    FieldInfo info = agent.marshallFieldInfo(retObj, retObjSig, expr, retStr);
	    debugger.evaluation(routing_id, info, errCode);
	}

	return errCode;
    }


    /**
     * Resolves one name, choosing the search by the scope's runtime type: Thread, StackFrame, or
     * any other object including a Class. The error code tells which search missed: 13 or 18 for a
     * thread, 14 for a frame and 15 for an object.
     */
    Object
    evaluateVariable(Object scope, String varName, Thread thread, StackFrame sf, int frameIndex) throws EvaluateException
    {
	if (scope == null) {
	    throw new EvaluateException(3);
	}

	if (varName == null) {
	    throw new EvaluateException(2);
	}

        // The Thread object's own fields are searched first, so a field of that name hides a local
        // variable of the same name in any frame.
        if (scope instanceof Thread) {
	    Agent.myPrintf("Agent: evaluateVariable: drilling down thread ");
	    Object retObj = getObjectField(scope, varName);
	    if (gotIt) {
		return retObj;
	    }

	    // now check local scopes

	    Thread t = (Thread) scope;
	    int nFrames = agent.frameCount(t);
	    boolean mightNotHaveLocalVars = false;
	    Agent.myPrintf("Agent: evaluateVariable: nFrames="+nFrames);

	    for (int i = 0; i < nFrames; i++) {
		sf = agent.getStackFrame(t, i);

		// frame without local variable info
		if (sf.localVariables.length == 0) {
		    mightNotHaveLocalVars = true;
		    retObj = null;
		    continue;
		}

		Agent.myPrintf("Agent: checking sf "+i+": "+sf);
		retObj = getStackVariable(sf, varName, t, sf, sf.id);
		if (gotIt) {
		    return retObj;
		}
	    }

	    if (mightNotHaveLocalVars) {
		throw new EvaluateException(18);
	    }

	    throw new EvaluateException(13);
	}

	if (scope instanceof StackFrame) {
	    Agent.myPrintf("Agent: evaluateVariable: drilling down stackframe");
	    // The frame id comes from the sf argument; when the walk starts from a frame, scope and sf
	    // are the same object.
	    Object retObj = getStackVariable(scope, varName, thread, sf, sf.id);
	    if (gotIt) {
		return retObj;
	    }

	    throw new EvaluateException(14);
        }

	if (scope instanceof Object) {
	    Agent.myPrintf("Agent: evaluateVariable: drilling down object");

            // For a Class scope, getObjectField searches the fields of the class it names, not
            // those of java.lang.Class.
            Object retObj = getObjectField(scope, varName);
            if (gotIt) {
                return retObj;
            }

	    throw new EvaluateException(15);
        }

	Agent.myPrintf("Agent: evaluateVariable: should never reach here");

	throw new EvaluateException(3);
    }

    /**
     * Looks for var first among the locals of the frame given as scope, then among the fields of
     * that frame's this; gotIt tells the caller whether either search matched. frameIndex is the
     * id passed on to the agent's stack reads.
     */
    Object
    getStackVariable(Object scope, String var, Thread thread, StackFrame sf, int frameIndex)
    throws EvaluateException {

        Object retObj = null;
        gotIt = false;

        Agent.myPrintf("Agent: getStackVariable: scope="+scope+" var="+var+" thread="+thread+" sf="+sf+" frameIndex="+frameIndex);

        retObj = getLocalVariable(thread, (StackFrame) scope, frameIndex, var);
        if (gotIt) {
            return retObj;
        }

        // Locals are tried first, so a local variable hides a field of this that has the same
        // name.
        retObj = getThisField(thread, (StackFrame) scope, frameIndex, var);
        if (gotIt) {
            return retObj;
        }

        return null;
    }


    /**
     * Reads this as an ordinary local named this; a frame that has no such local, or one whose
     * this is null, finds nothing.
     */
    Object
    getThisField(Thread t, StackFrame sf, int frameIndex, String varName)
	throws EvaluateException {
        Object retObj = null;
        gotIt = false;

        Agent.myPrintf("Agent: getThisField: t="+t+" sf="+sf+"varName="+varName);

        Object thisObj = getLocalVariable(t, sf, frameIndex, "this");
        Agent.myPrintf("Agent: getThisField: thisObj="+thisObj);
        if (thisObj == null) {
            gotIt = false;
            return null;
        }

        retObj = getObjectField(thisObj, varName);
        if (gotIt) {
            return retObj;
        }

        return null;
    }

    /**
     * Finds varName among the fields the agent lists for obj's class, or for obj itself when it is
     * a Class, and decodes the first match by its slot. Returns null with gotIt false when nothing
     * matches; throws 7 for a null object and 10 when the agent returns no field list.
     */
    Object
    getObjectField(Object obj, String varName) throws EvaluateException {        
        Object retObj = null;
        gotIt = false;

	if (obj == null) {
	    throw new EvaluateException(7);
	}

        Class c = (obj instanceof Class) ?
            (Class)obj : obj.getClass();

	if (c == null) {
	    throw new EvaluateException(9);
	}

        Agent.myPrintf("Agent: getObjectField: class="+c);

        Field[] fields = agent.getFields(c);

	if (fields == null) {
	    throw new EvaluateException(10);
	}

        Agent.myPrintf("Agent: getObjectField: nFields="+fields.length);

        for (int i = 0 ; i < fields.length ; i++) {
            Agent.myPrintf("Agent: getObjectField: checking field["+i+"]: "+fields[i].name);
            if (fields[i].name != null && fields[i].name.equals(varName)) {
                Agent.myPrintf("Agent: getObjectField: match found");
                retObj = decodeSlotValue(c, obj, fields[i].slot);
                Agent.myPrintf("Agent: getObjectField: decodeSlotValue returns: "+retObj);
                gotIt = true;
                return retObj;
            }
        }

        gotIt = false;
        return null;
    }



    /**
     * Reads a field slot using the agent read chosen by the type code in the first element of the
     * slot signature, boxes primitive values, and stores the matching signature character in
     * retObjSig.
     */
    Object
    decodeSlotValue(Class c, Object obj, int slot) throws EvaluateException {
        Object retObj = null;

        int[] sig = agent.getSlotSignature(c, slot);

	if (sig == null) {
	    throw new EvaluateException(11);
	}

        retObjSig = FieldInfo.toTypeSig(sig[0]);

        switch (sig[0]) {
          // An array comes back wrapped together with its length, and evaluateInScope unwraps the
          // ArrayInfo before indexing.
          case 9:
	    {
		Object array = agent.getSlotArray(obj, slot);
		int size = agent.getSlotArraySize(obj, slot);
		// Take the opportunity to return the size of the array
		// If object is returned as we drill down, this
		// information will be discarded
		retObj = new ArrayInfo(array, size);
		Agent.myPrintf("Agent: decodeSlotValue: TC_ARRAY, size="+size);
		break;
	    }

          case 0:
            retObj = new Boolean(agent.getSlotBoolean(obj, slot));
            break;

          case 1:
            // Byte and short slots are read as int and narrowed by a cast before boxing as
            // Integer; for example (short)70000 gives 4464.
            retObj = new Integer((byte)agent.getSlotInt(obj, slot));
            break;

          case 2:
            retObj = new Character((char)agent.getSlotInt(obj, slot));
            break;

          case 3:
            retObj = new Integer((short)agent.getSlotInt(obj, slot));
            break;

          case 4:
            retObj = new Integer(agent.getSlotInt(obj, slot));
            break;

          case 5:
            retObj = new Long(agent.getSlotLong(obj, slot));
            break;

          case 6:
            retObj = new Float(agent.getSlotFloat(obj, slot));
            break;

          case 7:
            retObj = new Double(agent.getSlotFloat(obj, slot));
            break;

          case 10:
          case 16:
          case 17:
            retObj = agent.getSlotObject(obj, slot);
            break;

	  // Type code 11, which FieldInfo names void, has no value, so the result is null.
	  case 11:
	    retObj = null;
            break;

          default:
	    throw new EvaluateException(11);
        }

        return retObj;
    }



    /**
     * Scans the frame's local variable table by name and decodes the first match using the first
     * character of its signature. gotIt is set as soon as a name matches, even if decoding then
     * throws, and an I/O failure becomes code 12.
     */
    Object
    getLocalVariable(Thread t, StackFrame sf, int frameIndex, String varName ) throws EvaluateException {

        gotIt = false;
        Object obj = null;
        Agent.myPrintf("Agent: getLocalVariable: t="+t+" sf="+sf+"varName="+varName);

        for (int i = 0; i < sf.localVariables.length; i++) {
            Agent.myPrintf("Agent: getLocalVariable: checking var "+i+": "+sf.localVariables[i].name);
            if (sf.localVariables[i] != null && sf.localVariables[i].name.equals(varName)) {
                gotIt = true;
                Agent.myPrintf("Agent: getLocalVariables: match found. calling decodeStackValue");
                // A missing signature becomes a blank, which decodeStackValue rejects with code
                // 12.
                char sig = (sf.localVariables[i].signature == null) ? ' ' :
                                                      sf.localVariables[i].signature.charAt(0);
		retObjSig = sig;
		try {
		    obj = decodeStackValue(t, sig, frameIndex, sf.localVariables[i].slot);
		} catch (java.io.IOException e) {
		    throw new EvaluateException(12);
		}
                Agent.myPrintf("Agent: getLocalVariables: decodeStackValue returns: "+obj);
                break;
            }
        }

        return obj;
    }


    /**
     * Reads one local slot by its signature character and boxes the value; '[' and 'L' slots are
     * fetched as object references and byte and short are boxed as Integer.
     */
    Object
    decodeStackValue(Thread t, char type, int frameNum, int slot)
	throws java.io.IOException, EvaluateException {

        Agent.myPrintf("Agent: decodeStackValue: t="+t+" sig="+type+" frameNum="+frameNum+" slot="+slot);

        Object obj = null;

        switch (type) {
          case '[':
          case 'L':
            obj = agent.getStackObjectById(t, frameNum, slot);
            break;

          case 'Z':
            obj = new Boolean(agent.getStackBoolean(t, frameNum, slot));
            break;

          case 'B':
            obj = new Integer(agent.getStackInt(t, frameNum, slot));
            break;

          case 'C':
            obj = new Character((char)agent.getStackInt(t, frameNum, slot));
            break;

          case 'S':
            obj = new Integer(agent.getStackInt(t, frameNum, slot));
            break;

          case 'I':
            obj = new Integer(agent.getStackInt(t, frameNum, slot));
            break;

          case 'J':
            obj = new Long(agent.getStackLong(t, frameNum, slot));
            break;

          case 'D':
            obj = new Double(agent.getStackFloat(t, frameNum, slot));
            break;

          case 'F':
            obj = new Float(agent.getStackFloat(t, frameNum, slot));
            break;

          case 'V':
            obj = null;
            break;

          default:
	    throw new EvaluateException(12);
        }

        return obj;
    }


    /**
     * Renders a result for display: the wrappers, Thread, ThreadGroup and Class use toString,
     * arrays show as [] { ... }, null shows <null>, and any other object shows only its class
     * name, so a String shows as java.lang.String.
     */
    String
    toValueString(Object obj) {
        String valueStr = "<unknown>";

        if (obj == null) {
            valueStr = "<null>";
        } else if (obj instanceof ThreadGroup ||
            obj instanceof Thread ||
            obj instanceof java.lang.Class ||
            obj instanceof Integer ||
            obj instanceof Boolean ||
            obj instanceof Character ||
            obj instanceof Long ||
            obj instanceof Float ||
            obj instanceof Double) {
            valueStr = obj.toString();
        } else if (obj instanceof Object) {
            String cname = obj.getClass().getName();
            if (cname.charAt(0) == '[') {
                valueStr = "[] { ... }";
            } else {
                valueStr = obj.getClass().getName();
            }
        }

        return valueStr;
    }


    int getElementType(Object obj) {
	String signature = obj.getClass().getName();
	switch (signature.charAt(1)) {
	case 'L':
	    return 10;
	case 'Z':
	    return 0;
	case 'B':
	    return 1;
	case 'C':
	    return 2;
	case 'S':
	    return 3;
	case 'I':
	    return 4;
	case 'J':
	    return 5;
	case 'F':
	    return 6;
	case 'D':
	    return 7;
	case 'V':
	    return 11;
	case '[':
	    return 9;
	default:
	    return -1;
	}
    }
    
    /**
     * Returns element index of an array, boxing primitive elements with byte and short widened to
     * Integer; nested and object arrays return the element as it is. An out-of-range index throws
     * ArrayIndexOutOfBoundsException, and an unmapped type code returns null.
     */
    Object getArrayElement(Object obj, int index) {
	// Returns the element at index, boxing primitive elements
	int type = getElementType(obj);
	switch (type) {
	case 9:
	    {
		Object[] array = (Object[])obj;
		Object elemObj = array[index];
		return elemObj;
	    }
	case 0:
	    {
		boolean[] array = (boolean[])obj;
		Boolean elemInt = new Boolean(array[index]);
		return elemInt;
	    }
	case 2:
	    {
		char[] array = (char[])obj;
		Character elemChar = new Character(array[index]);
		return elemChar;
	    }
	case 6:
	    {
		float[] array = (float[])obj;
		Float elemFloat = new Float(array[index]);
		return elemFloat;
	    }
	case 7:
	    {
		double[] array = (double[])obj;
		Double elemDouble = new Double(array[index]);
		return elemDouble;
	    }
	case 1:
	    {
		byte[] array = (byte[])obj;
		Integer elemInt = new Integer(array[index]);
		return elemInt;
	    }
	case 3:
	    {
		short[] array = (short[])obj;
		Integer elemInt = new Integer(array[index]);
		return elemInt;
	    }
	case 4:
	    {
		int[] array = (int[])obj;
		Integer elemInt = new Integer(array[index]);
		return elemInt;
	    }
	case 5:
	    {
		long[] array = (long[])obj;
		Long elemLong = new Long(array[index]);
		return elemLong;
	    }
	case 10:
	case 17:
	    {
		Object[] array = (Object[])obj;
		return array[index];
	    }
	default:
	    return null;
	}
    }  
}
