package sun.jws.browse;

import java.awt.Color;

import sun.jws.source.EditorMark;
import sun.jws.tags.A;
import sun.jws.web.TextStyle;

/** This structure is used to keep a list of matches in the current document.
    The index is the position of the match in the list of matches. */
    
class MatchLink extends A {
    protected EditorMark mark;
    DoFind process;
    int index;
    Color hilightColor;
    
    MatchLink(DoFind process, EditorMark mark, int index) {
        super("dev:SourceText.findFile");
	this.process = process;
        this.mark = mark;
	this.index = index;
    }

    public boolean handleEvent(String type, Object arg1, Object arg2){
	 // A direct click also sets currentIndex, so next and previous continue from the clicked
	 // match.
	 if (type.equals("click")) {
	    process.currentIndex = index;
	    if (process.currentMatch != null)
		process.currentMatch.deselect();
	    process.currentMatch = this;
	    hilightColor = new Color(0, 200, 255);	//cyan
	    invalidate();
	    process.page.dodraw();
	    MatchSource.warp(mark);
	    return true;
	 }
	 else if (type.equals("buttonclick")){
	    if (process.currentMatch != null)
		process.currentMatch.deselect();
	    process.currentMatch = this;
	    hilightColor = new Color(0, 200, 255);	//cyan
	    invalidate();
	    process.page.dodraw();
	    MatchSource.warp(mark);
	    return true;
	}
	
	return super.handleEvent(type, arg1, arg2);
    }

    public void deselect(){
	hilightColor = Color.white;
	invalidate();
    }

    public void getTextStyle(TextStyle style) {
	// hilightColor is null until the link is first selected.
	style.hilightColor = hilightColor;
	super.getTextStyle(style);
    }
}
