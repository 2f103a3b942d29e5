package sun.jws.web;

/*
 * Small class whose only job is to be a ThreadGroup for one applet.
 */
class AppletThreadGroup extends ThreadGroup {
    AppletThreadGroup(String name) {
	super(name);
	// Caps every thread in the group at one above normal priority.
	setMaxPriority(Thread.NORM_PRIORITY + 1);
    }
}
