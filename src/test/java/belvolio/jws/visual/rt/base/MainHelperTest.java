package belvolio.jws.visual.rt.base;

import static org.junit.Assert.*;

import java.applet.Applet;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

import org.junit.Test;

import belvolio.jws.visual.designer.base.Designer;

/**
 * The external call-out an applet names ("ExternalCallOut") is given the designer and started:
 * the integration check opens a window and ends the program (so it runs in a child JVM).
 */
public class MainHelperTest {
    public static void main(String[] args) {
	Applet applet = new Applet() {
	    public String getParameter(String name) {
		return name.equals("ExternalCallOut")
		    ? "belvolio.jws.visual.test.integrate.JWSIntegrator" : null;
	    }
	};
	MainHelper helper = new MainHelper();
	helper.checkVersion(0.6);
	helper.init(applet, new Designer());
	helper.start();
	System.exit(3);
    }

    @Test
    public void integratorRunsAsExternalCallOut() throws Exception {
	String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
	Process p = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
	    MainHelperTest.class.getName()).redirectErrorStream(true).start();
	InputStream in = p.getInputStream();
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	int ch;
	while ((ch = in.read()) != -1) out.write(ch);
	assertEquals(out.toString(), 0, p.waitFor());
	assertTrue(out.toString(), out.toString().indexOf("JWSIntegrator: all tests PASSED") >= 0);
    }
}
