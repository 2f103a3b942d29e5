/*
 * Implemented by listeners that PortfolioGlobalsImpl.setCurrent notifies of a current-portfolio
 * change, with a code constant and the portfolio name or null.
 */
package sun.jws.base;

public interface PortfolioNotice {

    //
    // ---------- Global Values ----------
    //
    
  static final int ADD_PORTFOLIO = 1;
  static final int REMOVE_PORTFOLIO = 2;
  static final int CURRENT_PORTFOLIO = 3;
	    
    //
    // ---------- Public Methods ----------
    //
    
    public void portfolioNoticeEvent(int code, String portfolioName);

} // interface PortfolioNotice
