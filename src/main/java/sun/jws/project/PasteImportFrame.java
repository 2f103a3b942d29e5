/*
 * Dialog that either imports a project file or pastes a project copied to the clipboard into the
 * current portfolio, as a full copy or as a reference. show(boolean) picks the mode, and the mode
 * is then carried only by the Apply button's label, "Import" or "Paste", which applyCallback and
 * the Help handler both test. applyCallback checks the portfolio, resolves and validates the
 * project name (import) or the new project name (paste), then either starts a CopyProject or
 * creates a ReferenceProject. Errors are written to the footer label, which action() and typing in
 * text fields reset.
 */
package sun.jws.project;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import sun.jws.awt.ColumnLayout;
import sun.jws.awt.DirNameUtil;
import sun.jws.awt.EnvVariableException;
import sun.jws.awt.ErrorDialog;
import sun.jws.awt.FileOrUrlPanel;
import sun.jws.awt.RelativeNameException;
import sun.jws.awt.UserCheckbox;
import sun.jws.awt.UserDialog;
import sun.jws.awt.UserLabel;
import sun.jws.awt.UserTextButton;
import sun.jws.awt.UserTextField;
import sun.jws.base.ClipBoard;
import sun.jws.base.Globals;
import sun.jws.base.ProjectItem;
import sun.jws.base.ProjectList;
import sun.jws.base.ProjectListUtil;
import sun.jws.env.BrowserFrame;
import sun.jws.util.FileNameUtil;
import sun.jws.util.LocalName;

/** 
 * Dialog for importing projects or pasting copied projects.
 */

public class PasteImportFrame extends UserDialog {
    /**
     * Browser frame that owns the dialog; also gives the document controller used for status, help
     * pages and the current portfolio.
     */
    BrowserFrame frame;
    
    UserLabel projectLabel;
    FileOrUrlPanel project;

    CheckboxGroup group1;
    UserCheckbox reference;
    UserCheckbox copy;

    UserLabel destdirLabel;
    UserTextField destdir;

    UserLabel sourceLabel;

    CheckboxGroup group2;
    UserCheckbox yes;
    UserCheckbox no;

    UserLabel nameLabel;
    UserTextField name;

    UserTextButton apply, cancel, help;
    Label footer;

    /** 
     * Used for pasted copied projects
     */
    CopyItem copyItem;

    /** 
     * Constructor for PasteImport.
     * @param frame the frame to center this dialog over
     */
    public PasteImportFrame(BrowserFrame frame) {
	super("jws.pasteproject", frame, false);
	this.frame = frame;

        setLayout(new ColumnLayout());
        Panel mainPanel = new Panel();
        mainPanel.setLayout(new ColumnLayout(0, 2, 2));
  
        /* 
         * The Project specifier
         */
        project = new FileOrUrlPanel(frame, "jws.pasteproject.project",
                "jws.pasteproject.filenameextension",
                "jws.pasteproject.filenameextension",
                "jws.pasteproject.choosertitle");
        mainPanel.add(project);

        /* 
         * Whether to reference or copy the project
         */
	Panel panel = new Panel();
	panel.setLayout(new FlowLayout(FlowLayout.LEFT));
	panel.add(new UserLabel("jws.pasteproject.create"));
	group1 = new CheckboxGroup();
	panel.add(copy = new UserCheckbox("jws.pasteproject.copy", group1));
        
	panel.add(reference = new UserCheckbox("jws.pasteproject.reference", 
                                               group1));
	// Copy is the default choice, so the destination, source and name fields start enabled.
	group1.setCurrent(copy);
      
        mainPanel.add(panel);

        panel = new Panel();
	panel.setLayout(new FlowLayout(FlowLayout.LEFT));
	panel.add(destdirLabel = new UserLabel("jws.pasteproject.destdir"));
        panel.add(destdir = new UserTextField("jws.pasteproject.desttextfield"));
	mainPanel.add(panel);
	
	panel = new Panel();
	panel.setLayout(new FlowLayout(FlowLayout.LEFT));
	panel.add(sourceLabel = new UserLabel("jws.pasteproject.source"));
	group2 = new CheckboxGroup();
	panel.add(yes = new UserCheckbox("jws.pasteproject.yes", group2));
	panel.add(no = new UserCheckbox("jws.pasteproject.no", group2));
	// The yes/no pair is later passed to CopyProject as its boolean flag, with "no" as the
	// default.
	group2.setCurrent(no);
	mainPanel.add(panel);

        panel = new Panel();
	panel.setLayout(new FlowLayout(FlowLayout.LEFT));
	panel.add(nameLabel = new UserLabel("jws.pasteproject.name"));
	panel.add(name = new UserTextField("jws.pasteproject.nametextfield"));
	mainPanel.add(panel);

        add(mainPanel);
	
	panel = new Panel();
        panel.setLayout(new FlowLayout());
	panel.add(apply = new UserTextButton("jws.apply"));
	panel.add(cancel = new UserTextButton("jws.cancel"));
	panel.add(help = new UserTextButton("jws.help"));
	add(panel);

	pack();
        panel = new Panel();
        panel.setLayout(new BorderLayout());

        // The footer row is added after the first pack so status messages sit below the buttons;
        // the second pack sizes the dialog to include it.
        footer = new Label ("  ");	
        panel.add("North", footer);
        add(panel);
        pack();
    }

