/*
 * Builds a preferences panel with a window box holding a three-way choice of button placement and
 * a graphics box with toggles, a background colour field and a redraw-rate scrollbar with a live
 * label. copyPropsToWindow loads the controls from global and system properties, and
 * copyWindowToProps writes their state into an EditorProperties. handleEvent keeps the label in
 * step while the scrollbar moves. The scrollbar carries two settings in one value: up to maxRedraw
 * it is the rate, and above it incremental drawing is off.
 */
package sun.jws.env;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Event;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.TextField;

import stubs.sun.awt.VerticalBagLayout;
import sun.jws.awt.UserBoxedPanel;
import sun.jws.awt.UserCheckbox;
import sun.jws.awt.UserLabel;
import sun.jws.base.EditorProperties;
import sun.jws.base.Globals;
import sun.jws.util.MessageUtils;

class WindowPanel extends PropsPanel {

    static final String titleProp  = "window";

    static final String buttonProp = "hotjava.buttonloc";
    static final String bgColorProp= "hotjava.background";
    static final String incrDrawProp = "awt.image.incrementaldraw";
    static final String redrawRateProp = "awt.image.redrawrate";

    /**
     * Lowest scrollbar value, and the rate used when no rate property is set.
     */
    static final int minRedraw = 20;
    /**
     * Also the scrollbar's visible amount, which is why the scrollbar maximum is set one quantum
     * above redrawOnce.
     */
    static final int redrawQuantum = 200;
    static final int maxRedraw = 1000;
    /**
     * 1000 + 200 = 1200, the highest scrollbar value and the value shown when incremental drawing
     * is off.
     */
    static final int redrawOnce = maxRedraw + redrawQuantum;

    Checkbox underlineToggle;
    Checkbox delayedImageLoadToggle;
    Checkbox delayedAppletLoadToggle;
    CheckboxGroup buttonLoc;
    Checkbox topBox;
    Checkbox bottomBox;
    Checkbox noneBox;
    TextField bgColor;
    Scrollbar imageIncr;
    Label redrawRate;

    WindowPanel(Frame owner, PropsErrorDialog ed) {
	super(new VerticalBagLayout(), owner, ed);

	/* Window section */
	Panel box = new UserBoxedPanel("propswin.winbox");
	// Two columns with as many rows as needed; the blank labels below fill the right-hand cell so
	// each radio box starts a new row.
	GridLayout gl = new GridLayout(0,2);
	box.setLayout(gl);
	add(box);

	buttonLoc = new CheckboxGroup();

	box.add(new UserLabel("propswin.buttonsloc"));

	box.add(topBox = new UserCheckbox("propswin.buttonstop", buttonLoc));
	box.add(new Label(""));

 	box.add(bottomBox = new UserCheckbox("propswin.buttonsbottom", buttonLoc)); 
	box.add(new Label(""));

	box.add(noneBox = new UserCheckbox("propswin.buttonsnone", buttonLoc));
	
	/* Graphics Section */
	
	box = new UserBoxedPanel("propswin.graphbox");
	gl = new GridLayout(0,2);
	box.setLayout(gl);
	add(box);

	box.add(underlineToggle = new UserCheckbox("propswin.underline"));
	box.add(new UserLabel("propswin.underlineExp"));

	box.add(delayedImageLoadToggle = new UserCheckbox("propswin.delayimage"));
	box.add(new UserLabel("propswin.delayimageExp"));

	box.add(delayedAppletLoadToggle = new UserCheckbox("propswin.delayapplet"));
	box.add(new UserLabel("propswin.delayappletExp"));

	box.add(new UserLabel("propswin.bgcolor"));
	box.add(bgColor = new TextField(""));

	box.add(new UserLabel("propswin.incrementaldraw"));
	Panel p = new Panel();
	box.add(p);
	p.setLayout(new BorderLayout());
	p.add("West",new UserLabel("propswin.incrementaldraw.often"));
	p.add("Center",redrawRate = new UserLabel("propswin.incrementaldraw.rate"));
	redrawRate.setAlignment(Label.CENTER);
	p.add("East",new UserLabel("propswin.incrementaldraw.never"));
	p.add("South",imageIncr = new Scrollbar(Scrollbar.HORIZONTAL));

	box.add(new Label(""));
	box.add(new Label(""));
    }

    boolean copyWindowToProps(EditorProperties props) {
	
	underlineToggle.getState();
	delayedImageLoadToggle.getState();
	delayedAppletLoadToggle.getState();

	// Falls back to "none" whenever neither top nor bottom is checked.
	String buttonName = "none";
	if (topBox.getState())
	    buttonName = "top";
	else if (bottomBox.getState())
	    buttonName = "bottom";
	props.put(buttonProp, buttonName);

	props.put(bgColorProp, bgColor.getText());

	int redrawVal = imageIncr.getValue();
	// A value of 500 stores "true" and "500"; 1200 stores "false" and "1200", so the rate is saved
	// even when incremental drawing is off.
	props.put(incrDrawProp,""+(redrawVal <= maxRedraw));
	props.put(redrawRateProp, ""+redrawVal);

	/* Should return false if invalid properties spotted */
	return true;
    }

    void copyPropsToWindow() {
	String location = Globals.getProperty(buttonProp);
	topBox.setState("top".equals(location));
	bottomBox.setState("bottom".equals(location));
	noneBox.setState("none".equals(location));

	bgColor.setText(Globals.getProperty(bgColorProp));

	// Both read system properties rather than Globals. A missing or non-numeric rate gives 20, and
	// the flag is true only for the text "true" in any case.
	boolean incrRedraw = Boolean.getBoolean(incrDrawProp);
	int rate = Integer.getInteger(redrawRateProp,minRedraw).intValue();
	// When incremental drawing is off, the stored rate is ignored and the scrollbar is placed at
	// 1200, its far end.
	imageIncr.setValues((incrRedraw?rate:maxRedraw+redrawQuantum), redrawQuantum, minRedraw, redrawOnce + redrawQuantum);

	setRedrawValue(imageIncr.getValue());
    }

    public boolean handleEvent(Event e) {
	Object arg = e.target;
	if (arg == imageIncr) {
	    int id = e.id;
	    // Line, page and absolute moves refresh the label; every event from this scrollbar is
	    // consumed either way.
	    if ((id >= Event.SCROLL_LINE_UP) && (id <= Event.SCROLL_ABSOLUTE)) {
		setRedrawValue(imageIncr.getValue());
	    }
	    return true;
	} else {
	    return super.handleEvent(e);
	}
    }

    void setRedrawValue(int value) {
	String legend;
	// For example, 1200 shows the "never" text, while 400 substitutes "400" into the
	// every-message.
	if (value > maxRedraw) {
	    legend = Globals.getProperty("propswin.incrementaldraw.never");
	} else {
	    legend = MessageUtils.subst("propswin.incrementaldraw.every",""+value);
	}
	redrawRate.setText(legend);
    }
}
