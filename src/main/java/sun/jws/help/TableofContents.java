package sun.jws.help;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.Image;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import sun.jws.awt.ImageLoader;
import sun.jws.awt.IndentedList;
import sun.jws.awt.IndentedListCallback;
import sun.jws.awt.IndentedListItem;
import sun.jws.base.Globals;
import sun.jws.env.BasicFrame;
import sun.jws.env.History;
import sun.jws.web.SuperApplet;

/**
 * Help applet that builds an indented table of contents from the file at jws.help.toc.tocfile and
 * opens the chosen entry's page at HelpPath plus the entry's document string.
 */
public class TableofContents extends SuperApplet implements IndentedListCallback
{

    /**
     * Field indices into each parsed entry: the label comes first, the document path second.
     */
    static int LABEL = 0;
    static int DOCURL = 1;
    /**
     * Slot of the level stack that holds the list's root item.
     */
    int ROOT = 0;


    // initial depth of the level stack; it grows as needed
    int DEFLEVELS = 8;

    // indentation depth of the entry being parsed
    int nlevels;

    // last item added at each indentation level
    IndentedListItem level[];

    // master indented list
    IndentedList list = new IndentedList(this, 30, false);

    // base URL of help files
    String HelpPath;

    // history object 
    History history;

    // status variable for highlighting
    boolean usinghandcursor = false;

    public void init() 
    {
	 // get the ref to the Browser object
	 BasicFrame browser = (BasicFrame)getSuperAppletContext().getFrame();
	 // get the history stack
	 history = browser.getHistory();
	 // read HelpPath from the properties
         getHelpPath();
	 // memory for levels
	 level = new IndentedListItem[DEFLEVELS];
	 // level 0 is the root of it all
	 level[ROOT] = list.getRootItem();
	 // parse text and create the table of contents
	 generateIndentedList();
	 // get the instance name from URL, if it exists, and expand that node
	 String fromdoc = getFromDoc();
	 // Only a document URL carrying a "#label" suffix selects and expands an entry on load.
	 if (fromdoc != null) expandToRoot(fromdoc);
	 // display various things
	 setBackground(Color.lightGray);
	 setLayout(new BorderLayout());
         setFont(list);
	 add("Center", list);
	 // setup margins in the doc text
	 context.setDocMargins(4,0);
    }
    
    public void start() 
    {
	// syncup the docsize state
	docSizeUpdate(context.getDocSize());
	// force layouts of 2 widgets
        layout(); list.layout();
        // this code determines if we're still on the top of the history
	// stack, and if not does nothing
	int n = history.size();
        // A history index below the top means the user went back, so the current expansion is left
        // alone.
        if (history.getCurrentIndex() != n-1) return;
	// we're still on top of the stack; search the earlier pages for one
	// that is in our list and if so expand to it
        n--;
        while (--n >= 0) {
            String url = history.getPage(n).getURL().toString();
            if(url.startsWith(HelpPath)) {
                // Strip HelpPath so the remainder has the same form as the item data; selectItem
                // builds URLs as HelpPath plus that data.
                url = url.substring(HelpPath.length());
                if(level[ROOT].find(url) != null) {
                    expandToRoot(url);
                    return;
                }
            }
        }
    }

    public void destroy() 
    {
        // nothing	
    }

    private String getFromDoc()  
    {
        String s = new String(getDocumentBase().toString());
	// check to see whether our URL is appended with a
	// built in label and if so copy just the label part
	// to pass to the label expansion code.
        if (s.indexOf('#') <= 0) 
            return null;
        return s.substring(s.indexOf('#')+1);
    }


