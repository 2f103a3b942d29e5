package sun.jws.web;

/**
 * This view is used to render an invalid HTML tag.
 */
class ErrorTagView extends TagView {

    ErrorTagView(String s) {
	super(new Tag("error"));
	tag.rawData = s;
    }

    ErrorTagView(Tag t) {
	super(t);
    }

    /**
     * Because this returns false, an error tag is never placed in a paragraph.
     */
    public boolean mustBeInParagraph() {
	return false;
    }

    /**
     * An error tag fits wherever its parent lets its own contents go.
     */
    public String[] canAppearIn(TagView t) {
	return t.encloses(null);
    }
}
