/*
 * Edit-project tab for run and debug settings. update loads a ProjectItem, reading its file first
 * if needed, and fills the source path, main class, demo URL, Java arguments and viewer fields. It
 * enables each field only for the project types that use it. Apply stores the fields back and
 * writes the file. The general panel and each non-null build, run, publish and display panel of
 * the shared EditProject then refresh from and re-apply the same item, and an edit notice goes
 * out. unsavedEdits is set by typing, text actions and checkbox clicks, and Apply clears it.
 */
package sun.jws.project;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;

import sun.jws.awt.ColumnLayout;
import sun.jws.awt.ErrorDialog;
import sun.jws.awt.UserCheckbox;
import sun.jws.awt.UserLabel;
import sun.jws.awt.UserTextButton;
import sun.jws.base.Globals;
import sun.jws.base.ProjectItem;
import sun.jws.util.RelativeName;

class DebugPanel extends EditTabPanel {
    /**
     * Owner for the error dialogs and the source path frame.
     */
    Frame       parent;
    /**
     * Set by update; spCallback and applyCallback use it, so update must run before either.
     */
    ProjectItem projectItem;

    TextField sourcepath;
    TextField entryptText;
    TextField runURLTF;
    TextField javaArgsTF;
    Label sourceLabel;
    Label entrypt, runURL, javaArgsLabel, appletvLabel;
    CheckboxGroup group;
    Checkbox avcb, jwscb;
    boolean unsavedEdits;
    
    public DebugPanel(Frame parent, EditProject editFrame) {
        this.parent = parent;
        this.editFrame = editFrame;
        setLayout(new ColumnLayout(1, 5, 10));
	setFont(Font.getFont("jws.font"));
        
        // Source path
        Panel p1 = new Panel();
        p1.setLayout(new ColumnLayout(0, 0, 0));
        Panel p2 = new Panel();
        p2.setLayout(new BorderLayout());
        p2.add("West", sourceLabel = new UserLabel("jws.project.sourcepath"));
        p2.add("East", new UserTextButton("jws.project.sview"));
        p1.add(p2);
        sourcepath = new TextField(70);
        p1.add(sourcepath);
        add(p1);

        // Entry point
        p1 = new Panel();
        p1.setLayout(new ColumnLayout(0, 0, 0));
        entrypt = new UserLabel("jws.project.mainclass");
        p1.add(entrypt);
        entryptText = new TextField(70);
        p1.add(entryptText);
        add(p1);

        // Demo label
        p1 = new Panel();
        p1.setLayout(new ColumnLayout(0, 0, 0));
        runURL = new UserLabel("jws.project.demolabel");
        p1.add(runURL);
        runURLTF = new TextField(70);
        p1.add(runURLTF);
        add(p1);

        // Java Arguments
        p1 = new Panel();
        p1.setLayout(new ColumnLayout(0, 0, 0));
	new UserLabel("jws.project.demolabel");
        p1.add(javaArgsLabel = new UserLabel("jws.project.javaargs"));
        javaArgsTF = new TextField(70);
        p1.add(javaArgsTF);
        add(p1);
        
        // Applet viewer
        p1 = new Panel();
        p1.setLayout(new ColumnLayout(0, 0, 0));
        p1.add(appletvLabel = new UserLabel("jws.project.appletlabel"));
        group = new CheckboxGroup();
        p2 = new Panel();
        p2.setLayout(new FlowLayout(FlowLayout.LEFT));
        p2.add(avcb = new UserCheckbox("jws.project.appletv", group));
        p2.add(jwscb = new UserCheckbox("jws.project.jws", group));
        p1.add(p2);
        add(p1);

        // Add the buttons
        p1 = new Panel();
        p1.setLayout(new FlowLayout());
        p1.add(new UserTextButton("jws.apply"));
        p1.add(new UserTextButton("jws.help"));
	helpURL = Globals.getProperty("button.jws.help.debug.url");
        add(p1);
    }

