/*
 * Runs a ModalDialogBox's callback on its own thread, so start() returns without waiting for the
 * callback.
 */
package sun.jws.base;

public class ModalDialogThread extends Thread {
  ModalDialogBox md;

  public ModalDialogThread( String name, ModalDialogBox md ) {
    super( name );
    this.md = md;
  }

  public ModalDialogThread( ModalDialogBox md ) {
    this.md = md;
  }

  public void run() {
    md.callback();
  }
}
