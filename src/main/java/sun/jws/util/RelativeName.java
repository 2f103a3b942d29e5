package sun.jws.util;

import java.io.File;

/**
 * make a filename relative to another absolute filename; or go from a relative to an absolute filename.
 */
public class RelativeName {

/**
 * Convert a filename(relname_in), relative to another filename
 * (fullname_in) to an absolute file name. Makes no reference to local
 * system; no effect on relname_in if it is already absolute.
 */
  public static String makeAbsolute(String relname_in, String fullname_in) {
    String sep = File.separator;
    String relname = relname_in;
    String fullname = fullname_in;

    // relname_in must be non-empty. On Windows only a drive form such as "C:..." counts as
    // absolute; elsewhere a leading '/' does.
    if (File.separatorChar == '\\') {
      if (relname_in.length() > 1 && relname_in.charAt(1) == ':') {
        // relname_in is an absolute Windows filename
        return relname_in;
      }
    } else {
      if (relname_in.charAt(0) == '/') {
        // relname_in is an absolute unix filename or url
        return relname_in;
      };
    }
    // relname is a non-absolute filename

    if (FileNameUtil.isURL(fullname)) {
      // if fullname is a url, then resolve url
      sep = "/";
      relname = LocalName.replace(relname); // replace '\' with '/'
    }

    if (relname.equals(".")) return fullname;

    int cnt=0;
    String buf=new String(relname);
    // Each leading ".." and the separator after it take three characters, so "../../x" gives cnt 2
    // and buf "x".
    while (buf.startsWith("..")) {
      cnt++;
      buf = buf.substring(Math.min(3, buf.length()));
    }
    if (cnt==0) {
      return fullname + sep + relname;
    }

    int i=fullname.length()-1;

    // Walks back over cnt separators, treating fullname as a directory: "/a/b/c" with "../x" gives
    // "/a/b/x".
    while (cnt > 0 && i >= 0) {
      if (fullname.charAt(i) == sep.charAt(0)) {
        cnt--;
      }
      i--;
    }
    String str = fullname.substring(0, i+1)+sep+buf;
    return str;
  }



/**
 * Make an absolute filename(full_in, sub_in) relative to another
 * absolute filename; or, possibly, return the name unchanged.
 */
  public static String makeRelative(String full_in, String sub_in) {
    String buf="";

    if (full_in.equals(sub_in)) {
      return ".";
    }

    char sep = File.separatorChar;
    char outSep = File.separatorChar;
    String full = full_in;
    String sub = sub_in;

    // if this is Windows:convert backslash characters to forward slash characters
    if (File.separatorChar == '\\') {
      full = new String(full_in);
      sub = new String(sub_in);
      full = full.replace('\\', '/');
      sub = sub.replace('\\','/');

      // make characters all of one case for better regional compare results
      full = full.toLowerCase();
      sub = sub.toLowerCase();
      sep = '/';
    }

    // compare the drive letters
    if (full_in.charAt(1) == ':' && sub_in.charAt(1) == ':') {
      // if drives are the same, can reference as relative,
      // otherwise return as absolute name.
      if (full_in.charAt(0) != sub_in.charAt(0)) return full_in;
    }

    int i=0;
    int numSep=0;
    int len = Math.min(full.length(), sub.length());

    // figure out where the filenames fail to match
    for (len--; i<=len; i++) {
      if (full.charAt(i) != sub.charAt(i)) {
        break;
      }
    }
    // roll back to the enclosing directory
    if (i<full.length() && full.charAt(i) != sep && i>1 && full.indexOf(sep) != -1) {
      while (i>0 ) {
        i--;
        if (full.charAt(i) == sep) break;
      }
      i++;// don't want the trailing '/', so increment
    }

    StringBuffer strbuf=new StringBuffer();

    // count the difference between the number of separators in sub, starting after
    // position i
    buf = sub.substring(Math.max(0, i-1));
    for (int j=0; j<buf.length(); j++) {
      if (buf.charAt(j) == sep) numSep++;
    }
    if (numSep == 0) {
      // total differnece, no need for relative filenames
      return full_in.substring(sub.length()+1);
    }
    // Each separator left in sub is one directory level to climb.
    for (int j=0; j<numSep; j++) {
      strbuf.append("..");
      strbuf.append(outSep);
    }
    strbuf.append(full_in.substring(i));
    return strbuf.toString().replace(sep, outSep);
  }
}
