/*
 * Base class for each tab of the properties dialog. copyPropsToWindow fills the fields from the
 * current settings, and copyWindowToProps writes them back, returning false after reporting a
 * problem through the shared error dialog. Host-name checking is shared here.
 */
package sun.jws.env;

import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.LayoutManager;
import java.awt.Panel;
import java.net.InetAddress;
import java.net.UnknownHostException;

import sun.jws.base.EditorProperties;

abstract class PropsPanel extends Panel
{
	static final String   propName = "propswin";
	Frame                 owner;
	PropsErrorDialog      errorDialog;
	
	PropsPanel(Frame owner, PropsErrorDialog errorDialog)
	{
		// GridLayout(0, 2) allows any number of rows in two columns, so components pair up as
		// label and field.
		this (new GridLayout(0, 2), owner, errorDialog);
	}

	PropsPanel(LayoutManager layout, Frame owner, PropsErrorDialog errorDialog)
	{
		setLayout(layout);
		this.owner = owner;
		this.errorDialog = errorDialog;
	}

	abstract boolean copyWindowToProps(EditorProperties props);

	abstract void copyPropsToWindow();

	boolean validateHost(String name, String key)
	{
		InetAddress addr = null;
		try
		{
			// The name is resolved through InetAddress, which may block on a DNS lookup. Only
			// success matters, because the address itself is discarded.
			addr = InetAddress.getByName(name);
			return true;
		}
		catch (UnknownHostException e)
		{
			showError(key, name);
			return false;
		}
	}

	void showError(String key, String arg)
	{
		errorDialog.showError(key, arg);
	}
}
