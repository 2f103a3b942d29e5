package sun.jws.project;

import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Panel;
import java.awt.TextField;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Vector;

import sun.jws.awt.ColumnLayout;
import sun.jws.awt.DirNameUtil;
import sun.jws.awt.EnvVariableException;
import sun.jws.awt.ErrorDialog;
import sun.jws.awt.FilePanel;
import sun.jws.awt.RelativeNameException;
import sun.jws.awt.UserDialog;
import sun.jws.awt.UserLabel;
import sun.jws.awt.UserTextButton;
import sun.jws.base.DocumentController;
import sun.jws.base.Globals;
import sun.jws.base.ProjectList;
import sun.jws.env.BrowserFrame;
import sun.jws.util.FileNameUtil;
import sun.jws.util.LocalName;
import sun.jws.util.MessageUtils;

/**
 * Dialog that creates a new, empty portfolio file and adds it to the portfolios on display.
 */
public class CreatePortfolioDisplay extends UserDialog {
    UserTextButton doitButton;
    UserTextButton closeButton;
    UserTextButton helpButton;
    UserLabel footerMessage;
    BrowserFrame frame;
    FilePanel portfolioPanel;
    DocumentController controller;
    
    public CreatePortfolioDisplay(BrowserFrame frame) {
        super("jws.createportfolio", frame, false);
        this.frame = frame;
	controller = frame.getDocumentController();
        createGUI();
        pack();
    }
        
    void createGUI() {
	setLayout(new ColumnLayout());

	portfolioPanel = new FilePanel(frame, "jws.createportfolio.portfoliolabel", 
		"jws.portfolio.filenameextension", "jws.portfolio.filenameextension", 
		"jws.createportfolio.choosertitle");
    	
	Panel bottomButtons = new Panel();
	bottomButtons.setLayout(new FlowLayout());
	bottomButtons.add(doitButton = new UserTextButton("jws.create"));
	bottomButtons.add(closeButton = new UserTextButton("jws.cancel"));
	bottomButtons.add(helpButton = new UserTextButton("jws.help"));

        Panel footerPanel = new Panel();
        footerPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
	footerPanel.add(footerMessage = new UserLabel("jws.createportfolio.footerlabel"));

	add(portfolioPanel);
	add(bottomButtons);
	add(footerPanel);
	pack();
    }

