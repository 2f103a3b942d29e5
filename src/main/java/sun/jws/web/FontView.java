package sun.jws.web;

/**
 * This view is used to render a FONT tag.
 */
public class FontView extends FlowView {

    public FontView() {
	super(null);
    }

    static final String context[] =
	{ "text" };

    /**
     * Only text is accepted inside, whatever view is asked about.
     */
    public String[] encloses(TagView t) {
	return context;
    }

    static final String fits[] =
	{ "font", "phrase", "text", "pre.content" };

    public String[] canAppearIn(TagView t) {
	return fits;
    }
}
