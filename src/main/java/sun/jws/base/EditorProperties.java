package sun.jws.base;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The user's own properties (~/.jws/jws.properties) over the defaults. The file is read
 * when it exists; save() writes only the user's own entries back to it.
 */
public class EditorProperties extends Properties {
    File source;

    public EditorProperties(Properties defaults, String path) throws IOException {
	super(defaults);
	source = new File(path);
	if (source.exists()) {
	    InputStream in = new FileInputStream(source);
	    try {
		load(in);
	    } finally {
		in.close();
	    }
	}
    }

    public Properties getDefaults() {
	return defaults;
    }

    public File getSource() {
	return source;
    }

    public boolean save() {
	try {
	    File dir = new File(source.getParent());
	    if (!dir.isDirectory()) {
		dir.mkdirs();
	    }
	    OutputStream out = new FileOutputStream(source);
	    try {
		store(out, "User properties");
	    } finally {
		out.close();
	    }
	    return true;
	} catch (IOException e) {
	    return false;
	}
    }
}
