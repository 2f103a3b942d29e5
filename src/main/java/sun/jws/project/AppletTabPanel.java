/*
 * Builds a one-column form for a new applet or standalone project. The form has a name and
 * directory section, a source list, a main class field, a choice between visual and source-editor
 * creation, and Apply and Help buttons. setDefaults and existingSources switch which controls can
 * be used, and action handles button presses and Enter in the name and directory fields.
 * applyCallback checks the name, the directory (creating it if it is absent) and the main class.
 * It then fills a ProjectItem with source paths, class name, type, compile options and, for
 * applets, demo URL and applet tag defaults, and passes it to the owning frame through update.
 */
package sun.jws.project;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Panel;
import java.awt.TextField;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import sun.jws.awt.ColumnLayout;
import sun.jws.awt.DirNameUtil;
import sun.jws.awt.EnvVariableException;
import sun.jws.awt.ErrorDialog;
import sun.jws.awt.RelativeNameException;
import sun.jws.awt.UserCheckbox;
import sun.jws.awt.UserLabel;
import sun.jws.awt.UserTextButton;
import sun.jws.awt.UserTextField;
import sun.jws.base.DocumentController;
import sun.jws.base.Globals;
import sun.jws.base.ProjectItem;
import sun.jws.util.FileNameUtil;
import sun.jws.util.LocalName;
import sun.jws.util.RelativeName;

/**
A CreateTabPanel for defining the properties of an Applet/Stand Alone Application
@see CreateProject
*/

class AppletTabPanel extends CreateTabPanel {
    
    public AppletTabPanel(CreateProject frame, String type, DocumentController controller)
    {
	super();
	this.frame = frame;
	this.type = type;
	this.controller = controller;
	// COLUMNS is 1, so each panel added below sits in its own row.
	this.setLayout( new ColumnLayout(COLUMNS, 0, 0) );
        this.setFont(Font.getFont("jws.font"));

	namePanel = new NamePanel(frame, controller);
	this.add(namePanel);

	// The source list shares the name panel's directory text field rather than holding its own.
	sourcesPanel = new SourceListPanel(namePanel.getDirTF(), frame, type);
	this.add(sourcesPanel);

	Panel p = new Panel(); 
	p.setLayout( new BorderLayout() );
	p.add("West", mainClassLBL = new UserLabel("jws.project.mainclass") );
	mainClassTF = new UserTextField("jws.project.mainclasstextfield");
	p.add("Center", mainClassTF );
	// The main class controls start disabled; only existingSources(true) or enableMainClass turns
	// them on.
	mainClassLBL.disable();
	mainClassTF.disable();
	this.add(p);

	p = new Panel(); 
	p.setLayout( new FlowLayout(FlowLayout.LEFT) );
	p.add( visualLBL = new UserLabel("jws.project.howtocreate") );
	group = new CheckboxGroup();
	visualcb = new UserCheckbox("jws.project.create.visual", group);
	p.add( visualcb );
	editorcb = new UserCheckbox("jws.project.create.sourceeditor", group);
	p.add( editorcb );
	this.add(p);
	    
	p = new Panel(); 
	p.setLayout( new FlowLayout() );
	p.add( applyButton = new UserTextButton("jws.apply") );
	p.add( helpButton = new UserTextButton("jws.help") );
	this.add(p);
	// Any type other than exactly "applet" gets the standalone help URL.
	if(type.equals("applet")) {
	    helpURL = Globals.getProperty("button.jws.help.applet.url");
	} else {
	    helpURL = Globals.getProperty("button.jws.help.standalone.url");
	}

    }
    
    public void setDefaults()
    {
	namePanel.setDefaults();
	sourcesPanel.setDefaults();
	// ".class" is a placeholder: action and applyCallback treat an unchanged ".class" as no class
	// name typed.
	mainClassTF.setText(".class");
	// Applets default to visual creation, every other type to the source editor.
	if( type.equals("applet") )
	    group.setCurrent(visualcb);
	else
	    group.setCurrent(editorcb);
	// Defaults assume no existing sources, so the main class is disabled and the creation choice
	// enabled.
	existingSources(false);
    }
    
