/*
 * FontView subclass with no behaviour of its own.
 */
package sun.jws.tags;

import sun.jws.web.FontView;

public class TT extends FontView {
}
