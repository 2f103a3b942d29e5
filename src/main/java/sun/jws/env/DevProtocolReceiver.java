/*
 * Handles commands sent under the jws.protocol.dev: prefix. They open the source file chooser,
 * show a file position in the editor with an error or browse-match marker, or route help requests.
 * Each marker and its type is created on first use and reused by later calls.
 */
package sun.jws.env;

import java.awt.Color;
import java.awt.Event;
import java.awt.Frame;

import sun.jws.base.DeveloperDispatch;
import sun.jws.base.Session;
import sun.jws.base.SuperAppletContext;
import sun.jws.source.EditorMarkType;
import sun.jws.source.EditorMarker;
import sun.jws.source.SourceText;

public class DevProtocolReceiver implements DeveloperDispatch {
    String name;
    SuperAppletContext context;
    EditorMarkType errorMarkerType;
    EditorMarkType browseMarkerType;
    EditorMarker errorMarker;
    EditorMarker browseMarker;

    static String registration = "jws.protocol.dev:";

    public DevProtocolReceiver(String name, SuperAppletContext context) {
	this.name = name;
	this.context = context;
	// Registers for the prefix; action receives the full argument and strips the prefix itself.
	context.register(this, registration);
    }

    public boolean action(String arg, Event evt) {
        String s = arg.substring(registration.length());
        if (s.equals("SourceText.chooser")) {
            SourceText.chooser(context.getFrame(), 
                    context.getDocumentController());
        }
        else if (s.startsWith("SourceText.findFile.")) {
	    EditorMarker em;
	    String buf;

	    if (s.startsWith("SourceText.findFile.browsematch")) {
		em = getBrowseMarker();
		// The +1 skips the separator after the keyword; e.g.
		// SourceText.findFile.browsematch.Foo.java;12 leaves Foo.java;12.
		buf = s.substring("SourceText.findFile.browsematch".length()+1);
	    } else {
		em = getErrorMarker();
		buf = s.substring("SourceText.findFile".length()+1);
	    }

	    int i, lineno = 0;
            if ((i = buf.lastIndexOf(";")) > 0) {
		String filename = buf.substring(0, i);
		String line = buf.substring(i + 1);

		lineno = (new Integer(line)).intValue();

		em.show(context.getDocumentController(), filename, lineno, 0);
	    }
	    else {
		em.show(context.getDocumentController(), buf, 1, 0);
	    }
	}
	else if (s.startsWith("help ")) {
	    // Without a help browser, the text after help and its space is opened as a document;
	    // otherwise the whole help command goes to the browser as an action event.
	    Frame h = Session.getHelpBrowser();
	    if (h == null)
		context.getDocumentController().push(s.substring(5));
	    else
		h.handleEvent(new Event(this, Event.ACTION_EVENT, s));
	}
	// Every command, recognized or not, is reported as handled.
	return true;
    }

    public EditorMarker getErrorMarker() {
        if (errorMarker == null) {
            errorMarkerType = new EditorMarkType("error", 
			      "jws.glyph.error",
			      Color.yellow);
            errorMarker = new EditorMarker(errorMarkerType);
        }

        return errorMarker;
    }

    public EditorMarker getBrowseMarker() {
        if (browseMarker == null) {
            browseMarkerType = new EditorMarkType("browseMatch", 
			      "jws.glyph.browseMatch",
			      Color.magenta);
            browseMarker = new EditorMarker(browseMarkerType);
        }

        return browseMarker;
    }
}
