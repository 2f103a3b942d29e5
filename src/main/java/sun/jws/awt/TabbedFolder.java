/*
 * Draws a row of labelled, slanted tabs above a card panel and switches the visible card when a
 * tab is clicked or shown by name. Tabs and cards are registered separately: add registers both,
 * while addTab registers only a label whose card arrives later through addCard or getCard. Per-tab
 * data lives in parallel arrays indexed in insertion order. layout() measures each label, counts
 * how many tabs start inside the width and places the inner panel below the strip. paint and
 * paintTabs walk the same left-to-right positions that mouseClick and isInTab hit-test, using
 * images, fonts and colours that initClass loads once into shared statics.
 */
package sun.jws.awt;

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

import sun.jws.base.Globals;

public
class TabbedFolder extends Panel {
    /**
     * Starting capacity of the per-tab arrays; add and addTab double it, so adding a ninth tab
     * grows them from 8 to 16.
     */
    static final int initialTabs = 8;

    /**
     * Size of the border corner images; cornerWidth also insets the inner panel on the left and
     * right, and cornerHeight at the bottom.
     */
    static final int cornerWidth = 5;
    static final int cornerHeight = 5;

    /**
     * Each border is one outer and one inner pixel line, so the edge constants are their two-pixel
     * sum.
     */
    static final int innerWidth = 1;
    static final int outerWidth = 1;
    static final int edgeWidth = 2;

    static final int innerHeight = 1;
    static final int outerHeight = 1;
    static final int edgeHeight = 2;

    /**
     * Height of the tab strip; the inner panel starts at this y, and clicks above it go to the
     * tabs.
     */
    static final int tabHeight = 25;

    /**
     * Width of each slanted tab side; with tabCornerHeight it sets the slope isInTab uses, 16
     * pixels across 25 rows.
     */
    static final int tabCornerWidth = 16;
    static final int tabCornerHeight = tabHeight;

    /**
     * Tabs start at twice this indent, x = 10, in layout, paintTabs and mouseClick alike.
     */
    static final int leftTabIndent = cornerWidth;

    static final int textLeftMargin = 2;
    static final int textRightMargin = 2;
    static final int textTopMargin = 2;

    /**
     * Shared by every instance and set by initClass; the bold front-font metrics size all labels,
     * back tabs included.
     */
    static Font frontFont;
    static Font backFont;
    static FontMetrics fmFront;
    static int textBaseline;
    /**
     * Colours come from system properties and stay null when a property is absent.
     */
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

    /**
     * Corner and tab-joint images; a null ulCorner is what tells the constructor that initClass
     * has not yet run.
     */
    static Image ulCorner;
    static Image urCorner;
    static Image llCorner;
    static Image lrCorner;
    static Image lFront;
    static Image rFront;
    static Image backFront;
    static Image frontBack;
    static Image lBack;
    static Image rBack;
    static Image backBack;

    /**
     * nCards counts registered tabs; vCards, set by layout, counts those whose left edge starts
     * inside the current width, and only that range is painted and hit-tested.
     */
    int nCards;
    int vCards;
    /**
     * Parallel arrays indexed by tab: display label, tab name (used as card key and action
     * argument), whether a card has been added, and label width plus margins.
     */
    String labels[];
    String actions[];
    boolean cards[];
    /**
     * Holds the cards under a CardLayout; the folder itself has no layout manager, so layout()
     * positions this panel by hand.
     */
    Panel innerPanel;
    int widths[];

    /**
     * Index of the tab drawn in front; it is 0 even before any tab exists.
     */
    int frontCard;

    CardLayout layout;

    /**
     * Name of the shown card; null until the first tab is added.
     */
    String currentFolder;

    public
    TabbedFolder()
    {
        // initClass runs only while ulCorner is null, so if that image cannot be loaded it runs
        // again for every new folder.
        if (ulCorner == null)
            initClass();

        innerPanel = new Panel();
        innerPanel.setLayout(layout = new CardLayout());
        setLayout(null);
        add(innerPanel);

        labels = new String[initialTabs];
        actions = new String[initialTabs];
        cards = new boolean[initialTabs];
        widths = new int[initialTabs];

        innerPanel.setBackground(foreground);
    }

