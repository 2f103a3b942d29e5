package sun.jws.base;

import java.awt.Frame;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Version-control back end; fileStatus answers with one of the FS_ states below.
 */
public abstract class ChangeManager {

    // Generic file states
    //
    public static final int FS_NOMGR = 0;	// Missing, no manager interface
    public static final int FS_NONE = 1;	// Unknown
    public static final int FS_IN = 2;		// Checked in
    public static final int FS_OUT = 3;		// Checked out

    public abstract String getPublicName();	// returns user friendly
						//     manager name

    public abstract int fileStatus(String fName, Frame f);

    public abstract InputStream getContents(String fName)
	throws IOException;

    public abstract int checkout(String fName);

    public abstract int checkin(String fName, Vector vec);

    public abstract int uncheckout(String fName);

    public abstract int checkinNew(String fName);
}
