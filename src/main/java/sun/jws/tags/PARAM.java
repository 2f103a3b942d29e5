/*
 * Subclass of ParamView with no changes of its own.
 */
package sun.jws.tags;

import sun.jws.web.ParamView;

public class PARAM extends ParamView {
}
