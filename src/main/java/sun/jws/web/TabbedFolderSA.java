package sun.jws.web;

import java.awt.Canvas;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;

import sun.jws.awt.ImageLoader;
import sun.jws.base.Globals;

/**
 * Draws a row of labelled tabs above an inner CardLayout panel. The images, fonts and colors are
 * static, shared by every instance and loaded once. A tab may be added without a card; getCard
 * supplies the card the first time that tab is selected.
 */
public class TabbedFolderSA extends SuperApplet {

    /* GLOBAL VALUES */

    static final int initialTabs = 8;

    // Width and height of corner images
    static final int cornerWidth  = 5;
    static final int cornerHeight = 5;

    // Inner, outer and edge widths -- irregularly shaped corner
    // images are used.
    static final int innerWidth  = 1;
    static final int outerWidth  = 1;
    static final int edgeWidth   = 2;
    static final int innerHeight = 1;
    static final int outerHeight = 1;
    static final int edgeHeight  = 2;

    // Height of the tab row and width of the tab corner images
    static final int tabHeight      = 25;
    static final int tabCornerWidth = 16;

    // Height of the tab corner images
    static final int tabCornerHeight = 25;

    /**
     * The first tab starts at leftTabIndent + cornerWidth = 5 + 5 = 10 pixels from the left.
     */
    static final int leftTabIndent = cornerWidth;

    // Extra spaces for text
    static final int textLeftMargin  = 2;
    static final int textRightMargin = 2;
    static final int textTopMargin   = 2;

    // Fonts, etc
    static Font frontFont;
    static Font backFont;
    static FontMetrics fmFront;
    static int textBaseline;

    // Colors
    static Color background;
    static Color backTab;
    static Color foreground;
    static Color textColor;

    static Color topInner;
    static Color topOuter;
    static Color leftInner;
    static Color leftOuter;
    static Color rightInner;
    static Color rightOuter;
    static Color bottomInner;
    static Color bottomOuter;
    static Color foldInner;
    static Color foldOuter;

    // Corners
    static Image ulCorner;
    static Image urCorner;
    static Image llCorner;
    static Image lrCorner;

    // Tab corners
    static Image lFront;
    static Image rFront;
    static Image backFront;
    static Image frontBack;
    static Image lBack;
    static Image rBack;
    static Image backBack;

    /* INSTANCE VALUES */

    // Number of tabs added
    int nCards;

    // Number of visible tabs
    int vCards;

    // Labels to draw on tabs (and tab "names")
    String labels[];

    // Actions (names) to perform when tab is selected
    String actions[];

    // Whether card has been instantiated, or is just a placeholder
    boolean cards[];

    // Inner panel and layout
    Panel innerPanel;

    // Tab widths
    int widths[];

    // Currently selected tab
    int frontCard;

    // Layout
    CardLayout layout;

    // Name of front folder
    String currentFolder;

    /* METHODS */

    public TabbedFolderSA() {
	// Grab various images, colors, etc, but only the first time
	// through.
	if (ulCorner == null)
	    initClass();

	// This panel has no layout manager, so layout() places innerPanel below the tab row by hand.
	innerPanel = new Panel();
	innerPanel.setLayout(layout = new CardLayout());
	setLayout(null);
	add(innerPanel);
	// These four arrays run in parallel: index i in each describes the same tab. They start with
	// room for 8 tabs and are grown together by add and addTab.
	labels  = new String[initialTabs];
	actions = new String[initialTabs];
	cards   = new boolean[initialTabs];
	widths  = new int[initialTabs];

	// An empty card shows the foreground color.
	innerPanel.setBackground(foreground);
    }

