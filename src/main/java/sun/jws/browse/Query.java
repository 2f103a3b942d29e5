/*
 * Holds one search: its results page, match count and match links, under a label built from the
 * pattern, suffixes and ignore-case flag.
 */
package sun.jws.browse;

import java.util.Vector;

import sun.jws.web.Page;

public class Query{

    Page doc;
    String query;
    int nummatches;
    Vector matches;
    public Query(String pattern, String suffixes, boolean ignore, Page doc){
	this.doc = doc;
	// Label example: pattern foo with suffixes .java and ignore-case gives "foo (.java) -i"; null
	// or empty suffixes without ignore-case give just "foo".
	if (ignore){
	    if (suffixes != null && suffixes.length() > 0)
		query = new String(pattern + " (" + suffixes + ") -i");
	    else
		query = new String(pattern + " -i");
	}else
	    if (suffixes != null && suffixes.length() > 0)
		query = new String(pattern + " (" + suffixes + ")");
	else
	    query = pattern;
    }
    public void setMatches(Vector m){
	matches = m;
    }
    public void setNumMatches(int num){
	nummatches = num;
    }
    public String getQuery(){
	return query;
    }
    public Page getDoc(){
	return doc;
    }
    public Vector getMatches(){
	return matches;
    }
    public int getNumMatches(){
	return nummatches;
    }
}
