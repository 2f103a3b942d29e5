/*
 * Tab for the firewall (HTTP), FTP and caching proxies, the mail server and a host-validation
 * switch. copyPropsToWindow reads the static proxy fields of the HTTP and FTP client classes and
 * the mail.host property. copyWindowToProps trims every field, resolves each non-empty host if
 * validation is on, and parses each port. Only when every check passes does it write each value
 * both into the properties and into the matching static client field, so the settings take effect
 * at once and are saved by the caller on OK.
 */
package sun.jws.env;

import java.awt.Checkbox;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.io.File;

import sun.jws.awt.UserLabel;
import sun.jws.base.EditorProperties;
import sun.jws.base.Globals;
import stubs.sun.net.ftp.FtpClient;
import stubs.sun.net.www.http.HttpClient;

class ProxyPanel extends PropsPanel
{
	TextField  fProxyName;
	TextField  fProxyPort;
	TextField  cProxyName;
	TextField  cProxyPort;
	TextField  ftpProxyName;
	TextField  ftpProxyPort;
	Label      emailLabel;
	TextField  emailServer;
	Checkbox   validateHostsToggle;

	static final String titleProp = "proxies";

	ProxyPanel(Frame owner, PropsErrorDialog errorDialog)
	{
		// In the two-column grid each label must be added directly before its field, so the pairs
		// keep their order.
		super(new GridLayout(0, 2), owner, errorDialog);

		Panel box = this;

		box.add(new UserLabel(propName + ".firewallproxyname", Label.RIGHT));
		box.add(fProxyName = new TextField(""));

		box.add(new UserLabel(propName + ".firewallproxyport", Label.RIGHT));
		box.add(fProxyPort = new TextField(""));

		box.add(new UserLabel(propName + ".ftpproxyname", Label.RIGHT));
		box.add(ftpProxyName = new TextField(""));

		box.add(new UserLabel(propName + ".ftpproxyport", Label.RIGHT));
		box.add(ftpProxyPort = new TextField(""));

		box.add(new UserLabel(propName + ".cachingproxyname", Label.RIGHT));
		box.add(cProxyName = new TextField(""));

		box.add(new UserLabel(propName + ".cachingproxyport", Label.RIGHT));
		box.add(cProxyPort = new TextField(""));

		box.add(emailLabel = new UserLabel(propName + ".emailserver", Label.RIGHT));
		box.add(emailServer = new TextField(""));
		// On Unix the mail field is hidden, but it is still read and saved.
		String osName = Globals.getProperty("os.name");
		// Only the path separator decides whether the field is hidden; os.name is just checked for
		// null.
		if ((osName != null) && File.separatorChar == '/')
		{
			emailLabel.hide();
			emailServer.hide();
		}

		box.add(new UserLabel(propName + ".validate", Label.RIGHT));
		box.add(validateHostsToggle = new Checkbox());
		// Validation starts switched on each time the panel is built, and copyPropsToWindow never
		// resets it.
		validateHostsToggle.setState(true);
	}

	boolean copyWindowToProps(EditorProperties props)
	{
		// get the contents
		String firewallProxyName = fProxyName.getText().trim();
		String firewallProxyPort = fProxyPort.getText().trim();
		// A proxy counts as enabled only when its host is non-empty; a port on its own does not
		// enable it.
		boolean firewallProxy = !(("").equals(firewallProxyName));
		String cacheProxyName = cProxyName.getText().trim();
		String cacheProxyPort = cProxyPort.getText().trim();
		boolean cacheProxy = !(("").equals(cacheProxyName));
		String myFtpProxyName = ftpProxyName.getText().trim();
		String myFtpProxyPort = ftpProxyPort.getText().trim();
		boolean myFtpProxy = !(("").equals(myFtpProxyName));
		String emailServerName = emailServer.getText().trim();
		boolean email = !(("").equals(emailServerName));

		// validate proxy host names
		if (validateHostsToggle.getState())
		{
			// Hosts are checked in this order and the first failure stops the method, with the
			// failing name shown in the ".badhostname" message.
			if (firewallProxy && !validateHost(firewallProxyName, ".badhostname"))
				return false;
			if (cacheProxy && !validateHost(cacheProxyName, ".badhostname"))
				return false;
			if (myFtpProxy && !validateHost(myFtpProxyName, ".badhostname"))
				return false;
			if (email && !validateHost(emailServerName, ".badhostname"))
				return false;
		}

		// validate proxy ports (ports default to 0)
		int firewallProxyPortInt = 0;
		int cacheProxyPortInt = 0;
		int ftpProxyPortInt = 0;
		try
		{
			if (firewallProxyPort.length() > 0)
				firewallProxyPortInt = Integer.parseInt(firewallProxyPort);
		}
		catch (Exception e)
		{
			showError(".badproxyport", firewallProxyPort);
			return false;
		}
		try
		{
			if (cacheProxyPort.length() > 0)
				cacheProxyPortInt = Integer.parseInt(cacheProxyPort);
		}
		catch (Exception e)
		{
			showError(".badcacheport", cacheProxyPort);
			return false;
		}
		try
		{
			if (myFtpProxyPort.length() > 0)
				ftpProxyPortInt = Integer.parseInt(myFtpProxyPort);
		}
		catch (Exception e)
		{
			showError(".badftpport", myFtpProxyPort);
			return false;
		}

		// Set the properties
		props.put("firewallSet", firewallProxy + "");
		HttpClient.useProxyForFirewall = firewallProxy;
		props.put("firewallHost", firewallProxyName);
		HttpClient.firewallProxyHost = firewallProxyName;
		props.put("firewallPort", firewallProxyPort);
		HttpClient.firewallProxyPort = firewallProxyPortInt;

		props.put("proxySet", cacheProxy + "");
		HttpClient.useProxyForCaching = cacheProxy;
		props.put("proxyHost", cacheProxyName);
		HttpClient.cachingProxyHost = cacheProxyName;
		props.put("proxyPort", cacheProxyPort);
		HttpClient.cachingProxyPort = cacheProxyPortInt;

		props.put("useFtpProxy", myFtpProxy + "");
		FtpClient.useFtpProxy = myFtpProxy;
		props.put("ftpProxyHost", myFtpProxyName);
		FtpClient.ftpProxyHost = myFtpProxyName;
		props.put("ftpProxyPort", myFtpProxyPort);
		FtpClient.ftpProxyPort = ftpProxyPortInt;

		// email server property
		if ((emailServerName == null) || (emailServerName.length() == 0))
			props.remove("mail.host");
		else
			props.put("mail.host", emailServerName);
		return true;
	}

	void copyPropsToWindow()
	{
		fProxyName.setText(HttpClient.firewallProxyHost);
		// A port of 0 is shown as "0", so a port cleared earlier reloads as "0".
		fProxyPort.setText(HttpClient.firewallProxyPort + "");
		cProxyName.setText(HttpClient.cachingProxyHost);
		cProxyPort.setText(HttpClient.cachingProxyPort + "");
		ftpProxyName.setText(FtpClient.ftpProxyHost);
		ftpProxyPort.setText(FtpClient.ftpProxyPort + "");
		emailServer.setText(Globals.getProperty("mail.host"));
	}

}
