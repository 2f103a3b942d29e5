/*
 * Copies a project element to the clipboard on a background thread that starts in the constructor.
 * Applet and image items are copied as the tag from createTag. A remote applet's page is
 * downloaded, and each applet tag's codebase is rewritten to an absolute URL. Progress and
 * failures are posted to the frame as "jws.footer.help:" action events. On failure nothing reaches
 * the clipboard; other types are put there with a null tag.
 */
package sun.jws.project;

import java.awt.Event;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.StringTokenizer;

import sun.jws.awt.UserFrame;
import sun.jws.base.ClipBoard;
import sun.jws.base.ProjectItem;

/**
 * Create a copy of this element in the project.
 */
public class CopyItem extends Thread
{
	ProjectItem pi;
	UserFrame   frame;
	String      tag;

    /*
     * Create an instance of class CopyItem
     */
	public CopyItem(ProjectItem pi, UserFrame frame) {
		this.pi = pi;
		this.frame = frame;
		// Both fields are assigned before start(), since run reads them on the new thread.
		start();
	}

    /*
     * Actually do the work of creating the copy.
     */
	public void run() {
		String type = pi.getString("sun.jws.type");
		if (type.equals("applet") || type.equals("image")) {
			tag = pi.createTag();
			ClipBoard.put(this);
		} else if (type.equals("remoteapplet")) {

			String demoURL = pi.getString("sun.jws.demoURL");

			InputStream in;
			URL url;
			try {
				url = new URL(demoURL);
				frame.postEvent(new Event(this,Event.ACTION_EVENT,
					"jws.footer.help:Opening connection to "+demoURL));
				URLConnection uc = url.openConnection();
				frame.postEvent(new Event(this,Event.ACTION_EVENT,
					"jws.footer.help:Getting input stream..."));
				in = uc.getInputStream();
				in = new BufferedInputStream(in);
			} catch (MalformedURLException e) {
				frame.postEvent(new Event(this,Event.ACTION_EVENT,
					"jws.footer.help:MalformedURLException reading "+demoURL));
				return;
			} catch (IOException e) {
				frame.postEvent(new Event(this,Event.ACTION_EVENT,
					"jws.footer.help:IOException reading "+demoURL));
				return;
			}

			DataInputStream dataIn = new DataInputStream(in);
			String buf;
			StringBuffer html = new StringBuffer();
			frame.postEvent(new Event(this,Event.ACTION_EVENT,
				"jws.footer.help:Reading input stream..."));
			try {
			    while ((buf = dataIn.readLine()) != null) {
				// Deal with codebase
				String lower = buf.toLowerCase();
				// The page is read line by line, and only lines containing "<applet " are changed.
				// The match is case-insensitive because the lowered copy is searched.
				int j = lower.indexOf("<applet ");
				if (j != -1) {
					int i = lower.indexOf("codebase=");
					if (i == -1) {
						// With no codebase, one is inserted straight after "<applet " (8
						// characters), using demoURL up to its last slash. A page at .../d/x.html
						// gives codebase=".../d".
						html.append(buf.substring(0,j+8));
						html.append("codebase=");
						int k = demoURL.lastIndexOf("/");
						html.append("\""+demoURL.substring(0,k)+"\" ");
						html.append(buf.substring(j+8)+"\n");
					} else {
						// With a codebase present, the line is split on spaces and rebuilt with
						// single spaces and a trailing space, so the original spacing is not kept.
						StringTokenizer st = new StringTokenizer(buf, " ");
						while (st.hasMoreTokens()) {
							String tok = st.nextToken();
							if (tok.toLowerCase().startsWith("codebase=")) {
				    				html.append("codebase=\"");
				    				String base = tok.substring(9);
				    				String rest = "";
				    				// A quoted value loses its quotes, and any text after the
				    				// closing quote is kept. The token codebase="cls"> gives base
				    				// cls and rest ">".
				    				if (base.length() > 0 && base.charAt(0) == '"') {
				    				    int q = base.indexOf('"', 1);
				    				    if (q == -1) {
				    					q = base.length();
				    				    }
				    				    rest = base.substring(Math.min(q+1, base.length()));
				    				    base = base.substring(1,q);
				    				}
				    			// The value is resolved against the page URL. A malformed result
				    			// raises MalformedURLException, a subclass of IOException, so the
				    			// handler below ends the copy.
				    			URL codebase = new URL(url, base);
				    			html.append(codebase+"\""+rest+" ");
							} else {
				    				html.append(tok+" ");
							}
					    	}
						html.append("\n");
					}
				} else {
				    html.append(buf+"\n");
				}
			    }
			    frame.postEvent(new Event(this,Event.ACTION_EVENT,
				"jws.footer.help:Copy complete"));
			    dataIn.close();
			} catch (IOException e) {
			    System.out.println("IOException");
			    frame.postEvent(new Event(this,Event.ACTION_EVENT,
				"jws.footer.help:IOException reading "+demoURL));
			    try {
				dataIn.close();
			    } catch (IOException e2) {
			    }
			// Nothing is put on the clipboard after a read failure.
			return;
			}
			tag = html.toString();
			ClipBoard.put(this);
	    	} else {
			ClipBoard.put(this);
	    	}
	}

    /**
     * Returns the actual item to be pasted into the project.
     */
    public String toString() {
	// Null for any type other than applet, image and remoteapplet, and for an item whose copy has
	// not finished.
	return tag;
    }

    /**
     * Return the actual projectItem that is being copied.
     */
    public ProjectItem getProjectItem() {
	return pi;
    }
}
