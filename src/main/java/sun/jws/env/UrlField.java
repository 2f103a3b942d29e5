package sun.jws.env;

import java.awt.Event;
import java.awt.TextField;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.Properties;

import sun.jws.base.Globals;
import sun.jws.web.DocumentWatch;
import sun.jws.web.DocumentWindow;
import sun.jws.web.Page;

class UrlField extends TextField implements DocumentWatch
{
	BasicFrame              frame;
	DocumentWindow			viewport;
	
	public UrlField(BasicFrame frm, DocumentWindow v)
	{
		frame = frm;
		viewport = v;
	}	 
	
	public boolean action(Event evt, Object arg)
	{
		URL url;
		String txt = (String)arg;
		try
		{
			txt= parseProtocol(txt);
			// A null context means txt must be an absolute URL; an unknown protocol throws
			// MalformedURLException.
			url = new URL(null, txt);
			frame.push(url, 0);
		}
		catch (MalformedURLException e)
		{
			try
			{
				// If even the template URL cannot be built, the entry is dropped without a
				// message.
				url = new URL("doc:/lib/templates/unknown.url.html");		
			}
			catch (Exception ee)
			{
				return true;
			}
			Properties props = new Properties();
			props.put("url", txt);
			props.put("date", (new Date()).toString());
			frame.pushTemplate(url, props, 0);
		}
		return true; 
	}
			         	    
	public boolean keyUp(Event evt, int key)
	{
		// With Alt or Meta held, r/R and the left and right arrows go to the frame; other keys go
		// to the text field.
		if ((evt.modifiers & (Event.ALT_MASK|Event.META_MASK)) != 0)
		{
			switch (key)
			{
			case 'r': case 'R':
			case Event.RIGHT:
			case Event.LEFT:
				return frame.keyUp(evt, key);
			}
		}
		else if ((evt.modifiers & Event.CTRL_MASK) != 0)
		{
			switch (key)
			{
			case Event.RIGHT:
			case Event.LEFT:
				return frame.keyUp(evt, key);
			}
		}
		else
		{
			switch (key)
			{
				case 18:
				case Event.ESCAPE:
				case Event.DOWN:
				case Event.UP:
				case Event.PGDN:
				case Event.PGUP:
				case Event.F1:
				return frame.keyUp(evt, key);
			}
		}
		return super.keyUp(evt, key);
	}

	private String parseProtocol(String url)
	{ 
  		if (url != null)
		{
	  		String s = new String(url);
	  		int hashIndex;
	  		// The fragment is removed only while looking for the scheme colon; the returned url
	  		// keeps it.
	  		if ((hashIndex = s.indexOf((int)'#')) >= 0)
	  		{
	    			s = s.substring(0,hashIndex);
	  		}
	
	  		int c = s.indexOf((int)':');

	  		if (c == -1)
			{
		    		if (s.startsWith("//"))
		      			url = "http:" + url;
	    			else
				if (!s.startsWith("/") && !s.startsWith("\\") && !s.startsWith("~/"))
		      		url = "http://" + url;
				else
		      		url = "file:" + url;
	  		}
	  		else
			if (c == 1)
				url = "file:" + url;
			// The substring index 7 skips "file:~/", so "~/notes" becomes "file:" + home +
			// "/notes".
			if (url.startsWith("file:~/"))
				url = "file:" + Globals.getProperty("user.home") + "/" + url.substring(7);
		}
		return url;
	}

	public void windowNotify(int dwEvent, Page p)
	{
		switch (dwEvent)
		{
		case 1:
		case 2:
			// A null page clears the field.
			if (p == null)
				setText("");
			else
			{
				URL url = p.getDocument().getURL();
				setText(url == null ? "" : url.toExternalForm());
			}
			break;
		}
	}
}