    // Okay, fill all the boxes!
    public void update(ProjectItem pi) {
        projectItem = pi;
	// The file is read only when the item says it needs it. An open failure returns before any
	// field is filled, while a read failure still fills the fields from whatever the item holds.
	if (pi.needsReading()) {
	    BufferedInputStream in = null;
	    try {
		in = pi.openForRead();
	    } catch (IOException e) {
		ErrorDialog.show(parent, "Couldn't open " +
				 pi.getFilename());
		return;
	    }
	    try {
		pi.read(in, true);
	    } catch (IOException e) {
		ErrorDialog.show(parent, "Couldn't read " +
			    pi.getFilename());
	    }
	}
        sourcepath.setText(pi.getString("sun.jws.sourcepath"));
        String type = projectItem.getString("sun.jws.type");
        // The type is assumed non-null here and in applyCallback.
        if(type.equals("applet") || type.equals("remoteapplet")){
	    runURL.enable();
	    runURLTF.enable();
            // A stored demo URL always wins; with none, a remote applet starts from "http:" and a
            // plain applet gets an empty field.
            String url = pi.getString("sun.jws.demoURL");
            if(url != null) 
                runURLTF.setText(url);
            else if(type.equals("remoteapplet"))
                runURLTF.setText("http:");
            else
                runURLTF.setText(null);
            appletvLabel.enable();
            avcb.enable();
            jwscb.enable();

            // Any non-null useJWS value selects the JWS choice, which matches applyCallback
            // writing either "yes" or null.
            if (pi.getString("sun.jws.useJWS") != null) {
                group.setCurrent(jwscb);
            } else {
                group.setCurrent(avcb);
            }
        } else {
	    runURL.disable();
	    runURLTF.disable();
            appletvLabel.disable();
            avcb.disable();
            jwscb.disable();
        }
	
	// The class name is filled for every type but can be edited only for applet and standalone
	// projects.
	entryptText.setText(pi.getPathname("sun.jws.classname"));
	if(type.equals("applet") || type.equals("standalone")){
	    entrypt.enable();
	    entryptText.enable();
	    entrypt.setText(Globals.getProperty("jws.project.mainclass.text"));
	} else {
	    entrypt.disable();
	    entryptText.disable();
	}
	// Image projects have no source path, so only that type disables it.
	if (type.equals("image")) {
	    sourceLabel.disable();
	    sourcepath.disable();
	} else {
	    sourceLabel.enable();
	    sourcepath.enable();
	}
        javaArgsTF.setText(pi.getString("sun.jws.javaArguments"));
        if (type.equals("standalone")) {
            javaArgsLabel.enable();  
            javaArgsTF.enable();
        } else {
            javaArgsLabel.disable();
            javaArgsTF.disable();
        }
    }
    
    public void setUnsavedEdits(boolean s) {
        unsavedEdits = s;
    }

    public boolean getUnsavedEdits() {
        return unsavedEdits;
    }
   
    public boolean handleEvent(Event evt) {
        // Every key release in a text field marks the tab as edited, even when the text did not
        // change.
        if (evt.target instanceof TextField && evt.id == Event.KEY_RELEASE) {
            unsavedEdits = true;
        } 
        return super.handleEvent(evt);
    }

    public boolean action(Event e, Object arg) {
        if (e.target instanceof Button) {
            String label = (String)arg;
            if (label.equals("jws.project.sview")) {
                spCallback();
                return true;
            }
            // This tab saves and writes its own fields first; the general panel then applies and
            // refreshes, and each other panel refreshes before applying, so all of them write the
            // same item.
            if (label.equals("jws.apply")) {
		unsavedEdits = false;
                applyCallback();
		editFrame.generalPanel.applyCallback();
		editFrame.generalPanel.update(projectItem);
		if (editFrame.buildPanel != null){
		    editFrame.buildPanel.update(projectItem);
		    editFrame.buildPanel.applyCallback();
		}
		if (editFrame.runPanel != null){
		    editFrame.runPanel.update(projectItem);
		    editFrame.runPanel.applyCallback();
		}
		if (editFrame.publishPanel != null){
		    editFrame.publishPanel.update(projectItem);
		    editFrame.publishPanel.applyCallback();
		}
		if (editFrame.displayPanel != null){
		    editFrame.displayPanel.update(projectItem);
		    editFrame.displayPanel.applyCallback();
		}
                sendEditProjectNotice(projectItem);
                return true;
            }
            if (label.equals("jws.help")) {
                help();
                return true;
            }
        }
        // Enter in a text field or a checkbox click also counts as an edit.
        if (e.target instanceof TextField) {
            unsavedEdits = true;
            return true;
        }
        if (e.target instanceof Checkbox) {
            unsavedEdits = true;
            return true;
        }
        // Every action is reported as handled, so none reaches the container.
        return true;  // Don't let anyone hide us.
    }
    
    
    public void spCallback(){
      
        SourcepathFrame s = new SourcepathFrame(parent,projectItem);
        s.show();
    }
    
    public void applyCallback(){
        projectItem.setString("sun.jws.sourcepath", sourcepath.getText());
        projectItem.setString("sun.jws.javaArguments", javaArgsTF.getText());
        String type = projectItem.getString("sun.jws.type");
        // The demo URL and viewer choice are saved only for "applet" and "remoteapplet" projects.
        if(type.equals("applet") || type.equals("remoteapplet")){
            String url = runURLTF.getText();
            if (url.startsWith("file:")) {
                // On Windows-style separators, backslashes become slashes before the file URL is
                // made relative to the project's URL, e.g. "file:C:\p\demo.html" becomes
                // "file:C:/p/demo.html".
                if (File.separatorChar == '\\') {
                    url = url.replace('\\', '/');
                }
                url = RelativeName.makeRelative(url, projectItem.getURL());
            } else if (url.startsWith(File.separator)) {
                url = RelativeName.makeRelative(url, projectItem.getDir());
            }
            projectItem.setString("sun.jws.demoURL", url);
            
            
            // The two checkboxes share one group, so the state of the JWS box alone decides the
            // choice.
            if (jwscb.getState()) {
                projectItem.setString("sun.jws.useJWS", "yes");
            } else {
                projectItem.setString("sun.jws.useJWS", null);
            }
            
            
        }
        projectItem.setString("sun.jws.javaArguments", javaArgsTF.getText());
        projectItem.setString("sun.jws.classname", entryptText.getText());
        // Hands the updated item to the edit frame to be saved.
        editFrame.writeFile(projectItem);
    }
   
}
