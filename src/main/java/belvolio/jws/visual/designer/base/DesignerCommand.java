package belvolio.jws.visual.designer.base;

import java.awt.Dimension;
import java.awt.Point;

/**
 * What a host program asks of the designer. performAction takes the ids of the host's menu
 * commands (104 import, 105 import URL, 106 generate, 107 save, 124 project changed,
 * 201 attributes, 203 edit palette, 204-207 cut, copy, paste, delete, 303 new window,
 * 304 main window, 305 nested panel, 405/406 open and save palette, 1000/1001 iconify and
 * deiconify).
 */
public interface DesignerCommand {
    public void registerIntegrator(Integrator integrator);
    public void setDefaultWindowLocation(Point p);
    public void setDefaultWindowSize(Dimension d);
    public boolean confirmIntegratorShutdown();
    public void performAction(int id);
}
