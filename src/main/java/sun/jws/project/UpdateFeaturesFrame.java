/*
 * Edits a caller-owned list of feature names through five checkboxes. Each checkbox starts checked
 * when its label already appears in the list. OK and Apply clear the list and refill it with the
 * labels of the checked boxes, and OK and Cancel hide the window. The list is changed in place, so
 * the caller sees the result without any callback.
 */
package sun.jws.project;

import java.awt.Button;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Panel;

import sun.jws.awt.ColumnLayout;
import sun.jws.awt.UserCheckbox;
import sun.jws.awt.UserLabel;
import sun.jws.awt.UserList;
import sun.jws.awt.UserTextButton;
import sun.jws.base.ProjectItem;

public class UpdateFeaturesFrame extends Frame {

    UserLabel footerMessage;
    UserTextButton doitButton;
    UserTextButton closeButton;

    UserCheckbox imageCB;
    UserCheckbox animationCB;
    UserCheckbox audioCB;
    UserCheckbox graphicsCB;
    UserCheckbox videoCB;

    /**
     * Shared with the caller; only action writes to it.
     */
    UserList featuresList;
    
    public UpdateFeaturesFrame(UserList featuresList, ProjectItem projItem) {
	super("Features");

        setFont(Font.getFont("jws.font"));
        setLayout(new ColumnLayout());

        this.featuresList = featuresList;
        
	Panel featuresPanel = new Panel();
	featuresPanel.setLayout(new FlowLayout());

	imageCB = new UserCheckbox("jws.project.features.image");
	animationCB = new UserCheckbox("jws.project.features.animation");
	audioCB = new UserCheckbox("jws.project.features.audio");
	graphicsCB = new UserCheckbox("jws.project.features.graphics");
	videoCB = new UserCheckbox("jws.project.features.video");

	featuresPanel.add(imageCB);
	featuresPanel.add(animationCB);
	featuresPanel.add(audioCB);
	featuresPanel.add(graphicsCB);
	featuresPanel.add(videoCB);

        // Matching uses exact label text; list entries that match no checkbox are lost on the next
        // Apply or OK.
        if (inList(featuresList, imageCB.getLabel())) {
            imageCB.setState(true);
        }
        if (inList(featuresList, animationCB.getLabel())) {
            animationCB.setState(true);
        }
        if (inList(featuresList, audioCB.getLabel())) {
            audioCB.setState(true);
        }
        if (inList(featuresList, graphicsCB.getLabel())) {
            graphicsCB.setState(true);
        }
        if (inList(featuresList, videoCB.getLabel())) {
            videoCB.setState(true);
        }

	Panel bottomButtons = new Panel();
	bottomButtons.setLayout(new FlowLayout());
	bottomButtons.add(doitButton = new UserTextButton("jws.ok"));
	bottomButtons.add(doitButton = new UserTextButton("jws.apply"));
	bottomButtons.add(closeButton = new UserTextButton("jws.cancel"));

	Panel footerPanel = new Panel();

	footerPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
	footerPanel.add(footerMessage = new UserLabel(""));

        add(featuresPanel);
	add(bottomButtons);
        add(footerPanel);
        resize(600, 125);
    }
    public boolean action(Event evt, Object arg) {

	// Buttons are told apart by comparing the action argument with their key strings; events from
	// anything else return false.
	if (evt.target instanceof Button) {
	    String label = (String)arg;
	    if (label.equals("jws.cancel")) {
                hide();
		return true;
	    }
            if (label.equals("jws.apply") ||
                label.equals("jws.ok")) {

                // get rid of the old list and replace with these
                // items
                featuresList.clear();
                
                // The refill always follows the order image, animation, audio, graphics, video,
                // whatever order the list had. For example, a list holding the video label then
                // the audio label, with both boxes still checked, becomes audio then video, and
                // repeated entries collapse to one.
                if (imageCB.getState() == true) {
                    featuresList.addItem(imageCB.getLabel());
                }
                if (animationCB.getState() == true) {
                    featuresList.addItem(animationCB.getLabel());
                }
                if (audioCB.getState() == true) {
                    featuresList.addItem(audioCB.getLabel());
                }
                if (graphicsCB.getState() == true) {
                    featuresList.addItem(graphicsCB.getLabel());
                }
                if (videoCB.getState() == true) {
                    featuresList.addItem(videoCB.getLabel());
                }
                // Apply leaves the window open for more changes, while OK hides it after the same
                // update.
                if (label.equals("jws.ok")) {
                    hide();
                }
		return true;
	    }
	}
	return false;
    }
    /**
     * Linear search with equals over every list item, returning true on the first match.
     */
    boolean inList(UserList featuresList, String label) {
        for (int i = 0; i < featuresList.countItems(); i++) {
            if (featuresList.getItem(i).equals(label)) {
                return true;
            }
        }
        return false;
    }
}
