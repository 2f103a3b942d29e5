/*
 * One piece of a flow view on a row: segment start..end, width including leading space, x offset
 * and line-break flags.
 */
package sun.jws.web;

class RowItem {
    public FlowView                         item;
    public int                              x;
    public int                              width;
    public int                              leadSpaceWidth;
    public int                              start;
    public int                              end;
    public boolean                          lineBreak;
    public boolean                          breakAllowed;
    
    public RowItem() {
    }

}
