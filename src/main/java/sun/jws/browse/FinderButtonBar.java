package sun.jws.browse;

import sun.jws.awt.DeveloperButtonBar;
import sun.jws.awt.DeveloperImageButton;
import sun.jws.source.SourceText;

/** The finder button bar used to let the user choose the select and search 
function on the FinderPanel*/
class FinderButtonBar extends DeveloperButtonBar{

    DeveloperImageButton	matchButton;
    DeveloperImageButton	stopButton;
    DeveloperImageButton	prevButton;
    DeveloperImageButton	nextButton;

    /**
     * Stop, previous and next start disabled. The menu entries with the same keys in SourceText
     * are disabled too, so buttons and menu stay in step.
     */
    public FinderButtonBar(){
	add(matchButton = new DeveloperImageButton("jws.sbrowser.match"));
	add(stopButton = new DeveloperImageButton("jws.sbrowser.stop"));
	stopButton.disable();
	add(prevButton = new DeveloperImageButton("jws.sbrowser.prev"));
	prevButton.disable();
	SourceText.disable("jws.sbrowser.prev");
	add(nextButton = new DeveloperImageButton("jws.sbrowser.next"));
	nextButton.disable();
	SourceText.disable("jws.sbrowser.next");
	add(new DeveloperImageButton("jws.sbrowser.help"));
    }
}
