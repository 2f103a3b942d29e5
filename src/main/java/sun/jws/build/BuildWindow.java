package sun.jws.build;

import java.awt.Color;

import sun.jws.base.DocumentController;
import sun.jws.web.DocumentWindow;
import sun.jws.web.Page;

/**
 * Build Window.
 * DocumentWindow used by the Build Superapplet to show the build output.
 * Includes methods for fudging with the document itself.
 */
public class BuildWindow extends DocumentWindow {

    static Color c = Color.getColor("ccolor", 0xf0f000);
    Build buildSA;
    ExecBuild process;
    
    public BuildWindow(DocumentController c, Build b) {
	super(c);
	buildSA = b;
	setBackground(Color.white);
	setTeletypeScroll(true);
    }

    /**
     * The process is kept so that anchor navigation goes to the build that owns this page.
     */
    public void push(Page page, ExecBuild process) {
	this.process = process;
	setPage(page, 0);
    }

    public void setPage(Page page, int top) {
	// Every page shown here, including the cleared one, gets a left margin of 5 and this window's
	// background.
	page.setLeftMargin(5);
	page.setBgColor(getBackground());
	super.setPage(page, top);
    }

    /**
     * The anchor methods need a pushed process, because process stays null until the first build.
     */
    public void getFirstAnchor() {
	process.getFirstAnchor();
    }

    public void getLastAnchor() {
	process.getLastAnchor();
    }

    public void getNextAnchor() {	
	process.getNextAnchor();
    }

    public void getPrevAnchor() {
	process.getPrevAnchor();
    }
}
