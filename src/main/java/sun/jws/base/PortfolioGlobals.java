/*
 * Declares what a portfolio store must supply. It must open, read and write the master file that
 * lists the portfolios, and track the current portfolio. It must also add, remove, look up and
 * delete portfolios and projects. propdefName is the marker written before the default portfolio's
 * entry in the master file, so a reader of that file knows which portfolio to make current.
 */
package sun.jws.base;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Vector;

public abstract class PortfolioGlobals {

  //
  // ----------- Static Variables -----------
  //
  
  public final static String propdefName = "(default)";

  //
  // ---------- Public Methods -----------
  //
  
  public abstract BufferedInputStream openMasterForRead() throws FileNotFoundException;
  public abstract PrintStream openMasterForWrite() throws IOException;
  public abstract String readMaster( BufferedInputStream in );
  public abstract void writeMaster( PrintStream pStr ) throws IOException;
    
  public abstract ProjectList getCurrent();
  public abstract void setCurrent( ProjectList folio, boolean updateMaster )
      throws IOException;
  
  public abstract Vector getPortfolios();
  public abstract ProjectList getPortfolio(String name) throws IOException;
  public abstract void addToList( ProjectList portfolio );
  public abstract void removeFromList( String name );
  public abstract void deleteProject( String name ) throws IOException;
  public abstract void deletePortfolio( String name ) throws IOException;

  /** get name of master file that records order of portfolios */
  public abstract String getMasterFilename();

} // class PortfolioGlobals