    //
    // Initialize class -- grab images, etc.  Called when the first
    //			   panel is constructed.
    //
    public static void initClass() {
	// The canvas is never shown. It only supplies font metrics and a target for prepareImage.
	Canvas canvas = new Canvas();	// dummy component.

	// Grab images, calling prepareImage to start loading them
	ulCorner = image(canvas, "ulc");
	urCorner = image(canvas, "urc");
	llCorner = image(canvas, "llc");
	lrCorner = image(canvas, "lrc");

	// Tabs
	lFront = image(canvas, "lfront");
	rFront = image(canvas, "rfront");
	backFront = image(canvas, "bfront");
	frontBack = image(canvas, "fback");
	lBack = image(canvas, "lback");
	rBack = image(canvas, "rback");
	backBack = image(canvas, "bback");

	// Font for fore/background tabs
	frontFont = new Font("Helvetica", Font.BOLD, 12);
	backFont = new Font("Helvetica", Font.PLAIN, 12);
	fmFront = canvas.getFontMetrics(frontFont);
	// The baseline is 2 plus the bold font's height. paintTabs uses it as the y for every label.
	textBaseline = textTopMargin + fmFront.getHeight();

	// Colors
	background = Color.getColor("jws.awt.tab.background.color");
	backTab = Color.getColor("jws.awt.tab.backtab.color");
	foreground = Color.getColor("jws.awt.tab.foreground.color");
	textColor = Color.getColor("jws.awt.tab.text.color");
	topInner = Color.getColor("jws.awt.tab.topi.color");
	topOuter = Color.getColor("jws.awt.tab.topo.color");
	foldInner = Color.getColor("jws.awt.tab.foldi.color");
	foldOuter = Color.getColor("jws.awt.tab.foldo.color");
	leftInner = Color.getColor("jws.awt.tab.lefti.color");
	leftOuter = Color.getColor("jws.awt.tab.lefto.color");
	rightInner = Color.getColor("jws.awt.tab.righti.color");
	rightOuter = Color.getColor("jws.awt.tab.righto.color");
	bottomInner = Color.getColor("jws.awt.tab.bottomi.color");
	bottomOuter = Color.getColor("jws.awt.tab.bottomo.color");
    }

    //
    // Load a tab image and start preparing it.
    //
    static Image image(Canvas c, String nm) {
	Image im;
	// getImage may return null. Preparing starts only for a real image, and null is returned as it
	// is.
	im = ImageLoader.getImage("jws.awt.tab." + nm);
	if (im != null)
	    c.prepareImage(im, null);
	return im;
    }

    //
    // Add a card.  This is similar (but not identical to)
    // the add() method in CardLayout.  Uses the current
    // instance of CardLayout to do its work.
    //
    public synchronized Component add(String name, Component card) {
	innerPanel.add(name, card);
	// labels is doubled first (for example 8 to 16), and the other arrays are sized from the new
	// labels.length. The order keeps all four arrays the same length.
	if (nCards >= labels.length) {
	    { // expand labels
		String[] ns = new String[2*labels.length];
		System.arraycopy(labels, 0, ns, 0, labels.length);
		labels = ns;
	    }
	    { // expand actions
		String[] ns = new String[labels.length];
		System.arraycopy(actions, 0, ns, 0, actions.length);
		actions = ns;
	    }
	    { // expand cards
		boolean[] nb = new boolean[labels.length];
		System.arraycopy(cards, 0, nb, 0, cards.length);
		cards = nb;
	    }
	    { // expand widths
		int[] ni = new int[labels.length];
		System.arraycopy(widths, 0, ni, 0, widths.length);
		widths = ni;
	    }
	}
	actions[nCards] = name;
	cards[nCards] = true;
	// The label comes from property "tab.<name>.text" and falls back to the name. actions keeps
	// the name itself for show() and the CardLayout.
	labels[nCards] = Globals.getProperty("tab." + name + ".text");
	if (labels[nCards] == null)
	    labels[nCards] = actions[nCards];
	nCards++;
	// Only the first tab added becomes the front tab. Later additions never change the selection.
	if (currentFolder == null) {
	    frontCard = 0;
	    currentFolder = name;
	}
	invalidate();
	return card;
    }

    //
    // Add a tab that has no associated Card (yet).  The card is
    // requested from getCard() when the tab is first selected.
    //
    public synchronized void addTab(String name) {
	// This grows the arrays the same way as add(). cards[nCards] stays false, so selectTab will
	// ask getCard for the component.
	if (nCards >= labels.length) {
	    { // expand labels
		String[] ns = new String[2*labels.length];
		System.arraycopy(labels, 0, ns, 0, labels.length);
		labels = ns;
	    }
	    { // expand actions
		String[] ns = new String[labels.length];
		System.arraycopy(actions, 0, ns, 0, actions.length);
		actions = ns;
	    }
	    { // expand cards
		boolean[] nb = new boolean[labels.length];
		System.arraycopy(cards, 0, nb, 0, cards.length);
		cards = nb;
	    }
	    { // expand widths
		int[] ni = new int[labels.length];
		System.arraycopy(widths, 0, ni, 0, widths.length);
		widths = ni;
	    }
	}
	actions[nCards] = name;
	labels[nCards] = Globals.getProperty("tab." + name + ".text");
	if (labels[nCards] == null)
	    labels[nCards] = actions[nCards];
	nCards++;
	if (currentFolder == null) {
	    frontCard = 0;
	    currentFolder = name;
	}
	invalidate();
    }

