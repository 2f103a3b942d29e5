/*
 * Builds the help navigation bar: a logo image, then a vertical stack of three link buttons, then
 * six more link buttons, all placed left to right with no gaps. Each button gets an image base
 * name and a page path resolved against docbase.
 */
package sun.jws.help;

import java.applet.Applet;
import java.awt.FlowLayout;
import java.awt.Panel;
import java.net.MalformedURLException;
import java.net.URL;

import stubs.sun.awt.VerticalBagLayout;
import sun.jws.awt.ImageLabel;
import sun.jws.web.ImageCache;

//
// Description: Help navigation applet.
//

public class ActiveLinkBar extends Applet
{
    static final String docbase = "doc:/lib/html/help/";
 
    public void init() 
    {
	super.init();
	showStatus("Loading Help Navigation Applet...");

	setLayout( new FlowLayout( FlowLayout.LEFT, 0, 0 ) );

	String leftimage = "images/Help_bar_logo.gif";
	
	try {
	    add( new ImageLabel( ImageCache.getImage(new URL(docbase + leftimage))));
	} catch (MalformedURLException e) {
	    // If the logo URL is malformed, no buttons are added at all.
	    return;
	}

	Panel p = new Panel();

	p.setLayout(new VerticalBagLayout(0));
	p.add( new ActiveLinkButton(this, "Help_bar_contents", "toc.html"));
	p.add( new ActiveLinkButton(this, "Help_bar_index", "index/a.html"));
	p.add( new ActiveLinkButton(this, "Help_bar_tutorial", "start/starttoc.html"));
											 
	add (p);

	add( new ActiveLinkButton(this, "Help_bar_managing_projects", "manager/ManagerTOC.html"));
	add( new ActiveLinkButton(this, "Help_bar_editing_source", "pce/edit_source.html"));
	add( new ActiveLinkButton(this, "Help_bar_building_projects", "build/build.html"));
	add( new ActiveLinkButton(this, "Help_bar_visual_java", "visual/visual.html"));
	add( new ActiveLinkButton(this, "Help_bar_browsing_source", "sbrowse/sbrowse.html"));
	add (new ActiveLinkButton(this, "Help_bar_debugging_projects", "debug/DebugTOC.html"));

	// Sizing to the preferred size and laying out both the bar and the nested panel puts the
	// buttons at their image-based sizes.
	resize(preferredSize() );
	layout();	// ActiveLinkBar
	p.layout();     // sub-panel
	showStatus( null );
    }
}
