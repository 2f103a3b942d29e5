/*
 * Views an unrecognized tag that never needs a paragraph and fits wherever the parent's
 * encloses(null) permits.
 */
package sun.jws.web;

class UnknownTagView extends TagView {
    UnknownTagView(Tag t) {
        super(t);
    }

    public boolean mustBeInParagraph() {
        return false;
    }

        public String[] canAppearIn(TagView t) {
                return t.encloses(null);
        }
}
