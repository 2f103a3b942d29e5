/*
 * Registers itself with the session project registry as soon as it is constructed. On project
 * notice code 1 it asks the given Visual's designer to perform action 124; every other code is
 * ignored.
 */
package sun.jws.visual;

import sun.jws.base.ProjectItem;
import sun.jws.base.ProjectList;
import sun.jws.base.ProjectNotice;
import sun.jws.base.Session;

import belvolio.jws.visual.designer.base.DesignerCommand;

public class VisualProjectNotice implements ProjectNotice
{
    Visual visualSA;

    public
    VisualProjectNotice(Visual va)
    {
	Session.getProjectRegistry().register(this);
	visualSA = va;
    }

    public void
    projectNoticeEvent(int whatHappened, ProjectItem pi, ProjectList pl)
    {
	DesignerCommand command;
	
	switch(whatHappened)
	{
	    case 1:

		command = visualSA.getDesignerCommand();
	
		if (command != null)
	    	    command.performAction(124);
		break;

	    default:
		return;
	}
    }
}
