/*
 * Holds the class name, file name and break mode for an exception event, with constants for the
 * three modes and their display strings; toString gives only the class name.
 */
package sun.jws.Debugger;

/**
 * Information about an exception event.
 */
public
class ExceptionInfo {

    public static final byte ES_BREAK_ALWAYS    = (byte)1;
    public static final byte ES_IGNORE          = (byte)2;
    public static final byte ES_BREAK_UNCAUGHT  = (byte)3;

    public static final String STR_BREAK_ALWAYS		= "break always";
    public static final String STR_BREAK_UNCAUGHT	= "break uncaught";
    public static final String STR_BREAK_IGNORE		= "break ignore";

    String classname;
    String filename;
    int mode;


  /**
   * Modes outside 1 to 3 render as ???.
   */
  public static String
  toModeString(int mode) {
      switch (mode) {
	case ES_BREAK_ALWAYS:
	  return STR_BREAK_ALWAYS;
	case ES_IGNORE:
	  return STR_BREAK_IGNORE;
	case ES_BREAK_UNCAUGHT:
	  return STR_BREAK_UNCAUGHT;
	default:
	  return "???";
      }
  }

    public String
    toString() {
	return classname;
    }
}
