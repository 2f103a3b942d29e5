package sun.jws.web;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * The view node of the layout tree: each view holds its Tag (the HTML element) and is
 * painted by hand into the PagePanel of its Page. Views are linked as first child and
 * next sibling, like Tags. A view is open while content may still be put into it, and is
 * closed by its end tag, by addEndTag(), or when content that it does not take is put
 * after it.
 */
public class TagView {
    public Tag tag;
    public TagView parent;
    public TagView child;
    public TagView sibling;

    /**
     * Page coordinates. For block views y is the top; for FlowViews y is the baseline and
     * ascent the part above it.
     */
    public int x, y, width, height, ascent;

    /**
     * 0 = must be formatted, 1 = formatted, 3 = painted.
     */
    protected int workDone;

    /**
     * True once the view is closed: nothing more is put into it.
     */
    boolean closed;

    public TagView() {
    }

    public TagView(Tag t) {
	tag = t;
    }

    /**
     * Makes the view for a tag name: the class of that name in sun.jws.tags, or an
     * UnknownTagView when there is none.
     */
    public static TagView getInstance(String name, Tag t) {
	TagView v = null;
	try {
	    Object o = Class.forName("sun.jws.tags." + name).newInstance();
	    if (o instanceof TagView)
		v = (TagView)o;
	} catch (Exception e) {
	} catch (LinkageError e) {
	}
	if (v == null)
	    return new UnknownTagView(t);
	v.tag = t;
	return v;
    }

    /**
     * Rebuilds the view of an existing tag under this view (a page made from a
     * Document). The view is placed as put() would place it, and its tag stays where it
     * is.
     */
    TagView cobble(Tag t) {
	TagView v;
	if (t instanceof Text)
	    v = new TextView((Text)t);
	else if (t instanceof Comment)
	    v = new UnknownTagView(t);
	else if (t.isEndTag)
	    v = new EndTagView(t);
	else if ("error".equals(t.name))
	    v = new ErrorTagView(t);
	else
	    v = getInstance(t.name, t);
	place(v).append(v);
	v.closed = true;
	return v;
    }

    /* TREE */

    TagView lastChild() {
	TagView t = child;
	if (t != null)
	    while (t.sibling != null)
		t = t.sibling;
	return t;
    }

    void append(TagView t) {
	t.parent = this;
	t.sibling = null;
	TagView l = lastChild();
	if (l == null)
	    child = t;
	else
	    l.sibling = t;
    }

    /**
     * The Tag of this view or of its nearest ancestor that has one.
     */
    Tag nearestTag() {
	for (TagView v = this; v != null; v = v.parent)
	    if (v.tag != null)
		return v.tag;
	return null;
    }

    /**
     * Appends a child directly, with no context check.
     */
    public void add(TagView t) {
	append(t);
	Tag p = nearestTag();
	if (p != null && t.tag != null && t.tag.parent == null)
	    p.qadd(t.tag);
	invalidateLayout();
    }

    /**
     * The deepest view at the end of the tree that is still open.
     */
    public TagView end() {
	TagView t = this;
	for (;;) {
	    TagView l = t.lastChild();
	    if (l == null || l.closed)
		return t;
	    t = l;
	}
    }

    /**
     * Closes this view: its open last child first, then putFinished() and completed().
     * A root is never left closed, because a Page is reused on reload.
     */
    void close() {
	if (closed)
	    return;
	closed = true;
	TagView l = lastChild();
	if (l != null && !l.closed)
	    l.close();
	putFinished();
	completed();
	if (parent == null)
	    closed = false;
    }

    /**
     * The equivalent of the element's end tag, in code.
     */
    public void addEndTag() {
	synchronized (getSynchObj()) {
	    close();
	}
    }

    /**
     * Closes this view and every ancestor (the end of a parse).
     */
    void finishParse() {
	synchronized (getSynchObj()) {
	    for (TagView v = this; v != null; v = v.parent) {
		if (!v.closed)
		    v.close();
	    }
	}
    }

    /**
     * True when t may go into this view: a category that t fits in is one that this
     * view takes.
     */
    boolean accepts(TagView t) {
	String in[] = encloses(t);
	String fits[] = t.canAppearIn(this);
	if (in == null || fits == null)
	    return false;
	for (int i = 0; i < fits.length; i++)
	    for (int j = 0; j < in.length; j++)
		if (fits[i].equals(in[j]))
		    return true;
	return false;
    }

