package belvolio.jws.visual.rt.base;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Component;

/**
 * Runs a group inside an applet: checks the runtime version, initializes the group with the
 * applet as its environment, shows the group's panel in the applet, and shows or hides the
 * group on start and stop. An applet parameter "ExternalCallOut" names a class of outside code
 * that is given the group and told of start and stop.
 */
public class MainHelper {
    public static final double VERSION = 1.0;

    private Applet applet;
    private Group group;
    private ExternalCallOut external;

    public MainHelper() {
    }

    public void checkVersion(double version) {
	if (version > VERSION) {
	    throw new Error("The runtime is version " + VERSION
		+ ", older than the version " + version + " this code needs");
	}
    }

    public void init(Applet applet, Group group) {
	this.applet = applet;
	this.group = group;
	group.setEnvironmentInfo(applet, null);
	group.initialize();

	Component panel = group.getMainComponent();
	if (applet != null && panel != null) {
	    applet.setLayout(new BorderLayout());
	    applet.add("Center", panel);
	}

	String name = (applet == null) ? null : applet.getParameter("ExternalCallOut");
	if (name != null) {
	    try {
		external = (ExternalCallOut) Class.forName(name).newInstance();
	    } catch (Exception e) {
		System.out.println("Could not load external call-out " + name + ": " + e);
	    }
	    if (external != null) {
		external.initExternal(group);
	    }
	}
    }

    public void start() {
	group.start();
	if (external != null) {
	    external.startExternal();
	}
    }

    public void stop() {
	if (external != null) {
	    external.stopExternal();
	}
	group.stop();
    }
}
