/*
 * Keeps the portfolios listed in a master file at user.home/.jws/portfolios. When that file is
 * missing, the constructor writes a first one, along with a personal portfolio and a copied
 * example source. readMaster then loads each listed portfolio into a list shared by every instance
 * and makes the marked entry current. setCurrent, getPortfolio and the delete methods change the
 * current portfolio, rewrite the master file through openMasterForWrite and writeMaster, and
 * notify the listeners registered with Session. Globals must be initialised first, because every
 * path comes from its properties.
 */
package sun.jws.base;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Vector;

import sun.jws.util.FileCopy;
import sun.jws.util.LocalName;
import sun.jws.util.RelativeName;

public class PortfolioGlobalsImpl extends PortfolioGlobals {

  /**
   * Resolved from user.home when the object is built; openMasterForRead resolves it again before
   * each read.
   */
  File masterFile = new File( getMasterFilename() );
  static final String version = "sun.jws.version.1";
  /**
   * Static, so every instance shares one list, kept in the order of the master file.
   */
  static Vector portfolios = new Vector(5);
  /**
   * Stays null until setCurrent is called, directly or through readMaster, getPortfolio or
   * deletePortfolio.
   */
  ProjectList currentPortfolio;

  public PortfolioGlobalsImpl() throws IOException {
    if (!masterFile.exists()) {
      File parentDir = new File(masterFile.getParent());
      PrintStream pStr = null;
      String projFile = null;
      try {
        // mkdir creates only the last directory, so .jws is made only when user.home already
        // exists.
        parentDir.mkdir();
        pStr = new PrintStream( new BufferedOutputStream( 
			    new FileOutputStream( masterFile ) ) );
      
        pStr.println( version );

	/* bogus name just indicates default item */
	pStr.print(propdefName);

        String fname = Globals.getProperty("user.home");
        // Avoids a doubled separator: a user.home of "/home/u/" gives "/home/u/.jws/personal.psf",
        // and so does "/home/u".
        if ( fname.charAt(fname.length()-1) == File.separatorChar ) {	
          fname = Globals.getProperty("user.home") + ".jws" + File.separator
	        + "personal.psf"; 
        }
        else {
          fname = Globals.getProperty("user.home") + File.separator
                + ".jws" + File.separator + "personal.psf";
        }
	if (createPersonalFolio(fname)) {
          pStr.println("file:" + LocalName.replace(fname));
        }
        pStr.println(Globals.getProperty("jws.portfolio.jdkfolio"));
        pStr.println(Globals.getProperty("jws.portfolio.awtfolio"));

        // Copies the Blink example source into .jws/Blink, whose directory is created first so the
        // copy has somewhere to go.
        String source = Globals.getProperty("jws.home") + File.separator + "examples" + File.separator + "blink"
			+ File.separator + "Blink.java";
        String dest = Globals.getProperty("user.home") + File.separator
		+ ".jws" + File.separator + "Blink" + File.separator + "Blink.java";
        File destFile = new File(dest);
        File destDir = new File(destFile.getParent());
        destDir.mkdir();
        FileCopy.copy(source, dest);

      } catch (IOException e) {
	throw e;
      } finally {
	if (pStr != null) {
          pStr.close();
        }
      }
    } // if master file does not exist

  } // constructor

  public BufferedInputStream openMasterForRead() throws FileNotFoundException {
    BufferedInputStream in;
    try {
      masterFile = new File( getMasterFilename() );
      in = new BufferedInputStream( new FileInputStream( masterFile ) );
      return in;
    } catch (FileNotFoundException e) {
      throw e;
    }
  }

  public PrintStream openMasterForWrite() throws IOException {
    File parentDir = new File(masterFile.getParent());
    PrintStream pStr = null;
    try {
      parentDir.mkdir();
      pStr = new PrintStream( new BufferedOutputStream( 
                          new FileOutputStream( masterFile ) ) );
      return pStr;
    } catch (IOException e) {
      throw e;
    }
  }

