/*
 * Reports and changes a file's state under PVCS by running its command-line tools (vlog, get, put,
 * vcs) through CMsccs.execp. Each command gets -XO and -XE options that send its output to
 * jwsout.tmp and jwserr.tmp in the working directory. These are read after the process ends and
 * then deleted. fileStatus stores the given frame in a field, and pvcs uses that field to parent
 * its error dialogs, so they use the frame last passed to fileStatus. The operations return 0 on
 * success and -1 otherwise.
 */
package sun.jws.change;

import java.awt.Frame;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Vector;

import sun.jws.awt.ErrorDialog;
import sun.jws.base.ChangeManager;
import sun.jws.base.Globals;

public class CMpvcs extends ChangeManager {
	private static final String publicName = "PVCS";
	Frame frame;

	public CMpvcs() {
	}

	public String getPublicName() {
		return publicName;
	}

	public int fileStatus(String filename, Frame frame) {
		String archfilename = "";
		String lockinfo = "";
		Process p = null;
		// Status codes: 0 unknown, 1 uncontrolled, 2 archived, 3 locked.
		int retstatus = 0;
		this.frame = frame;

		// PVCS is used only off Unix, the reverse of RCS and SCCS; on Unix every file
		// reports 1, uncontrolled.
		if (File.separatorChar == '/') {
			return 1;
		}

		try {
		// If it has blanks, surround it with quotes.
			if (filename.indexOf(" ") != -1) {
				filename = "\"" + filename + "\"";
			}

		// Run vlog; its output is split into lines to look for the
		//	archive and locks statements.
			p = CMsccs.execp("vlog -XOjwsout.tmp -XEjwserr.tmp", filename);
			if (p == null) {
			// Warn the user that something is amiss.
				ErrorDialog.show(frame, "Could not execute " + 
					"PVCS command \"vlog\"");
				return 0;
			}
			File stdout = new File("jwsout.tmp");
			File stderr = new File("jwserr.tmp");
			int status;
			// waitFor blocks until vlog exits, so both output files are complete before they are
			// read.
			if ((status = p.waitFor()) == 0) {
				FileInputStream in = new FileInputStream(stdout);
				DataInputStream din = new DataInputStream(in);
				String buf;
				while ((buf = din.readLine()) != null) {
					if (buf.startsWith("Archive:")) {
						// Takes the last blank-separated word, e.g. "Archive: dir a.arc" yields
						// "a.arc".
						archfilename = buf.substring(buf.lastIndexOf(' ') + 1);
					} else if (buf.startsWith("Locks:")) {
						// A Locks line ending in two blanks leaves lockinfo empty; otherwise the
						// text after its last double blank is kept.
						if (!buf.endsWith("  ")) {
							lockinfo = buf.substring(buf.lastIndexOf("  ") + 2);
						}
					}
				}
				in.close();
				// A lock outranks an archive, so a file with both reports 3.
				if (lockinfo.length() > 0) {
					retstatus = 3;
				} else if (archfilename.length() > 0) {
					retstatus = 2;
				} else {
					retstatus = 1;
				}
			} else {
			// A missing archive file is not an error, but an
			//	uncontrolled file.
				FileInputStream in = new FileInputStream(stderr);
				DataInputStream din = new DataInputStream(in);
				String errmsg = "";
				String buf;
				while ((buf = din.readLine()) != null) {
					// Lines are joined with no separator, so only the start of the whole error
					// text can be matched below.
					errmsg += buf;
				}
				in.close();
				if (errmsg.length() > 0) {
					if (errmsg.startsWith("vlog: warning, can't locate archive")) {
						retstatus = 1;
					} else {
						ErrorDialog.show(frame, errmsg);
					}
				}
				// The exit-status dialog is skipped only when vlog exited with exactly 1 and wrote
				// error text.
				if (status != 1 || errmsg.length() <= 0) {
					ErrorDialog.show(frame, "vlog returned status " + status);
				}
			}
			// Reached on both exit-status paths but not when the catch below runs.
			stdout.delete();
			stderr.delete();
			return retstatus;

		} catch (Throwable e) {
			ErrorDialog.show(frame, "Exception " + e);
			return 0;
		}
	}

	public InputStream getContents(String filename) throws IOException {
		throw new IOException();
	}

	public int checkout(String filename) {
		return pvcs("get -l", filename);
	}

	public int checkin(String filename, Vector comment) {
	// Write the comment into a file.
		File f = new File("jwscmt.tmp");
		try {
			FileOutputStream os = new FileOutputStream(f);
			PrintStream op = new PrintStream(os);
			for (int i = 0; i < comment.size(); ++i) {
				op.println(comment.elementAt(i));
			}
			op.close();
			os.close();
		} catch (IOException e) {
			e.printStackTrace();
			System.out.println(e.getMessage());
			// A failure writing the comment makes the check-in return -1.
			return -1;
		}
		// -m@ makes put read the comment from the file; the file is deleted whatever put returns.
		int retstatus = pvcs("put -f -u -m@" + f.getPath(), filename);
		f.delete();
		return retstatus;
	}

	public int uncheckout(String filename) {
		int retstatus = pvcs("vcs -u", filename);
		// Write permission is restored only after a successful unlock, and the chmod process is
		// not waited for.
		if (retstatus == 0) {
			CMsccs.execp("chmod +w", filename);
		}
		return retstatus;
	}

	public int checkinNew(String filename) {
		return pvcs("put -u -tNew", filename);
	}

	// Private --------------------------------------------------------------

	private int pvcs(String command, String filename) {
		// Stays -1 unless the command starts and exits with 0.
		int retstatus = -1;
		Process p = CMsccs.execp(command + " -XOjwsout.tmp -XEjwserr.tmp", filename);
		if (p == null) {
			return -1;
		}
		try {
			File stdout = new File("jwsout.tmp");
			File stderr = new File("jwserr.tmp");
			int status;
			if ((status = p.waitFor()) != 0) {
				FileInputStream in = new FileInputStream(stderr);
				DataInputStream din = new DataInputStream(in);
				String errmsg = "";
				String buf;
				while ((buf = din.readLine()) != null) {
					errmsg += buf;
				}
				in.close();
				// The dialog shows the concatenated stderr text followed by the exit status.
				errmsg += "\nExit status: " + status;
				ErrorDialog.show(frame, errmsg);
			} else {
				retstatus = 0;
			}
			stdout.delete();
			stderr.delete();
		} catch (Throwable e) {
			ErrorDialog.show(frame, e.getMessage());
		}
		return retstatus;
	}
}