    /** 
     * Event handler
     */
    public boolean action(Event evt, Object arg) {
        // Each action wipes the previous footer message before anything else runs.
        footer.setText("   ");
        if (evt.target instanceof Checkbox ) {
            // Referencing uses only the project specifier, so every copy-only field is greyed out
            // until Copy is chosen again.
            if (reference.getState()) {
               destdirLabel.disable();
               destdir.disable();
               sourceLabel.disable();
               yes.disable();
               no.disable();
               nameLabel.disable();
               name.disable();
            } else if (copy.getState()) {
               destdirLabel.enable();
               destdir.enable();
               sourceLabel.enable();
               yes.enable();
               no.enable();
               nameLabel.enable();
               name.enable();
            }
            return true;
        } else if (evt.target instanceof Button) {
            if (evt.target == apply) {
                applyCallback();
                return true;
            } else if (evt.target == cancel) {
                hide();
                return true;			
            } else  if (evt.target == help) {
                String url;
                url = null;
                // The help page depends on the current mode, read back from the Apply label set by
                // show.
                if (apply.getLabel().equals("Import")) {
                    url = Globals.getProperty("button.jws.importproject.help.url");
                } else {
                    url = Globals.getProperty("button.jws.pasteproject.help.url");
                }
                if (url != null && url.length() > 0) {
                    // Help is opened as a document in the browser frame; when no help page is
                    // configured, a message goes to the footer instead.
                    frame.getDocumentController().push(url, 0);
                } else {		
                    footer.setText(Globals.getProperty("jws.pasteproject.nohelp"));
                }
                return true;
            }
        }
        return false;
    }

