/*
 * A tree node for an indented, expandable list: each item holds a label, a lookup key, client
 * data, three glyph images and an array of child items, and an item built as root serves only as
 * an unlisted container. Most operations recurse over the children in preorder to count, flatten,
 * search or change flags, treating the root as always expanded but never counted, selected or
 * matched. updateItems replaces the children while keeping current items whose keys match, so
 * their expansion, selection and subtrees survive. locate and locateExpanded map a point to an
 * item through the visible flag and the two bounds rectangles, which this class never sets to a
 * hit area itself.
 */
package sun.jws.awt;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.ImageObserver;

public class IndentedListItem implements Cloneable {
    Image expandGlyph;
    Image compressGlyph;
    Image leafGlyph;
    String label;
    String key;

    // Store the hashCode of the key in order to make key comparisons faster.
    int keyHashCode=-1;

    Object clientData;
    Color textColor;

    boolean underLine=false;

    /**
     * Nesting depth in rows: 1 for children of the root, parent's depth plus one below that;
     * maxNodeWidth multiplies it by the font height.
     */
    int indentation;
    boolean expandChildren=false;
    boolean expandable=false;
    boolean selected=false;
    /**
     * Cleared by every change to children, expansion or selection; this class never reads it or
     * sets it true.
     */
    boolean validNode=false;
    boolean isRootNode=false;

    /**
     * Only items with this flag set can be hit by locate and locateExpanded; makeInvisible clears
     * it across a subtree and this class never sets it true.
     */
    boolean visible=false;  
    Color highlightColor;
    /**
     * Hit areas for the label and the expand glyph, tested by locate and locateExpanded; they stay
     * empty unless assigned from outside this class.
     */
    Rectangle textBounds=new Rectangle(0,0,0,0);
    Rectangle expandBounds=new Rectangle(0,0,0,0);

    IndentedListItem parent;
    /**
     * Direct children in display order; starts empty rather than null, though entries may be null
     * after updateItems copies null slots or removeItem leaves trailing ones.
     */
    IndentedListItem[] items=new IndentedListItem[0];

    /**
     * The hash code is cached only for a non-null key; a keyless item keeps -1, which keyEquals
     * never reaches because it rejects null keys first.
     */
    public IndentedListItem(String label,Object clientData,String key) {
	this.label=label;
	this.clientData=clientData;
	this.key=key;
	if(this.key!=null) {
	    keyHashCode=this.key.hashCode();
	}
    }

    public IndentedListItem(Image expand,Image compress,Image leaf,String label,Object clientData,String key) {
	this.expandGlyph=expand;
	this.compressGlyph=compress;
	this.leafGlyph=leaf;
	this.label=label;
	this.clientData=clientData;
	this.key=key;
	if(this.key!=null) {
	    keyHashCode=this.key.hashCode();
	}
    }

    /**
     * Without an explicit key the label serves as key, so items with equal labels match in
     * keyEquals and updateItems.
     */
    public IndentedListItem(Image expand,Image compress,Image leaf,String label,Object clientData) {
	this.expandGlyph=expand;
	this.compressGlyph=compress;
	this.leafGlyph=leaf;
	this.label=label;
	this.clientData=clientData;
	this.key=label;
	if(this.key!=null) {
	    keyHashCode=this.key.hashCode();
	}
    }

    public IndentedListItem(String label,Object clientData) {
	this.label=label;
	this.clientData=clientData;
	this.key=label;
	if(this.key!=null) {
	    keyHashCode=this.key.hashCode();
	}
    }

    public IndentedListItem(Image expand,Image compress,Image leaf,String label) {
	this.expandGlyph=expand;
	this.compressGlyph=compress;
	this.leafGlyph=leaf;
	this.label=label;
	this.key=label;
	if(this.key!=null) {
	    keyHashCode=this.key.hashCode();
	}
    }

    public IndentedListItem(String label) {
	this.label=label;
	this.key=label;
	if(this.key!=null) {
	    keyHashCode=this.key.hashCode();
	}
    }

    /**
     * Builds a node with no label, key or data; with true it becomes the container root, whose
     * children sit at indentation 1.
     */
    public IndentedListItem(boolean isRootNode) {
	this.isRootNode=isRootNode;
    }

    public void setLabel(String label) {
	this.label=label;
    }

