/*
 * Offers a Copy button and a path field, by default Calculator/Calculator.java under the user's
 * home directory. On Copy, the Calculator.java resource is streamed from a doc: URL into that file
 * in chunks of BUF_SIZE bytes. Every outcome is reported in the status label. Each failure path
 * closes the streams opened so far and returns true.
 */
package sun.jws.help;

import java.applet.Applet;
import java.awt.Button;
import java.awt.Color;
import java.awt.Event;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import stubs.sun.awt.HorizBagLayout;
import stubs.sun.awt.VerticalBagLayout;
import sun.jws.awt.BorderedPanel;

public class CopyCalculatorSource extends Applet {
  TextField         tf;
  Label             status;
  String            sep = File.separator;
  static final int  BUF_SIZE = 8192;

  public void init() {
	BorderedPanel p1 = new BorderedPanel("", 1, Color.darkGray);
	p1.setLayout(new VerticalBagLayout());
	add(p1);
	Panel p = new Panel();
	p.setLayout(new HorizBagLayout());
	p.add(new Label("Copy to:"));
	p.add(tf = new TextField(System.getProperty("user.home") + sep + "Calculator" + sep + "Calculator.java", 50));
	p1.add(p);
	p = new Panel();
	p.setLayout(new HorizBagLayout());
	p.add(new Label("                                                "));
	p.add(new Button("Copy"));
	p1.add(p);
	p1.add (status=new Label("", Label.CENTER));
  }
  
  public boolean handleEvent(Event evt) {
	String host = null;
	
	// The action argument is cast to String, and only the "Copy" label starts the copy.
	if(evt.id == Event.ACTION_EVENT && ((String)evt.arg).equals("Copy")) {
	  String src = "doc:/lib/html/help/start/visual/Calculator.java";
	  String dest = tf.getText().trim();
	  if (!(new File(dest).canRead()) ) {
		status.setText("Can't open "+dest);
		return true;
	  }
	  
 	  byte[] buf = new byte[BUF_SIZE];
 	  int num;
	  BufferedInputStream in = null;
	  try {
		in = new BufferedInputStream(new URL(src).openConnection().getInputStream());
	  } catch (MalformedURLException e) {
		status.setText("MalformedURLException in "+src);
		return true;
	  } catch (IOException e) {
		status.setText("Can't open "+src);
		return true;
	  }
	  
	  // Kept as a guard even though the try block either sets in or returns.
	  if ( in == null ) {
		status.setText("Can't open "+src);
		return true;
	  }
	  
	  DataOutputStream out = null;
	  try {
      	out = new DataOutputStream(new FileOutputStream(dest));
	  } catch (IOException e) {
		try {
		  in.close();
		} catch (IOException e1) {
		}
		status.setText("Can't create "+dest);
		return true;
	  }
	  
	  status.setText("Copying file "+src);
	  try {
		// read returns -1 at end of stream, and each pass writes only the num bytes read. For a
		// 9000-byte file that is 8192 bytes, then 808, then the loop stops.
		num = in.read(buf, 0, BUF_SIZE);
		while ( num != -1 ) {
  		  out.write(buf, 0, num);
		  num = in.read(buf, 0, BUF_SIZE);
		}
	  } catch (IOException e) {
		try {
		  in.close();
		} catch (IOException e1) {
		}
		try {
		  out.close();
		} catch (IOException e1) {
		}
		status.setText("Can't write to file"+dest);
		return true;
	  }
	  
	  // Errors while closing are ignored once the data has been written.
	  try {
		in.close();
		out.close();
	  } catch (IOException e) {
	  }
	  status.setText("Copied Calculator.java to "+dest);
	  return false;
	}
	return super.handleEvent(evt);
  }
}