  /**
   * Returns an empty string on success, otherwise one newline-prefixed message per problem.
   * Problems never stop the loop early, except a failure reading the master file itself.
   */
  public String readMaster( BufferedInputStream in ) {
    DataInputStream dataIn = new DataInputStream( in );
    boolean defaultPortfolio = false;
    StringBuffer status = new StringBuffer();
    String folioname;
    try {
        
      // skip version line
      dataIn.readLine();
        
      for( folioname = dataIn.readLine(); folioname != null;
	   folioname = dataIn.readLine() ) {
        boolean defFolio = false;
	// The marker is stripped before use: "(default)file:/x.psf" becomes "file:/x.psf" with
	// defFolio true.
	if ( folioname.startsWith(propdefName) ) {
          defFolio = true;
          folioname = folioname.substring(propdefName.length());
        }

          // An entry naming personal.psf under .jde is redirected to the one under .jws. The
          // comparison uses the bare path, without a "file:" prefix.
          String fname = Globals.getProperty("user.home") + File.separator
                + ".jde" + File.separator + "personal.psf";
	  if (folioname.equals(fname)) {
            // Use the new personal folio
            folioname = "file:" + Globals.getProperty("user.home") +
		File.separator + ".jws" +
	    File.separator + "personal.psf";
	  }

        // A bare absolute path becomes a file URL: "/u/a.psf" turns into "file:/u/a.psf".
        if (folioname.startsWith("/")) {
          folioname = "file:"+folioname;
        }

	// open new folio object
	ProjectList folio = new ProjectList( folioname );
        try {
	  folio.openForRead();
	  if (defFolio) {
            try {
	      // false keeps setCurrent from rewriting the master file while it is being read, but
	      // listeners are still notified.
	      setCurrent( folio, false );
            }
            catch (IOException e ) {
              status.append( "\nCould not set current portfolio '"
			     + folioname + "'");

            }
	  }
	} catch (IOException e) {
          status.append("\nCould not read portfolio '"
		         + folioname + "'" );
	}
	    
	// Added even when reading failed, so the list keeps every master entry in order.
	portfolios.addElement( folio );

      } // for all portfolios listed in master portfolio
    } catch (IOException e) {
      status.append( "\nCould not read master portfolio '"
		     + getMasterFilename() + "'" );
    } finally {
      try {
        dataIn.close();
      } catch (Exception e) {
        status.append("\nCould not close master portfolio '" 
		        + getMasterFilename() + "'");
      }
    }

    return status.toString();
  } // read

  /**
   * A null stream makes this a no-op. Otherwise it writes the version line, then one filename per
   * portfolio, and closes the stream.
   */
  public void writeMaster( PrintStream pStr ) throws IOException
  {
    String projFile = null;
    if (pStr == null) {
      return;
    }

    pStr.println( version );

	/** one filename per portfolio, the current one marked as default */

    for(int i = 0; i < portfolios.size(); i++ ) {
      ProjectList folio = (ProjectList) portfolios.elementAt(i);
      // currentPortfolio must be set whenever the list is non-empty, since each entry is compared
      // with its name.
      if (folio.getName().equals(currentPortfolio.getName())) {
        pStr.print(propdefName);
      }
      pStr.println(LocalName.replace(folio.getFilename()));
    }
    pStr.close();
  } // write

  public ProjectList getCurrent() {
    if (currentPortfolio == null) {
      return null;
    }
    // Reads the portfolio on first use. A failure to open or read returns null instead of
    // throwing.
    if (currentPortfolio.needsReading()) {
      BufferedInputStream in = null;
      try {
        in = currentPortfolio.openForRead();
      } catch (IOException e) {
        return null;
      }
      try {
        currentPortfolio.read(in);
      } catch (IOException e) {
        return null;
      }
    }
    return currentPortfolio;
  }

  public Vector getPortfolios() {
    return portfolios;
  }

  public void setCurrent( ProjectList folio, boolean updateMaster )
      throws IOException {

    // Assigned before writing so that writeMaster marks the new portfolio as the default.
    currentPortfolio = folio;

    if ( updateMaster ) {

      PrintStream pStr;
      try {
        pStr = openMasterForWrite();
      } catch (IOException e) {
        throw e;
      }  

      try {
        writeMaster( pStr );
      } catch (IOException e) {
        throw e;
      }

    }
	
    /* signal world that current portfolio has changed */

    Vector pr = Session.getPortfolioRegistry().getRegistered();
    for (int i = 0; i < pr.size(); i++) {
      PortfolioNotice pn = (PortfolioNotice)(pr.elementAt(i));
      // Each PortfolioNotice gets CURRENT_PORTFOLIO and the new name, or null when no portfolio is
      // current.
      pn.portfolioNoticeEvent(PortfolioNotice.CURRENT_PORTFOLIO, 
	(folio == null) ? null : folio.getName() );
    }
  }

