/*
 * Dialog from the File menu that imports an existing portfolio given as a local file or a URL. The
 * Import button runs importPortfolio, which checks the entry, refuses a portfolio whose name is
 * already listed, reads the file and adds it through PortfolioUtil; the dialog hides only when
 * that succeeds. Errors go to a footer label that is resized to fit its text and cleared on each
 * button action, on text-field events and whenever the dialog is shown.
 */
package sun.jws.project;

import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextField;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import sun.jws.awt.ColumnLayout;
import sun.jws.awt.DirNameUtil;
import sun.jws.awt.FileOrUrlPanel;
import sun.jws.awt.UserDialog;
import sun.jws.awt.UserLabel;
import sun.jws.awt.UserTextButton;
import sun.jws.base.DocumentController;
import sun.jws.base.Globals;
import sun.jws.base.ProjectList;
import sun.jws.env.BrowserFrame;
import sun.jws.util.MessageUtils;

/**
 *  Import portfolio display for File menu import portfolio
 */

public class ImportPortfolioDisplay extends UserDialog {
    UserTextButton doitButton;
    UserTextButton closeButton;
    UserTextButton helpButton;
    UserLabel footerMessage;

    /**
     * Supplies the typed name and whether it denotes a file or a URL; importPortfolio reads both.
     */
    FileOrUrlPanel portfolioPanel;

    BrowserFrame frame;
    DocumentController controller;

    /**
     * Constructor
     */
    public ImportPortfolioDisplay(BrowserFrame frame) {
	super("jws.importportfolio", frame, false);

	this.frame = frame;
	this.controller = frame.getDocumentController();

	createGUI();
	pack();
    }

    /**
     * GUI creation method
     */

    void createGUI() {
	setLayout(new ColumnLayout());

	portfolioPanel = new FileOrUrlPanel(
	    frame,
	    "jws.importportfolio.portfoliolabel",
	    "jws.portfolio.filenameextension",
	    "jws.portfolio.filenameextension",
	    "jws.importportfolio.choosertitle");

        Panel pN;
        Panel footerPanel;

        /* Panel with import, cancel and help buttons */

        pN = new Panel();
        pN.setLayout(new FlowLayout());
        pN.add(doitButton = new UserTextButton("jws.import"));
	pN.add(closeButton = new UserTextButton("jws.cancel"));
	pN.add(helpButton = new UserTextButton("jws.help"));

        footerPanel = new Panel();
        footerPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        footerPanel.add(footerMessage =
            new UserLabel("jws.importportfolio.footerlabel"));

        add(portfolioPanel);
        add(pN);
        add(footerPanel);
        pack();
    }

    /*
     * Main import portfolio method
     */