    static boolean isAnonymousParagraph(TagView t) {
	return t != null && t.tag == null && t.getClass() == Paragraph.class;
    }

    /**
     * The view that t goes into when this view takes it: inline content goes into the
     * open anonymous paragraph (made when needed), other content that is not a block
     * joins an open paragraph, and a block ends it.
     */
    TagView place(TagView t) {
	if (!includeChildrenInLayout() || getParagraph() != null)
	    return this;
	TagView l = lastChild();
	TagView open = (isAnonymousParagraph(l) && !l.closed) ? l : null;
	boolean block = t instanceof StackedView || t instanceof Paragraph;
	if (t.mustBeInParagraph() && !(t instanceof EndTagView)) {
	    if (open == null) {
		open = new Paragraph();
		if (l != null && !l.closed)
		    l.close();
		append(open);
	    }
	    return open;
	}
	if (!block && open != null)
	    return open;
	if (open != null)
	    open.close();
	return this;
    }

    /**
     * Puts a view at this insertion point and returns the next insertion point.
     */
    public TagView put(TagView t) {
	synchronized (getSynchObj()) {
	    if (t instanceof EndTagView)
		return putEndTag(t);

	    // The first open view, from here up, that takes t; the root takes anything.
	    TagView target = this;
	    while (target.parent != null && (target.closed || !target.accepts(t)))
		target = target.parent;

	    // Close the views passed on the way, but leave the target's anonymous
	    // paragraph to place().
	    for (TagView v = this; v != target; v = v.parent) {
		if (!v.closed && !(v.parent == target && isAnonymousParagraph(v)))
		    v.close();
	    }

	    TagView dest = target.place(t);
	    TagView l = dest.lastChild();
	    if (l != null && !l.closed)
		l.close();
	    dest.append(t);
	    Tag p = dest.nearestTag();
	    if (p != null && t.tag != null && t.tag.parent == null)
		p.qadd(t.tag);
	    dest.invalidateLayout();
	    return t;
	}
    }

    /**
     * An end tag closes the nearest open view with its name and everything below it,
     * and the next insertion point is that view's parent. An end tag that matches
     * nothing is dropped.
     */
    TagView putEndTag(TagView t) {
	String name = t.tag.name;
	TagView m = this;
	while (m != null && (m.closed || m.tag == null || !name.equals(m.tag.name)))
	    m = m.parent;
	if (m == null)
	    return this;
	for (TagView v = this; v != m; v = v.parent)
	    if (!v.closed)
		v.close();
	m.close();
	if (m.tag.parent != null)
	    m.tag.qappend(t.tag);
	return (m.parent != null) ? m.parent : m;
    }

    /* HOOKS */

    /**
     * Called when the view is closed, before completed().
     */
    public void putFinished() {
    }

    /**
     * Called when all the children are in.
     */
    public void completed() {
    }

    /**
     * Closes the paragraph open at this level: this one if it is a Paragraph, else the
     * open anonymous paragraph that is its last child.
     */
    public void paragraphBreak(TagView t) {
	if (this instanceof Paragraph) {
	    close();
	    return;
	}
	TagView l = lastChild();
	if (isAnonymousParagraph(l) && !l.closed)
	    l.close();
    }

    public boolean mustBeInParagraph() {
	return true;
    }

    /**
     * Content categories this view takes.
     */
    public String[] encloses(TagView t) {
	return null;
    }

    /**
     * Categories this view fits in, when put into t.
     */
    public String[] canAppearIn(TagView t) {
	return null;
    }

    public boolean includeChildrenInLayout() {
	return parent == null || parent.includeChildrenInLayout();
    }

    public boolean centerText() {
	return parent != null && parent.centerText();
    }

    /* CONTEXT */

    public Page getPage() {
	TagView r = this;
	while (r.parent != null)
	    r = r.parent;
	return (r instanceof Page) ? (Page)r : null;
    }

    public ColumnView getColumn() {
	return (parent != null) ? parent.getColumn() : null;
    }

    public Paragraph getParagraph() {
	return (parent != null) ? parent.getParagraph() : null;
    }

    public GeometryManager getGeometry() {
	return (parent != null) ? parent.getGeometry() : null;
    }

    /**
     * The page lock: the window the page was first shown in, else the page, else this
     * view.
     */
    public Object getSynchObj() {
	Page p = getPage();
	if (p == null)
	    return this;
	return (p.syncObj != null) ? p.syncObj : p;
    }

    public Graphics getGraphics() {
	ColumnView c = getColumn();
	if (c == null)
	    return null;
	return c.getGraphics(x, y - ascent, width, height);
    }

