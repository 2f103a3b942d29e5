package sun.jws.browse;

import java.awt.Button;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Event;
import java.awt.Panel;

import sun.jws.base.DocumentController;
import sun.jws.base.Session;
import sun.jws.web.TabbedFolderSA;

/**
 * 		Browse
 *
 * 		Multi-file Java Program Browser
 *
 *		This is the super applet that contains the BrowsePanel, which is the
 *		actual browsing panel, and the FinderPanel.  It also registers a
 *      BrowseReceiver that handles the jws.sbrowser. commands.
 *
 * @see sun.jws.web.TabbedFolderSA
 * @see sun.jws.web.FolderSA
 * @see sun.jws.base.SuperApplet
 * @see sun.jws.base.SuperAppletContext
 */

public class Browse extends TabbedFolderSA {

	/**
	 * The actual panel for doing browsing
	 *
	 * @see sun.jws.browse.BrowsePanel
	 */
	BrowsePanel browsePanel;

	/**
	 * The receiver of the jws.sbrowser. commands
	 *
	 * @see sun.jws.browse.BrowseReceiver
	 */
	BrowseReceiver receiver;
	FinderPanel finderPanel;
	CardLayout layout;
	Panel mainArea;

	boolean first = true;

	// the magic init method that SuperApplet's require

	public void init() {

        // get the document controller
		DocumentController dc = this.getSuperAppletContext().getDocumentController();

		// create the control window
		browsePanel = new BrowsePanel( this.context.getFrame(), dc, this );
		finderPanel = new FinderPanel(context, dc, this);

		// add it to the tabbed folder
		add("jws.sbrowser.browser", browsePanel);
		add("jws.sbrowser.finder", finderPanel);

		// route the jws.sbrowser. commands to the receiver
		receiver = new BrowseReceiver(getSuperAppletContext(), this, "BrowseReceiver", dc);

		Session.register(receiver, "jws.sbrowser.");

		// BrowseProjectNotice registers itself in its constructor, so no reference is kept here.
		// Its handler calls getFinderPanel() and getBrowsePanel(), so it must be created after
		// both panels exist.
		new BrowseProjectNotice	(this);

		context.setDocMargins(0,0);	
	}	

	/**
	 * Reads browsePanel and finderPanel, so init must have run first. Each inner panel is given
	 * its window's background, so the area around the page matches the page colour.
	 */
	public void start() {
		// give the inner panels the same background as their windows
		browsePanel.browseWindow.getInnerPanel().setBackground(browsePanel.browseWindow.getBackground());
		finderPanel.finderWindow.getInnerPanel().setBackground(finderPanel.finderWindow.getBackground());

		docSizeUpdate(context.getDocSize());
	}

	public void stop() {		
	}
		
	public void destroy() {
	}

	/**
	 * openProject
	 *
	 * Open the given project, externally callable
	 */

	public void openProject(String name) {
		// populateList(null) looks the project up by the text just set. This only happens while
		// the project checkbox is selected; in directory mode the name is read as a directory.
		browsePanel.setName(name);
		browsePanel.populateList(null);
	}

	/**
	 * getBrowsePanel
	 *
	 * @see sun.jws.browse.BrowsePanel
	 */

	public BrowsePanel getBrowsePanel() {
		return browsePanel;
	}

	public FinderPanel getFinderPanel() {
		return finderPanel;
	}


    /**
     *  action
     *
     *  accepts button clicks to switch between browser and finder
     */

    public boolean action(Event evt, Object arg) {

        // Button clicks switch between the browser and finder cards. Every other event is passed
        // to the tabbed folder.
        if (evt.target instanceof Button) {
            // change between finder and browser
			if (arg.equals("jws.sbrowser.browser")) {
				show("jws.sbrowser.browser");
			}
			else {
				show("jws.sbrowser.finder");
			}

            return true;
        }
		else {
			return super.action(evt,arg);
		}
    }

	 /**
	  * The component goes straight into the inner panel, so no tab is created for it. invalidate()
	  * makes the container lay itself out again.
	  */
	 public synchronized Component addWithoutTab(String title, Component item) {

        getInnerPanel().add(title, item);
        invalidate();
        return item;
    }

	public boolean show(String compName) {
		boolean ret = super.show(compName);
		return ret;
	}


}
