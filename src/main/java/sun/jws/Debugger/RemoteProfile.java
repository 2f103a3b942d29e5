/*
 * Copies caller/callee profile records from native code into a Java array and sorts them in place
 * by one of four keys. It also writes and reads the length-prefixed strings used to send this data
 * over a stream. marshallProfile asks native code for the record count first, then walks the
 * native records one by one.
 */
package sun.jws.Debugger;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A collection of routines for handling the profiling, and dumping and
 * loading profile data to and from the socket.
 */
public
class RemoteProfile {
    /**
     * Sort modes for sort; any value other than these four sorts by time.
     */
    public static final int SORT_CALLER = 0;
    public static final int SORT_CALLEE = 1;
    public static final int SORT_COUNT = 2;
    public static final int SORT_TIME = 3;

    /**
     * marshallProfile calls this first with null and then with each record it received, to step
     * through the native records.
     */
    public static native RemoteProfileData next_profile(RemoteProfileData p);
    public static native int number_of_profiles();
    public static native void clear_profile();
    
    public static void clearProfile() {
	clear_profile();
    }

    // write a string to the output stream
    public static void writeString(DataOutputStream out, String s) 
       throws IOException {
	// Format: an int length followed by one byte per char, namely the low byte that this getBytes
	// overload keeps. For example, "ab" is written as 2, 0x61, 0x62.
	int len = s.length();
	out.writeInt(len);
	if (len > 0) {
	    byte b[] = new byte[len];
	    s.getBytes(0, len, b, 0);
	    out.write(b, 0, len);
	}
    }
	
    // read a string from the stream.
    public static String readString(DataInputStream in)
       throws IOException {
	// A negative length is rejected, and zero returns an empty string without reading further.
	int len = in.readInt();
	if (len < 0)
	    throw new IOException("invalid string length: " + len);
	if (len == 0)
	    return new String("");
	// read in chunks so the buffer only grows with data actually received
	byte chunk[] = new byte[Math.min(len, 8192)];
	// Example: a length of 20000 is read as 8192, 8192 and then 3616 bytes; readFully throws if
	// the stream ends first.
	ByteArrayOutputStream buf = new ByteArrayOutputStream(chunk.length);
	int remaining = len;
	while (remaining > 0) {
	    int n = Math.min(remaining, chunk.length);
	    in.readFully(chunk, 0, n);
	    buf.write(chunk, 0, n);
	    remaining -= n;
	}
	byte b[] = buf.toByteArray();
	// This constructor uses 0 as the high byte of each char, which mirrors writeString.
	return new String(b, 0, 0, b.length);
    }

    // retrieve the entire profile data set, and return it as an array
    static RemoteProfileData[] marshallProfile() {
        int len = RemoteProfile.number_of_profiles(); 
        // Returns null rather than an empty array when there are no records; sort accepts null.
        if (len == 0)
	    return null;
	RemoteProfileData[] list = new RemoteProfileData[len];
	if (list == null)
	    return null;	// just in case...
	RemoteProfileData p = null;
	for(int i = 0; i < list.length; i++) {
	    // Each native record is copied into a new object, so the returned array does not hold the
	    // objects that next_profile returns.
	    p = RemoteProfile.next_profile(p);
	    list[i] = new RemoteProfileData();
	    list[i].caller = p.caller;
	    list[i].callee = p.callee;
	    list[i].count = p.count;
	    list[i].time = p.time;
	}
	return list;
    }
    
    public static void sort (RemoteProfileData[] list, int sortMode) {

	// A null array or an array with one element is left unchanged.
	if (list == null || list.length <= 1)
	    return;

	switch (sortMode) {
	  case SORT_CALLER:
	    sortcaller(list, 0, list.length - 1);
	    break;

          case SORT_CALLEE:
            sortcallee(list, 0, list.length - 1);
	    break;

	  case SORT_COUNT:
            sortcount(list, 0, list.length - 1);
	    // The quicksort orders values ascending, so reversing the array puts the largest counts
	    // first; the time sort does the same.
	    reverse(list);
	    break;

          case SORT_TIME:
	  default:
	    sorttime(list, 0, list.length - 1);
	    reverse(list);
        }
    }


/**
 * Quicksort with a[r] as the pivot. i moves right past smaller times and j moves left past larger
 * times, and the two elements are swapped. Once the scans cross, the last swap is undone, the
 * pivot moves to i, and each side is sorted recursively. The i scan always stops at r at the
 * latest, because the pivot is not less than itself.
 */
static void sorttime(RemoteProfileData[] a, int l, int r) {
    int     i, j;
    RemoteProfileData T = null;

    if (l >= r)
        return;

    i = l - 1;
    j = r;

    for (;;) {
	while (a[++i].time < a[r].time);
	while (j > 0 && a[--j].time > a[r].time);
        T = a[i]; a[i] = a[j]; a[j] = T;
        if (j <= i) {
	   a[j] = a[i]; a[i] = a[r]; a[r] = T;
	   sorttime(a, l, i - 1); 
	   sorttime(a, i + 1, r);
	   return; 
        }
    }  
}

/**
 * The same quicksort as sorttime, keyed on count.
 */
static void sortcount(RemoteProfileData[] a, int l, int r) {
    int     i, j;
    RemoteProfileData T = null;

    if (l >= r)
        return;

    i = l - 1;
    j = r;

    for (;;) {
	while (a[++i].count < a[r].count);
	while (j > 0 && a[--j].count > a[r].count);
        T = a[i]; a[i] = a[j]; a[j] = T;
        if (j <= i) {
	   a[j] = a[i]; a[i] = a[r]; a[r] = T;
	   sortcount(a, l, i - 1); 
	   sortcount(a, i + 1, r);
	   return; 
        }
    }  
}

/**
 * The same quicksort, ordering caller names with String.compareTo.
 */
static void sortcaller(RemoteProfileData[] a, int l, int r) {
    int     i, j;
    RemoteProfileData T = null;

    if (l >= r)
        return;

    i = l - 1;
    j = r;

    for (;;) {
	while (a[++i].caller.compareTo(a[r].caller) < 0);
	while (j > 0 && ((a[--j].caller.compareTo(a[r].caller)) > 0));
        T = a[i]; a[i] = a[j]; a[j] = T;
        if (j <= i) {
	   a[j] = a[i]; a[i] = a[r]; a[r] = T;
	   sortcaller(a, l, i - 1); 
	   sortcaller(a, i + 1, r);
	   return; 
        }
    }  
}

/**
 * The same quicksort, ordering callee names with String.compareTo.
 */
static void sortcallee(RemoteProfileData[] a, int l, int r) {
    int     i, j;
    RemoteProfileData T = null;

    if (l >= r)
        return;

    i = l - 1;
    j = r;

    for (;;) {
	while (a[++i].callee.compareTo(a[r].callee) < 0);
	while (j > 0 && ((a[--j].callee.compareTo(a[r].callee)) > 0));
        T = a[i]; a[i] = a[j]; a[j] = T;
        if (j <= i) {
	   a[j] = a[i]; a[i] = a[r]; a[r] = T;
	   sortcallee(a, l, i - 1); 
	   sortcallee(a, i + 1, r);
	   return; 
        }
    }  
}

/**
 * Swaps elements from both ends toward the middle; the middle element of an odd-length array stays
 * where it is.
 */
static void reverse(RemoteProfileData[] a) {
    int     i, j;
    RemoteProfileData T = null;

    j = a.length - 1;
    for (i = 0; i < j ; i++, j--) {
       T = a[i]; a[i] = a[j]; a[j] = T;
    }
}

}