    public boolean importPortfolio() {
	int i;
	String portfolio = portfolioPanel.getText();

	if (portfolio.length() == 0) {
	    setFooter(Globals.getProperty("jws.portfolio.noportfolio"));
	    return false;
	}

	if (!portfolio.endsWith(Globals.getProperty("jws.portfolio.filenameextension"))) {
	    setFooter(Globals.getProperty("jws.portfolio.nosuffix"));
	    return false;
	}

	if (portfolioPanel.isFile()) {
	    // For a file, the directory part is checked through DirNameUtil.validate and rejoined with
	    // the remainder, which keeps its leading separator; a null result returns false without
	    // setting a footer here.
	    i = portfolio.lastIndexOf(File.separator);
	    if (i > 0) {
		String dir = DirNameUtil.validate(portfolio.substring(0, i), frame);
		if (dir == null) {
		    return false;
		}
		portfolio = dir + portfolio.substring(i);
	    }

	    File f = new File(portfolio);
	    if (!f.exists()) {
		setFooter(MessageUtils.subst("jws.importportfolio.noexist",
		    portfolio));
		return false;
	    }
	} else {
	    try {
		// For a URL only the syntax is checked by constructing it; whether it can be fetched is
		// found out when the portfolio is read.
		new URL(portfolio);
	    } catch (MalformedURLException e) {
		setFooter(e.getMessage());
		return false;
	    }
	}

	int len = portfolio.length();
	// The portfolio name lies between the last separator, a slash for URLs, and the last four
	// characters, so /u/demo.jpf gives demo.
	i = portfolio.lastIndexOf(portfolioPanel.isFile() ? File.separator : "/");
	String portfolioName = portfolio.substring(i+1, len-4);

	// A portfolio whose name matches one already held in the controller's portfolio globals is
	// refused; with no globals the check is skipped.
	if (controller.getPortfolioGlobals() != null) {
	    Vector v = controller.getPortfolioGlobals().getPortfolios();
	    for (i=0; i<v.size(); i++) {
		ProjectList portfolioItem = (ProjectList) v.elementAt(i);
		if (portfolioItem.getName().equals(portfolioName)) {
		    setFooter(MessageUtils.subst("jws.portfolio.inlist",
			portfolio));
		    return false;
		}
	    }
	}

	BufferedInputStream in = null;
	// The portfolio is read in full before it is added, so a file that fails to read never reaches
	// the list.
	ProjectList portfolioItem = new ProjectList(portfolio);
	try {
	    in = portfolioItem.openForRead();
	    portfolioItem.read(in);
	} catch (IOException e) {
	    setFooter(MessageUtils.subst("jws.importportfolio.noread",
		portfolio));
	    return false;
	}

	if (PortfolioUtil.add(portfolioItem, frame, false)) {
	    return true;
	}
	return false;
    }

    /*
     * Show this modeless dialog in the middle of the parent frame
     */

    public synchronized void show() {
	setFooter("");
	Rectangle bounds = getParent().bounds();
	Rectangle abounds = bounds();

	// Centres the dialog over its parent: with the parent at x 100 and 600 wide and the dialog 200
	// wide, x becomes 100 + (600 - 200) / 2 = 300, and y is worked out the same way.
	move(bounds.x + (bounds.width - abounds.width)/2,
	    bounds.y + (bounds.height - abounds.height)/2);

	super.show();
    }

    /*
     * Set footer text for error messages
     */

    void setFooter(String text) {
	footerMessage.setText(text);
        Font font = footerMessage.getFont();
        if (footerMessage.getFontMetrics(font) != null) {
            FontMetrics fm = footerMessage.getFontMetrics(font);
            // The label is stretched to the text width plus 30 pixels and to the font height,
            // keeping its vertical position, so the whole message can show.
            int width = fm.stringWidth(text)+30;
            int height = fm.getHeight();
            footerMessage.reshape(0, footerMessage.location().y, width, height);
        }
    }

    /*
     * Main event handler
     */

    public boolean action(Event evt, Object what) {
	setFooter("");

	/* Handle importing of portfolio file or url */

	if (evt.target == doitButton) {
	    // The frame is marked busy around the import, and the dialog stays open on failure so the
	    // footer error remains visible.
	    frame.setBusy();
	    if (importPortfolio()) hide();
	    frame.setNotBusy();
	    return true;
	}

	/* Handle cancel request */

	if (evt.target == closeButton) {
	    hide();
	    return true;
	}

	/* Handle help button */

	if (evt.target == helpButton) {
	    // Help opens a property-supplied URL through the controller, or shows a footer message
	    // when none is configured.
	    String url = Globals.getProperty("button.jws.importportfolio.help.url");
	    if (url != null && url.length() > 0) {
		controller.push(url, 0);
	    } else {
		setFooter(Globals.getProperty("jws.importportfolio.nohelp"));
	    }
	    return true;
	}

	return false;
    }

    public boolean handleEvent(Event evt) {
	/* Handle window destroy events */

	if (evt.id == Event.WINDOW_DESTROY) {
	    hide();
	    return true;
	}

	/* Clear import errors on text field events */

	if (evt.target instanceof TextField) footerMessage.setText("");

	return super.handleEvent(evt);
    }

}