    public void setGlyph(Image expandGlyph,Image compressGlyph,Image leafGlyph) {
	this.expandGlyph=expandGlyph;
	this.compressGlyph=compressGlyph;
	this.leafGlyph=leafGlyph;
    }
  
    public void setExpandable(boolean expandable) {
	this.expandable=expandable;
    }

    public boolean isExpandable() {
	return expandable;
    }

    public boolean isExpanded() {
	return(expandChildren);
    }

    /**
     * Has no effect on the root, which every traversal already treats as expanded.
     */
    public void expand() {
	if(isRootNode) {
	    return;
	}
	expandChildren=true;
	validNode=false;
    }

    public void compress() {
	if(isRootNode) {
	    return;
	}
	expandChildren=false;
	validNode=false;
    }

    public Object getItemData() {
	return clientData;
    }

    public String getKey() {
	return key;
    }
  
    /**
     * False whenever either key is null, so keyless items never match, not even themselves;
     * differing cached hash codes settle most mismatches before String.equals runs.
     */
    public boolean keyEquals(IndentedListItem keyItem) {
	if(key==null || keyItem==null || keyItem.key==null) {
	    return false;
	}
	if(keyHashCode!=keyItem.keyHashCode) {
	 return false;
	}
	return key.equals(keyItem.key);
    } 

    public IndentedListItem getParent() {
	return parent;
    }

    /**
     * Counts this node plus every non-null descendant, collapsed or not, leaving out the root;
     * root holding A, which holds B and C, gives 3.
     */
    public int countItems() {
	int count=(isRootNode)?(0):(1);
	for (int i=0;items!=null&&i<items.length;i++) {
	    if (items[i]!=null) {
		count=count+items[i].countItems();
	    }
	}
	return count;
    }

    public int countSelectedItems() {
	int count=(selected&&!isRootNode)?(1):(0);
	for (int i=0;items!=null&&i<items.length;i++) {
	    if (items[i]!=null) {
		count=count+items[i].countSelectedItems();
	    }
	}
	return count;
    }

    /**
     * Counts the rows an expanded-aware listing shows: this node, plus its descendants only when
     * it is expanded or the root. Root holding expanded A with B and C, and collapsed D with E,
     * gives A, B, C, D = 4.
     */
    public int countExpandedItems() {
	int count=(isRootNode)?(0):(1);
	if(isRootNode||expandChildren) {
	    for (int i=0;items!=null&&i<items.length;i++) {
		if (items[i]!=null) {
		    count=count+items[i].countExpandedItems();
		}
	    }
	}
	return count;
    }

    /**
     * Appends by copying into an array one longer, so each add costs time linear in the child
     * count; only the new item's own indentation is set.
     */
    public void addItem(IndentedListItem item) {
	item.indentation=(isRootNode)?(1):(indentation+1);
	item.parent=this;
	if (items==null||items.length==0) {
	    items=new IndentedListItem[1];
	    items[0]=item;
	} 
	else {
	    IndentedListItem tmp[]=new IndentedListItem[items.length+1];
	    System.arraycopy(items,0,tmp,0,items.length);
	    tmp[items.length]=item;
	    items=tmp;
	}
	validNode=false;
    }

    /**
     * Same as addItem, but the old entries are copied one slot right so the item lands at index 0.
     */
    public void prependItem(IndentedListItem item) {
	item.indentation=(isRootNode)?(1):(indentation+1);
	item.parent=this;
	if (items==null||items.length==0) {
	    items=new IndentedListItem[1];
	    items[0]=item;
	} 
	else {
	    IndentedListItem tmp[]=new IndentedListItem[items.length+1];
	    System.arraycopy(items,0,tmp,1,items.length);
	    tmp[0]=item;
	    items=tmp;
	}
	validNode=false;
    }

    /**
     * Removes every entry identical to item (==, not key equality): matches are nulled, then the
     * rest are copied into an array sized by the count of non-matching entries. The removed item's
     * parent field is left as it was.
     */
    public void removeItem(IndentedListItem item) {
	int counter=0;
	if (items==null||items.length==0) {
	    return;
	} else if (items.length==1&&items[0]==item) {
	    items=new IndentedListItem[0];
	    return;
	}

	for (int i=0;i<items.length;i++) {
	    if (items[i]==item) {
		items[i]=null;
	    } else {
		counter++;
	    }
	}

	IndentedListItem[] tmp=new IndentedListItem[counter];
	counter=0;
	for (int i=0;i<items.length;i++) {
	    if (items[i]!=null) {
		tmp[counter++]=items[i];
	    }
	}
	items=tmp;
	validNode=false;
    }

