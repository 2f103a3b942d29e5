package sun.jws.web;

/*
 * The data structure that holds all the superapplets.
 */
class SuperAppletList {
    /**
     * A singly linked node. New entries are put at the front, so traversal sees the newest first.
     */
    public SuperAppletList next;
    public SuperApplet it;

    public SuperAppletList(SuperAppletList nextList, SuperApplet applet) {
	next = nextList;
	it = applet;
    }
}
