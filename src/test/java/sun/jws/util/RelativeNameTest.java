package sun.jws.util;

import static org.junit.Assert.*;

import org.junit.Test;

public class RelativeNameTest {

    /** A project path is stored relative to its portfolio folder and made absolute again. */
    @Test
    public void relativeAndBackAgain() throws Exception {
	String rel = RelativeName.makeRelative("/opt/jws/examples/checkers/Checkers.prj", "/home/u/.jws");
	assertEquals("../../../opt/jws/examples/checkers/Checkers.prj", rel);
	assertEquals("file:/opt/jws/examples/checkers/Checkers.prj",
		     RelativeName.makeAbsolute(rel, "file:/home/u/.jws"));
	assertEquals("checkers/Checkers.prj",
		     RelativeName.makeRelative("/opt/jws/examples/checkers/Checkers.prj", "/opt/jws/examples"));
    }
}
