/*
 * Builds a feedback form and mails what the user enters. The form holds name and email fields, a
 * platform Choice, a comment text area and Submit/Reset buttons. On Submit, handleEvent validates
 * the input, sends a message through SmtpClient and then clears the form; Reset only clears it.
 * Button labels come from Globals properties both when the buttons are built and when clicks are
 * matched, so the two lookups must use the same keys and defaults. The form can also be started
 * from main, which calls Globals.init before init reads any property.
 */
package sun.jws.help;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Container;
import java.awt.Event;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.io.IOException;
import java.io.PrintStream;

import sun.jws.awt.MessageDialog;
import sun.jws.awt.UserTextArea;
import sun.jws.base.Globals;
import sun.net.smtp.SmtpClient;

public class CommentsBox extends Applet {
  UserTextArea      t1;
  Label             status;
  TextField         nameField;
  TextField         emailField;
  Choice            platform;
  Panel             infoPanel;
  /**
   * These strings are both the Choice items and the values setDetectedPlatform selects, so they
   * must match the items added in init exactly.
   */
  static final String SPARC_S2 = "Solaris SPARC";
  static final String INTEL_S2 = "Solaris Intel";
  static final String WIN_95 = "Windows 95";
  static final String WIN_NT = "Windows NT";
  static final String UNSUPPORTED = "Other Unsupported Platforms";

  private static void error(String string) {
	System.err.println("error: " + string);
  }

  public static void main(String argv[]) throws Exception {
	Globals.init();
	CommentsBox c = new CommentsBox();
	c.init();
	c.start();
  }

  /**
   * Walks up the container chain and returns the first Frame, or null when there is none, for
   * example when started from main with no parent.
   */
  public Frame getFrame() {
  	for (Container c = getParent(); c != null; c = c.getParent()) {
  		if (c instanceof Frame) {
  			return (Frame)c;
  		}
  	}
  	return null;
  }

  /**
   * Windows names match the constants directly, while Solaris also needs os.arch. For example,
   * os.name "Linux" falls through to UNSUPPORTED. "Don't wish to specify" is never chosen here.
   */
  private void setDetectedPlatform() {
  	String osName = Globals.getProperty("os.name");
  	String osArch = Globals.getProperty("os.arch");
  	if (osName.equals(WIN_95)) {
  		platform.select(WIN_95);
  	} else if (osName.equals(WIN_NT)) {
  		platform.select(WIN_NT);
  	} else if (osName.equals("Solaris") && osArch.equals("sparc")) {
  		platform.select(SPARC_S2);
  	} else if (osName.equals("Solaris") && osArch.equals("x86")) {
  		platform.select(INTEL_S2);
  	} else {
  		platform.select(UNSUPPORTED);
  	}
  }

  public void init() {
	setLayout(new BorderLayout());

	// Build the panel of fields
  	infoPanel = new Panel();
	// One constraints object serves every component: GridBagLayout.setConstraints stores a copy,
	// and each field is set again before every use.
	GridBagLayout gridbag = new GridBagLayout();
	GridBagConstraints constraints = new GridBagConstraints();
	constraints.fill = GridBagConstraints.NONE;
 	Insets insets = new Insets(3, 3, 3, 3);
	constraints.insets = insets;
	infoPanel.setLayout(gridbag);
	
  	Label label = new Label("Your Name:  ", Label.LEFT);
	constraints.weightx = 0.0;
	constraints.weighty = 0.0;
	constraints.gridx = 0;
	constraints.gridy = 0;
	constraints.anchor = GridBagConstraints.WEST;
	gridbag.setConstraints(label, constraints);
  	infoPanel.add(label);
  	
  	nameField = new TextField(30);
	// Only column 1 has weight 1.0, so any extra width goes to the text fields' column.
	constraints.weightx = 1.0;
	constraints.weighty = 0.0;
	constraints.gridx = 1;
	constraints.gridy = 0;
	constraints.anchor = GridBagConstraints.WEST;
	gridbag.setConstraints(nameField, constraints);
  	infoPanel.add(nameField);

  	label = new Label("(optional)", Label.LEFT);
	constraints.weightx = 0.0;
	constraints.weighty = 0.0;
	constraints.gridx = 2;
	constraints.gridy = 0;
	constraints.anchor = GridBagConstraints.WEST;
	gridbag.setConstraints(label, constraints);
  	infoPanel.add(label);
  	
  	label = new Label("Email Address:  ", Label.LEFT);
	constraints.weightx = 0.0;
	constraints.weighty = 0.0;
	constraints.gridx = 0;
	constraints.gridy = 1;
	constraints.anchor = GridBagConstraints.WEST;
	gridbag.setConstraints(label, constraints);
  	infoPanel.add(label);
  	
  	emailField = new TextField(30);
	constraints.weightx = 1.0;
	constraints.weighty = 0.0;
	constraints.gridx = 1;
	constraints.gridy = 1;
	constraints.anchor = GridBagConstraints.WEST;
	gridbag.setConstraints(emailField, constraints);
  	infoPanel.add(emailField);

  	label = new Label("(optional)", Label.LEFT);
	constraints.weightx = 0.0;
	constraints.weighty = 0.0;
	constraints.gridx = 2;
	constraints.gridy = 1;
	constraints.anchor = GridBagConstraints.WEST;
	gridbag.setConstraints(label, constraints);
  	infoPanel.add(label);
  	
  	label = new Label("Platform:  ", Label.LEFT);
	constraints.weightx = 0.0;
	constraints.weighty = 0.0;
	constraints.gridx = 0;
	constraints.gridy = 2;
	constraints.anchor = GridBagConstraints.WEST;
	gridbag.setConstraints(label, constraints);
  	infoPanel.add(label);
  	platform = new Choice();
  	platform.addItem(SPARC_S2);
  	platform.addItem(INTEL_S2);
  	platform.addItem(WIN_95);
  	platform.addItem(WIN_NT);
  	platform.addItem(UNSUPPORTED);
  	platform.addItem("Don't wish to specify");
  	// Runs after all items are added so that select can find the detected one.
  	setDetectedPlatform();
	constraints.weightx = 1.0;
	constraints.weighty = 0.0;
	constraints.gridx = 1;
	constraints.gridy = 2;
	constraints.anchor = GridBagConstraints.WEST;
	gridbag.setConstraints(platform, constraints);
  	infoPanel.add(platform);

  	// Add the comments field to the middle
  	add("North", infoPanel);
  	add("Center", t1 = new UserTextArea("jws.comments.TArea"));

  	// Put buttons in a panel for the bottom
	Panel p = new Panel();
	// The label text is also the action argument that handleEvent compares against.
	p.add(new Button(Globals.getProperty("jws.comments.button.submit", "Submit")));
	p.add(new Button(Globals.getProperty("jws.comments.button.reset", "Reset")));
  	add("South",p);
  }