    public static void
    initClass()
    {
        // A throwaway Canvas supplies prepareImage and font metrics before any folder is on
        // screen.
        Canvas canvas = new Canvas();

        ulCorner = image(canvas, "ulc");
        urCorner = image(canvas, "urc");
        llCorner = image(canvas, "llc");
        lrCorner = image(canvas, "lrc");
        lFront = image(canvas, "lfront");
        rFront = image(canvas, "rfront");
        backFront = image(canvas, "bfront");
        frontBack = image(canvas, "fback");
        lBack = image(canvas, "lback");
        rBack = image(canvas, "rback");
        backBack = image(canvas, "bback");

        frontFont = new Font("Helvetica", Font.BOLD, 12);
        backFont = new Font("Helvetica", Font.PLAIN, 12);
        fmFront = canvas.getFontMetrics(frontFont);
        // Example: a 15-pixel font height puts the label baseline at 17, inside the 25-pixel
        // strip.
        textBaseline = textTopMargin + fmFront.getHeight();

        // Color.getColor reads each colour as an integer system property and yields null when the
        // property is missing.
        background =
            Color.getColor("jws.awt.tab.background.color");
        backTab = Color.getColor("jws.awt.tab.backtab.color");
        foreground =
            Color.getColor("jws.awt.tab.foreground.color");
        textColor = Color.getColor("jws.awt.tab.text.color");
        topInner = Color.getColor("jws.awt.tab.topi.color");
        topOuter = Color.getColor("jws.awt.tab.topo.color");
        foldInner = Color.getColor("jws.awt.tab.foldi.color");
        foldOuter =
            Color.getColor("jws.awt.tab.foldo.color");
        leftInner = Color.getColor("jws.awt.tab.lefti.color");
        leftOuter = Color.getColor("jws.awt.tab.lefto.color");
        rightInner = Color.getColor("jws.awt.tab.righti.color");
        rightOuter =
            Color.getColor("jws.awt.tab.righto.color");
        bottomInner = Color.getColor("jws.awt.tab.bottomi.color");
        bottomOuter = Color.getColor("jws.awt.tab.bottomo.color");
    }

    static Image
    image(Canvas c, String nm)
    {
        // Looks up the image under the jws.awt.tab. prefix and, when it is found, starts loading
        // it at once so the first paint need not wait.
        Image im =
            ImageLoader.getImage("jws.awt.tab." + nm);
        if (im != null)
            c.prepareImage(im, null);
        return im;
    }

    public synchronized Component
    add(String name, Component card)
    {
        // Adds the card and its tab in one step, so cards[] is true from the start.
        innerPanel.add(name, card);
        // Grows all four parallel arrays together when they are full, keeping one index per tab.
        if (nCards >= labels.length) {
            String ns[] = new String[2 * labels.length];
            System.arraycopy(labels, 0, ns, 0, labels.length);
            labels = ns;
            ns = new String[labels.length];
            System.arraycopy(actions, 0, ns, 0, actions.length);
            actions = ns;
            boolean nb[] = new boolean[labels.length];
            System.arraycopy(cards, 0, nb, 0, cards.length);
            cards = nb;
            int ni[] = new int[labels.length];
            System.arraycopy(widths, 0, ni, 0, widths.length);
            widths = ni;
        }
        actions[nCards] = name;
        cards[nCards] = true;
        // The label comes from the tab.<name>.text property and falls back to the name itself.
        labels[nCards] =
            Globals.getProperty("tab."+name+".text");
        if (labels[nCards] == null)
            labels[nCards] = actions[nCards];
        ++nCards;

        // The first tab added becomes the front tab and current folder; later additions leave the
        // selection alone.
        if (currentFolder == null) {
            frontCard = 0;
            currentFolder = name;
        }

        // Marks the folder for relayout so that the new tab's width gets measured.
        invalidate();

        return card;
    }

    public synchronized void
    addTab(String name)
    {
        // Registers only a tab; its cards[] entry stays false until addCard matches the name or
        // selectTab fetches the card from getCard.
        if (nCards >= labels.length) {
            String ns[] = new String[2 * labels.length];
            System.arraycopy(labels, 0, ns, 0, labels.length);
            labels = ns;
            ns = new String[labels.length];
            System.arraycopy(actions, 0, ns, 0, actions.length);
            actions = ns;
            boolean nb[] = new boolean[labels.length];
            System.arraycopy(cards, 0, nb, 0, cards.length);
            cards = nb;
            int ni[] = new int[labels.length];
            System.arraycopy(widths, 0, ni, 0, widths.length);
            widths = ni;
        }
        actions[nCards] = name;
        labels[nCards] =
            Globals.getProperty("tab."+name+".text");
        if (labels[nCards] == null)
            labels[nCards] = actions[nCards];
        ++nCards;

        if (currentFolder == null) {
            frontCard = 0;
            currentFolder = name;
        }

        invalidate();
    }

