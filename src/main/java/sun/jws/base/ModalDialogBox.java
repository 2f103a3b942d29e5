package sun.jws.base;

import java.awt.Dialog;
import java.awt.Frame;

/**
 * Subclasses supply callback(), which start() runs on a separate thread.
 */
public abstract class ModalDialogBox { 
  Dialog dlg;
  ModalDialogThread childThread;

  public void debug_println( Object obj ) {
  }

  public ModalDialogBox( Frame parent, String filename ) { 
    childThread = new  ModalDialogThread( this );
  }

  public void start() {
    childThread.start();
  }

  public abstract void callback();

  /** A tenth of a second's wait; callback() repeats it until the dialog it showed has a status. */
  protected void pause() {
    try {
      Thread.sleep(100);
    } catch (InterruptedException e) {
    }
  }
}
