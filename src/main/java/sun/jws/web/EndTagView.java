package sun.jws.web;

/**
 * This view is used to represent a tag that is only shown when it is not
 * part of a pair, or when some error occured.
 * It has no assumed text representation.
 */
class EndTagView extends TagView {

    /**
     * It adds nothing to TagView, so such tags get their own view type.
     */
    public EndTagView(Tag t) {
	super(t);
    }
}