    /**
     * Returns true only when the file is written and added. On false, the dialog stays open with
     * the reason in the footer.
     */
    public boolean createPortfolio() {
	String portfolio = portfolioPanel.getText(); //file/dir part of new portfolio file
	String portfolioName = null;   // just the name part, used to make url
	
	if (portfolio.length() == 0) {
	    setFooter(Globals.getProperty("jws.portfolio.noportfolio"));
	    return false;
	}

	// ".psf" alone would produce an empty portfolio name.
	if (portfolio.equals(".psf")) {    // only the extension was given
	    setFooter(Globals.getProperty("jws.portfolio.noportfolio"));
	    return false;
	}

	File f = new File(portfolio);
	// Checked before the suffix, so a directory named "x.psf" is reported as a directory.
	if (f.isDirectory()) {
	    setFooter(MessageUtils.subst("jws.portfolio.isdir", portfolio));
	    return false;
	}	

	if (!portfolio.endsWith(".psf")) {
	    setFooter(MessageUtils.subst("jws.portfolio.nosuffix", portfolio));
	    return false;
	}

	// make sure portfolio doesn't already exist

	File portfolioFile = new File(portfolio.lastIndexOf(File.separator) == -1
		? Globals.getProperty("user.home") + File.separator + ".jws" + File.separator + portfolio
		: portfolio);
	if (portfolioFile.exists()) {
	    setFooter(MessageUtils.subst("jws.createportfolio.exists", portfolio));
	    return false;
	}
	
	// portfolio is either a simple name ending in .psf, or a directory and a name.

        // if portfolio is a simple name, we can make its location the default: ~/.jws/portfolio.psf
        // if portfolio is a directory and a name, and the directory does not exist, we make
        // the directory and then put the portfolio in it.
	
	int len = portfolio.length();
	// len-4 strips ".psf". For example, "my.psf" gives name "my" at
	// "file:<user.home>/.jws/my.psf", and "/home/u/pf/my.psf" gives dir "/home/u/pf" with name
	// "my".
	int j = portfolio.lastIndexOf(File.separator);
	if (j == -1) {
	    portfolioName = portfolio.substring(0, len-4);   // no separator, just a name with .psf on end
	    portfolio = "file:" + Globals.getProperty("user.home") + "/.jws/" + portfolio;
	}
	else {
	    String dir = portfolio.substring(0, j);
	    
	    try {
		dir = DirNameUtil.validate(dir);
	    }
	    catch (EnvVariableException e) {
		ErrorDialog.show(frame,
		"Environment variables are not supported in directory names.");
		return false;
	    }
	    catch (RelativeNameException e) {
		ErrorDialog.show(frame, "Please enter a full pathname for the directory");
		return false;
	    }
	    
	    File d = new File(dir);

	    // mkdir creates only the last directory level.
	    if (!d.exists())
	    	d.mkdir();

	    portfolioName = portfolio.substring(j+1, len-4);
	    portfolio = dir + File.separator + portfolioName + ".psf";
	    if (!FileNameUtil.isURL(portfolio))
		portfolio = "file:" + LocalName.replace(portfolio);
	}
	
	// Loop through the portfolios to see if there is one already with the same name.

	if (controller.getPortfolioGlobals() != null) {
            Vector portfolios = controller.getPortfolioGlobals().getPortfolios();
            for (int i=0 ; i < portfolios.size(); i++) {
            	ProjectList portfolioItem = (ProjectList)portfolios.elementAt(i);
            	if (portfolioItem.getName().equals(portfolioName)) {
		    setFooter(MessageUtils.subst("jws.portfolio.inlist", portfolioName));
		    return false;
            	}
            }
	}

	// create a new portfolio
	
	ProjectList portfolioItem = new ProjectList(portfolio);

	File file = null;

	// Write the new portfolio file
	
	try {
		PrintStream pStr = portfolioItem.openForWrite();
		portfolioItem.write(pStr);
	}
	catch (IOException e) {
		setFooter(MessageUtils.subst("jws.portfolio.nowrite", portfolio));
		return false;
	}

	// add the portfolio to the list of projects that we are displaying to the user
	
	return PortfolioUtil.add(portfolioItem, frame, true);
    }
    
    /**
     * Resizes the label to fit the text plus 30 pixels. Sizing is skipped when no font metrics are
     * available.
     */
    void setFooter(String text) {
    	footerMessage.setText(text);
        Font font = footerMessage.getFont();
        if (footerMessage.getFontMetrics(font) != null) {
	    FontMetrics fm = footerMessage.getFontMetrics(font);
	    int width = fm.stringWidth(text) + 30; // pad a little
	    int height = fm.getHeight();
	    footerMessage.reshape(0, footerMessage.location().y, width, height);
        }
    }
    
    /**
     * Each button clears the footer first. Busy is set around the create, and the dialog hides
     * only when the create succeeds.
     */
    public boolean action(Event evt, Object arg) {
	setFooter("");
	if (evt.target == doitButton) {
	    frame.setBusy();
	    if (createPortfolio())
	    	hide();
	    frame.setNotBusy();
	    return true;
	}
	if (evt.target == closeButton) {
	    hide();
	    return true;
	}
	if (evt.target == helpButton) {
            String url = 
                Globals.getProperty("button.jws.createportfolio.help.url");
            if (url != null && url.length() > 0)
                controller.push(url, 0);
            else
                setFooter(Globals.getProperty("jws.createportfolio.nohelp"));
            return true;
	}
	return false;
    }

    /**
     * Closing the window hides the dialog instead of disposing of it. Typing in any text field
     * clears the footer.
     */
    public boolean handleEvent(Event evt) {
	if (evt.id == Event.WINDOW_DESTROY) {
	    hide();
	    return true;
	}
    	if (evt.target instanceof TextField)
    	    footerMessage.setText("");
	return super.handleEvent(evt);
    }
}
