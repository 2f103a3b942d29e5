package sun.jws.base;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.Test;

public class SessionTest {

    /** A quoted run is one argument: sh sees three arguments, the second "b c". */
    @Test
    public void execKeepsQuotedRunTogether() throws Exception {
	Process p = Session.exec("sh -c \"echo $#:$2\" x a \"b c\" d");
	BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
	String line = r.readLine();
	p.waitFor();
	assertEquals("3:b c", line);
    }
}
