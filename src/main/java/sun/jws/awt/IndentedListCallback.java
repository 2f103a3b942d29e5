/*
 * Receives item selection and expansion from an IndentedList, with the triggering event.
 */
package sun.jws.awt;

import java.awt.Event;

public interface IndentedListCallback {
    public void selectItem(Event evt, IndentedList list, IndentedListItem item);
    public void expandItem(Event evt, IndentedList list, IndentedListItem item);
}
