/*
 * Routes menu command ids from a frame to the designer of the currently active Visual applet. The
 * constructor tries to register the receiver in the frame's registry under the given id; any
 * failure is caught and only printed. Each action call looks up the active SuperApplet by that id,
 * maps the command string to a designer action code, and wraps some of them in a wait cursor. It
 * returns true when the command was handled, and false when no Visual or designer is active or the
 * id is unknown.
 */
package sun.jws.visual;

import java.awt.Event;
import java.awt.Frame;

import sun.jws.base.DeveloperDispatch;
import sun.jws.base.DocumentController;
import sun.jws.env.BasicFrame;
import sun.jws.web.SuperApplet;

import belvolio.jws.visual.designer.base.DesignerCommand;

public class VisualReceiver implements DeveloperDispatch 
{
    /**
     * Used both as the registry key and as the name for looking up the active SuperApplet.
     */
    String name;
    DocumentController controller;
    BasicFrame frame;

    public
    VisualReceiver(DocumentController dc, BasicFrame bf, String id)
    {
        this.controller = dc;
        this.name = id;
        this.frame = bf;

        // try to register in the portfolio tree. The Visual freak may
        // not have a portfolio if it's run alone. If so there is no point
        // to send the dispatch data into the tree.

        try 
        { 
            bf.registry.register(this, name); 
        } 
        catch (Throwable t)
        { 
            System.out.println(System.getProperty("jws.portfolio.noregister")); 
        }
    }

    public synchronized boolean
    action(String id, Event evt) 
    {
        // Looked up on every call, so commands always reach whichever Visual is active in this
        // frame at that moment.
        Visual va = (Visual) SuperApplet.getActiveSuperApplet
            (name, frame);

        if (va == null) return false;

        DesignerCommand command =  va.getDesignerCommand();

        if (command == null) return false;

	if (id.equals("jws.visual.file.import"))
	{
	    command.performAction(104);
	    return true;
	}
        if (id.equals("jws.visual.file.importURL"))
	{
	    command.performAction(105);
	    return true;
	}
        else if (id.equals("jws.visual.file.generate"))
        {
	    // Generate runs action 106 and then 107, the same action that save runs, so generating
	    // also performs the save step after it.
	    frame.setCursor(Frame.WAIT_CURSOR);

            command.performAction(106);
	    command.performAction(107);
	    frame.setCursor(Frame.DEFAULT_CURSOR);

            return true;
        }
        else if (id.equals("jws.visual.file.save"))
        {
	    frame.setCursor(Frame.WAIT_CURSOR);
            command.performAction(107);
	    frame.setCursor(Frame.DEFAULT_CURSOR);
            return true;
        }
        else if (id.equals("jws.visual.edit.cut"))
        {
	    frame.setCursor(Frame.WAIT_CURSOR);
            command.performAction(204);
	    frame.setCursor(Frame.DEFAULT_CURSOR);
            return true;
        }
        else if (id.equals("jws.visual.edit.copy"))
        {
	    frame.setCursor(Frame.WAIT_CURSOR);
            command.performAction(205);
	    frame.setCursor(Frame.DEFAULT_CURSOR);
            return true;
        }
        else if (id.equals("jws.visual.edit.paste"))
        {
	    frame.setCursor(Frame.WAIT_CURSOR);
            command.performAction(206);
	    frame.setCursor(Frame.DEFAULT_CURSOR);
            return true;
        }
        else if (id.equals("jws.visual.edit.delete"))
        {
	    frame.setCursor(Frame.WAIT_CURSOR);
            command.performAction(207);
	    frame.setCursor(Frame.DEFAULT_CURSOR);
            return true;
        }
        else if (id.equals("jws.visual.edit.attributes"))
        {
            // No wait cursor is shown around this action or around 303, 304, 203, 405 and 406.
            command.performAction(201);
            return true;
        }        
        else if (id.equals("jws.visual.insert.newwindow"))
        {
            command.performAction(303);
            return true;
        }        
        else if (id.equals("jws.visual.insert.nestedpanel"))
        {
	    frame.setCursor(Frame.WAIT_CURSOR);
            command.performAction(305);
	    frame.setCursor(Frame.DEFAULT_CURSOR);
            return true;
        }        
        else if (id.equals("jws.visual.options.mainwindow"))
        {
            command.performAction(304);
            return true;
        }
        else if (id.equals("jws.visual.options.editpalette"))
        {
            command.performAction(203);
            return true;
        }
        else if (id.equals("jws.visual.options.openpalette"))
        {
            command.performAction(405);
            return true;
        }
        else if (id.equals("jws.visual.options.savepalette"))
        {
            command.performAction(406);
            return true;
        }
        else if (id.equals("jws.visual.help"))
        {
	    // Reads a system property, not Globals as Visual.showHelp does; true is returned whether
	    // the help URL loads or only a status message is shown.
	    String s = System.getProperty("jws.visual.help.url");
	    if (s != null && s.length() > 0)
	    {
		controller.push(s, 0);
	    }
	    else
	    {
		String emsg = "Could not load Visual Java help";
		controller.showStatus(emsg);
	    }
	    return true;
        }

        // Ids that match no branch report the command as not handled.
        return false;
    }
}
