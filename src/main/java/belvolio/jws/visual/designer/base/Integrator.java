package belvolio.jws.visual.designer.base;

import java.awt.Dimension;

/**
 * What the designer asks of the host program: the current project, its files, the status line,
 * help, and its menu items.
 */
public interface Integrator {
    public String getProjectName();
    public String getProjectDirectory();
    public void addProjectSourceFile(String name);
    public void removeProjectSourceFile(String name);
    public String getProjectMainClass();
    public String getProjectMainPackage();
    public void showHelp(String key);
    public void setStatusBar(String msg);
    public String getStatusBar();
    public void buildMessage(String msg);
    public void setAppletSize(Dimension size);
    public void enableAction(int id, boolean state);
    public String getProjectGUIFile();
}
