package sun.jws.visual;

import belvolio.jws.visual.designer.base.DesignerCommand;

/**
 * Thread that asks the designer to confirm shutting down
 * the integrator.
 */
 
class VisualExit
	extends Thread
{
    DesignerCommand command;

    public
    VisualExit(DesignerCommand newcmd)
    {
	super("VE Thread");
	command = newcmd;
    }
    
    public void
    run()
    {
	// With no command the thread ends at once. The confirmation result is discarded.
	if (command != null)
	{
	    System.out.println("calling confirmIntegratorShutdown");
	    command.confirmIntegratorShutdown();
	}
    } 
}
