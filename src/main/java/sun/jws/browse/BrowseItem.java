package sun.jws.browse;

/**
 *     BrowseItem
 *
 *     A file found for the finder: its full path, which is read, and its path relative to
 *     the project or the searched directory, which is shown in the results.
 */

public class BrowseItem {
    String fullname;
    String relname;

    public BrowseItem(String fullname, String relname) {
	this.fullname = fullname;
	this.relname = relname;
    }

    public String getFullname() {
	return fullname;
    }

    public String getRelname() {
	return relname;
    }
}
