package sun.jws.project;

/**
 * This class is used to insert trace statements in the code.
 *
 */
public class Debug {
	/**
	 * Tracing is on by default.
	 */
	private static boolean	debugOn = true;
	private static int 	debugLevel = 0;
	private static int 	indentBy = 4;
	
	
	/**
	 * Each call moves later trace output one level deeper. done() moves it back one level.
	 */
	public void Debug( String msg ) {
		if ( debugOn ) { 
			indent();
			System.err.println( msg );
		}
		// The depth grows even when tracing is off, so every call needs a matching done().
		debugLevel++;
	}
	// call from within Debug() to signal the end of the scope
	void done(){
		debugLevel--;
		if ( debugOn ) {
			System.err.println( "done() called" );
		}
	}
	
	public void setDebug( boolean onOff ) {
		debugOn = onOff;
	}
	
	public static void println( String msg ) {
		if ( debugOn ) { 
			indent();
			System.err.println( msg );
		}
	}
	
	/**
	 * No indent is added, so this can continue a line started by println.
	 */
	public static void print( String msg ) {
		if ( debugOn ) { 
			System.err.print( msg );
		}
	}
	
	public static void printStackTrace( String msg ) {
		if ( debugOn ) { 
			indent();
			System.err.println( msg );
			(new Exception()).printStackTrace();
		}
	}
	

	
	
	private static void  indent(){
		// At level 2 this gives 2 * 4 = 8 spaces before the message.
		int numSpaces = debugLevel * indentBy;
		for ( int i = 0; i < numSpaces; i++ ) System.err.print(" ");
	}
	
}
