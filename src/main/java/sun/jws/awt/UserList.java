/*
 * A List whose clear removes every item one by one, from the last index down, before calling the
 * superclass clear.
 */
package sun.jws.awt;

import java.awt.List;

public 
class UserList extends List {

    public UserList() {
	// Defaults to zero visible rows.
	this(0, false);
    }

    public UserList(int rows, boolean multipleSelections) {
       super(rows, false);
    }

    public synchronized void clear() {
        int count = countItems();
        // Deleting from the end keeps the remaining indices valid during the loop.
        for (int i = count - 1; i >= 0; i--) {
            delItem(i);
        }
        super.clear();
    }
}
