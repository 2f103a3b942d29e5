/*
 * Keeps one shared editor marker for the match being shown: warp creates it on first use and shows
 * it at the given mark, and removeHilite hides it.
 */
package sun.jws.browse;

import java.awt.Color;

import sun.jws.source.EditorMark;
import sun.jws.source.EditorMarkType;
import sun.jws.source.EditorMarker;

public class MatchSource {
    static EditorMarkType browseMarkerType = null;
    static EditorMarker em = null;

/** Show the match marker at the given mark */
    public synchronized static void warp(EditorMark mark) {
	// The marker is created lazily, so removeHilite before any warp does nothing.
	if (em == null) {
	    browseMarkerType = new EditorMarkType("match", "jws.glyph.browseMatch",
				   new Color(0, 200, 255));
	    em = new EditorMarker(browseMarkerType);
	}
	em.show(null, mark);
    }

    public static void removeHilite() {
	if( em != null)
	    em.hide();
    }
}
