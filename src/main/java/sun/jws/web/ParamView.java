/*
 * Supplies one APPLET parameter: on collect.parameters it stores VALUE under the upper-cased NAME
 * in the passed Properties, skipping the pair if either is missing, and reports the event handled
 * either way.
 */
package sun.jws.web;

import java.util.Properties;

public class ParamView extends TagView {

	public boolean handleEvent(String evt, Object arg1, Object arg2) {
		if (evt.equals("collect.parameters")) {
			Properties props = (Properties)arg1;
			String name = (String) tag.attributes.get("NAME");
			String value = (String) tag.attributes.get("VALUE");
			
			if (name != null && value != null) props.put(name.toUpperCase(), value);
			return(true);
		}
		return(false);
	}

	static final String fits[] = { "APPLET" };

	public String[] canAppearIn(TagView t) {
		return(fits);
	}
	
}
