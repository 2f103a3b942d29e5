/*
 * Runs the general panel's project-add callback on a separate thread named Included Projects.
 */
package sun.jws.project;

class IncludeThread extends Thread {
    GeneralPanel gp;

    public IncludeThread(GeneralPanel gp) {
	super("Included Projects");
	this.gp = gp;
    }

    public void run() {
	gp.projAddCallback();
    }
}
