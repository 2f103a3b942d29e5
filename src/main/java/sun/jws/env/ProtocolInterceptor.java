/*
 * Diverts URLs with the "dev" protocol to the frame as the action "jws.protocol." plus the full
 * URL, returning true so the caller skips normal loading.
 */
package sun.jws.env;

import java.net.URL;

public class ProtocolInterceptor
{
	public static boolean intercepted(BasicFrame frm, URL url)
	{
		if ((url != null))
		{
			String s = url.getProtocol();
			if ((s != null) && s.equals("dev"))
			{
				frm.action("jws.protocol." + url.toExternalForm(), null);
				return true;
			}
		}
		return false;
	}
}