    //
    // Add a card for a tab that was added earlier.
    //
    public synchronized Component addCard(String name, Component card) {
	innerPanel.add(name, card);
	// Only the first tab with a matching name is marked. If no tab matches, the card is still
	// added to innerPanel.
	for (int i = 0; i < nCards; i++) {
	    if (actions[i].equals(name)) {
		cards[i] = true;
		break;
	    }
	}
	invalidate();
	return card;
    }

    //
    // layout.preferredSize
    //
    public synchronized Dimension preferredSize() {
	// layout() runs first so widths[] matches the current labels. Example: tabs 40 and 60 wide
	// give w = 16 + 56 + 76 = 148, then 10 more for the side borders.
	layout();
	Dimension d = innerPanel.preferredSize();
	int w = tabCornerWidth;	// closing corner of the last tab
	for (int i = 0; i < nCards; i++) {
	    w += widths[i] + tabCornerWidth;
	}
	if (w > d.width)
	    d.width = w;
	d.width += 2*cornerWidth;
	d.height += tabCornerHeight+cornerHeight;
	return(d);
    }

    //
    // layout.minimumSize
    //
    public synchronized Dimension minimumSize() {
	// The tab row's width is ignored. Only the side borders and the tab and bottom heights are
	// added.
	Dimension d = innerPanel.minimumSize();
	// Tabs are not checked for fit.
	d.height += tabCornerHeight+cornerHeight;
	d.width += 2*cornerWidth;
	return(d);
    }

    //
    // layout.show
    //
    public boolean show(String name) {
	// A name with no tab returns false and leaves the selection unchanged.
	for (int i = 0; i < nCards; i++) {
	    if (actions[i].equals(name)) {
		selectTab(i);
		return true;
	    }
	}
	return false;
    }

    //
    // Return name of bound folder
    //
    public String getCurrentFolder() {
	return currentFolder;
    }

    //
    // action
    //
    public boolean action(Event evt, Object arg) {
	// Both paths return false. The selection is changed only as a side effect of show().
	if ((arg instanceof String) && show((String)arg))
	  return false;
	return false;
    }

    //
    // mouseDown
    //
    public boolean mouseDown(Event evt, int x, int y) {
	return mouseClick(evt, x, y, 1, 0);
    }

    //
    // mouseClick
    //
    public boolean mouseClick(Event evt, int x, int y, int clickCount,
			      int button)
    {
	// Click in tab area, or elsewhere?
	if (y < 0 || y >= tabHeight)
	    return false;

	// Look for click in the front tab first.
	int targetx = leftTabIndent + cornerWidth;
	int i;
	for (i = 0; i < vCards; i++) {
	    if (i == frontCard && isInTab(x,y,targetx,i)) {
		return true;
	    }
	    targetx += widths[i] + tabCornerWidth;
	}

	// Look for click in tab.
	targetx = leftTabIndent + cornerWidth;
	for (i = 0; i < vCards; i++) {
	    if (isInTab(x,y,targetx,i)) {
		action(evt, actions[i]);
		break;
	    }
	    targetx += widths[i] + tabCornerWidth;
	}
	// Any click inside the tab row is consumed, even one that misses every tab.
	return true;
    }

    //
    // Select a tab by making it the current one and then doing
    // the redisplay.
    //
    void selectTab(int i) {
	// Reselecting the front tab does nothing: no repaint and no call to getCard.
	if (frontCard == i)
	    return;
	int oldfront = frontCard;

	// If the tab has no card yet, attempt to grab
	// a component for it.
	if (!cards[i]) {
	    Component card = getCard(actions[i]);
	    // Add it in, resizing if needed.
	    innerPanel.add(actions[i], card);
	    cards[i] = true;
	    // A newly added card may need more room, so the panel grows to at least minimumSize, never
	    // shrinking.
	    Dimension d = size();
	    Dimension min = minimumSize();
	    if (min.width > d.width || min.height > d.height) {
		resize(new Dimension(Math.max(d.width,min.width),
				     Math.max(d.height,min.height)));
	    }
	}
	// paintTabs chooses corner images from frontCard, so frontCard must change before the repaint
	// below.
	frontCard = i;
	currentFolder = actions[i];

	// Repaint tabs if showing
	if (isShowing()) {
	    Graphics g = getGraphics();
	    // Only the old and new front tabs are redrawn. Each call paints one tab plus the corner to
	    // its right.
	    paintTabs(g,oldfront,oldfront+1);
	    paintTabs(g,frontCard,frontCard+1);
	    g.dispose();
	}

	// Show the folder -- done AFTER changing the front tab.
	layout.show(innerPanel, currentFolder);
    }

