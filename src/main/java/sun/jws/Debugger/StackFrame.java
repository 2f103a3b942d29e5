package sun.jws.Debugger;

/**
 * One frame of a thread's stack, filled by the agent's natives by name.
 * pc is relative to the method start; lineno is -1 when unknown.
 * localVariables is never null: an empty array means no -g information,
 * and a local out of scope at pc has slot -1.
 */
class StackFrame {
    int id;
    String className;
    String methodName;
    Class clazz;
    int lineno;
    int pc;
    int methodSlot;
    Field localVariables[];

    public String toString() {
	return "StackFrame[" + id + ", " + className + "." + methodName + ":" + lineno + ", pc=" + pc + "]";
    }
}