    /**
     * Returns the first entry whose key matches item's through keyEquals, or null when item or its
     * key is null or nothing matches.
     */
    public static IndentedListItem findItem(IndentedListItem item,
					    IndentedListItem[] items) {
	if(item==null||item.key==null) {
	    return null;
	}
	for (int i=0;items!=null&&i<items.length;i++) {
	    if (item.keyEquals(items[i])) {
		return items[i];
	    }
	}
	return null;
    }
  
    /**
     * Replaces the children with copies of newItems, reparented here at the right indentation; a
     * null or empty argument leaves the children unchanged and returns them.
     */
    public IndentedListItem[] updateItems(IndentedListItem[] newItems) {
	if (newItems==null||newItems.length==0) {
	    return items;
	}

	IndentedListItem[] newList=new IndentedListItem[newItems.length];
	for (int i=0;newItems!=null&&i<newItems.length;i++) {
	    if (newItems[i]!=null) {
		try { 
		    // Object.clone copies fields shallowly, so each clone shares its source's children
		    // array, glyphs and data, while the source item itself is never attached.
		    newList[i]=(IndentedListItem) newItems[i].clone(); 
		} catch (CloneNotSupportedException e) { }
		newList[i].indentation=(isRootNode)?(1):(indentation+1);
		newList[i].parent=this;
	    } else {
		newList[i]=null;    
	    }
	}

	if(items==null||items.length==0) {
	    items=newList;
	    return items;
	}

	// A clone whose key matches a current child is replaced by that child after copying over
	// label, expand and compress glyphs, data and key, so the child keeps its selection,
	// expansion, bounds and subtree; current children with no match are dropped.
	for(int i=0;newList!=null&&i<newList.length;i++) {
	    IndentedListItem oldItem=findItem(newList[i],items);
	    if(oldItem!=null) {
		oldItem.label=newList[i].label;
		oldItem.expandGlyph=newList[i].expandGlyph;
		oldItem.compressGlyph=newList[i].compressGlyph;
		oldItem.clientData=newList[i].clientData;
		oldItem.key=newList[i].key;
		oldItem.keyHashCode=newList[i].keyHashCode;
		oldItem.parent=this;
		newList[i]=oldItem;
	    }
	}
	items=newList;
	return items;
    }

    /**
     * Empties the whole subtree depth-first before dropping this node's own children.
     */
    public void clear() {
	validNode=false;
	for(int i=0;items!=null&&i<items.length;i++) {
	    if(items[i]!=null) {
		items[i].clear();
	    }
	}
	items=new IndentedListItem[0];
    }

    public IndentedListItem[] getChildren() {
	return items;
    }

    /**
     * Flattens the subtree in preorder, this node first unless it is the root; returns null
     * instead of an empty array when there is nothing to list, such as a childless root.
     */
    public IndentedListItem[] getItems() {
	int counter=0;
	IndentedListItem[] allItems=new IndentedListItem[countItems()];
	if (countItems()==0) {
	    return null;
	}
	if(!isRootNode) {
	    allItems[counter++]=this;
	}
	for (int i=0;items!=null&&i<items.length;i++) {
	    if (items[i]!=null) {
		IndentedListItem[] scratch=items[i].getItems();  
		for (int j=0;scratch!=null&&j<scratch.length;j++) {
		    allItems[counter++]=scratch[j];
		}
	    }
	}
	return allItems;
    }

    /**
     * Returns the first selected non-root node in preorder, searching collapsed branches too.
     */
    public IndentedListItem getSelectedItem() {
	if (selected&&!isRootNode) {
	    return this;
	}
	IndentedListItem item;

	for (int i=0;items!=null&&i<items.length;i++) {
	    if (items[i]!=null) {
		item=items[i].getSelectedItem();
	    } else item=null;
	    if (item!=null) {
		return item;
	    }
	}
	return null;
    }

