package sun.jws.pce;

/**
 * Plain substring pattern searched for in a byte buffer.
 */
public class SearchPattern {
    String		pattern;
    int                 matchedLen;

    void debug_println(Object obj) {
	System.out.println(obj);
    }


    public SearchPattern(String pat) throws SearchPatternException {
	pattern = pat;
    }

    /**
     * Returns the first index from offset at which the whole pattern fits before offset+len, which
     * is clipped to text.length. e.g. "ab" in "xxab" from 0 gives 2. Throws SearchPatternException
     * when there is no match. An empty pattern matches at offset.
     */
    public int search(byte[] text, int offset, int len)
	throws SearchPatternException {
	int endi = offset + len;
	if (endi > text.length)
	    endi = text.length;
	/*
	 * Naive search: try the whole pattern at each position and
	 * move one character on after a mismatch.
	 */
	matchedLen = pattern.length();
	while (offset + matchedLen <= endi) {
	    int i = 0;
	    // Bytes are compared with chars by value, so pattern chars above 127 never match.
	    while (i < matchedLen && text[i+offset] == pattern.charAt(i))
		i++;
	    if (i >= matchedLen)
		return offset;
	    offset++; /* on mismatch, restart search at next char */
	}
	throw new SearchPatternException();
    }
	
    public int matched() {
	return matchedLen;
    }

    public byte[] expandReplace(String s) {
	byte[] dest = new byte[s.length()];
	// Keeps only the low 8 bits of each char.
	s.getBytes(0, s.length(), dest, 0);
	return dest;
    }
}