    /**
     * Size, name and style come from Globals. A failed lookup shows a
     * status message and leaves that part at 0, null or PLAIN.
     */
    public void setFont(IndentedList list)
    {
        String att;
        String   FontName = null;
        int FontSize = 0;
        int FontStyle = 0;

        try {
            att = Globals.getProperty("jws.help.toc.fontsize");
            FontSize = (att == null) ? Integer.valueOf("12").intValue() : Integer.valueOf(att).intValue();
        } catch (NullPointerException e) {
	    showStatus("TableofContents: Unable to get FontSize from Props.");
        }

        try {
            att = new String(Globals.getProperty("jws.help.toc.fontname"));
            FontName = (att == null) ? "Courier" : att;
        } catch (NullPointerException e) {
	    showStatus("TableofContents: Unable to get FontName from Props.");
        }

        try {
            att = new String(Globals.getProperty("jws.help.toc.fontstyle"));
            // Matching is case sensitive, and any unrecognized style falls back to PLAIN.
            if(att.equals("PLAIN"))
                FontStyle = Font.PLAIN;
            else if (att.equals("BOLD"))
                FontStyle = Font.BOLD;
            else if (att.equals("ITALIC"))
                FontStyle = Font.ITALIC;
            else 
                FontStyle = Font.PLAIN;
        } catch (NullPointerException e) {
	    showStatus("TableofContents: Unable to get FontStyle from Props.");
        }

        list.setFont(new Font(FontName, FontStyle, FontSize));
    }

    /**
     * HelpPath prefixes every entry URL and is matched against history pages. It stays null if the
     * lookup fails.
     */
    private void getHelpPath() 
    {
        try {
            HelpPath = Globals.getProperty("jws.help.toc.helppath");
        } catch (NullPointerException e) {
	    showStatus("TableofContents: Unable to get HelpPath from URL.");
        } 
    }

    /**
     * Returns the whole TOC text, or null when the Input cannot be opened or read.
     */
    private String getTOCFile() 
    {
	String TOCInputBuffer = null;
        Input toc  = null;
        URL tocurl  = null;

        try {
            tocurl = new URL(Globals.getProperty("jws.help.toc.tocfile"));
        } catch (MalformedURLException e) {
	    showStatus("TableofContents: bad Table of Contents URL");
        } catch (NullPointerException e) {
	    showStatus("TableofContents: Unable to get TOCfile from Props.");
	} 

        try {
            toc = new Input(tocurl);
        } catch (IOException e) {
	            showStatus("Error in TOC" + 
		       e.toString());
		    return null;
        }
        try {
            TOCInputBuffer = toc.getBuffer();
        } catch (IOException e) {
	    // The assignment never completed, so this test always holds here and the method returns
	    // null.
	    if (TOCInputBuffer == null)
	      showStatus("No TOC File");
	}
	return TOCInputBuffer;
     }
 

    // parse to completion and setup the indentedlists
    private void generateIndentedList() 
    {
        IndentedListItem    parent;
        IndentedListItem    item;

	// With no TOC text, the list keeps only its root item.
	String TOCInputBuffer = getTOCFile();
        if (TOCInputBuffer == null) return;

	// Entries are split on ';'. Leading whitespace in the label sets an entry's depth, one
	// character per level.
	Parser TOCParser = new Parser(TOCInputBuffer,";");

	// get the images for the festival
	Image compressedglyph = ImageLoader.getImage("jws.help.toc.closedbook");
	Image expandedglyph   = ImageLoader.getImage("jws.help.toc.openbook");
	Image leafglyph       = ImageLoader.getImage("jws.help.toc.page");

	while ((TOCParser.nextEntry())) {
		nlevels = 0;
		String TOCFields[]=TOCParser.getFields();
		// Parsing stops at the first entry with fewer than two fields, and the rest of the file is
		// ignored.
		if (TOCFields.length < 2)
		  break;
		
		// figure out how many spaces preceed the label in this entry
		while (nlevels < TOCFields[LABEL].length()
                       && TOCFields[LABEL].charAt(nlevels) <= ' ') nlevels++;

		// grow the level stack so that level[nlevels + 1] fits
		if (nlevels + 1 >= level.length) {
		    // The slot level[nlevels + 1] must exist. For example, depth 7 with 8 slots grows the
		    // stack to 16.
		    IndentedListItem[] newlevel = new IndentedListItem[(nlevels + 1) * 2];
		    System.arraycopy(level, 0, newlevel, 0, level.length);
		    level = newlevel;
		}

		// create a new entry with the description label and DOCURL as
		// the backing data
		item = new IndentedListItem(compressedglyph,expandedglyph, leafglyph,
		                       TOCFields[LABEL].trim(), 
				       TOCFields[DOCURL].trim(), 
				       TOCFields[DOCURL].trim());
		// Blue and underlined, so entries look like links.
		item.setTextColor(Color.blue);
		item.setUnderLine(true);

		// add the item to the list
		parent = level[nlevels];
		// A depth-d entry becomes the parent for the following depth d+1 entries until another
		// depth-d entry replaces it. Depth 0 hangs off the root.
		level[nlevels + 1] = item;
		parent.addItem(item);
	   } // end while
    }


