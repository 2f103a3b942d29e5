/*
 * Builds one shared properties dialog with three tabbed panels (paths, proxies, change manager)
 * that all report errors through one error dialog. The static show creates the window on first
 * use, reloads every panel from the current settings, then opens the tab named by the menu
 * command's suffix. OK writes the panels into the system properties in the order proxies, paths,
 * change; the first panel that rejects its input stops the save and leaves the window open. Reset
 * reloads the panels, while Cancel and closing the window only hide it. Help sends the current
 * tab's help URL to the help browser.
 */
package sun.jws.env;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Container;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Panel;
import java.io.File;

import sun.jws.awt.TabbedFolder;
import sun.jws.awt.UserDialog;
import sun.jws.awt.UserTextButton;
import sun.jws.base.EditorProperties;
import sun.jws.base.Globals;
import sun.jws.base.Session;

class PropertiesWindow extends UserDialog
{
	/**
	 * The single instance, reused across opens. It is created lazily by the static show, which is
	 * synchronized so that two callers cannot both create it.
	 */
	static PropertiesWindow globalWin = null;
	static final String propName = "propswin";
	static final String menuName = "properties.";
	Frame               owner;
	TabbedFolder        cardPanel;
	PropsPanel          pathsCard, proxiesCard, changeManagerCard;
	PropsErrorDialog    errorDialog;

	public PropertiesWindow(Frame owner)
	{
		super(propName, owner);
		this.owner = owner;
		String sep = File.separator;
		// One error dialog is shared by all three panels, so a validation failure on any tab
		// appears in the same message box.
		errorDialog = new PropsErrorDialog(owner, Globals.getProperty(propName + ".error"));
		setLayout(new BorderLayout());
		cardPanel = new TabbedFolder();
		add("Center", cardPanel);
		setTitle(Globals.getProperty(propName + ".title"));

		cardPanel.add("paths", pathsCard = new PathsPanel(this.owner, errorDialog));
		cardPanel.add("proxies", proxiesCard = new ProxyPanel(this.owner, errorDialog));
		cardPanel.add("change", changeManagerCard = new ChangePanel(this.owner, errorDialog));

		addButtons(this);
		pack();
	}

	void addButtons(Container cont)
	{
		Panel buttons = new Panel();
		cont.add("South", buttons);
		buttons.add(new UserTextButton("jws.ok"));
		buttons.add(new UserTextButton("jws.reset"));
		buttons.add(new UserTextButton("jws.cancel"));
		UserTextButton helpButton;
		buttons.add(helpButton = new UserTextButton("jws.help"));
	}

	public synchronized static void show(Frame frm, String which)
	{
		// which must begin with menuName: "properties.proxies" yields "proxies", the card name
		// passed to the tabbed folder. A string shorter than the prefix makes substring throw
		// StringIndexOutOfBoundsException.
		String subCategory = which.substring(menuName.length());
		if (globalWin == null)
			globalWin = new PropertiesWindow(frm);
		// Panels are reloaded on every open, so edits discarded with Cancel do not reappear next
		// time.
		globalWin.pathsCard.copyPropsToWindow();
		globalWin.proxiesCard.copyPropsToWindow();
		globalWin.changeManagerCard.copyPropsToWindow();
		globalWin.show(subCategory);
	}

	void show(String subcat)
	{
		show();
		cardPanel.show(subcat);
	}

	public boolean handleEvent(Event evt)
	{
		if (evt.id == Event.WINDOW_DESTROY)
		{
			hide();
			return true;
		}
		else
			return super.handleEvent(evt);
	}

	public boolean action(Event evt, Object what)
	{
		if (evt.target instanceof Button)
		{
			String name = (String) evt.arg;
			// Buttons are told apart by the suffix of the action argument, for example "jws.ok"
			// ends with "ok".
			if (name.endsWith("ok"))
			{
				// This assumes the system properties object is an EditorProperties; otherwise the
				// cast throws ClassCastException.
				EditorProperties props = (EditorProperties) System.getProperties();
				// A false return means the panel has already shown its error, and returning here
				// keeps the window open. Panels checked earlier may already have written their
				// values into props before a later panel fails.
				if (!proxiesCard.copyWindowToProps(props))
					return true;
				if (!pathsCard.copyWindowToProps(props))
					return true;
				if (!changeManagerCard.copyWindowToProps(props))
					return true;
				// A failed save reports the properties file path, but the window is still hidden
				// afterwards.
				if (!props.save())
					showError(".saveerror", props.getSource().getPath());
				hide();
				return true;
			}
			if (name.endsWith("reset"))
			{
				pathsCard.copyPropsToWindow();
				proxiesCard.copyPropsToWindow();
				changeManagerCard.copyPropsToWindow();
				return true;
			}
			if (name.endsWith("cancel"))
			{
				hide();
				return true;
			}
			if (name.endsWith("help"))
			{
				// The key is built from the visible tab, for example "propswin.paths.help.url". If
				// no such property exists, nothing happens.
				String url = Globals.getProperty(propName + "." + cardPanel.getCurrentFolder() + ".help.url");
				if (url != null)
				{
					Frame hf = Session.getHelpBrowser();
					if (hf != null)
					{
						// The help request reaches the browser frame as an action event whose
						// argument is "help " followed by the URL.
						hf.postEvent(new Event(hf, Event.ACTION_EVENT, "help " + url));
					}
				}
				return true;
			}
		}
		return false;
	}

	void showError(String key, String arg)
	{
		errorDialog.showError(key, arg);
	}
}
