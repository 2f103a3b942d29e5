package sun.jws.browse;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.io.File;
import java.util.Vector;

import sun.jws.awt.BorderedPanel;
import sun.jws.awt.ColumnLayout;
import sun.jws.awt.DeveloperImageButton;
import sun.jws.awt.UserCheckbox;
import sun.jws.awt.UserLabel;
import sun.jws.awt.UserTextField;
import sun.jws.base.DocumentController;
import sun.jws.base.Globals;
import sun.jws.base.ProjectItem;
import sun.jws.base.SuperAppletContext;
import sun.jws.env.ProjectItemUtil;
import sun.jws.source.SourceText;

/**Panel for searching the files of a project or a directory for a string
and showing the matches.*/

 public class FinderPanel extends Panel{

    FinderWindow finderWindow;
    DocumentController controller;
    FinderButtonBar buttonbar;

    UserTextField name;
    UserTextField suffix;
    UserTextField searchString;
    UserCheckbox project;
    UserCheckbox dir;
    UserCheckbox ignoreCase;

    UserLabel matchesLabel;
    Label	   status;
    Choice	   queryChoice;

    CheckboxGroup group;

    Browse browseSA;
    Frame parent;
    SuperAppletContext context;
    DoFind find;
    Vector queries;
    ProjectItem openproj;


    public FinderPanel(SuperAppletContext sa, DocumentController dc, Browse b){

	context = sa;
	controller = dc;
	browseSA = b;
	// Stays null until the first search; every use of find except the stop handler checks for
	// null.
	find = null;

	parent = context.getFrame();
	queries = new Vector(10);

	Panel p1, p3, p4, p5, p6;
	group = new CheckboxGroup();
	p1 = new Panel();
	p1.setLayout(new FlowLayout(FlowLayout.LEFT));
	p1.add( new UserLabel("jws.sbrowser.search"));

	project = new UserCheckbox("jws.sbrowser.project", group);
	p1.add(project);
	dir = new UserCheckbox("jws.sbrowser.dir", group);
	// Project is the default; it switches to directory when no project is open.
	group.setCurrent(project);
	p1.add(dir);
	name = new UserTextField("jws.sbrowser.empty");
	
	/* sets the name of the text field to project if we are searching in
	a project which is open, if not then sets the current searching
	group to dir*/
	openproj = ProjectItemUtil.getCurrent(controller);
	if( openproj != null)
	     name.setText(openproj.getName());
	else
	     group.setCurrent(dir);
	p1.add(name);

	/* p3 is the box which contains the match button attached to the  
	left of the searchcriteria with there prompts 
	*/
	p3 = new Panel();
	p3.setLayout(new ColumnLayout(0,0,0));

	//create the match button bar and add it to the panel
	buttonbar = new FinderButtonBar();
	p3.add(buttonbar);
	p3.add(p1);	
	
	//** creates a user friendly strig search box
	p4 = new Panel();
	p4.setLayout(new FlowLayout(FlowLayout.LEFT));
	p4.add(new UserLabel("jws.sbrowser.string"));
	searchString = new UserTextField("jws.sbrowser.empty");
	p4.add(searchString);
	ignoreCase = new UserCheckbox("jws.sbrowser.ignore");
	p4.add(ignoreCase);
	p6 = new Panel();
	p6.setLayout(new GridLayout(1,2));
	p6.add(p4);
	p3.add(p6);

	//** creates a user friendly filename search box
	p4 = new Panel();
	p4.setLayout(new FlowLayout(FlowLayout.LEFT));
	p4.add(new UserLabel("jws.sbrowser.files"));
	// The default suffix text depends on the platform's path separator (":" or otherwise).
	if(File.pathSeparator.equals(":"))
	    suffix = new UserTextField("jws.sbrowser.suffix1");
	else
	    suffix = new UserTextField("jws.sbrowser.suffix2");
	p4.add(suffix);
	p6 = new Panel();
	p6.setLayout(new GridLayout(1,2));
	p6.add(p4);
	p3.add(p6);

	/* p4 is  the panel in which we put the window that will be displayed the results of 
	the last query.
	*/
	p4 = new BorderedPanel(null, 22, Color.blue);
	p4.setLayout(new ColumnLayout(0,2,2));
	
	/** adds a finder window, a DocumentWindow that is used to display the 
	 pages of search results, to the panel*/
	finderWindow = new FinderWindow(controller, browseSA);
	p4.add(finderWindow);
	
	/** creates  the query choice panel and adds it to the Panel */
	p5 = new Panel();
	p5.setLayout(new BorderLayout());
	p5.add("West", new UserLabel("jws.sbrowser.query"));
	queryChoice = new Choice();
	// A blank placeholder entry gives the Choice its initial width.
	queryChoice.addItem("                 ");
	p5.add("Center", queryChoice);
	p6 = new Panel();
	// Trailing spaces reserve label width for longer status text such as "Searching...".
	p6.add("Center", status = new Label("Ready          "));
	matchesLabel = new UserLabel("jws.sbrowser.matches");
	p6.add("East", matchesLabel);
	p5.add("East", p6);
	p4.add(p5);
	p3.add(p4);
	
	
	/** Add the search bar and the finder window to the FinderPanel*/
	setLayout(new BorderLayout());
	setFont(Font.getFont("jws.font"));
	add("North", p3);
	// AWT allows a component only one parent, so this add moves finderWindow out of p4 into the
	// center of this panel.
	add("Center", finderWindow);
    }


    public String getName() {
	return name.getText();
    }

    public String getSuffix() {
	return suffix.getText();
    }

    public String getPattern() {
	return searchString.getText();
    }

    public boolean isProject() {
	return project.getState();
    }

    public boolean ignore() {
	return (ignoreCase.getState());
    }

	public void setName(String name1) {
		name.setText(name1);
	}

	public void setProjectChoice() {
		group.setCurrent(project);
	}

	public void setDirectoryChoice() {
		group.setCurrent(dir);
	}

    public void setMatches(int num) {
	matchesLabel.setText("matches: " + num);
	if (num == 0 ){
	    buttonbar.prevButton.disable();
	    buttonbar.nextButton.disable();
	    SourceText.disable("jws.sbrowser.prev");
	    SourceText.disable( "jws.sbrowser.next");
	}
	else{
	    buttonbar.prevButton.enable();
	    buttonbar.nextButton.enable();
	    SourceText.enable("jws.sbrowser.prev");
	    SourceText.enable( "jws.sbrowser.next");
	}
    }

	public void setStatus(String st) {
		status.setText(st);
	}

	public void addQueryChoice(String strr) {
		queryChoice.addItem(strr);
	}

    public void selectQuery(String strr) {
	queryChoice.select(strr);
    }

    public void clear(){
	name.setText("");
    }
    /** Make the previous match in the docWindow the current anchor */
    public void getPrevAnchor(){
	if (find != null)
	    find.getPrevAnchor();
    }
    /** Make the next match in the docWindow the current anchor */
    public void getNextAnchor(){
	if (find != null)
	    find.getNextAnchor();
    }
    
    private boolean help()
    {
        String helpURL = Globals.getProperty("button.jws.help.finder.url");
        if (helpURL != null && helpURL.length() > 0) {
            controller.push(helpURL, 0);
            return true;
        }
        return false;
    }
    
    public boolean action(Event evt, Object what) {
	// A TextField's action argument is its text, so typing "help" into a field and pressing Enter
	// does not open help.
	if ((what instanceof String) && !(evt.target instanceof TextField) &&
			((String)what).equals("help")) {
	    return help();
	}
	Checkbox cb;
	if (evt.target instanceof DeveloperImageButton){
	    // Assumes image buttons always send a String as the action argument.
	    if (((String)what).startsWith("jws.footer.message:")){
		int i = "jws.footer.message:".length();
		context.showStatus(((String)what).substring(i));
		return true;
	    }
	    else if (((String)what).startsWith("jws.sbrowser.next")){
		if (find != null)
		    find.getNextAnchor();
		return true;
	    }
	    else if (((String)what).startsWith("jws.sbrowser.prev")){
		if (find != null)
		    find.getPrevAnchor();
		return true;
	    }
	    else if (((String)what).startsWith("jws.sbrowser.match")){

		/*Enables the next and previous buttons once the search has begun 
		  and starts a new thread that	will do the searching*/
		buttonbar.prevButton.enable();
		buttonbar.nextButton.enable();

		/*enables the next and prev buttons on the SourceBrowser menu*/
		SourceText.enable("jws.sbrowser.prev");
		SourceText.enable("jws.sbrowser.next");

		// Each search gets a new DoFind thread. The queries Vector is shared, so the query history
		// outlives each thread.
		find = new DoFind(this, finderWindow, parent, queries,  controller);
		return true;
	    }
	    else if (((String)what).startsWith("jws.sbrowser.stop")){
		// Captures the partial results before stopping the thread. The stop button is enabled only
		// after searchInit, so find is set by then.
		Query query = find.setQuery();
		find.interrupt();
		searchDone(query);
		return true;
	    }
	    else if (((String)what).startsWith("jws.sbrowser.help")){
		help();
		return true;
	    }
	}
	/* the user can chose enter or carraige return as a match command */
	if (evt.target instanceof TextField){

	    // Enter in the search field starts a search unless one is still running. Otherwise Enter is
	    // consumed and does nothing.
	    if (evt.target == searchString && (find == null || !find.isAlive())){
		/*Enables the next and previous buttons once the search has begun 
		  and starts a new thread that	will do the searching*/
		buttonbar.prevButton.enable();
		buttonbar.nextButton.enable();

		/*enables the next and prev buttons on the SourceBrowser menu*/
		SourceText.enable("jws.sbrowser.prev");
		SourceText.enable("jws.sbrowser.next");

		find = new DoFind(this, finderWindow, parent, queries,  controller);
	    }
	    return true;
	}else if (evt.target instanceof Checkbox){
	    cb = (Checkbox) evt.target;

	    /* if the user chooses to enter a directory then clear the name field.
	    if he clicks on project put the name of the open project in it*/

	    if (cb.getLabel().equals(Globals.getProperty("jws.sbrowser.dir.text"))){
		name.setText("");
		return true;
	    }
	    else if (cb.getLabel().equals(Globals.getProperty("jws.sbrowser.project.text"))){
		openproj = ProjectItemUtil.getCurrent(controller);
		if (openproj != null)
		    name.setText(openproj.getName());
		return true;
	    }
	    return true;

	}else if (evt.target instanceof Choice){
	    Choice c = (Choice) evt.target;
	    if (find != null)
		find.choose(c.getSelectedItem());
	    return true;
	}
	return false;
    }

    /** Sets the buttons into a disabled state and prompts the user that the
	search is in progress. It also resets the matches to 0 
    */
    public void searchInit(){
	buttonbar.matchButton.disable();
	buttonbar.stopButton.enable();
	setStatus("Searching...");
	matchesLabel.setText("matches: " + 0);
    }
    /** resets the searchs buttons */	
    public void searchDone(Query query){
	buttonbar.matchButton.enable();
	buttonbar.stopButton.disable();
	setStatus("Ready           ");
	setMatches(query.getNumMatches());
	// Selects an existing entry with the same query text; otherwise adds the text and selects it.
	for (int i = 0; i < queryChoice.countItems(); i++){
	    if (queryChoice.getItem(i).equals(query.getQuery())){
		selectQuery(queryChoice.getItem(i));
		return;
	    }
	}
	addQueryChoice(query.getQuery());
	selectQuery(query.getQuery());
    }
}
