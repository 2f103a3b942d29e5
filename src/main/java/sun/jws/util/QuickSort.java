package sun.jws.util;

import java.util.Vector;

/**
 * This class will sort either an array of Strings or a Vector. Different algorithms are
 * used for each. Strings use quicksort, Vector uses bubblesort.
 *
 */
public class QuickSort {

/**
 * sort the elements in the list of Strings given by 'a'. The sort is done
 * in place so the input array will be changed.
 */
  public static void sort(String[] a) {

    // Null, empty and one-element arrays are left unchanged.
    if (a == null || a.length <= 1) {
      return;
    }
    quicksort(a, 0, a.length -1);
    return;
  }



/**
 * sort the elements given by the list of Strings 'list'. The sort is done
 * in place so the input Vector will be changed.
 */
  public static void sort(Vector list) {
    // Bubble sort by compareTo. Null elements are shifted toward the end, and passes repeat until
    // one moves no element.
    boolean done = false;

    while(!done) {
      done = true;
      for (int i=list.size()-1; i>0; i--) {
        if (list.elementAt(i-1) == null) {
          // move null element to end of list
          list.setElementAt(list.elementAt(i), i-1);
          list.setElementAt(null, i);
          if (list.elementAt(i-1) != null) done = false;
        } else if (list.elementAt(i) != null &&
          ((String)list.elementAt(i-1)).compareTo(((String)list.elementAt(i))) > 0) {
          String scratch = (String)list.elementAt(i);
          list.setElementAt(list.elementAt(i-1), i);
          list.setElementAt(scratch, i-1);
          done = false;
        }
      }
    }
  }



  /**
   * Sorts a[l..r] around the pivot a[r], and elements must be non-null. The left scan stops at
   * a[r] at the latest, and j>0 keeps the right scan in range.
   */
  private static void quicksort(String a[], int l, int r) {
    if (l>=r) return;

        int i=l-1; int j=r;
        String v=a[r];
        String T=null;
	for (;;) {
      while (a[++i].compareTo(v)<0) ;
  		while (j>0) {
        if (a[--j].compareTo(v) <=0) break;
      }
  		T=a[i]; a[i]=a[j]; a[j]=T; // swap
	  	// Once the scans cross, this undoes the last swap and moves the pivot to index i, its
	  	// final place.
	  	if (j<=i) {a[j]=a[i]; a[i]=a[r]; a[r]=T;break;}
    }
    quicksort(a,l,i-1);
    quicksort(a,i+1,r);

  }

  public static void main(String[]argv) {
    if (argv == null || argv.length <= 0) {
      System.out.println("enter list of strings to be sorted.");
      System.exit(0);
    }
    System.out.println("argv.length = "+argv.length);
    System.out.flush();
    String[] sorted = new String[argv.length];
    for (int i=0; i<argv.length; i++) {
      sorted[i] = new String(argv[i]);
    }
    sort(sorted);
    for (int i=0; i<argv.length; i++) {
      System.out.println(i+") "+argv[i]+", "+sorted[i]);
    }
  }
}
