package sun.jws.change;

import java.awt.Frame;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Vector;

import sun.jws.base.ChangeManager;
import sun.jws.base.Globals;

/**
 * ChangeManager for RCS, driven through rlog, co and ci.
 */
public class CMrcs extends ChangeManager {
	private static final String publicName = "RCS";
	Frame frame;

	public CMrcs() {
	}

	public String getPublicName() {
		return publicName;
	}

	// Status codes: 0 unknown, 1 uncontrolled, 2 archived, 3 locked.
	public int fileStatus(String filename, Frame frame) {
		String archfilename = "";
		String lockinfo = "";
		Process p = null;
		this.frame = frame;

		// RCS is used only on Unix; elsewhere every file reports 1, uncontrolled.
		if (File.separatorChar != '/') {
			return 1;
		}

		try {
		// Execute rlog to get information about whether this
		//  file is under RCS control, and whether it's checked
		//  out.
			if ((p = execp("rlog -h", filename)) == null) {
				return 0;
			}
			int status;
			// A nonzero rlog exit counts as uncontrolled, with no dialog.
			if ((status = p.waitFor()) != 0) {
				return 1;
			}

			// rlog output is read from this fixed file, not from the process stream.
			File f = new File("/tmp/jws_execp.out");
			FileInputStream in = new FileInputStream(f);
			DataInputStream din = new DataInputStream(in);
			String buf;
			while ((buf = din.readLine()) != null) {
				if (buf.startsWith("RCS file:")) {
					archfilename = buf.substring(buf.lastIndexOf(' ') + 1);
				} else if (buf.startsWith("locks:")) {
					// The lock holder is on the tab-indented line after "locks:". If "locks:" is
					// the last line, readLine gives null and the exception turns the status into
					// 0.
					if ((buf = din.readLine()).startsWith("\t")) {
						lockinfo = buf.substring(1);
					}
				}
			}
			in.close();
			f.delete();
		} catch (Throwable e) {
			// Any failure is silent and reports 0, unknown; the temp file is then left in place.
			return 0;
		}
		if (lockinfo.length() > 0) {
			return 3;
		} else if (archfilename.length() > 0) {
			return 2;
		} else {
			return 1;
		}
	}

	public InputStream getContents(String filename) throws IOException {
		throw new IOException();
	}

	public int checkout(String filename) {
		Process p = execp("co -l", filename);
		return p != null && waitFor(p) == 0 ? 0 : -1;
	}

	public int checkin(String filename, Vector comment) {
		// The comment is fed to ci on stdin, and closing the stream ends that input. Each line
		// loses the trailing backslash CheckinDialog adds for sccs.
		Process p = execp("ci -f -u", filename);
		if (p != null) {
			OutputStream os = p.getOutputStream();
			PrintStream op = new PrintStream(os);
			for (int i = 0; i < comment.size(); ++i) {
				String line = (String) comment.elementAt(i);
				op.println(line.endsWith("\\") ? line.substring(0, line.length() - 1) : line);
			}
			op.close();
			return waitFor(p) == 0 ? 0 : -1;
		}
		return -1;
	}

	public int uncheckout(String filename) {
		Process p = execp("co -f -u", filename);
		return p != null && waitFor(p) == 0 ? 0 : -1;
	}

	public int checkinNew(String filename) {
		Process p = execp("ci -u -t-New", filename);
		return p != null && waitFor(p) == 0 ? 0 : -1;
	}

	// Private ----------------------------------------------------------------

	static Process execp(String command, String filename) {
		return CMsccs.execp(command, filename);
	}

	static int waitFor(Process p) {
		return CMsccs.waitFor(p);
	}
}