    /**
     * Collects all selected non-root nodes in preorder into an array sized by countSelectedItems;
     * null means none is selected.
     */
    public IndentedListItem[] getSelectedItems() {
	int counter=0;
	IndentedListItem[] selectedItems= 
	    new IndentedListItem[countSelectedItems()];
	if (countSelectedItems()==0) {
	    return null;
	}
	if (selected&&!isRootNode) {
	    selectedItems[counter++]=this;
	}
	IndentedListItem[] items_p;

	for (int i=0;items!=null&&i<items.length;i++) {
	    if (items[i]!=null) {
		items_p=items[i].getSelectedItems();
	    } else {
		items_p=null;
	    }

	    for (int j = 0; items_p != null && j < items_p.length; j++) {
		selectedItems[counter++]=items_p[j];
	    }
	}
	return selectedItems;
    }

    public void select() {
	if (isRootNode) {
	    return;
	}
	validNode=false;
	selected=true;
    }

    public boolean isSelected() {
	if(isRootNode) {
	    return false;
	}
	return selected;
    }

    /**
     * Unlike select this also acts on the root, whose flag isSelected ignores anyway.
     */
    public void deselect() {
	validNode=false;
	selected=false;
    }

    public void deselectAll() {
	validNode=false;
	selected=false;
	for(int i=0;items!=null&&i<items.length;i++) {
	    items[i].deselectAll();
	}
    }

    public void setTextColor(Color textColor) {
	this.textColor=textColor;
    }

    public void setUnderLine(boolean underLine) {
	this.underLine=underLine;
    }

    public void unsetTextColor() {
	textColor=null;
    }

    public void unsetTextColorAll() {
	textColor=null;
	int i=0;
	while(items!=null&&i<items.length) {
	    items[i++].unsetTextColorAll();
	}
    }

    /**
     * Collapses every non-root node in the subtree; the root's own flag is left alone, as
     * traversals ignore it.
     */
    public void compressAll() {
	validNode=false;
	if(!isRootNode&&expandChildren) {
	    expandChildren=false;
	}
	for(int i=0;items!=null&&i<items.length;i++) {
	    if(items[i]!=null) {
		items[i].compressAll();
	    }
	}
    }

    /**
     * Unlike expand, this also sets the flag on the root.
     */
    public void expandAll() {
	validNode=false;
	expandChildren=true;
	for(int i=0;items!=null&&i<items.length;i++) {
	    items[i].expandAll();
	}
    }

    /**
     * Marks this node and each ancestor up to the root as expanded, so this node and its children
     * become reachable by countExpandedItems, getExpandedItems and locate.
     */
    public void expandAncestors() {
	validNode=false;
	expandChildren=true;
	if(isRootNode||parent==null) {
	    return;
	}
	parent.expandAncestors();
    }

    /**
     * Returns the first visible item whose textBounds contain the point, descending only into
     * expanded nodes and the root so hidden rows can't be hit.
     */
    public IndentedListItem locate(int x,int y) {
	// Depth First Preorder Traversal.
	if(visible&&this.textBounds.inside(x,y)) {
	    return this;
	}
	if(isRootNode||expandChildren) {
	    for(int i=0;items!=null&&i<items.length;i++) {
		if(items[i]!=null) {
		    IndentedListItem item=items[i].locate(x,y);
		    if(item!=null) {
			return item;
		    }
		}
	    }	
	}
	return null;
    }

    /**
     * Reorders only the direct children by label; deeper levels keep their order. Every child
     * label must be non-null or compareTo throws NullPointerException.
     */
    public void sort() {
	if(items==null||items.length<=1) {
	    return;
	}
	quicksort(items,0,items.length-1);
    }

