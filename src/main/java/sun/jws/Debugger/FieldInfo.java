/*
 * Carries one evaluated value to the debugger as a name, display text, type code and object id,
 * with optional nested fields. Its static helpers convert between JVM signature characters and the
 * numeric type codes found in the agent's slot signatures, and name a code for display.
 */
package sun.jws.Debugger;

public
class FieldInfo {
    public String name;
    public String value;
    public String className;
    public String filename; // if this is really a function, give the file it's defined in
    public int line_number; // if this is really a function, give the line number it is defined at.
    public int typeCode; // a type code
    public int typeCodeIfArray;
    public int objectId;
    public FieldInfo fields[];

    /**
     * Unknown characters map to 13, which typeString shows as <error>; 'I' gives 4, and toTypeSig
     * turns 4 back into 'I'.
     */
    public static int
    toTypeCode(char type) {
	switch (type) {

	  case 'S':
	    return 3;

	  case 'Z':
	    return 0;

	  case 'B':
	    return 1;

	  case 'C':
	    return 2;

	  case 'D':
	    return 7;

	  case 'F':
	    return 6;

	  case 'I':
	    return 4;

	  case 'J':
	    return 5;

	  case '[':
	    return 9;

	  case 'L':
	    return 10;

	  case 'V':
	    return 11;

	  default:
	    return 13; // pick suitable dummy type
	}
    }




    /**
     * The inverse of toTypeCode for codes 0 to 7 and 9 to 11; any other code, including 13, yields
     * a blank.
     */
    public static char
    toTypeSig(int type) {
	switch (type) {
	    case 3:
	      return 'S';

	    case 0:
	      return 'Z';

	    case 1:
	      return 'B';

	    case 2:
	      return 'C';

	    case 7:
	      return 'D';

	    case 6:
	      return 'F';

	    case 4:
	      return 'I';

	    case 5:
	      return 'J';

	    case 9:
	      return '[';

	    case 10:
	      return 'L';

	    case 11:
	      return 'V';

	default:
	    return ' ';
	}
    }




    /**
     * Code 8 is named null here, although toTypeCode never produces it.
     */
    public static String
    typeString(int typeCode) {
	String s = null;
	switch (typeCode) {
	  case 9:
	    s = "<array>";
	    break;

	  case 0:
	    s = "boolean";
	    break;

	  case 1:
	    s = "byte";
	    break;

	  case 2:
	    s = "char";
	    break;

	  case 7:
	    s = "double";
	    break;

	  case 6:
	    s = "float";
	    break;

	  case 4:
	    s = "int";
	    break;

	  case 5:
	    s = "long";
	    break;

	  case 10:
	    s = "<class>";
	    break;

	  case 3:
	    s = "short";
	    break;

	  case 11:
	    s = "void";
	    break;

	  case 8:
	    s = "null";
	    break;

	  case 13:
	    s = "<error>";
	    break;

	  default:
	    s = "unknown";
	    break;
	}
	return s;
    }


    public String
    toString() {
	return new String("FieldInfo: "+name+", "+value+", "+typeString(typeCode)+", "+objectId);
    }
}
