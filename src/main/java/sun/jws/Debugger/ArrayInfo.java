package sun.jws.Debugger;

/**
 * An array met while evaluating, with its length.
 */
class ArrayInfo {
    Object array;
    int size;

    ArrayInfo(Object array, int size) {
	this.array = array;
	this.size = size;
    }
}
