/*
 * Keeps one shared error marker for the build tool, created on the first warp and reused after
 * that; warp moves it to an editor mark, and removeHilite hides it once it exists.
 */
package sun.jws.build;

import java.awt.Color;
import java.net.URL;

import sun.jws.source.EditorMark;
import sun.jws.source.EditorMarkType;
import sun.jws.source.EditorMarker;

public class WarptoSource {

    static EditorMarkType errorMarkerType = null;
    static EditorMarker em = null;

    /* shows the error marker at the given mark, creating it on first use */
    public static synchronized void warp(EditorMark mark) {
	// Because the method is synchronized, concurrent first calls still create only one marker.
	if (em == null) {
	    URL img;
	    try {
		img = new URL("doc:/lib/images/error/pcg_06.gif");
	    } catch (Exception e) {
		img = null;
	    }
	    errorMarkerType = new EditorMarkType("error", "jws.glyph.error", Color.yellow);
	    em = new EditorMarker(errorMarkerType);
	} 
	em.show(null, mark);
    }

    public static void removeHilite() {
      if (em != null)
         em.hide();
    }
}