    /** 
     * Callback for the Apply button
     */
    public void applyCallback() {
        ProjectList portfolio = ProjectListUtil.getCurrent(frame.getDocumentController());
        String projname;
        String destFolio = portfolio.getURL();
        // Remote portfolios, read by their "http:" prefix, and read-only portfolios are refused
        // before any input is checked.
        if (destFolio.startsWith("http:")) {
            footer.setText("You cannot paste into a remote portfolio");
            return;
        }

        if (portfolio.isReadOnly()){
	    if (apply.getLabel().equals("Import")){ 
                footer.setText("The current portfolio is read-only, import failed");
	    } else {
               footer.setText("The current portfolio is read-only, paste failed");
	    }
            return;
	}

        if (apply.getLabel().equals("Import")) {
            
            projname = project.getText();
	    // An empty import name skips all resolution and checks below and goes on with an empty
	    // projname.
	    if (projname.length() != 0) {
		// A name that is not a file is first checked by parsing it as a URL; a remote http project
		// may only be copied.
		if (!project.isFile()) {
		    try {
			new URL(projname);
		    } catch (MalformedURLException e) {
			footer.setText(e.getMessage());
			return;
		    }
		    
		    if (reference.getState() && projname.startsWith("http:")) {
			footer.setText("Can only import a remote project by copy, not reference");
			return;
		    }
		}
		// relative names are taken relative to the portfolio directory
		if (!projname.startsWith("http:") && !projname.startsWith("file:") && !projname.startsWith(File.separator) && (projname.length() < 2 || projname.charAt(1) != ':') && projname.charAt(0) != '~') {
		    projname = portfolio.getDir() + File.separator + projname;
		}
		if (projname.startsWith("file:")) {
		    projname = projname.substring(5);
		}
		// The ".prj" suffix is checked after resolution, so "file:/x/a.prj" is tested as
		// "/x/a.prj".
		if (!projname.endsWith(".prj")) {
		    footer.setText(projname + " is not a valid project filename");
		    return;
		}

		if (!FileNameUtil.isURL(projname)) {
		    
		    // Both separators are tried so mixed paths work: for "/a/b/x.prj" i is 4, the
		    // directory part is "/a/b" and the tail "/x.prj" is joined back after validation.
		    int i = Math.max(projname.lastIndexOf(File.separator), projname.lastIndexOf('/'));
		    String dir = DirNameUtil.validate(projname.substring(0, i), frame);
		    
		    // A null directory from DirNameUtil.validate ends the apply without a footer message
		    // here.
		    if (dir == null) {
		
			return;
		    }
		    
		    projname = dir + projname.substring(i);
			    
		    File f = new File(projname);
		    if (!f.exists()) {
			footer.setText(projname + " does not exist");
			return;
		    }
		}	

		if (!FileNameUtil.isURL(projname)) {
		    // Local paths are turned back into a "file:" name so later code receives either a URL
		    // or a "file:" name.
		    projname = "file:" + LocalName.replace(projname);
		}
	    }
        } else {
            
            // Paste mode checks the new name typed by the user and takes the source path from the
            // copied project.
            String err = ProjectUtil.validateProjname(name.getText(), frame, false);
            if (err != null) {
                footer.setText(err);
                return;
            }
            
            projname = copyItem.getProjectItem().getFilename();
        }

        if (this.copy.getState()) {

            
            String destination;
            
            destination = destdir.getText();
           
            // A copy needs an absolute destination directory without environment variables; each
            // failure has its own footer message.
            if (destination.length() == 0) {
                footer.setText("Enter a destination directory");
                return;
            }
        
            try {
                destination = DirNameUtil.validate(destination);
            } catch (EnvVariableException e) {
                footer.setText("Environment variables are not supported in directory names.");
                return;
            } catch (RelativeNameException e) {
                footer.setText("Please enter fullpath name");
                return;
            }  
                  
            CopyProject copy;
            if (apply.getLabel().equals("Import")) {
                // Import reads the project file here so the copy has a loaded ProjectItem; open
                // and read failures are reported separately.
                ProjectItem pi = new ProjectItem(projname);
                BufferedInputStream in = null;
            
                try {
                
                    in = pi.openForRead();
                
                } catch (IOException e) {
                    
                    footer.setText("Error opening project '" + projname + "'");
                    return;
                }
                
                try {
                
                    pi.read(in, false);
                } catch (IOException e) {
                    footer.setText("Error reading project '" + projname + "'");
                    return;
                }
		String newName = name.getText();
		// A blank new name in import mode falls back to the name stored in the project file.
		if (newName.length() == 0) {
		    newName = pi.getName();
		}
                copy = new CopyProject(pi, destination, newName, 
                                       yes.getState(), frame, this, false);
            } else {	
                copy = new CopyProject(copyItem.getProjectItem(), destination,
                                       name.getText(), yes.getState(),
                                       frame, this, false);
            }
            
            frame.getDocumentController().showStatus("Copying project " + 
                                                     projname);
            // The copy is started and the dialog stays open; the dialog is passed to CopyProject
            // as one of its arguments.
            copy.start();
            
        } else {		
            
            ReferenceProject ref = new ReferenceProject(frame, projname);
            // create() returns an error text or null; the dialog closes only on success.
            String res = ref.create();
            if (res != null) {
                footer.setText(res);
                return;
            }
            hide();
        }
    }

    public boolean handleEvent(Event evt) {
        // Closing the window only hides the dialog, so its fields and copyItem are kept for the
        // next show.
        if (evt.id == Event.WINDOW_DESTROY) {
            hide();
            return true;
        }
        if (evt.target instanceof TextField) {
            footer.setText("   ");	
        }
        return super.handleEvent(evt);
    }

    /** 
     * Show this dialog.  If paste is true than the dialog will be in Paste
     * mode.  Otherwise it will be in Import mode.
     * @param paste true to put in Paste mode.  false for Import mode
     */
    public void show(boolean paste) {
       
	if (paste) {
	    // Anything on the clipboard that is not a CopyItem is refused with the same message as an
	    // empty clipboard, and the dialog is not shown.
	    Object clip = ClipBoard.get();
	    if (clip == null) {
		ErrorDialog.show(frame, "You must first copy a project.");
		return;
	    } else {
		try {
                    copyItem = (CopyItem) clip;
                }catch (ClassCastException e) {
                    ErrorDialog.show(frame, "You must first copy a project.");
		    return;		    
                }
	    }

	    // In paste mode the source is fixed to the copied project's file and the name field is
	    // prefilled with its name.
	    project.setEditable(false);
	    project.setText(copyItem.getProjectItem().getFilename());
	    apply.setLabel("Paste");
	    setTitle("Paste Project");
	    name.setText(copyItem.getProjectItem().getName());
	} else {
            project.setEditable(true);
	    // Import mode starts the project field with just ".prj" as a hint to the expected suffix.
	    project.setText(".prj");
	    apply.setLabel("Import");
	    setTitle("Import Project");
	    name.setText("");
	}
	
	footer.setText("    ");
	super.show();
    }   
}