    public int getLeftMargin() {
	return (parent != null) ? parent.getLeftMargin() : 0;
    }

    public int getRightMargin() {
	return (parent != null) ? parent.getRightMargin() : 0;
    }

    public int getTopMargin() {
	return 0;
    }

    public int getBottomMargin() {
	return 0;
    }

    /* LAYOUT AND DRAWING */

    /**
     * This view and its subtree must be formatted again, and its ancestors laid out and
     * drawn again.
     */
    public void invalidate() {
	for (TagView t = child; t != null; t = t.sibling)
	    t.invalidate();
	invalidateLayout();
    }

    /**
     * This view and its ancestors must be laid out and drawn again.
     */
    void invalidateLayout() {
	for (TagView v = this; v != null; v = v.parent)
	    v.workDone = 0;
    }

    public void invalidateChild() {
	for (TagView t = child; t != null; t = t.sibling)
	    t.invalidate();
    }

    public int format() {
	return width;
    }

    public void reformat() {
	if (workDone < 1) {
	    format();
	    workDone = 1;
	}
    }

    public void layout() {
	for (TagView t = child; t != null; t = t.sibling)
	    t.layout();
    }

    /**
     * Formats, lays out, clears and paints this view.
     */
    public void draw() {
	synchronized (getSynchObj()) {
	    reformat();
	    layout();
	    Graphics g = getGraphics();
	    if (g != null) {
		Rectangle va = getColumn().getViewArea();
		g.clearRect(x - va.x, y - ascent - va.y, width, height);
		subPaint(g);
		g.dispose();
	    }
	    workDone = 3;
	}
    }

    public void paint(Graphics g) {
    }

    protected void subPaint(Graphics g) {
	paint(g);
	for (TagView t = child; t != null; t = t.sibling)
	    t.subPaint(g);
    }

    public TagView findTag(int x, int y) {
	return this;
    }

    /**
     * Passes the "ended in a space" flag through the children in order.
     */
    public boolean cleanWhiteSpace(boolean endsInSpace) {
	for (TagView t = child; t != null; t = t.sibling)
	    endsInSpace = t.cleanWhiteSpace(endsInSpace);
	return endsInSpace;
    }

    /**
     * Each view sets its part of the style, innermost first; the root fills what is
     * still unset from the page and makes the font.
     */
    public void getTextStyle(TextStyle s) {
	if (parent != null) {
	    parent.getTextStyle(s);
	    return;
	}
	Page p = (this instanceof Page) ? (Page)this : null;
	if (s.fontName == null)
	    s.fontName = (p != null && p.defaultFontName != null) ? p.defaultFontName : "TimesRoman";
	if (s.fontSize == 0)
	    s.fontSize = (p != null && p.defaultFontSize != null) ? p.defaultFontSize.intValue() : 12;
	if (s.textColor == null)
	    s.textColor = (p != null && p.textColor != null) ? p.textColor : Color.black;
	s.font = new Font(s.fontName, s.fontStyle, s.fontSize);
    }

    /**
     * A colour attribute, #RRGGBB or bare hex; null when absent or malformed.
     */
    public Color colorAttr(String name) {
	if (tag == null || tag.attributes == null)
	    return null;
	String s = (String)tag.attributes.get(name);
	if (s == null)
	    return null;
	s = s.trim();
	if (s.startsWith("#"))
	    s = s.substring(1);
	try {
	    return new Color(Integer.parseInt(s, 16));
	} catch (NumberFormatException e) {
	    return null;
	}
    }

    /* EVENTS */

    public boolean handleEvent(String evt, Object arg1, Object arg2) {
	return false;
    }

    public void broadcastEvent(String evt) {
	broadcastEvent(evt, null, null);
    }

    public void broadcastEvent(String evt, Object arg1) {
	broadcastEvent(evt, arg1, null);
    }

    /**
     * Sends the event to this view and then down to each child; a view that handles it
     * stops the walk below itself only.
     */
    public void broadcastEvent(String evt, Object arg1, Object arg2) {
	if (handleEvent(evt, arg1, arg2))
	    return;
	TagView t = child;
	while (t != null) {
	    TagView next = t.sibling;
	    t.broadcastEvent(evt, arg1, arg2);
	    t = next;
	}
    }

    public String toString() {
	String n = getClass().getName();
	return n + "[" + (tag == null ? "" : tag.name) + "," + x + "," + y + "," + width + "x" + height + "]";
    }
}