  public ProjectList getPortfolio(String name) throws IOException {
    boolean pathname = false;
    int index;

    // A separator after the first character means a file path is matched against filenames, as
    // with "/u/a.psf". "a", or "/a" whose only separator is at index 0, is matched against
    // portfolio names.
    index = name.lastIndexOf(File.separator);
    if (index > 0) {
      pathname = true;
    }
    for(int i = 0; i < portfolios.size(); i++ ) {
      ProjectList folio = (ProjectList) portfolios.elementAt(i);
      if ( ((pathname) && (folio.getFilename().equals(name)) ) ||
           ((!pathname) && (folio.getName().equals(name))) ) {
        // An unread portfolio is read and made current, with the master file rewritten. One
        // already read is not made current; project listeners are only told its current project.
        if ( folio.needsReading() ) {
          try {
            folio.read( folio.openForRead() );
            setCurrent( folio, true );
          } catch (IOException e) {
	    throw e;
          }
        } else {
          /* tell project listeners about the portfolio's current project */
          Vector pr = Session.getProjectRegistry().getRegistered();
    	  for (int j = 0; j < pr.size(); j++) {
            ProjectNotice pn = (ProjectNotice)(pr.elementAt(j));
	    pn.projectNoticeEvent(1, folio.getCurrent(), null);
  	  }
	 
        }
	return folio;
      }      
    }
    // Reached when no portfolio matches.
    return null;
  } // getPortfolio

  public void addToList( ProjectList portfolio ) {
    portfolios.addElement(portfolio);
  } // addToList

    public void removeFromList( String name ) {
	
	// Removes every entry with the name. The decrement keeps the index on the element that shifted
	// into the removed slot, so matches at 0 and 1 are both removed.
	for(int i = 0; i < portfolios.size(); i++ ) {
	    ProjectList portfolio = (ProjectList) portfolios.elementAt(i);
	    if( portfolio.getName().equals( name ) ) {
		portfolios.removeElement( portfolio );
		i--;
	    }	
	}
    }
  
  public void deleteProject( String name ) throws IOException {
    // Requires a current portfolio. If the deleted project was current, the first remaining one is
    // read and made current.
    getCurrent().removeFromList( name );
    ProjectItem current = getCurrent().getCurrent();
    if (current != null && name.equals(current.getName())) {
      if (getCurrent().getProjects().size() > 0) {
        ProjectItem proj = 
	    (ProjectItem)getCurrent().getProjects().elementAt(0);
        BufferedInputStream in = null;
        try {			
	  in = proj.openForRead();
        } catch (IOException e) {
	  throw e;
        }
        try {
	  proj.read(in, true);
	  getCurrent().setCurrent(proj, true);
        } catch (IOException e) {
	  throw e;
        } 
      } else {
        getCurrent().setCurrent(null, false);
      }
    }
    // The portfolio file is rewritten even when the deleted project was not current.
    try {
      PrintStream pStr = getCurrent().openForWrite();
      getCurrent().write( pStr );
    } catch (IOException e) {
	throw e;
    }

  } // delete

  public void deletePortfolio( String name ) throws IOException {
    removeFromList( name );
    // The first remaining portfolio becomes current without a master rewrite, because the master
    // file is rewritten below in any case.
    if (getCurrent() == null ||
	name.equals(getCurrent().getName())) {
      Vector portfolios = getPortfolios();
      if (portfolios.size() > 0) {
        ProjectList portfolio = (ProjectList)(getPortfolios().elementAt(0));
        try {
          setCurrent( portfolio, false );
        } catch (IOException e) {
	  throw e;
        } 
      } else {
        // With no portfolios left, listeners are told the current name is null.
        setCurrent( null, false );
      }
    }
    /* update master file */ 
    try {
      PrintStream pStr = openMasterForWrite();
      writeMaster( pStr );
    } catch (IOException e) {
      throw e;
    }


  } // delete portfolio

  /** get name of master file that records order of portfolios */
  public String getMasterFilename() {
    // For user.home "/home/u" this gives "/home/u/.jws/portfolios".
    String home = Globals.getProperty("user.home");
    String path = home + File.separator + ".jws" + File.separator +
				"portfolios";
    return path;

  }

  /**
   * Returns false only when the file cannot be opened. The file gets a version line and one
   * default entry for the Checkers example project.
   */
  public boolean createPersonalFolio(String fname) {
    File folioFile = new File(fname);

    PrintStream pStr = null;

    try {
      pStr = new PrintStream( new BufferedOutputStream( 
                              new FileOutputStream( folioFile ) ) );
    } catch (IOException e) {
      return false;
    }

    pStr.println( "sun.jws.version2" );

    String full = Globals.getProperty("jws.home") + File.separator
        + "examples" + File.separator + "checkers" + File.separator
        + "Checkers.prj";
    // Cuts the file name off to leave the portfolio's directory: "/home/u/.jws/personal.psf" gives
    // "/home/u/.jws", against which the project path is made relative.
    int i = fname.lastIndexOf(File.separator);
    String prj = RelativeName.makeRelative(full, fname.substring(0, i));

    // The marker and the path share one line, making that project the portfolio's default.
    pStr.println(propdefName + LocalName.replace(prj));
    pStr.close();

    return true;

  }

} // class PortfolioGlobalsImpl
