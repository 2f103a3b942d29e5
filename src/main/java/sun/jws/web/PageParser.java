/*
 * Feeds HTML or plain text into a Page as a chain of views: flush, comment, tag and errorString
 * each append a view after last and advance it. The URL and PageSource constructors start a
 * priority-4 thread whose run opens the source, adopts a changed file as the page URL, parses,
 * then finishes the page's end view. The buffer and string constructors start no thread. stop sets
 * a flag that makes the next callback throw ThreadDeath to unwind the parse.
 */
package sun.jws.web;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.util.Properties;

import sun.jws.util.HTMLParser;

class PageParser extends HTMLParser implements Runnable {
    Page target;
    URL sourceURL;
    PageSource sourceObject;
    TagView last;
    Thread parser;
    /**
     * Volatile so the parser thread sees a flag set by stop from another thread.
     */
    volatile boolean stopped;
    PageParser(Page t,PageSource src) {
        super((InputStream)null);
        setup(t);
	sourceObject = src;
        parser = new Thread(this);
        parser.setPriority(4);
        parser.start();
    }
    PageParser(Page t,URL url) {
        super((InputStream)null);
        setup(t);
        sourceURL = url;
        parser = new Thread(this);
        parser.setPriority(4);
        parser.start();
    }
    PageParser(Page t,char[] buf) {
        super(buf);
        setup(t);
    }
    PageParser(Page t, char[] buf, int offset, int len) {
        super(buf, offset, len);
        setup(t);
    }
    PageParser(Page t, String s)
    {
        super(s);
        setup(t);
    }
    void setup(Page t) {
        target = t;
        // Parsing appends after whatever the page already ends with, so append on a built page
        // adds to its end.
        last = target.end();
    }
    public void run() {
        if (source == null && sourceURL != null) {
            URL url = sourceURL;
            URLConnection connection = null;
            String ctype=null;
            try {
                connection = url.openConnection();
                InputStream is = connection.getInputStream();
                ctype = connection.getContentType();
                URL newurl = connection.getURL();
                // For "doc" URLs, the resolved URL is rebuilt from its file alone, so it names
                // the request's file unless the file changed. Only a different file is treated
                // as a redirect and becomes the page URL; the request's #ref is kept.
                if (url.getProtocol().equals("doc")) {
                    newurl = new URL ("doc", null,newurl.getFile());
                }
                if (! url.sameFile(newurl)) {
                    target.setURL(newurl);
                }
                // A missing or non-text type leaves source null, so nothing is parsed and only the
                // finish step below runs.
                if (ctype != null && ctype.startsWith("text/")) {
                    source = new BufferedInputStream(is);
                    if (source != null && !ctype.equals("text/html")) {
                        // other text types are parsed as plain text
                        parseText();
                        // Locked on the parser so finishing cannot interleave with stop, which
                        // locks the same object.
                        synchronized (this) {
                            target.end().finishParse();
                        }
                        return;
                    }
                } else {
                    // non-text content is not handled
                    is.close();
                }
            } catch (UnknownServiceException e) {
                String s = url.getProtocol();

                target.showStatus("Unknown service " +
                                  ((s != null) ? s : "<unknown>"));
            } catch (UnknownHostException e) {
                String s = url.getHost();
                if (s != null) {
                    target.showStatus("Unknown host " + s);
                } else {
                    target.showStatus("No host");
                }
            } catch (FileNotFoundException e) {
                target.showStatus("File not found");
            } catch (MalformedURLException e) {
                target.showStatus("Malformed URL");
            } catch (IOException e) {
                target.showStatus("IO Exception: " +
                                  e.toString());
            }
        } else if (source == null && sourceObject != null) {
            InputStream i = sourceObject.openPageSource();
            source = new BufferedInputStream(i);
        }
        if ( source != null ) {
            parse();
        }
        // Takes the page lock before the parser's, the same order Page.show holds them in when it
        // calls stop.
        synchronized( target.getSynchObj() ) {
            synchronized(this) {
                target.end().finishParse();
            }
        }
    }
    public synchronized void stop() {
        if ((parser != null) && parser.isAlive()) {
            // the parser ends itself at its next token
            stopped = true;
            // Finishes the page at once instead of waiting for the thread, then drops the thread
            // so a second stop does nothing.
            target.end().finishParse();
            parser = null;
        }
    }
    public void flush(char [] buf, int offset, int length) {
	// ThreadDeath is not caught in run, so once stopped it unwinds the parse and skips run's
	// finish step, which stop has already done.
	if (stopped) throw new ThreadDeath();
	// we drop newlines -- these are really intended for
	// human consumption of the tags, not the DSL as presented.
	if (length == 1 && buf[offset] == '\n')
	    return;
        // put returns the view to append after next, so last tracks the insertion point.
        last = last.put(new TextView(buf,offset,length));
    }
    public void comment(String s) {
	if (stopped) throw new ThreadDeath();
	last = last.put(new UnknownTagView(new Comment(s)));
    }
    public void tag(String name, Properties attributes, boolean endTag) {
	if (stopped) throw new ThreadDeath();
	Tag x = new Tag(name,attributes,endTag);
	TagView t;
	if (endTag) {
	    t = new EndTagView(x);
	} else {
	    // Start tags get a view class chosen by tag name; all end tags share one view type.
	    t = TagView.getInstance(name,x);
	}
	last = last.put(t);
    }
    public String documentAttribute(String s) {
	Properties props = target.tag.getDocument().attributes;
	// Returns null when the document has no attribute table or no such key.
	if (props != null) {
	    return (String) props.get(s);
	} else {
	    return null;
	}
    }
    public void errorString(String s) {
	if (stopped) throw new ThreadDeath();
	last = last.put(new ErrorTagView(s));
    }
}