    //
    // Get a component for a tab that has no card yet; called
    // lazily when the tab is selected.
    //
    public synchronized Component getCard(String name) {
	// Overridden by subclasses.
	return null;
    }

    //
    // See if a point is in a particular tab at the given x position.
    //
    boolean isInTab(int x, int y, int targetx, int i) {
	// Check for start in foreground tab border
	int risex  = targetx + ((tabCornerHeight - y) *
				tabCornerWidth/tabCornerHeight);
	if (x < risex)
	    return false;

	// Check for start in background tab border -- for back
	// tabs, the border gets "bigger" the farther up the tab.
	int fallx = targetx + tabCornerWidth + widths[i] +
	    (y*tabCornerWidth/tabHeight);
	if (x >= fallx)
	    return false;
	return true;
    }

    //
    // layout()
    //
    public void layout() {
	// Widths always use the bold front font, so a tab's width does not change when it is selected.
	// A tab counts as visible when it starts left of the panel's width, even if it is clipped.
	// Example: a 30-pixel label gives a width of 34.
	Dimension d = size();
	int x = leftTabIndent + cornerWidth;
	vCards = 0;
	for (int i = 0; i < nCards; i++) {
	    if (x < d.width)
		vCards++;
	    widths[i] = fmFront.stringWidth(labels[i]) +
	    		textLeftMargin + textRightMargin;
	    x += widths[i] + tabCornerWidth;
	}
	// innerPanel sits at (5, 25) and is 10 narrower and 30 shorter than this panel.
	innerPanel.reshape(cornerWidth, tabHeight,
			   d.width - 2*cornerWidth,
			   d.height - tabCornerHeight-cornerHeight);
    }

    //
    // Paint
    //
    public void paint(Graphics g) {
	Dimension d = size();

	/* Corners */

	// erase the tab area
	g.setColor(background);
	g.fillRect(0, 0, d.width, tabHeight);
	// corner edges
	g.drawImage(ulCorner, +0, tabHeight-edgeHeight, this);
	g.drawImage(urCorner, d.width-cornerWidth, tabHeight-edgeHeight, this);
	g.drawImage(llCorner, +0, d.height-cornerHeight, this);
	g.drawImage(lrCorner, d.width-cornerWidth, d.height-cornerHeight, this);

	// From here to the end of paint, this local variable hides the static edgeHeight, so later
	// uses mean the side-edge length.
	int edgeHeight;
	int edgey;

	/* Bottom Edge */

	// bottom foreground
	g.setColor(foreground);
	g.fillRect(cornerWidth,
		   d.height-cornerHeight,
		   d.width-2*cornerWidth,
		   innerWidth+edgeWidth);
	// bottom outer edge
	g.setColor(bottomOuter);
	g.fillRect(cornerWidth,
		   d.height-1,
		   d.width-2*cornerWidth,
		   1);
	// bottom inner edge
	g.setColor(bottomInner);
	g.fillRect(cornerWidth,
		   d.height-innerWidth-outerWidth,
		   d.width-2*cornerWidth,
		   innerWidth);

	/* Left and Right Edges */

	// left foreground
	edgeHeight = d.height - cornerHeight - tabHeight;
	edgey = tabHeight+cornerHeight-innerHeight-outerHeight;
	g.setColor(foreground);
	g.fillRect(innerWidth+outerWidth,
		   edgey,
		   cornerWidth-innerWidth-outerWidth,
		   edgeHeight);
	// left outer edge
	g.setColor(leftOuter);
	g.fillRect(0,
		   edgey,
		   outerWidth,
		   edgeHeight);
	// left inner edge
	g.setColor(leftInner);
	g.fillRect(outerWidth,
		   edgey,
		   innerWidth,
		   edgeHeight);
	// right outer edge
	g.setColor(rightOuter);
	g.fillRect(d.width-outerWidth,
		   edgey,
		   outerWidth,
		   edgeHeight);
	// right inner edge
	g.setColor(rightInner);
	g.fillRect(d.width-innerWidth-outerWidth,
		   edgey,
		   innerWidth,
		   edgeHeight);
	// right foreground
	g.setColor(foreground);
	g.fillRect(d.width-cornerWidth,
		   edgey,
		   cornerWidth-innerWidth-outerWidth,
		   edgeHeight);

	/* "Fold" between tabs and interior */

	// clear the fold left of the first tab
	int x = leftTabIndent + cornerWidth;
	g.setColor(background);
	g.fillRect(cornerWidth,
		   tabHeight-cornerHeight,
		   cornerWidth,
		   cornerHeight-TabbedFolderSA.edgeHeight);
	// fold "lines"
	g.setColor(foldInner);
	g.fillRect(cornerWidth,
		   tabHeight-innerHeight,
		   cornerWidth,
		   1);
	g.setColor(foldOuter);
	g.fillRect(cornerWidth,
		   tabHeight-TabbedFolderSA.edgeHeight,
		   cornerWidth,
		   1);

	// paint the visible tabs; each is drawn over the ones before it.
	x = paintTabs(g, 0, vCards);

	if (x <= d.width - cornerWidth - 1) {
	    g.setColor(background);
	    g.fillRect(x,
		       tabHeight-cornerHeight,
		       d.width - cornerWidth - x,
		       cornerHeight-TabbedFolderSA.edgeHeight);
	    // fold edges
	    g.setColor(foldInner);
	    g.fillRect(x,
		       tabHeight-innerHeight,
		       d.width - cornerWidth - x,
		       1);
	    g.setColor(foldOuter);
	    g.fillRect(x,
		       tabHeight-TabbedFolderSA.edgeHeight,
		       d.width - cornerWidth - x,
		       1);
	}
    }

