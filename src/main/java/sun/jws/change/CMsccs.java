package sun.jws.change;

import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Vector;

import sun.jws.base.ChangeManager;
import sun.jws.base.Globals;
import sun.jws.base.Session;

/**
 * ChangeManager for SCCS; status comes from archive files, the commands from the sccs front end.
 */
public class CMsccs extends ChangeManager {
	private static final String publicName = "SCCS";
	Frame frame;

	public CMsccs() {
	}

	public String getPublicName() {
		return publicName;
	}

	// Status codes: 1 uncontrolled, 2 archived, 3 checked out.
	public int fileStatus(String filename, Frame frame) {
		File f = new File(filename);
		this.frame = frame;

		// SCCS is used only on Unix; elsewhere every file reports 1.
		if (File.separatorChar != '/') {
			return 1;
		}

		String dir = f.getParent();
		String file = f.getName();
		File sfile, pfile;
		// The archive sits in an SCCS directory beside the file, e.g. "src/A.java" gives
		// "src/SCCS/s.A.java" and "src/SCCS/p.A.java". The p. file marks a checkout.
		if (dir != null) {
			sfile = new File(dir + File.separator + "SCCS"
				+ File.separator + "s." + file);
			pfile = new File(dir + File.separator + "SCCS"
				+ File.separator + "p." + file);
		} else {
			sfile = new File("SCCS" + File.separator + "s." + file);
			pfile = new File("SCCS" + File.separator + "p." + file);
		}
		if (sfile.exists()) {
			if (pfile.exists()) {
				return 3;
			} else {
				return 2;
			}
		} else {
			return 1;
		}
	}

	public InputStream getContents(String filename) throws IOException {
		throw new IOException();
	}

	public int checkout(String filename) {
		Process p = execp("sccs edit", filename);
		if (p != null) {
			// waitFor collapses every nonzero exit to -1.
			return waitFor(p);
		}
		return -1;
	}

	public int checkin(String filename, Vector comment) {
		Process p = execp("sccs delget", filename);
		if (p != null) {
			OutputStream os = p.getOutputStream();
			PrintStream op = new PrintStream(os);
			for (int i = 0; i < comment.size(); ++i) {
				op.println(comment.elementAt(i));
			}
			op.close();
			return waitFor(p);
		}
		return -1;
	}

	public int uncheckout(String filename) {
		Process p = execp("sccs unedit", filename);
		if (p != null) {
			return waitFor(p);
		}
		return -1;
	}

	public int checkinNew(String filename) {
		Process p = execp("sccs create", filename);
		if (p != null) {
			return waitFor(p);
		}
		return -1;
	}

	// Public -----------------------------------------------------------------

	public static Process execp(String command, String filename) {
		// On Unix the path is split, e.g. "/src/A.java" runs "<jws.bin>/jws_execp /src sccs
		// edit A.java". A bare name uses ".".
		File f = new File(filename);
		String dir = f.getParent();
		String nm = f.getName();

	// On Unix, the command is run through jws_execp in the
	//	file's directory; names with a blank are quoted.
		if (File.separatorChar == '/') {
			if (dir != null && dir.indexOf(" ") != -1) {
				dir = "\"" + dir + "\"";
			}
			if (nm.indexOf(" ") != -1) {
				nm = "\"" + nm + "\"";
			}
			String cmd = Globals.getProperty("jws.bin") + File.separator
				+ "jws_execp " + (dir != null ? dir : ".") + " "
				+ command + " " + nm;
			try {
				return Session.exec(cmd);
			} catch (IOException e) {
				// Returns null if the command cannot start, and every caller treats null as
				// failure.
				return null;
			}
		} else {
			try {
			// If it has a blank in it, surround it with quotes.
				if (filename.indexOf(" ") != -1) {
					filename = "\"" + filename + "\"";
				}
				return Session.exec(command + " " + filename);
			} catch (IOException e) {
				return null;
			}
		}
	}

	/**
	 * Gives 0 only for exit status 0; interruption also counts as failure.
	 */
	public static int waitFor(Process p) {
		try {
			int status = p.waitFor();
			return status == 0 ? 0 : -1;
		} catch (InterruptedException e) {
			return -1;
		}
	}
}