    /**
     * The main class controls and the creation choice are always in opposite states: true enables
     * the main class and disables the choice, false does the reverse.
     */
    public void existingSources(boolean existing)
    {
	if( existing ) {
	    enableMainClass();
	    visualLBL.disable();
	    visualcb.disable();
	    editorcb.disable();
	} else {
	    disableMainClass();
	    visualLBL.enable();
	    visualcb.enable();
	    editorcb.enable();
	}
    }
    
    public void enableMainClass() {
	mainClassLBL.enable();
	mainClassTF.enable();
    }
    
    public void disableMainClass()
    {
	mainClassLBL.disable();
	mainClassTF.disable();
    }

    /**
     * Returns true for the two buttons and the name field; the directory field branch updates the
     * field but still returns false.
     */
    public boolean action(Event evt, Object arg) 
    {
	if( evt.target instanceof Button ) {
	    if( evt.target == applyButton ) {
		applyCallback();
		return true;
	    } else if( evt.target == helpButton ) {
		help();
		return true;
	    }
	} else if( evt.target instanceof TextField ) {
	    // Enter in the name field: if the name is valid and the source editor is chosen, a default
	    // source file is set and the placeholder main class is filled in, e.g. "Foo" gives
	    // "Foo.class".
	    if( evt.target == namePanel.getNameTF() ) {
		String err =
		    ProjectUtil.validateProjname((String)arg, frame.getBrowserFrame(), true);
		if( err == null) {
		    if( editorcb.getState() ) {
			sourcesPanel.setDefaultFile((String)arg);
			if( mainClassTF.getText().equals(".class") )
			    mainClassTF.setText( (String)arg + ".class");
		    }
		} else
		    frame.controller.showStatus(err);
		return true;
	    } else if ( evt.target == namePanel.getDirTF() ) {
		// A null result leaves the directory field as typed.
		String dir = DirNameUtil.validate((String)arg, frame.getBrowserFrame());
		if (dir != null) 
		    namePanel.setDirTF(dir);
	    } 
	}
	return false;
    }
    
    
    /**
     * Every failed check shows a status or error and returns before frame.update, so the frame
     * only ever receives a fully checked ProjectItem.
     */
    public void applyCallback() 
    {
        String projName = namePanel.getName();
        String err = ProjectUtil.validateProjname(projName, frame.getBrowserFrame(), true);
	if( err != null) {
	    frame.controller.showStatus(err);	  
	    return;
	}

        String projDir = namePanel.getDir();
	
	if ( (projDir == null) || (projDir.length() == 0) ) {
	    frame.controller.showStatus("Please enter a directory name");
	    return;
	}

	// On Windows the directory must begin with a drive letter and colon, e.g. "C:\proj" passes
	// while "\proj" or "C" is rejected.
	if ((File.separatorChar == '\\') && (projDir.length() < 2 || projDir.charAt(1) != ':')) {
	    frame.controller.showStatus("Please prefix the Source Directory with Drive name");
	    return;
	}

	// This form of validate throws for environment variables and relative names, and its result
	// replaces the typed directory.
	try {
	    projDir = DirNameUtil.validate(projDir);
	} catch (EnvVariableException e) {
            ErrorDialog.show(frame.getBrowserFrame(), 
			     "Environment variables are not supported in directory names.");
            frame.controller.showStatus("Invalid directory " +
					"'"+ projDir + "'");
	    return;
	} catch (RelativeNameException e) {
            ErrorDialog.show(frame.getBrowserFrame(), 
			     "Please enter a full pathname for the directory");
            frame.controller.showStatus("Invalid directory " +
					"'"+ projDir + "'");
	    return;
	}
	
	
	File f = new File(projDir);
	
	// A missing directory is created before the path is written back to the field.
	if (!f.exists()) {
	    f.mkdir();
	}
	
	namePanel.setDirTF(projDir);

	String mainClass  = mainClassTF.getText();
	// This check runs after the directory has been created, so a rejection here leaves the new
	// directory in place.
	if( !mainClass.endsWith(".class") ) {
	    frame.controller.showStatus("Main Class" + MUST_END_MESSAGE);
	    return;
	}
        // The name is checked again against a ProjectItem built from the local form of the
        // directory.
        ProjectItem pi = new ProjectItem(LocalName.replace(projDir), projName);
        err = ProjectUtil.validateProjname(pi, frame.getBrowserFrame());
	if( err != null) {
	    frame.controller.showStatus(err);
	    return;
	}
	
	boolean visual = group.getCurrent().equals(visualcb);
	int i;
	
	// With the source editor chosen and no sources listed, one default source named after the
	// project is added first.
	if ((sourcesPanel.getCount() == 0) && !visual)
	    sourcesPanel.setDefaultFile(projName);
	
	Vector files = new Vector(sourcesPanel.getCount());
	
	// Each listed source becomes a path under pi.getDir(), e.g. "C:\p" and "A.java" give
	// "C:\p\A.java" on Windows.
	for (i=0;i<sourcesPanel.getCount();i++) {
	    files.addElement(pi.getDir() + File.separator + sourcesPanel.getItem(i));
	}

	pi.setPathlist("sun.jws.files", files);

	// Class name order: visual creation that is enabled and chosen gives projName + "Main.class".
	// Otherwise the ".class" placeholder is accepted only with exactly one source, giving projName
	// + ".class". Any other typed name is used as it stands.
	if( visualLBL.isEnabled() && group.getCurrent().equals(visualcb) )
	    pi.setString("sun.jws.classname", projName + "Main.class");
	else if( mainClass != null && mainClass.length() > 0 ) {
	    if( mainClass.equals(".class") ) {
		if( sourcesPanel.getCount() == 1 ) {
		    pi.setString( "sun.jws.classname", projName + ".class" );
		} else {
		    frame.controller.showStatus("Please enter name of main class file");
		    return;
		}
	    } else {
		pi.setString( "sun.jws.classname", mainClass );
	    }
	}
	
	if (type.equals("applet")) {
	    String url = sourcesPanel.getAppletURL();
	    
	    if (url != null && url.length() > 0) {
		// A bare "file:" is cleared, a path starting with the separator is made relative to the
		// project directory, and a URL is first checked by java.net.URL.
		if (url.equals("file:" )) {
		    url = null;
		} else if (url.startsWith(File.separator)) {
		    url = RelativeName.makeRelative(url, pi.getDir());
		} else if (FileNameUtil.isURL(url)) {
		    //Validate the URL specified.
		    try{
			new URL(url);
		    }catch(MalformedURLException e){
			frame.controller.showStatus(e.getMessage()); //URL is invalid
			return;
		    }
		    if (FileNameUtil.isFileURL(url)) {
                        if (File.separatorChar == '\\') {
                            url = url.replace('\\', '/');
                               // On Windows a slash right after "file:" is dropped, e.g.
                               // "file:/C:/p/a.html" becomes "file:C:/p/a.html", before the URL is
                               // made relative to the project URL.
                               if(url.charAt(5) == '/')
                                  url = url.substring(0, 5) + url.substring(6);
                            }
			url = RelativeName.makeRelative(url, pi.getURL());
		    }
		}
		pi.setString("sun.jws.demoURL", url);
	    }
            // Applet tag defaults: the instance is named after the project, alignment and alt text
            // come from properties, and the alternate HTML has two lines.
            pi.setString("sun.jws.instance", pi.getName());
            pi.setString("sun.jws.alignment", 
                Globals.getProperty("jws.project.align1.choice"));
            pi.setString("sun.jws.altText", 
                         Globals.getProperty("jws.project.alttext.default"));
            Vector alt = new Vector(2);
            alt.addElement("  <hr>If your browser recognized the applet tag,");
            alt.addElement("   you would see an applet here.<hr>");
            pi.setList("sun.jws.altHTML", alt);
	}
	
	pi.setString("sun.jws.type", type);
	// Every project, whatever its type, gets the "-g" compile option.
	pi.setString( "sun.jws.options", "-g" );
	
	frame.update(pi, sourcesPanel.noSources(), group.getCurrent().equals(visualcb));
    }

    DocumentController controller;
    final static int COLUMNS = 1;
    final static String MUST_END_MESSAGE = " must end with .class";
    NamePanel namePanel;
    SourceListPanel sourcesPanel;
    UserTextField mainClassTF;
    UserTextButton applyButton, helpButton;
    UserLabel mainClassLBL; 
    UserLabel visualLBL;
    CheckboxGroup group;
    Checkbox visualcb, editorcb;
    String type;
}
