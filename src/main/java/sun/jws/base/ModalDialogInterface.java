/*
 * Lets a dialog report its status and learn which thread opened it.
 */
package sun.jws.base;

public interface ModalDialogInterface {
  String getStatus();
  void setCallingThread( Thread parent );
}