    /**
     * Paints tabs in [start, end) and then one right corner. Returns the x just past that corner.
     * The first tab's x is the sum of the earlier widths plus 16 for each earlier tab.
     */
    public int paintTabs(Graphics g, int start, int end) {
	// Find the x position of the first tab to draw
	int x = leftTabIndent + cornerWidth;
	int i;
	for (i = 0; i < start; i++) {
	    x += tabCornerWidth + widths[i];
	}

	Image rCorner = null;
	for (; i < end; i++) {
	    Font font;
	    Image lCorner;
	    // The color set in each branch (foreground for the front tab, backTab for the others) is
	    // also used for the ribbon fill below. The front tab's bottom strip joins it to the panel.
	    if (i == frontCard) {
		font = frontFont;
		if (i == 0)
		    lCorner = lFront;
		else
		    lCorner = backFront;
		g.setColor(foreground);
		g.fillRect(x+tabCornerWidth,
			   tabHeight-edgeHeight,
			   widths[i],
			   edgeHeight);
	    } else {
		font = backFont;
		// The first tab's left corner is lFront or lBack. Otherwise the corner depends on whether
		// this tab or the one before it is the front tab.
		if (i == 0)
		    lCorner = lBack;
		else if (frontCard == i-1)
		    lCorner = frontBack;
		else
		    lCorner = backBack;
		// back tab folds
		g.setColor(foldOuter);
		g.fillRect(x+tabCornerWidth,
			   tabHeight-edgeHeight,
			   widths[i],
			   outerHeight);
		g.setColor(foldInner);
		g.fillRect(x+tabCornerWidth,
			   tabHeight-innerHeight,
			   widths[i],
			   innerHeight);
		g.setColor(backTab);
	    }
	    // left corner + solid ribbon
	    g.drawImage(lCorner, x, 0, this);
	    x += tabCornerWidth;
	    // Here edgeHeight is the static 2, so the ribbon fills y = 2 to 23.
	    g.fillRect(x, edgeHeight, widths[i],
		       tabHeight-2*edgeHeight);
	    // text
	    g.setColor(textColor);
	    g.setFont(font);
	    g.drawString(labels[i], x+textLeftMargin, textBaseline);
	    // top edges
	    g.setColor(topOuter);
	    g.fillRect(x, outerHeight-outerWidth, widths[i], outerWidth);
	    g.setColor(topInner);
	    g.fillRect(x, outerHeight, widths[i], innerWidth);
	    x += widths[i];
	}
	// The right corner depends on whether the last drawn tab or the next one is in front, and on
	// whether nothing follows.
	if (end == frontCard+1) {
	    if (end == nCards)
		rCorner = rFront;
	    else
		rCorner = frontBack;
	} else {
	    if (end == nCards)
		rCorner = rBack;
	    else if (end == frontCard)
		rCorner = backFront;
	    else
		rCorner = backBack;
	}
	g.drawImage(rCorner, x, 0, this);
	return x + tabCornerWidth;
    }

    public Panel getInnerPanel() {
	return innerPanel;
    }
}
