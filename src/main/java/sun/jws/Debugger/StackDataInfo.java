package sun.jws.Debugger;

/**
 * A local variable of a stack frame: a FieldInfo that knows whether it is
 * in scope at the frame's pc.
 */
public
class StackDataInfo extends FieldInfo {
    public boolean inScope;
}
