package sun.jws.Debugger;

// wrapper for info about properties menus and their handlers
class DebuggerHandler {
  String handler;
  Object object;
  /**
   * Pairs a target object with its handler name. Note the argument order is object first, then
   * handler.
   */
  public DebuggerHandler(Object object, String handler) {
    this.handler = handler;
    this.object  = object;
  }
}
