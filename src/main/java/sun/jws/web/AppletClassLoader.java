package sun.jws.web;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Loads applet classes from a code base URL. The program's own classes come from the
 * class path first, so that the classes an applet shares with the browser
 * (SuperApplet) are the same. The debugger plants a breakpoint in debugReloadHook to
 * learn of each class loaded here.
 */
class AppletClassLoader extends ClassLoader {
    URL codeBase;

    AppletClassLoader(URL codebase) {
	super(AppletClassLoader.class.getClassLoader());
	codeBase = codebase;
    }

    protected Class findClass(String name) throws ClassNotFoundException {
	byte data[];
	try {
	    URL url = new URL(codeBase, name.replace('.', '/') + ".class");
	    InputStream in = url.openStream();
	    try {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte buf[] = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0)
		    out.write(buf, 0, n);
		data = out.toByteArray();
	    } finally {
		in.close();
	    }
	} catch (IOException e) {
	    throw new ClassNotFoundException(name);
	}
	Class c = defineClass(name, data, 0, data.length);
	debugReloadHook(c);
	return c;
    }

    /**
     * Called with each class loaded from the code base (a debugger breakpoint).
     */
    void debugReloadHook(Class c) {
	return;
    }
}
