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
	// An empty pattern would match everywhere, and Replace All would never end.
	if (pat.length() == 0)
	    throw new SearchPatternException();
	pattern = pat;
    }

    /**
     * Returns the first index from offset at which the whole pattern fits before offset+len, which
     * is clipped to text.length. e.g. "ab" in "xxab" from 0 gives 2. Throws SearchPatternException
     * when there is no match.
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
	    while (i < matchedLen && (text[i+offset] & 0xff) == pattern.charAt(i))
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
