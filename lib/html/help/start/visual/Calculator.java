import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Event;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;

/**
 * The finished calculator of the help tutorial: a display and a pad of keys.
 */
public class Calculator extends Applet {
    Label display;
    double value;	// the value before the pending operator
    char op = '=';	// the pending operator
    boolean fresh = true;	// the next digit starts a new number

    public void init() {
	setLayout(new BorderLayout());
	add("North", display = new Label("0", Label.RIGHT));
	Panel keys = new Panel();
	keys.setLayout(new GridLayout(4, 4, 2, 2));
	String labels = "789/456*123-0C=+";
	for (int i = 0; i < labels.length(); i++) {
	    keys.add(new Button(labels.substring(i, i + 1)));
	}
	add("Center", keys);
    }

    public boolean action(Event evt, Object arg) {
	if (!(evt.target instanceof Button)) {
	    return false;
	}
	char c = ((String)arg).charAt(0);
	if (c >= '0' && c <= '9') {
	    String text = fresh ? "" : display.getText();
	    display.setText(text.equals("0") ? "" + c : text + c);
	    fresh = false;
	} else if (c == 'C') {
	    value = 0;
	    op = '=';
	    display.setText("0");
	    fresh = true;
	} else {
	    double x = Double.valueOf(display.getText()).doubleValue();
	    switch (op) {
	    case '+': value += x; break;
	    case '-': value -= x; break;
	    case '*': value *= x; break;
	    case '/': value /= x; break;
	    default:  value = x; break;
	    }
	    op = c;
	    display.setText(String.valueOf(value));
	    fresh = true;
	}
	return true;
    }
}
