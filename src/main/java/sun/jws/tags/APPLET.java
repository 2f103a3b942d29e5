package sun.jws.tags;

import sun.jws.web.AppletView;

/**
 * Implements the &lt;APPLET&gt; HTML tag.
 *
 * Note: See {@link sun.jws.web.AppletView AppletView} for details
 * of &lt;APPLET&gt; tag processing.
 *
 * @see  sun.jws.web.AppletView
 */

public class APPLET extends AppletView
{
/**
 * Constructs a new &lt;APPLET&gt; tag.
 */
   public APPLET()
   {
   }

}