    /**
     * Partitions a[l..r] around the pivot a[r]: i scans up to a label not below the pivot, j scans
     * down to one not above it, and the pair is swapped until the scans cross. The i scan stops at
     * r at the latest, since the pivot compares equal to itself. The halves l..i-1 and i+1..r are
     * then sorted recursively.
     */
    void quicksort(IndentedListItem[] a,int l,int r) {
	if(l>=r) {
	    return;
	}
	int i=l-1;
	int j=r;
	IndentedListItem T=null; 

	while(true) {
	    i++;
	    int L=a[i].label.compareTo(a[r].label);
	    if(L<0) {
		continue;
	    }
	    while(j>0) {
		j--;
		int C=a[j].label.compareTo(a[r].label);
		if(C<=0) {
		    break;
		}
	    }
	    T=a[i]; 
	    a[i]=a[j];
	    a[j]=T;
	    // Once the scans cross, the three assignments after the loop undo this last swap and move
	    // the pivot from r to i, leaving labels no greater on its left and no smaller on its
	    // right.
	    if(j<=i) {
		break;
	    }
	}
	a[j]=a[i];
	a[i]=a[r];
	a[r]=T;
 
	quicksort(a,l,i-1);
	quicksort(a,i+1,r);
    }

    /**
     * Same algorithm ordered by key, which must be non-null for every child.
     */
    public void sortByKey() {
	if(items==null||items.length<=1) {
	    return;
	}
	quicksortByKey(items,0,items.length-1);
    }

    void quicksortByKey(IndentedListItem[] a,int l,int r) {
	if(l>=r) {
	    return;
	}
	int i=l-1;
	int j=r;
	IndentedListItem T=null;

	while(true) {
	    i++;
	    int L=a[i].key.compareTo(a[r].key);
	    if(L<0) {
		continue;
	    }
	    while(j>0) {
		j--;
		int C=a[j].key.compareTo(a[r].key);
		if(C<=0) {
		    break;
		}
	    }
	    T=a[i];
	    a[i]=a[j];
	    a[j]=T;
	    if(j<=i) {
		break;
	    }
	}
	a[j]=a[i];
	a[i]=a[r];
	a[r]=T;

	quicksortByKey(a,l,i-1);
	quicksortByKey(a,i+1,r);
    }

    /**
     * Returns the first non-root node in preorder whose client data equals the argument, searching
     * collapsed branches; nodes with null data never match, so a null argument finds nothing.
     */
    public IndentedListItem find(Object clientData) {
	if(!isRootNode&&this.clientData!=null) {
	    if (this.clientData.equals(clientData)) {
		return this;
	    }
	}
	for(int i=0;items!=null&&i<items.length;i++) {
	    if(items[i]!=null) {
		IndentedListItem item=items[i].find(clientData);
		if(item!=null) {
		    return item;
		}
	    }
	}
	return null;
    }

    /**
     * Returns every non-root node in the subtree whose key equals the argument, in preorder, or
     * null when there are none; countMatchedItems sizes the array before filling.
     */
    public IndentedListItem[] findByKeyAll(String key) {
	int counter=0;
	int numMatched=countMatchedItems(key);
	if(numMatched==0) {
	    return null;
	}
	IndentedListItem[] matchedItems=new IndentedListItem[numMatched];

	if (!isRootNode&&this.key!=null&&this.key.equals(key)) {
	    matchedItems[counter++]=this;
	}
	IndentedListItem[] items_p;

	for (int i=0;items!=null&&i<items.length;i++) {
	    if (items[i]!=null) {
		items_p=items[i].findByKeyAll(key);
	    } else {
		items_p=null;
	    }

	    for (int j=0;items_p!=null&&j<items_p.length;j++) {
		matchedItems[counter++]=items_p[j];
	    }
	}
	return matchedItems;     
    }

    public int countMatchedItems(String key) {
	int counter=0;
	if(!isRootNode&&this.key!=null&&this.key.equals(key)) {
	    counter++;
	}

	for(int i=0;items!=null&&i<items.length;i++) {
	    if (items[i]!=null) {
		counter=counter+items[i].countMatchedItems(key);
	    }
	}
	return counter;
    }

    /**
     * Returns the first match in preorder, comparing with String.equals rather than the cached
     * hash codes.
     */
    public IndentedListItem findByKey(String key) {
	if (!isRootNode&&this.key!=null&&this.key.equals(key)) {
	    return this;
	}
	IndentedListItem item;

	for(int i=0;items!=null&&i<items.length;i++) {
	    if (items[i]!=null) {
		item=items[i].findByKey(key);
	    } else item=null;
	    if (item!=null) {
		return item;
	    }
	}
	return null;
    }

