/*
 * Edits how a project runs as an applet, in one of two modes chosen by a yes/no checkbox pair. One
 * mode is a ready-made run page held in the demoURL property. The other is the fields of an applet
 * tag: class, codebase, size, spacing, instance name, alignment, parameters and alternate text.
 * update picks the mode by whether demoURL is non-empty, and disableMost and enableMost grey out
 * the unused side. applyCallback stores one side, writes the project file and returns true when a
 * check fails; action uses that result to decide whether to refresh the other panels.
 */
package sun.jws.project;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.TextField;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;

import sun.jws.awt.ColumnLayout;
import sun.jws.awt.ErrorDialog;
import sun.jws.awt.FileOrUrlPanel;
import sun.jws.awt.UserCheckbox;
import sun.jws.awt.UserLabel;
import sun.jws.awt.UserTextArea;
import sun.jws.awt.UserTextButton;
import sun.jws.awt.UserTextField;
import sun.jws.base.Globals;
import sun.jws.base.ProjectItem;
import sun.jws.util.FileNameUtil;
import sun.jws.util.RelativeName;

class RunAppletPanel
    extends EditTabPanel {

    Frame parent;

    ProjectItem projectItem;

    UserTextField mainclassTF;
    FileOrUrlPanel codebasePanel;
    UserTextField widthTF;
    UserTextField heightTF;
    UserTextField hspaceTF;
    UserTextField vspaceTF;
    UserTextField instanceTF;
    Choice alignmentChoice;
    ParametersPanel parametersPanel;
    UserTextField alttextTF;
    UserTextArea althtmlTA;
    UserCheckbox yes;
    UserCheckbox no;
    CheckboxGroup group;
    UserTextField runpage;

    UserLabel mainclassLabel;
    UserLabel widthLabel;
    UserLabel heightLabel;
    UserLabel hspaceLabel;
    UserLabel vspaceLabel;
    UserLabel alignLabel;
    UserLabel instanceLabel;
    UserLabel alttextLabel;
    UserLabel althtmlLabel;

    /**
     * Set by key releases, text-field actions and checkbox clicks; cleared by setUnsavedEdits or
     * an apply that succeeds.
     */
    boolean unsavedEdits;

    public RunAppletPanel(Frame parent, EditProject editFrame) {
	this.parent = parent;
	this.editFrame = editFrame;

	setLayout(new ColumnLayout(1, 0, 0));
	setFont(Font.getFont("jws.font"));

	group=new CheckboxGroup();

	Panel p1=new Panel();
    	p1.setLayout( new FlowLayout(FlowLayout.LEFT));
	p1.add(new UserLabel("jws.project.runpage"));
       	yes = new UserCheckbox("jws.project.runpage.yes",group);
       	p1.add(yes);
       	no = new UserCheckbox("jws.project.runpage.no",group);
       	p1.add(no);
	// The no box starts selected, so a new panel is in tag mode until update finds a stored run
	// page.
	group.setCurrent(no);

       	runpage = new UserTextField("jws.project.empty");
	p1.add(runpage);
   	add( p1 );

	p1 = new Panel();
	p1.setLayout(new FlowLayout(FlowLayout.LEFT));
	p1.add(mainclassLabel = new UserLabel("jws.project.mainclass"));
	p1.add(mainclassTF = new UserTextField("jws.project.mainclasstextfield"));
	add(p1);

	add(codebasePanel =
	    new FileOrUrlPanel(parent, "jws.project.codebaselabel", null, null, "jws.project.codebasetitle"));


	p1 = new Panel();
	p1.setLayout(new FlowLayout(FlowLayout.LEFT));
	p1.add(widthLabel = new UserLabel("jws.project.widthlabel"));
	p1.add(widthTF = new UserTextField("jws.project.widthtextfield"));
	p1.add(heightLabel = new UserLabel("jws.project.heightlabel"));
	p1.add(heightTF = new UserTextField("jws.project.heighttextfield"));
	p1.add(hspaceLabel = new UserLabel("jws.project.hspacelabel"));
	p1.add(hspaceTF = new UserTextField("jws.project.hspacetextfield"));
	// The spacing fields start at 0; update overwrites them with the stored values.
	hspaceTF.setText("0");
	p1.add(vspaceLabel = new UserLabel("jws.project.vspacelabel"));
	p1.add(vspaceTF = new UserTextField("jws.project.vspacetextfield"));
	vspaceTF.setText("0");
	add(p1);

	p1 = new Panel();
	p1.setLayout(new FlowLayout(FlowLayout.LEFT));
	p1.add(instanceLabel = new UserLabel("jws.project.instancelabel"));
	p1.add(instanceTF =
	       new UserTextField("jws.project.instancetextfield"));
	p1.add(alignLabel = new UserLabel("jws.project.alignmentlabel"));
	alignmentChoice = new Choice();
	// Integer.getInteger reads a system property, not Globals. For a count of N, the labels come
	// from the Globals properties jws.project.align1.choice through jws.project.alignN.choice.
	// Without the count, an error dialog is shown and the Choice stays empty.
	Integer numChoices =
	    Integer.getInteger("jws.project.alignchoices.num");
	if ( numChoices != null ) {
	    for (int i=1; i <= numChoices.intValue(); i++) {
		String number = String.valueOf(i);
		String name =
		    Globals.getProperty("jws.project.align"+number+".choice");
		alignmentChoice.addItem(name);
	    }
	} else {
	    ErrorDialog.show(parent,"Internal error: null number of alignment choices"); 
	}
	p1.add(alignmentChoice);
	add(p1);

	add(parametersPanel=new ParametersPanel(parent));

	p1 = new Panel();
	p1.setLayout(new FlowLayout(FlowLayout.LEFT));
	p1.add(alttextLabel = new UserLabel("jws.project.alttextlabel"));
	p1.add(alttextTF =
	       new UserTextField("jws.project.alttexttextfield"));
	alttextTF.setText(Globals.getProperty("jws.project.alttext.default"));
	add(p1);


	p1 = new Panel();
	p1.setLayout(new FlowLayout(FlowLayout.LEFT));
	p1.add(althtmlLabel = new UserLabel("jws.project.althtmllabel"));
	p1.add(althtmlTA =
	       new UserTextArea("jws.project.althtmltextarea"));
	althtmlTA.setText("\n"+
			  "<hr>If your browser recognized the applet tag, \n"+
			  "you would see an applet here.<hr>\n");
	add(p1);


	p1 = new Panel();
	p1.setLayout(new FlowLayout());
	p1.add(new UserTextButton("jws.apply"));
	p1.add(new UserTextButton("jws.help"));
	helpURL=Globals.getProperty("button.jws.help.runapplet.url");

	add(p1);

    }


    /**
     * projectItem is set first because enableMost reads the stored class name from it. When
     * demoURL is non-empty, only the run-page field is filled, and the tag fields keep whatever
     * they held before.
     */
    public void update(ProjectItem pi) {


	projectItem = pi;

	String value = pi.getString("sun.jws.demoURL");


	if (value != null && value.length() > 0){
		disableMost();
		runpage.setText(value);
		group.setCurrent(yes);
	} else {
		enableMost();
		group.setCurrent(no);

		value = pi.getString("sun.jws.classname");
		mainclassTF.setText(value);

		value = pi.getString("sun.jws.codebase");
		codebasePanel.setText(value);

		value = pi.getString("sun.jws.width");
		widthTF.setText(value);

		value = pi.getString("sun.jws.height");
		heightTF.setText(value);

		value = pi.getString("sun.jws.hspace");
		hspaceTF.setText(value);

		value = pi.getString("sun.jws.vspace");
		vspaceTF.setText(value);

        	// A missing instance name falls back to the project's name.
        	value = pi.getString("sun.jws.instance");
		if (value != null) {
		    instanceTF.setText(value);
		} else {
		    instanceTF.setText(pi.getName());
		}

        	// Alignment, alt text and alt HTML change only when a value is stored. A null leaves
        	// the control as it was, which can include text from a project shown earlier.
        	value = pi.getString("sun.jws.alignment");
		if (value != null)
		    alignmentChoice.select(value);


		parametersPanel.update(pi);


		value = pi.getString("sun.jws.altText");
		if (value != null)
		    alttextTF.setText(value);

		Vector alt = pi.getList("sun.jws.altHTML");
		if (alt != null) {
		    // Each stored line is followed by a newline, so the list [a, b] becomes "a\nb\n".
		    StringBuffer buf = new StringBuffer();
		    for (int i=0; i < alt.size(); i++)
			buf.append( (String)alt.elementAt(i)+"\n" );
		    althtmlTA.setText(buf.toString());
		}
	}
    }

    /**
     * Run-page mode: enables only the run-page field and greys out every applet-tag label and
     * control, including the parameters panel and the codebase label.
     */
    void disableMost() {
	    runpage.enable();
	    mainclassLabel.disable();
	    widthLabel.disable();
	    heightLabel.disable();
	    hspaceLabel.disable();
	    vspaceLabel.disable();
	    alignLabel.disable();
	    instanceLabel.disable();
	    alttextLabel.disable();
	    althtmlLabel.disable();
	    mainclassTF.disable();
	    codebasePanel.disable();
	    widthTF.disable();
	    heightTF.disable();
	    hspaceTF.disable();
	    vspaceTF.disable();
	    instanceTF.disable();
	    alignmentChoice.disable();
	    alttextTF.disable();
	    althtmlTA.disable();
	    parametersPanel.disablePanel();
	    codebasePanel.disable();
	    codebasePanel.disableLabel();
    }

    /**
     * Tag mode, the reverse of disableMost. It also reloads the class name field from projectItem,
     * which replaces any typed text that was not applied. projectItem must already be set.
     */
    void enableMost() {
	    runpage.disable();
	    mainclassLabel.enable();
	    widthLabel.enable();
	    heightLabel.enable();
	    hspaceLabel.enable();
	    vspaceLabel.enable();
	    alignLabel.enable();
	    instanceLabel.enable();
	    alttextLabel.enable();
	    althtmlLabel.enable();
	    mainclassTF.enable();
	    mainclassTF.setText(projectItem.getString("sun.jws.classname"));
	    codebasePanel.enable();
	    widthTF.enable();
	    heightTF.enable();
	    hspaceTF.enable();
	    vspaceTF.enable();
	    instanceTF.enable();
	    alignmentChoice.enable();
	    alttextTF.enable();
	    althtmlTA.enable();
	    parametersPanel.enablePanel();
	    codebasePanel.enable();
	    codebasePanel.enableLabel();
    }

    public void setUnsavedEdits(boolean s) {
	unsavedEdits=s;
    }

    public boolean getUnsavedEdits() {
	return unsavedEdits;
    }

    public boolean handleEvent(Event evt) {
	if   ( ((evt.target instanceof TextField)) &&
	   ( evt.id == Event.KEY_RELEASE) ){
		unsavedEdits=true;
	}
	return super.handleEvent(evt);
    }

    public boolean action(Event e, Object arg) {

	if (e.target instanceof Button){
		String label = (String)arg;

		if( label.equals("jws.apply") ){
			unsavedEdits=false;
			// applyCallback returns true on failure, and the panel stays marked unsaved. The other
			// panels are refreshed and the notice sent only when it returns false.
			if ( !applyCallback() ){

			//Causes the other panels to update
			editFrame.generalPanel.applyCallback();
			// generalPanel is applied and then updated, while each optional panel is updated from
			// projectItem first and then re-applied; null panels are skipped.
			editFrame.generalPanel.update(projectItem);

			if( editFrame.buildPanel != null ){
				editFrame.buildPanel.update(projectItem);
				editFrame.buildPanel.applyCallback();
			}
			if(editFrame.debugPanel != null ) {
				editFrame.debugPanel.update(projectItem);
				editFrame.debugPanel.applyCallback();
			}
			if(editFrame.publishPanel != null ) {
				editFrame.publishPanel.update(projectItem);
				editFrame.publishPanel.applyCallback();
			}
			if(editFrame.displayPanel != null ) {
				editFrame.displayPanel.update(projectItem);
				editFrame.displayPanel.applyCallback();
			}
			//End causes other panels to update

			sendEditProjectNotice(projectItem);
			} else {
			    unsavedEdits=true;
			}

			return true;
		}

		if(label.equals("jws.help")){
			help();
			return true;
		}
	}
	// Clicking either box switches the mode at once, following the state of yes, and marks the
	// panel dirty.
	if (e.target instanceof Checkbox){
	    	unsavedEdits=true;
		if ((yes).getState()){
			disableMost();
		} else {
			enableMost();
		}
		return true;
	}

  	if (e.target instanceof TextField) unsavedEdits=true; 
  	return false;
    }

    /**
     * Returns true on failure and false on success. In run-page mode only demoURL is stored, and
     * the tag properties keep their earlier values.
     */
    public boolean applyCallback() {

	if ((yes).getState()){
		String url=runpage.getText();

		// An empty run page stores nothing, so any earlier demoURL stays in place, yet the apply
		// still counts as a success.
		if (url != null && url.length() > 0){
			/*
			 * It can be one of the following: file:, 
			 * a relative file, an absolute file or a URL
			 */
			if (url.equals("file:")){
				// Exactly "file:" clears demoURL to null, which update then treats as tag mode.
				url=null;
			} else if ( url.startsWith(File.separator)){
				//Absolute file - make it relative
				url=RelativeName.makeRelative(url, projectItem.getDir());
			} else if (FileNameUtil.isURL(url)){
				try { 
				    new URL(url);
				} catch (MalformedURLException e) { 
					ErrorDialog.show(parent, e.getMessage());
				    	return true;
				} 

				if ( FileNameUtil.isFileURL(url) ){
				    //On Windows, use forward slashes and drop
				    //the extra slash after "file:"
				    if(File.separatorChar =='\\'){
					url=url.replace('\\','/');
					// For example, "file:\C:\demo\a.html" becomes "file:/C:/demo/a.html"; because
					// character 5 is then '/', it is cut to "file:C:/demo/a.html" before being
					// made relative to the project's URL.
					if (url.charAt(5)== '/')
					    url=url.substring(0,5)+url.substring(6);
				    }
				    url=RelativeName.makeRelative(url, projectItem.getURL());
				}
			}
			// A name that is neither absolute nor a URL, such as a relative file, is stored
			// exactly as typed.
			projectItem.setString("sun.jws.demoURL", url );
		}
		cleanup();
		return false;
	 }


	 // In tag mode the codebase is parsed as a URL only when the codebase panel reports a URL. A
	 // file codebase or an empty value passes unchecked.
	 String codebase = codebasePanel.getText();
	 if (codebase != null && codebase.length() > 0){
		 if  ( codebasePanel.isURL() ){
			    try { 
				new URL(codebase);
			    } catch (MalformedURLException e) { 
				    ErrorDialog.show(parent, 
				      "Apply failed. "+e.getMessage());
				return true;
			    } 
		    }
	}
	// Clearing demoURL is what makes update show tag mode the next time.
	projectItem.setString("sun.jws.demoURL", null);
	projectItem.setString("sun.jws.classname", mainclassTF.getText());
	projectItem.setString("sun.jws.codebase", codebase);
	projectItem.setString("sun.jws.width", widthTF.getText());
	projectItem.setString("sun.jws.height", heightTF.getText());
	projectItem.setString("sun.jws.hspace", hspaceTF.getText());
	projectItem.setString("sun.jws.vspace", vspaceTF.getText());
	projectItem.setString("sun.jws.instance", instanceTF.getText());
	projectItem.setString("sun.jws.alignment",
			      alignmentChoice.getSelectedItem());

	parametersPanel.apply();

	//Set HTML string
	projectItem.setString("sun.jws.altText", alttextTF.getText());
	String value = althtmlTA.getText();
	if ( value != null && value.length() > 0) {
	    Vector alt = new Vector(5);
	    // StringTokenizer skips empty tokens, so blank lines are dropped: "a\n\nb" is stored as
	    // [a, b].
	    StringTokenizer st =
		new StringTokenizer(value, "\n", false);
	    while (st.hasMoreTokens()) {
		alt.addElement(st.nextToken());
	    }
	    projectItem.setList("sun.jws.altHTML", alt);
	} else {
	    // An empty text area stores null instead of an empty list.
	    projectItem.setList("sun.jws.altHTML", null);
	}

	cleanup();
	return false;
    }

    /**
     * Both successful paths of applyCallback end here to write the project file.
     */
    void cleanup(){
	editFrame.writeFile(projectItem);
    }

}
