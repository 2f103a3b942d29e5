/*
 * Holds the editor's global property set. init loads the default property files from jws.home/lib
 * into the system properties. loadUserProps then layers the user's .jws/jws.properties over them
 * and installs the result as the system properties. The static accessors read and write that set,
 * so they must follow init.
 */
package sun.jws.base;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

public class Globals {

  public static EditorProperties props;

  public final static int doubleClickTime = 300;
  public final static int clickDistance = 5;

  public static void init() throws Exception {
    loadDefaults( "basicframe.properties" );
    // Browser frame defaults are skipped when debug.browser is set
    if (System.getProperty("debug.browser") == null )
      loadDefaults( "browserframe.properties" );
    loadUserProps();
  }
  
  public static void loadDefaults(String propsfile) throws Exception { 
    String home = "jws.home";

    // Before loadUserProps has run, props is null, so the file's entries go straight into the
    // system properties, which loadUserProps later uses as its fallback layer.
    Properties defaults = props != null ? props.getDefaults() : System.getProperties();
    
    File f;
    String homeDir = System.getProperty( home );
    
    if( homeDir == null )
      throw new Exception( home + " property not set" );
    
    f = new File( homeDir );
    
    if( !f.isDirectory() )
      throw new Exception( "Can't read " + home + ": " + f );
    
    f = new File( homeDir + File.separator + "lib" + File.separator + propsfile );
    
    if( !f.canRead() )
      throw new Exception( "Can't access default properties: " + f );
    
    BufferedInputStream in = null;
    try {
      in = new BufferedInputStream( new FileInputStream( f.getPath() ) );
      defaults.load( in );
    } catch ( Exception e ) {
    } finally {
      if ( in != null )
        try { in.close(); } catch ( Exception e ) {}
    }
  }

  public static void loadUserProps() throws Exception {
    // Chaining to the system properties makes lookups fall through to the entries loadDefaults
    // stored there and to the JVM's own properties.
    Properties defaults = new Properties( System.getProperties() ); 
    // home.url falls back to jws.home.url when not given
    String url = System.getProperty("home.url");
    defaults.put("home.url", url == null ? defaults.getProperty("jws.home.url") : url);
    String path = defaults.getProperty("user.home") + File.separator + ".jws" 
			+ File.separator + "jws.properties";
    
    try {
      props = new EditorProperties( defaults, path );
    } catch (Exception e) {
      throw new Exception("Failed to load user properties");
    }
    // From here on System.getProperty reads the user property set, including the user's own saved
    // values.
    System.setProperties(props);
  }
  
  /**
   * props is set only by loadUserProps, so these accessors need init to have run first.
   */
  public static String getProperty( String key ) {
    return props.getProperty( key );
  }
  
  public static String getProperty( String key, String def ) {
    return props.getProperty( key, def );
  }
  
  public static void putProperty( Object key, Object value ) {
    props.put( key, value );
  }

  public static void save() {
    props.save();
  }
}
