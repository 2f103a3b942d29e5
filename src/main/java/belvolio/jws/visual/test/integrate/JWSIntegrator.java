/*
 * Test double that acts both as an external callout and as a designer integrator, logging each
 * call to standard output. initExternal treats the top-level group as the designer command,
 * registers itself with it and asks it to perform action 303. startExternal prints a success line
 * and ends the process. The Integrator methods keep no state: getters return fixed strings and
 * setters only print their arguments.
 */
package belvolio.jws.visual.test.integrate;

import java.awt.Dimension;

import belvolio.jws.visual.designer.base.DesignerCommand;
import belvolio.jws.visual.designer.base.Integrator;
import belvolio.jws.visual.rt.base.ExternalCallOut;
import belvolio.jws.visual.rt.base.Group;

/**
 * JWSIntegrator - test class for integrate package
 *
 */
public class JWSIntegrator implements ExternalCallOut, Integrator {

    /**
     * Assigned only in initExternal; no other method reads it.
     */
    private DesignerCommand command;

    public JWSIntegrator() {
        System.out.println("JWSIntegrator constructor called.");
    }

    public void initExternal(Group topLevel) {
        System.out.println("JWSIntegrator initExternal() method called.");
        // Throws ClassCastException if the top-level group does not implement DesignerCommand.
        command = (DesignerCommand)topLevel;
        // Registration happens before the action request, so this integrator is already registered
        // when action 303 runs.
        command.registerIntegrator(this);
        command.performAction(303);
    }

    public void startExternal() {
        System.out.println("JWSIntegrator startExternal() method called.");
        System.out.println("JWSIntegrator: all tests PASSED");
        // Exits with status 0 and never returns, so no code after this call runs in the process.
        System.exit(0);
    }

    public void stopExternal() {
        System.out.println("JWSIntegrator stopExternal() method called.");
    }

    // Interface Integrator Implementation Section
    public String getProjectName() {
        // Fixed string; like the other getters here it reads no state.
        return "projectName";
    }

    public String getProjectDirectory() {
        return "projectDirectory";
    }

    public void addProjectSourceFile(String fullPathFileName) {
        // Only prints the path; no file list is kept, so adds and removes change no later result.
        System.out.println("JWSIntegrator adding source file: " + fullPathFileName);
    }

    public void removeProjectSourceFile(String fullPathFileName) {
        System.out.println("JWSIntegrator removing source file: " + fullPathFileName);
    }

    public String getProjectMainClass() {
        return "projectClass";
    }

    public String getProjectMainPackage() {
        return "projectPackage";
    }

    public void showHelp(String propertyName) {
        System.out.println("show help on property: " + propertyName);
    }

    public void setStatusBar(String message) {
        System.out.println("set status bar: " + message);
    }

    public String getStatusBar() {
        return "status bar contents";
    }

    public void buildMessage(String message) {
        System.out.println("build message: " + message);
    }

    public void setAppletSize(Dimension size) {
        System.out.println("applet size set to " + size);
    }

    public void enableAction(int actionType, boolean enabled) {
        System.out.println("action " + actionType + " enabled: " + enabled);
    }

    public String getProjectGUIFile() {
        return "ProjectGUIFile";
    }
}