    /**
     * Like locate, but tests expandBounds, the glyph area, instead of the label area.
     */
    public IndentedListItem locateExpanded(int x,int y) {
	if(visible&&this.expandBounds.inside(x,y)) {
	    return this;
	}
	if(isRootNode||expandChildren) {
	    IndentedListItem item;
	    for(int i=0;items!=null&&i<items.length;i++) {
		if(items[i]!=null) {
		    item=items[i].locateExpanded(x,y);
		    if(item!=null) {
			return item;
		    }
		}
	    }	
	}
	return null;
    }

    /**
     * Lists the rows countExpandedItems counts, in display order: this node unless root, then the
     * rows of each child only when this node is expanded or the root. The example there yields A,
     * B, C, D; null means no rows.
     */
    public IndentedListItem[] getExpandedItems() {
	int counter=0;
	IndentedListItem[] expandedItems;
	IndentedListItem[] expanded_items;
	
	int numExpanded=countExpandedItems();

	if(numExpanded==0) {
	    return null;
	}
	expandedItems=new IndentedListItem[numExpanded];

	if(!isRootNode) {
	    expandedItems[counter++]=this;
	}
	if(!isRootNode&&!expandChildren) {
	    return expandedItems;
	}
	for(int i=0;items!=null&&i<items.length;i++) {
	    if(items[i]!=null) {
		// An ArrayIndexOutOfBoundsException from a child's call ends the walk early: the rows
		// gathered so far are returned and the unused slots stay null.
		try {
		    expanded_items=items[i].getExpandedItems();
		} catch(ArrayIndexOutOfBoundsException e) {
		    expanded_items=null;
		    return expandedItems;
		}
	    } else {
		expanded_items=null;
	    }
	    for(int j=0;expanded_items!=null&&j<expanded_items.length;j++) {
		if(expanded_items[j]!=null) {
		    expandedItems[counter++]=expanded_items[j];
		}
	    }
	}
	return expandedItems;
    }

    /**
     * Width and height maxima are taken separately over all glyphs in the subtree, root included,
     * so the result may pair one glyph's width with another's height. Image.getWidth and getHeight
     * return -1 while a size is unknown, which never beats the starting 0.
     */
    public Dimension maxExpandNodeSize(ImageObserver observer) {
	Dimension nodeSize=new Dimension(0,0);
	if(expandGlyph!=null) {
	    int width=expandGlyph.getWidth(observer);
	    int height=expandGlyph.getHeight(observer);
	    if(width>nodeSize.width) nodeSize.width=width;
	    if(height>nodeSize.height) nodeSize.height=height;
	}
	if(compressGlyph!=null) {
	    int width=compressGlyph.getWidth(observer);
	    int height=compressGlyph.getHeight(observer);
	    if(width>nodeSize.width) nodeSize.width=width;
	    if(height>nodeSize.height) nodeSize.height=height;
	}
	if(leafGlyph!=null) {
	    int width=leafGlyph.getWidth(observer);
	    int height=leafGlyph.getHeight(observer);
	    if(width>nodeSize.width) nodeSize.width=width;
	    if(height>nodeSize.height) nodeSize.height=height;
	}

	for(int i=0;items!=null&&i<items.length;i++) {
	    if(items[i]!=null) {
		Dimension size=items[i].maxExpandNodeSize(observer);
		if(size.width>nodeSize.width) nodeSize.width=size.width;
		if(size.height>nodeSize.height) nodeSize.height=size.height;
	    }
	}
	return nodeSize;
    }

    /**
     * Widest row in the subtree: indentation times font height plus label width, the root adding
     * nothing itself; indentation 2, height 14 and label width 60 give 88.
     */
    public int maxNodeWidth(FontMetrics fm) {
	int maxWidth=0;

	if(!isRootNode) {
	    maxWidth=indentation*fm.getHeight();
	    if(label!=null) maxWidth=maxWidth+fm.stringWidth(label);
	}

	for(int i=0;items!=null&&i<items.length;i++) {
	    if(items[i]!=null) {
		int width=items[i].maxNodeWidth(fm);
		if(maxWidth<width) maxWidth=width;
	    }
	}
	return maxWidth;
    }

    public void makeInvisible() {
	visible=false;
	for(int i=0;items!=null&&i<items.length;i++) {
	    if(items[i]!=null) {
		items[i].makeInvisible();
	    }
	}
    }

    /**
     * Returns the label, which may be null.
     */
    public String toString() {
	return(label);
    }
}
