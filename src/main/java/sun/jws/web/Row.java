/*
 * One laid-out line: the inclusive rowItems range firstItem..lastItem, plus its size and position.
 */
package sun.jws.web;

class Row {
	
    public int              width;
    public int              ascent;
    public int              descent;
    public int              x;
    public int              y;
    public int              firstItem;
    public int              lastItem;
    
    public Row() {
    }

}