    /**
     * Expands every ancestor up to the root but not the node itself. The recursion is as deep as
     * the node.
     */
    private void expandParent(IndentedListItem node) 
    {
        node = node.getParent();
        if (node == null)
	    return;
        node.expand();
        expandParent(node);
    }

    
    /**
     * Required by IndentedListCallback; expansion needs no extra work here.
     */
    public void expandItem(Event evt, IndentedList list, IndentedListItem node) 
    {

    }


    public void selectItem(Event evt, IndentedList lw, IndentedListItem node) 
    {
        if (lw == null || node == null) return;

        Object data = node.getItemData();
        if (data == null) return;

        if (data instanceof String) {
	    // Restore the normal cursor before navigating away.
	    postEvent(new Event(null, Event.ACTION_EVENT, 
			      "normal.cursor"));
            try {

                URL url = new URL(HelpPath + (String)data);
                getSuperAppletContext().showDocument(url);

            } catch (MalformedURLException e) {
	        showStatus("TableofContents: bad Table of Contents URL");
            } catch (IOException e) {
	        showStatus("Bad Entry: URL Probably doesn't exist.");
            }
        }
    }
                
    
    // this methods updates the status line and if the pointer enters
    // something selectable causes it to turn into a hand.
    public boolean handleEvent(Event e)
    {
	if (e.id == Event.MOUSE_MOVE) {
            // Every mouse move is consumed. The status line shows the full URL under the pointer,
            // or a blank.
            IndentedListItem item= level[ROOT].locate(e.x, e.y);
	    String msg = null;
            if (item != null) {
	        String url = (String) item.getItemData();
                if (url != null)
	            msg = HelpPath + url;
            }
            showStatus(msg != null ? msg : " ");
	    boolean usehandcursor = msg != null;
	    // A cursor event is posted only when the hand/normal state changes, not on every move.
	    if (usehandcursor != usinghandcursor) {
		postEvent(new Event(null, Event.ACTION_EVENT, usehandcursor ? 
				    "hand.cursor" : "normal.cursor"));
		usinghandcursor = usehandcursor;
	    }
	    // dont pass up any more events
  	    return true;
	}
        return super.handleEvent(e);	  
    }

    /**
     * Selects the entry whose data matches s and opens its ancestors. Nothing changes when no
     * entry matches.
     */
    private void expandToRoot(String s) 
    {
        IndentedListItem node = level[ROOT].find(s);
	if (node == null) return;
	Object data = node.getItemData();
	if (data == null) return;
	if (data instanceof String) {
	    try {
		// The URL is built only as a check: a malformed one skips the selection.
		URL url = new URL(HelpPath + (String)data);
		level[ROOT].deselectAll();
		node.select();
		expandParent(node);
	     } catch (MalformedURLException e) {
	        showStatus("TableofContents: bad Table of Contents URL");
             } catch (IOException e) {
	         showStatus("Bad Entry: URL Probably doesn't exist.");
	    }
        }
    }

}
