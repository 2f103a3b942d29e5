/*
 * Marks an error line of build output as a link. A click or button click un-highlights the
 * ExecBuild's previous current error, makes this link current, paints it yellow and redraws the
 * page. It then shows the shared error marker at its EditorMark and puts the mark's message in the
 * editor footer.
 */
package sun.jws.build;

import java.awt.Color;

import sun.jws.source.EditorMark;
import sun.jws.tags.A;
import sun.jws.web.TextStyle;

/* Link on an error line in the build output; clicking it highlights
 * the line and warps to the error's source position. */
class ErrorLink extends A {

    protected EditorMark mark;
    ExecBuild process;
    int index;
    Color c;

    ErrorLink(ExecBuild process, EditorMark mark, int index) {
	super("dev:SourceText.findFile"); // fake protocol!
	this.process = process;
	this.mark = mark;
	this.index = index;
    }

    public boolean handleEvent(String proto, Object arg1, Object arg2) {
	if (proto.equals("click")) {
	    // Only a plain click updates currentIndex, so prev/next stepping continues from this link;
	    // a button click leaves the index where it was.
	    process.currentIndex = index;
	    if (process.currentError != null) {
	    process.currentError.deselect();
	    }
	    process.currentError = this;
	    c = Color.yellow;
	    invalidate();
	    process.page.dodraw();
	    WarptoSource.warp(mark);
	    mark.file.editor.setFooter(mark.message);
	    return true;
	} else if (proto.equals("buttonclick")) {
	    if (process.currentError != null) {
		process.currentError.deselect();
	    }
	    process.currentError = this;
	    c = Color.yellow;
	    invalidate();
	    process.page.dodraw();
	    WarptoSource.warp(mark);
	    mark.file.editor.setFooter(mark.message);
	    return true;
	}
	return super.handleEvent(proto, arg1, arg2);
    }

    public void deselect() {
	c = Color.white;
	invalidate();
    }

    /**
     * The highlight color is set before the superclass fills in the style; it is null until the
     * link is first selected.
     */
    public void getTextStyle(TextStyle style) {
	style.hilightColor = c;
	super.getTextStyle(style);
    }
}
