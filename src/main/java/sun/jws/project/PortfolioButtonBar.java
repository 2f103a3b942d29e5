/*
 * A toolbar of image buttons for project actions on a portfolio, plus a help button and a label
 * that shows the project count. The constructor adds the buttons in a fixed order and keeps
 * references to five of them, so enable, disable and projectSelected can switch them as a group.
 * The help button and the count label are never touched by those calls. setProjectCount rewrites
 * the label text and, once the bar has a graphics context, resizes the label and centres it to
 * fit.
 */
package sun.jws.project;

import java.awt.Container;
import java.awt.FontMetrics;
import java.awt.Graphics;

import sun.jws.awt.DeveloperButtonBar;
import sun.jws.awt.DeveloperImageButton;
import sun.jws.awt.UserLabel;
import sun.jws.base.Globals;

public class PortfolioButtonBar extends DeveloperButtonBar {
    UserLabel projectCount;

    DeveloperImageButton createButton;
    DeveloperImageButton importButton;
    DeveloperImageButton deleteButton;
    DeveloperImageButton copyButton;
    DeveloperImageButton pasteButton;
    
    public PortfolioButtonBar() {
	add(createButton = new DeveloperImageButton("jws.project.create"));
	add(importButton = new DeveloperImageButton("jws.project.import"));
	add(deleteButton = new DeveloperImageButton("jws.project.delete"));
	add(copyButton = new DeveloperImageButton("jws.project.copy"));
	add(pasteButton = new DeveloperImageButton("jws.project.paste"));
	add(new DeveloperImageButton("jws.portfolio.help"));
	add(projectCount = new UserLabel("jws.portfolio.countlabel"));
    }
    
    public void setProjectCount(int s) {
	// The ten trailing spaces are part of the text, so they are counted in the width measured
	// below.
	String text =
	  new StringBuffer().append(Globals.getProperty("jws.portfolio.countlabel.text"))
				.append(s)
				.append("          ").toString();
	projectCount.setText(text);
	Graphics g = getGraphics();
	// getGraphics returns null before the bar is displayed; in that case only the text changes and
	// the label keeps its old bounds.
	if (g != null) {
	    FontMetrics fm = g.getFontMetrics();
	    g.dispose();
	    Container parent = projectCount.getParent();
	    int w = fm.stringWidth(text) + 1;
	    int h = fm.getHeight();
	    int y = projectCount.location().y;
	    // Centres the label horizontally in its parent: a parent 300 wide and text 101 wide give x
	    // = (300 - 101) / 2 = 99.
	    int x = (parent.size().width - w)/2;
	    projectCount.reshape(x, y, w, h);
	}
    }

    public void disable() {
	createButton.disable();
	importButton.disable();
	deleteButton.disable();
	copyButton.disable();
	pasteButton.disable();
    }

    public void enable() {
	createButton.enable();
	importButton.enable();
	deleteButton.enable();
	copyButton.enable();
	pasteButton.enable();
    }

    /**
     * Only delete and copy follow the selection; create, import and paste keep whatever state
     * enable or disable last gave them.
     */
    public void projectSelected(boolean v) {
	if (v) {
	    deleteButton.enable();
	    copyButton.enable();
	} else {
	    deleteButton.disable();
	    copyButton.disable();
	}
    }
}