    public synchronized Component
    addCard(String name, Component card)
    {
        // Only the first tab with this name is marked; an unmatched name still adds the card to
        // the inner panel, but without a tab.
        innerPanel.add(name, card);
        for (int i = 0; i < nCards; i++) {
            if (actions[i].equals(name)) {
                cards[i] = true;
                break;
            }
        }
        invalidate();

        return card;
    }

    public synchronized Dimension
    preferredSize()
    {
        // layout() runs first because it fills widths[], which the sum below depends on.
        layout();
        Dimension d = innerPanel.preferredSize();
        // Width of all tabs end to end: one extra slant plus each label width and its slant.
        // Example: labels 40 and 50 wide give 16 + 56 + 66 = 138, then 148 with the indents,
        // unless the inner panel is wider.
        int w = tabCornerWidth;
        for (int i = 0; i < nCards; i++)
            w += widths[i] + tabCornerWidth;
        if (w > d.width)
            d.width = w;
        d.width += 2 * leftTabIndent;
        // Adds the tab strip above and the bottom border below, 25 + 5 = 30 pixels.
        d.height += tabHeight + cornerHeight;
        return d;
    }

    public synchronized Dimension
    minimumSize()
    {
        // Only the inner panel's minimum plus borders and strip counts here; tabs that do not fit
        // are left out by layout rather than widening the folder.
        Dimension d = innerPanel.minimumSize();
        d.height += tabHeight + cornerHeight;
        d.width += 2 * leftTabIndent;
        return d;
    }

    public boolean
    show(String name)
    {
        // Matches by tab name, not label; the first match wins, and an unknown name returns false
        // without changing the selection.
        for (int i = 0; i < nCards; i++) {
            if (actions[i].equals(name)) {
                selectTab(i);
                return true;
            }
        }
        return false;
    }

    public String
    getCurrentFolder()
    {
        return currentFolder;
    }

    public boolean
    action(Event evt, Object arg)
    {
        // A String argument, such as the tab name mouseClick passes, selects that tab.
        if (arg instanceof String) {
            if (show((String)arg))
                return false;
        }
        return false;
    }

    public boolean
    mouseDown(Event evt, int x, int y)
    {
        // A press is handled as a single click with button 0.
        return mouseClick(evt, x, y, 1, 0);
    }

    public boolean
    mouseClick(Event evt, int x, int y, int clickCount, int button)
    {
        // the front tab takes the click first

        if (y >= 0 && y < tabHeight) {
            // Tab positions start at x = 10, matching paintTabs, and advance by label width plus
            // one slant per tab.
            int targetx = 2*cornerWidth;
            int i;
            for (i = 0; i < vCards; i++) {
                if (i != frontCard) {
                    targetx += widths[i] + tabCornerWidth;
                    continue;
                }
                // Neighbouring tabs overlap at their slanted sides, so a click on the front tab is
                // claimed here and needs no action, since that tab is already selected.
                if (isInTab(x, y, targetx, i))
                    return true;
                targetx += widths[i] + tabCornerWidth;
            }

            // tab does not contain mouse. Try others.

            targetx = 2*cornerWidth;
            for (i = 0; i < vCards; i++) {
                if (!isInTab(x, y, targetx, i)) {
                    targetx += widths[i] + tabCornerWidth;
                    continue;
                }
                // The first tab whose shape contains the point is selected through action and
                // show.
                action(evt, actions[i]);
                break;
            }
            // Any click inside the strip is consumed, even one that falls between tabs.
            return true;
        }
        return false;
    }

    public void
    resize(Dimension d)
    {
        super.resize(d);
        // Relays out at once so the inner panel follows the new size.
        layout();
    }

    void
    selectTab(int i)
    {
        // Reselecting the front tab does nothing.
        if (frontCard == i)
            return;
        int oldfront = frontCard;
        // A tab added with addTab gets its card on first selection from getCard; the folder is
        // then enlarged if it no longer meets its minimum size.
        if (!cards[i]) {
            Component card = getCard(actions[i]);
            innerPanel.add(actions[i], card);
            cards[i] = true;
            Dimension d = size();
            Dimension min = minimumSize();
            if (min.width > d.width || min.height > d.height)
                resize(Math.max(d.width, min.width),
                       Math.max(d.height, min.height));
        }
        frontCard = i;
        currentFolder = actions[i];
        // Only the old and new front tabs change appearance, so just those two are repainted, each
        // with its right joint. This happens after frontCard is updated so the joint images match
        // the new state.
        if (isShowing()) {
            Graphics g = getGraphics();
            paintTabs(g, oldfront, oldfront+1);
            paintTabs(g, frontCard, frontCard+1);
            g.dispose();
        }
        // CardLayout switches cards by the same name the tab was registered with.
        layout.show(innerPanel, currentFolder);
    }

