package sun.jws.browse;

import java.awt.Frame;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

import sun.jws.awt.DirNameUtil;
import sun.jws.awt.ErrorDialog;
import sun.jws.awt.WarningDialog;
import sun.jws.base.DocumentController;
import sun.jws.base.ProjectItem;
import sun.jws.base.ProjectListUtil;
import sun.jws.source.EditorMark;
import sun.jws.source.EditorMarkType;
import sun.jws.source.SourceText;
import sun.jws.tags.PRE;
import sun.jws.util.RelativeName;
import sun.jws.util.StopClock;
import sun.jws.util.StopWatch;
import sun.jws.web.Page;
import sun.jws.web.TextView;

/** This is the  'find in files' and 'find in project' operation */

public class DoFind extends Thread{

    FinderPanel finderPanel;
    FinderWindow finderWindow;

    Frame parent;
    Vector queries;
    Vector matches;
    int lastMatch;
    int currentIndex;
    MatchLink currentMatch;

    Page page;
    Query query;
    int nummatches;
    DocumentController dc;

    String currentQuery;
    boolean first;

/** Creates and starts the find thread */
    public DoFind(FinderPanel fp, FinderWindow fw, Frame parent,
		  Vector queries, DocumentController dc) {
	this.finderPanel = fp;
	this.finderWindow = fw;
	this.parent = parent;
	this.queries = queries;
	first = true;
	this.dc = dc;
	// Low priority while the file list is built; the priority is raised to normal before files are
	// read.
	setPriority(MIN_PRIORITY);
	start();
    }


    public void run() {
	Vector allfiles;
	DataInputStream ds;
	FileInputStream fs;
	BrowseItem bi;
	String pattern = finderPanel.getPattern();
	int len = pattern.length();
	if (len == 0) {
	    ErrorDialog.show(parent, "You must enter a string to search for.");
	    return;
	}
	finderPanel.searchInit();
	// lastMatch starts at 0 (the int default), so the first run also calls removeMarkers, which
	// returns early while matches is null.
	if (lastMatch != -1)
	    removeMarkers();
	currentIndex = 0;
	lastMatch = -1;
	matches = new Vector(10);
	String str = finderPanel.getName();
	String sfx = finderPanel.getSuffix();
	Vector suffixes = null;
	// parse the text in the suffix textfield and add each suffix to the vector of suffixes
	if( sfx != null && sfx.length() > 0) {
	    suffixes = new Vector(7);
	    // The delimiter set is just the space character, so ".java .html" gives two suffixes and
	    // repeated spaces yield no empty entries.
	    StringTokenizer st  = new StringTokenizer(sfx, "  ", false);
	    while ( st.hasMoreTokens() )
		suffixes.addElement(st.nextToken());
	}
	boolean ignore = finderPanel.ignore();
	page = new Page();

	// The results page takes the controller's title
	page.setTitle(dc.getTitle());

	// Use the finder window's background for the results page
	page.setBgColor(finderWindow.getBackground());
	page.setUpdateInterval(1000);
	StopClock.start("Setting the html.updateInterval value to ==> 1000");
	StopClock.stop();

	query = new Query(pattern, sfx, ignore, page);
	// replace an earlier query with the same text, otherwise add it
	boolean found = false;
	for (int i = 0; i < queries.size(); i++){
	    Query q = (Query)queries.elementAt(i);
	    if (query.getQuery().equals(q.getQuery())){
		queries.setElementAt(query, i);
		found = true;
		break;
	    }
	}
	if (!found)
	    queries.addElement(query);

	// Check to see if the searche is for a proj or dir
	if (finderPanel.isProject()) {
	    allfiles = new Vector(5);
	    ProjectItem projectItem = null;
	    if(ProjectListUtil.getCurrent(dc) != null){
		projectItem = ProjectListUtil.getCurrent(dc).getProject(str);
	    }
	    if( projectItem == null ){
		ErrorDialog.show(parent, "Project '" + str + "' does not exist");
		finderPanel.searchDone(query);
		return;
	    }
	    String pdir = projectItem.getDir();
	    int projdirlen = pdir.length();
	    allfiles = BrowseUtil.getFiles(projectItem, suffixes, dc);

	    // Add the demo url to the list of .html files in the project
	    if(sfx.indexOf(".htm") != -1) {
		String html = projectItem.getString("sun.jws.demoURL");
		if ( html != null) {
		    BrowseItem bi1;
		    if (html.startsWith("file:") || html.startsWith("http:")){
			// Both "file:" and "http:" are five characters long; for example "file:/tmp/demo.html"
			// becomes "/tmp/demo.html".
			html = html.substring(5, html.length());
			bi1 = new BrowseItem(html, html);
		    }else {
			String srcdir = projectItem.getDir();
			String abs = RelativeName.makeAbsolute(html, srcdir);
			bi1 = new BrowseItem(abs, html);
		    }
		    allfiles.addElement(bi1);
		}
	    }
	}else {
	    str = DirNameUtil.validate(str, parent);
	    if (str == null){
		ErrorDialog.show(parent, "Please enter a valid directory.");
		finderPanel.searchDone(query);
		return;
	    }
	    File f = new File(str);
	    if( !f.exists() ) {
		ErrorDialog.show(parent, "Directory '" + str + "' does not exist");
		finderPanel.searchDone(query);
		return;
	    }
	    if (f.list() == null) {
		ErrorDialog.show(parent, "Directory '" + str + "' cannot be listed");
		finderPanel.searchDone(query);
		return;
	    }
	    int dirlen = str.length();
	    allfiles = new Vector(20);
	    BrowseUtil.readDir(f, str, dirlen, suffixes, allfiles);
	}
	setPriority(NORM_PRIORITY);
	nummatches = 0;
	// Only the copy used for comparison is upper-cased; makeHREF still gets the original line, so
	// results show the file's own case.
	if (ignore)
	    pattern = pattern.toUpperCase();
	int pos = 0;

	/*Set the page in the finder window; the results of the search
	are displayed in it*/

	finderWindow.setPage(page, 0);
	PRE body;
	page.end().put(body = new PRE());

	/* This whole search includes todraw/dodraw calls so that the
	   displays the search results while it is in progress */

	String fnm = null;
	// The display watch is created and stopped at once, and the compute watch runs. They are
	// swapped around each makeHREF so each one counts only its own time.
	StopWatch dsw = new StopWatch("Display");
	dsw.stop();
	StopWatch csw = new StopWatch("Compute");
	for (int i = 0; i < allfiles.size(); i++) {
	    fs = null;
	    try {
		bi = (BrowseItem) allfiles.elementAt(i);
		fnm = bi.getFullname();
		fs = new FileInputStream(fnm);
		ds = new DataInputStream(fs);
		String line;
		String buf;
		// set line number to 0
		int lineno = 0;
		// read each line from the file and search for match
		while ((line = ds.readLine()) != null) {
		    if (isInterrupted()) throw new ThreadDeath();
		    lineno++;
		    if (ignore)
		        buf = line.toUpperCase();
		    else
			buf = line;
		    // Indicates there was a match
		    if (buf.indexOf(pattern) != -1) {
			nummatches++;
			// makeHRef to the line
			csw.stop();
			dsw.cont();
			makeHREF(line, fnm, bi.getRelname(), lineno);
			dsw.stop();
			csw.cont();
		    }
		}
		fs.close();
	    } catch (IOException e) {
		// fnm names the file that failed, and the loop goes on with the next file.
		WarningDialog.show(parent, "Can't read " + fnm);
	    } finally {
		if (fs != null) {
		    try {
			fs.close();
		    } catch (IOException e) {
		    }
		}
	    }
	}
	dsw.cont();
	csw.stop();
	csw.print();
	body.addEndTag();
	// If no matches were found print no matches found
	if (nummatches == 0)
	    writeStr("No matches found");
	page.dodraw();
	dsw.stop();
	dsw.print();
	// The Query keeps this matches Vector, so choose() can later restore the same links and marks.
	query.setNumMatches(nummatches);
	query.setMatches(matches);
	finderPanel.searchDone(query);
	// choose() compares against currentQuery, which is set only when a search finishes.
	currentQuery = query.getQuery();
    }