  public void start() {
	layout();
  	infoPanel.layout();
  }

  // Make sure userInput data looks valid.
  private boolean validateUserInput() {
  	String from = emailField.getText();
	// An empty address is allowed; any space is rejected, e.g. "a b@x" fails. No other format
	// check is made.
	if (from.length() != 0 && from.indexOf(' ') != -1) {
		MessageDialog d = new MessageDialog(getFrame(),
						    "Comments Box Error",
						    "Invalid email address");
		return false;
	}

	String comments = t1.getText();
	// Only an empty area is refused, because just the length is checked: whitespace-only comments
	// pass.
	if (comments.length() == 0) {
		MessageDialog d = new MessageDialog(getFrame(),
			"Comments Box Error",
			"There is nothing to send.  You have left the"
			+ " comments box blank.");
		return false;
	}

	return true;
  }
  	
  public boolean handleEvent(Event evt) {
	String host = null;

	if (evt.id == Event.ACTION_EVENT) {
	    if ((Globals.getProperty("jws.comments.button.submit", "Submit")).equals(evt.arg)) {
		if (!validateUserInput()) {
			return true;
		}
		SmtpClient s = null;
		try {
       		        s = new SmtpClient();
       		        String mailto = new String("feedback@mail.example");

  		// Use email address if available; otherwise list user as Dev5.
			String from = emailField.getText();
			// With no address given, "Dev5" is used both as the envelope sender and in the From
			// header.
			if (from.length() == 0) {
				from = "Dev5";
			}

       		        s.from(from);
       		        s.to(mailto);
       		        // Header lines are written first, and the empty line below separates them from
       		        // the comment body.
       		        PrintStream out = s.startMessage();
			out.println("From: " + from);
			out.println("To: " + mailto);
			out.println("Precedence: junk");
			out.println("Subject: " + Globals.getProperty("jws.versionInfo", "JWS version"));
			out.println("User Name:  " + nameField.getText());
			out.println("Email:      " + emailField.getText());
			out.println("Platform:   " + platform.getSelectedItem());
		
			out.println("");
			out.println(t1.getText());
        	        // Closing the stream ends the message.
        	        out.close();
		}
		catch (IOException e) {
			e.printStackTrace();
			error(e.getMessage());
			// s is null if the SmtpClient constructor itself threw, so there is no connection to
			// close; errors while closing are ignored.
			if (s != null) {
				try {
					s.closeServer();
				} catch (IOException ce) {
				}
			}
			// The form keeps its text, so the comment can be sent again.
			MessageDialog d = new MessageDialog(getFrame(),
							    "Comments Box Error",
							    "Mail could not be sent: " + e.getMessage());
			return true;
		}
		// Reached only when the mail went out; the form is then cleared.
		MessageDialog d = new MessageDialog(getFrame(),
						    "Comments Box",
				"Mail has been sent.  Thank you for your comments.");
		// Runs only after a successful send.
		resetAll();
		return true;
	    }
	    if ((Globals.getProperty("jws.comments.button.reset", "Reset")).equals(evt.arg)) {
	        resetAll();
       		return true;
	    }
 	}
	// Any other event, and action events from other components, go to the Applet default handling.
	return super.handleEvent(evt);
  }

  private void resetAll() {
  	// Selects the whole text area and replaces that range with "", which empties it; the platform
  	// is set back to the detected value rather than cleared.
  	t1.selectAll();
  	t1.replaceText("", t1.getSelectionStart(), t1.getSelectionEnd());
  	nameField.setText("");
  	emailField.setText("");
  	setDetectedPlatform();
  }
}
