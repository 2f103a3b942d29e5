package sun.jws.help;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

///
// handles file and URL input
//
public class Input {
  /**
   * the int current character value of the data source
   */
  int c;
  
  /**
   * the current data source
   */
  InputStream is;
  
  /**
   * the current data source (URL)
   */
  InputStream urlis;
  
  /**
   * the current data source (File)
   */
  FileInputStream fis;

  /** 
   * Buffer to return data input buffer
   */
  String returnbuffer;
  
  /**
   * Opens a URL source
   */
  public Input(URL url) throws IOException {
	// Create an input stream.
	urlis = url.openStream();
	is = urlis;
  }
  
  /**
   * Opens a File source
   */
  public Input(String fn) throws IOException {
	// Create an input stream.
	System.out.println("Input(): " + fn);
	File f = new File(fn);
	// Existence is checked first so that a missing file and an unreadable file give different
	// messages.
	if (! f.exists()) throw new IOException("File " + fn + " does not exist...\n");
	if (f.canRead()) {
	  fis = new FileInputStream(fn);
	  is = fis;
	} else {
	  throw new IOException("Can't open " + fn + " for reading...\n");
	}
  }

  /**
   * Gets a String buffer containing all the data
   */
  public String getBuffer() throws IOException {
	
	// The buffer starts at the size given by available() and grows when full. The loop stops at end
	// of stream.
	byte[] buffer = new byte[is.available()];
	int offset = 0;

	// Fill up the array from the input stream.
	for (;;) {
	  if (offset >= buffer.length) {
		byte[] bigger = new byte[buffer.length * 2 + 1];
		System.arraycopy(buffer, 0, bigger, 0, offset);
		buffer = bigger;
	  }
	  int n = is.read(buffer, offset, buffer.length - offset);
      if (n == -1)
		break;
      offset += n;
	}

	// Return the array as a string
	returnbuffer = new String(buffer, 0, 0, offset);
	// The stream is closed here, so getBuffer() works once per Input, and getInputStream()
	// afterwards returns a closed stream.
	this.closeInputStream();
	return returnbuffer;
  }

  /**
   * Returns an input stream containing all the data
   */
  public InputStream getInputStream() throws IOException {
	return is;
  }
  
  /**
   * Closes the input stream
   */
  public void closeInputStream() throws IOException {
	is.close();
  }
  
}