    void writeStr(String s) {
	page.end().put(new TextView(s));
    }

    /** Marks the matched line and adds a link to it on the results page */
    public void makeHREF(String match, String filename, String relname, int lineno) {
	EditorMarkType dev = null;
	EditorMark mark = SourceText.addMark(filename, lineno, 0, dev, null);
	// The pre-increment keeps lastMatch equal to matches.size() - 1, and each link's index equals
	// its position in matches.
	MatchLink link = new MatchLink(this, mark, ++lastMatch);
	matches.addElement(link);
	link.add(new TextView(relname + ":" + lineno));
	page.end().put(link);
	link.addEndTag();
	writeStr("\t" + match + "\n");
	// Redrawn after every match so results appear while the search is still running.
	page.draw();
    }

    public void removeMarkers() {
	// Hides the single shared highlight, then deletes the editor mark behind each link.
	if ( matches == null)
	    return;
	MatchSource.removeHilite();
	for ( int i = 0; i < matches.size(); i++) {
	    MatchLink m = (MatchLink)(matches.elementAt(i));
	    m.mark.delete();
	}
    }

/** Show the results of the given query */
    public void choose(String str) {
	// Nothing to do if the chosen query is already shown.
	if (str.equals(currentQuery))
	    return;
	for (int i = 0; i < queries.size(); i++){
	    Query q = (Query)queries.elementAt(i);
	    if (q.getQuery().equals(str)){
		finderWindow.setPage(q.getDoc(), 0);
		finderPanel.setMatches(q.getNumMatches());
		matches = q.getMatches();
		// An empty match list, or none from a search that ended early, gives -1, which makes
		// next and previous return without doing anything.
		lastMatch = (matches == null) ? -1 : matches.size() - 1;
		currentIndex = 0;
		currentQuery = str;
		break;
	    }
	}
    }

/** Set the first match as the current anchor */
    public void getFirstAnchor(){
	makeCurrent((MatchLink)matches.elementAt(0));
    }
/** Set the last match as the current anchor */
    public void getLastAnchor(){
	makeCurrent((MatchLink)matches.elementAt(lastMatch));
    }

/**  Advance the current anchor to the next anchor */
    public void getNextAnchor(){
	if( lastMatch == -1)
	    return;
	// first makes the first Next after a search land on match 0, not 1. After the last match, Next
	// wraps to 0.
	if (currentIndex == lastMatch || first){
	    currentIndex = 0;
	    first = false;
	}
	else
	    currentIndex++;
	makeCurrent((MatchLink)matches.elementAt(currentIndex));
    }

/**  Rewind the current anchor to the previous anchor */
    public void getPrevAnchor(){
	if( lastMatch == -1)
	    return;
	// Wraps from the first match to the last. Before any Next, currentIndex is 0, so Prev goes to
	// the last match.
	if (currentIndex == 0)
	    currentIndex = lastMatch;
	else
	    currentIndex--;
	makeCurrent((MatchLink)matches.elementAt(currentIndex));
    }

/** Make the given match current */
    void makeCurrent(MatchLink e){
	if( e != null)
	    e.handleEvent("buttonclick", null, null);
    }

/** Store the current matches in the current query and return it */
    public Query setQuery(){
	query.setNumMatches(nummatches);
	query.setMatches(matches);
	return query;
    }
}