    public synchronized Component
    getCard(String name)
    {
        // selectTab asks this for the card of a tab that has none yet; here it returns null.
        return null;
    }

    boolean
    isInTab(int x, int y, int targetx, int i)
    {
        // Left slope: on the top row (y = 0) the tab starts 16 pixels right of targetx and reaches
        // targetx at the bottom. Example: y = 24 gives 1 * 16 / 25 = 0 by integer division.
        int risex =
            targetx + (tabCornerHeight - y) * tabCornerWidth
                / tabCornerHeight;
        if (x < risex)
            return false;
        // The right slope widens downward the same way; at y = 24 the edge is targetx + 16 + width
        // + 15, so each tab is a trapezoid that is wider at the bottom.
        int fallx =
            targetx // includes images
                + tabCornerWidth + widths[i] // tab body
                + y * tabCornerWidth / tabCornerHeight; // right slope
        if (x >= fallx)
            return false;
        return true;
    }

    public void
    layout()
    {
        Dimension d = size();
        // A tab counts as visible if its left edge, starting from x = 10, is still inside the
        // width; widths are measured for every tab regardless.
        int x = 2*leftTabIndent;
        vCards = 0;
        for (int i = 0; i < nCards; i++) {
            if (x < d.width) {
                ++vCards;
            }
            widths[i] =
                fmFront.stringWidth(labels[i]) + textLeftMargin
                    + textRightMargin;
            x += widths[i] + tabCornerWidth;
        }

        // The inner panel sits below the strip, inset by the corner size on the left, right and
        // bottom. Example: a 200 by 150 folder gives a 190 by 120 panel at (5, 25).
        innerPanel.reshape(cornerWidth,
                           tabHeight,
                           d.width - 2*cornerWidth,
                           d.height - tabHeight - cornerHeight);
    }

    public void
    paint(Graphics g)
    {
        // The borders and tabs are implemented split into the
        // four sides and four corners.

        Dimension d = size();
        // Paints the strip background first, then the four corner images, then the bottom border
        // as a body fill and two lines.
        g.setColor(background);
        g.fillRect(0, 0, d.width, tabHeight);
        g.drawImage(ulCorner, 0, tabHeight-edgeHeight, this);
        g.drawImage(urCorner,
                    d.width-cornerWidth, tabHeight-edgeHeight, this);
        g.drawImage(llCorner, 0, d.height-cornerWidth, this);
        g.drawImage(lrCorner, 
                    d.width-cornerWidth, d.height-cornerWidth, this);

        g.setColor(foreground);
        g.fillRect(cornerWidth, d.height-cornerHeight, 
                   d.width-2*cornerWidth, cornerHeight-edgeHeight);
        g.setColor(bottomOuter);
        g.fillRect(cornerWidth, d.height-outerHeight,
                    d.width-2*cornerWidth, outerHeight);
        g.setColor(bottomInner);
        g.fillRect(cornerWidth, d.height-outerHeight-innerHeight,
                    d.width-2*cornerWidth, innerHeight);

        // From here on edgeHeight names this local side length, shadowing the 2-pixel field;
        // the fold fills below name the field explicitly.
        int edgeHeight = d.height-cornerHeight-tabHeight;
        // Side edges begin at y = 28 and run the local edgeHeight down; each side is an outer
        // line, an inner line and a foreground fill up to the corner width.
        int edgey = tabHeight + cornerHeight - innerHeight - outerHeight;
        g.setColor(foreground);
        g.fillRect(edgeWidth, edgey, 
                   cornerWidth-edgeWidth, edgeHeight);
        g.setColor(leftOuter);
        g.fillRect(0, edgey, 
                   outerWidth, edgeHeight);
        g.setColor(leftInner);
        g.fillRect(outerWidth, edgey, innerWidth, edgeHeight);
        g.setColor(rightOuter);
        g.fillRect(d.width-outerWidth, edgey, 
                   outerWidth, edgeHeight);
        g.setColor(rightInner);
        g.fillRect(d.width-outerWidth-innerWidth, edgey,
                   innerWidth, edgeHeight);
        g.setColor(foreground);
        g.fillRect(d.width-cornerWidth, edgey, 
                   cornerWidth-edgeWidth, edgeHeight);

        // fill back of tab area

        int x = 2*cornerWidth;
        // Below the left indent the strip shows background over a two-line fold that continues the
        // border under the back tabs.
        g.setColor(background);
        g.fillRect(cornerWidth, tabHeight-cornerHeight, 
                   cornerWidth, cornerHeight-TabbedFolder.edgeHeight);
        g.setColor(foldInner);
        g.fillRect(cornerWidth, tabHeight-innerHeight, cornerWidth, innerHeight);
        g.setColor(foldOuter);
        g.fillRect(cornerWidth, tabHeight-TabbedFolder.edgeHeight, 
                   cornerWidth, outerHeight);

        // Paints only the visible tabs and returns the x just past the last right joint.
        x = paintTabs(g, 0, vCards);

        // If space remains before the right corner, the fold line is continued up to it.
        if (x <= d.width-cornerWidth-1) {
            g.setColor(background);
            g.fillRect(
                x, tabHeight-cornerHeight, 
                d.width-cornerWidth-x, cornerHeight-TabbedFolder.edgeHeight);
            g.setColor(foldInner);
            g.fillRect(x, tabHeight-innerHeight, d.width-cornerWidth-x, innerHeight);
            g.setColor(foldOuter);
            g.fillRect(
                x, tabHeight-TabbedFolder.edgeHeight, 
                d.width-cornerWidth-x, outerHeight);
        }
    }

