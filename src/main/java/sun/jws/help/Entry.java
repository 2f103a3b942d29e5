package sun.jws.help;

///
// class define a data record
//
class Entry {
  /**
   * Characters of the current entry.
   */
  char[] buf;
  
  /**
   * Number of characters available.
   */
  int buflen;
  
  /**
   * Number of fields available.
   */
  int nfields;
  
  /**
   * Starts with room for 1024 characters and grows as needed.
   */
  Entry() {
	buf = new char[1024];
	clear();
  }
  
  /**
   * Clear entry.
   */
  void clear() {
	buflen = 0;
	nfields = 0;
  }
  
  /**
   * Add a char to buffer.
   */
  void add(char c) {
	// Capacity doubles when full. For example, the 1025th character copies the buffer into a
	// 2048-character array.
	if (buflen >= buf.length) {
	  char[] x = new char[buf.length * 2];
	  System.arraycopy(buf, 0, x, 0, buf.length);
	  buf = x;
	}
	buf[buflen++] = c;
  }
  
  /**
   * Returns the number of characters in this entry.
   */
  int length() {
	return buflen;
  } 
  
  /**
   * Returns current entry String.
   */
  String getEntry() {
	// Only the first buflen characters belong to the entry; the rest of the array is stale.
	String entryString = new String(buf, 0, buflen);
	return entryString;
  }
}