    public int
    paintTabs(Graphics g, int start, int end)
    {
        // Walks over the tabs before start to find where start begins, so any single range can be
        // repainted alone.
        int x = 2*leftTabIndent;
        int i;
        for (i = 0; i < start; i++)
            x += tabCornerWidth + widths[i];
        Image lCorner;
        Image rCorner = null;
        Font font;
        for (; i < end; i++) {
            // The front tab uses the bold font and covers the bottom fold with foreground so it
            // merges with the card below; its left joint differs when it is the first tab.
            if (i == frontCard) {
                font = frontFont;
                if (i == 0)
                    lCorner = lFront;
                else
                    lCorner = backFront;
                g.setColor(foreground);
                g.fillRect(x+tabCornerWidth, tabHeight-edgeHeight, 
                           widths[i], edgeHeight);
            }
            else {
                // Back tabs get the plain font, a fold line across their bottom and the back-tab
                // fill; a back tab directly after the front tab uses the front-to-back joint.
                font = backFont;
                if (i == 0)
                    lCorner = lBack;
                else if (frontCard == i-1)
                    lCorner = frontBack;
                else
                    lCorner = backBack;

                // separate each tab with a fold

                g.setColor(foldOuter);
                g.fillRect(
                    x+tabCornerWidth, tabHeight-edgeHeight, 
                    widths[i], outerHeight);
                g.setColor(foldInner);
                g.fillRect(x+tabCornerWidth, tabHeight-innerHeight, widths[i], innerHeight);
                g.setColor(backTab);
            }
            // The joint image spans the slant; the fill colour set above is still current for the
            // body drawn next.
            g.drawImage(lCorner, x, 0, this);
            x += tabCornerWidth;

            // tab body

            g.fillRect(x, outerHeight+innerHeight, 
                       widths[i], tabHeight-outerHeight-innerHeight-edgeHeight);
            g.setColor(textColor);
            g.setFont(font);
            // The label is drawn at the shared baseline, then the two top border lines over the
            // body.
            g.drawString(labels[i], x+textLeftMargin, textBaseline);
            g.setColor(topOuter);
            g.fillRect(x, 0, widths[i], outerHeight);
            g.setColor(topInner);
            g.fillRect(x, outerHeight, widths[i], innerHeight);
            x += widths[i];
        }

        // The closing joint depends on whether the last painted tab is the front one and whether
        // another tab follows. Example: with three tabs and front 1, repainting range 1 to 2 ends
        // with frontBack, the same image tab 2 uses as its left joint.
        if (end == frontCard+1) {
            if (end == nCards)
                rCorner = rFront;
            else
                rCorner = frontBack;
        }
        else {
            if (end == nCards)
                rCorner = rBack;
            else if (end == frontCard)
                rCorner = backFront;
            else
                rCorner = backBack;
        }
        g.drawImage(rCorner, x, 0, this);
        // The returned x includes the right joint, so paint continues the fold from there.
        return x + tabCornerWidth;
    }

    public Panel
    getInnerPanel()
    {
        // Cards added directly to this panel bypass the tab arrays and get no tab.
        return innerPanel;
    }
}
