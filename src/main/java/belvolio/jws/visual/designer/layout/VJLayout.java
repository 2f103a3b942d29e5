package belvolio.jws.visual.designer.layout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.MenuItem;
import java.awt.Point;
import java.util.Enumeration;

import belvolio.jws.visual.designer.AMTracker;
import belvolio.jws.visual.designer.VJUtil;
import belvolio.jws.visual.designer.base.Designer;
import belvolio.jws.visual.designer.dialog.ChoiceDialog;
import belvolio.jws.visual.rt.awt.GBConstraints;
import belvolio.jws.visual.rt.awt.GBLayout;
import belvolio.jws.visual.rt.awt.GBPanel;
import belvolio.jws.visual.rt.awt.RootFrame;
import belvolio.jws.visual.rt.awt.RootWindow;
import belvolio.jws.visual.rt.awt.StatusBar;
import belvolio.jws.visual.rt.awt.VJScrollbar;
import belvolio.jws.visual.rt.base.AttributeManager;
import belvolio.jws.visual.rt.base.DesignerAccess;
import belvolio.jws.visual.rt.base.Global;
import belvolio.jws.visual.rt.base.Group;
import belvolio.jws.visual.rt.base.Shadow;
import belvolio.jws.visual.rt.shadow.GBPanelShadow;
import belvolio.jws.visual.rt.shadow.java.awt.ComponentShadow;
import belvolio.jws.visual.rt.shadow.java.awt.MenuComponentShadow;
import belvolio.jws.visual.rt.shadow.java.awt.WindowShadow;

/**
 * Designer window: a fixed grid with the scroll panel in the centre, weight and resize bars and
 * scrollbars around it, and a status bar along the bottom.
 */
public
class VJLayout extends RootFrame implements RootWindow {

    static int SBARPAD = 8; // space around the scrollbars

    FocusButton focusButton;

    GBLayout gridbag;
    GBScrollPanel scrollPanel; // panel in the center of the window
    
    private GBControl hWeightBar;
    private GBControl hResizeBar;
    private VJScrollbar hScrollbar;
    private GBControl vWeightBar;
    private GBControl vResizeBar;
    private VJScrollbar vScrollbar;
    
    StatusBar messageLabel;

    ChoiceDialog deleteWarning;

    private boolean dragging;	// true while dragging a component
    
    private LayoutPanel selectedPanel;	// the selected layout panel
    private GBLayoutBuilder pendingPanel; // layout panel with a pending row/column

    private boolean layoutMode; 	// true in layout mode, false in preview mode
    private boolean selected;

    private static final double FACTOR = 0.85;

    public
    VJLayout() {
	super();

	GBConstraints c = new GBConstraints();
	gridbag = new GBLayout();

	// use the superclass version, since setLayout() here does nothing
	super.setLayout(gridbag);

	focusButton = new FocusButton();

	hWeightBar = new GBControl(1, 3);
	hResizeBar = new GBControl(1, 4);
	hScrollbar = new VJScrollbar(0);

	vWeightBar = new GBControl(2, 3);
	vResizeBar = new GBControl(2, 4);
	vScrollbar = new VJScrollbar(1);

	scrollPanel = new GBScrollPanel(hScrollbar, vScrollbar);
	
	messageLabel = new StatusBar("");

	// in preview mode, the weight bars, resize bars and message
	// label are hidden

	// install focusButton
	c.gridx = 0; c.gridy = 0;
	c.anchor = 17;
	gridbag.setConstraints(super.add(focusButton), c);


	// install hWeightBar
	c.fill = 1;
	c.anchor = 10;
	c.shrinkx = true;
	c.shrinky = true;
	c.insets = new Insets(4,0,0,0);
	c.gridx = 1; c.gridy = 0;
	gridbag.setConstraints(super.add(hWeightBar), c);

	// now install hResizeBar and hScrollbar below (use same constraints)
	c.gridx = 1; c.gridy = 2;
	c.insets = new Insets(0,0,4,0);
	gridbag.setConstraints(super.add(hResizeBar), c);
	c.gridx = 1; c.gridy = 3;
	// Half the padding on each side: 4 pixels above and 4 below the scrollbar when SBARPAD is 8.
	c.insets = new Insets(SBARPAD / 2, 0, SBARPAD / 2, 0);
	gridbag.setConstraints(super.add(hScrollbar), c);

	// install vWeightBar
	c.gridx = 0; c.gridy = 1;
	c.insets = new Insets(0,4,0,0);
	gridbag.setConstraints(super.add(vWeightBar), c);

	// install vResizeBar and vScrollbar to the right
	c.gridx = 2; c.gridy = 1;
	c.insets = new Insets(0,0,0,4);
	gridbag.setConstraints(super.add(vResizeBar), c);
	c.gridx = 3; c.gridy = 1;
	c.insets = new Insets(0, SBARPAD / 2, 0, SBARPAD / 2);
	gridbag.setConstraints(super.add(vScrollbar), c);

	// install message
	c.gridx = 0; c.gridy = 4;
	// The status bar spans all four columns; the width goes back to 1 for the scroll panel.
	c.gridwidth = 4;
	c.anchor = 17;
	c.insets = new Insets(0,4,4,4);
	gridbag.setConstraints(super.add(messageLabel), c);

	// install scrollPanel
	c.anchor = 10;
	c.gridwidth = 1;
	// Only the scroll panel gets weight, so it alone takes any extra window space.
	c.weightx = 1.0; c.weighty = 1.0;
	c.gridx = 1; c.gridy = 1;
	c.insets = new Insets(0,0,0,0);
	gridbag.setConstraints(super.add(scrollPanel), c);


	// start in preview mode
	layoutMode = false;

	// initially the bars and the message label are hidden
	hWeightBar.hide();
	hResizeBar.hide();
	vWeightBar.hide();
	vResizeBar.hide();
	messageLabel.hide();
	
    }

    public void	setLayout(LayoutManager mgr) {
	// ignored; the window's own layout is fixed
    }
    
    public Component
    add(Component c) {
	// Designed components go into the scroll panel; the window's own parts are added with
	// super.add().
	scrollPanel.add(c);
	return c;
    }

    public void
    validate() {
	// After the normal layout, force every component onto its computed bounds.
	super.validate();
	checkPositions();
    }

    public void
    getFocus() {
	focusButton.requestFocus();
    }

    public void
    selectPanel(LayoutPanel panel) {

	// always make sure the current window is selected
	Designer().selectWindow(this);

	if (selectedPanel != panel) {

	    if (selectedPanel != null) {
		selectedPanel.unselect();
	    }

	    // enable weight/resize bars to receive updates
	    selectedPanel = panel;
	    GBLayoutBuilder layoutPanel = null;
	    // Panels that are not GBLayoutBuilder give the bars a null panel, which leaves them with
	    // no panel to update.
	    if (selectedPanel instanceof GBLayoutBuilder) {
		layoutPanel = (GBLayoutBuilder) panel;
	    }
	    hWeightBar.setPanel(layoutPanel);
	    hResizeBar.setPanel(layoutPanel);
	    vWeightBar.setPanel(layoutPanel);
	    vResizeBar.setPanel(layoutPanel);

	    // update selected column/row
	    selectedPanel.select();
	}
    }

    public void
    selectScrollPanel() {
	selectPanel(scrollPanel);
    }
    
    public void
    unselectPanel() {
	if (selectedPanel == null) {
	    return;
	}
	
	// unselect current layout panel first
	selectedPanel.unselect();
	selectedPanel = null;

	// disable weight/resize bars
	hWeightBar.setPanel(null);
	hResizeBar.setPanel(null);
	vWeightBar.setPanel(null);
	vResizeBar.setPanel(null);
    }

    public void
    pendingPanel(GBLayoutBuilder panel) {
	// notify the designer of the panel with a pending row/column
	pendingPanel = panel;
	Designer().pendingWindow(this);
    }

    public void
    updatePendingPanel() {
	// select existing panel
	selectPanel(pendingPanel);
	pendingPanel.unselectAllComponents();
	// handle pending row/column
	pendingPanel.updatePendingRowColumn();

	// not needed any longer
	pendingPanel = null;
    }

    public void
    select() {
	if (selected) {
	    return;
	}

	// need to repaint in order to paint with the new color
	repaint();

	selected = true;
    }

    public void
    unselect() {
	if (!selected) {
	    return;
	}

	// unselect any current layout panel
	unselectPanel();

	// need to repaint in order to paint with unselect color
	repaint();

	selected = false;
    }

    public boolean
    isEmptyCellSelected() {
	if (selectedPanel == null) {
	    return false;
	}
	
	return selectedPanel.isEmptyCellSelected();
    }

    public void
    cut() {		// route to any currently selected panel
	if (selectedPanel != null) {
	    selectedPanel.cut();
	}
    }

    public void
    copy() {		// route to any currently selected panel
	if (selectedPanel != null) {
	    selectedPanel.copy();
	}
    }

    public void
    paste() {		// route to any currently selected panel
	if (selectedPanel != null) {
	    selectedPanel.paste();
	}
		
    }
    
    public void
    delete() {

	if (selectedPanel != null) {

	    // delete via the selected panel
	    if (selectedPanel.needDeleteWarning()) {
		// The dialog is built once and reused; the actual delete happens in handleEvent when the
		// dialog reports "Delete".
		if (deleteWarning == null) {
		    createDeleteWarning();
		}
		deleteWarning.show();
	    } else {
	        selectedPanel.delete();
	    }
	}
    }

    public void
    createDeleteWarning() {
	deleteWarning = new ChoiceDialog();
	deleteWarning.setEnvironmentInfo(null, null);
	deleteWarning.initialize();
	deleteWarning.setTopLevel(this);
	deleteWarning.set("name", "deleteWarning");
	String msg = new StringBuffer().append(
	    "Are you sure you want to delete").append(Global.newline()).append(
	    "the currently selected component?").toString();
	deleteWarning.set("message", msg);
	// "Delete" must match the string handleEvent compares the dialog's answer with.
	String [] choices = {"Delete", "Cancel"};
	deleteWarning.set("choices", choices);
    }
    
    public void
    repaintBars() {
	hWeightBar.repaint();
	hResizeBar.repaint();
	vWeightBar.repaint();
	vResizeBar.repaint();
    }

    public void
    selectColumn(int column) {
	hResizeBar.selectLine(column);
    }

    public void
    selectRow(int row) {
	vResizeBar.selectLine(row);
    }
    
    public void
    selectComponent(Component component) {
	hResizeBar.selectComponent(component);
	vResizeBar.selectComponent(component);
    }

    public void
    unselectAllComponents() {
	selectComponent(null);
    }

    public boolean
    isLayoutMode() {
	return layoutMode;
    }
    
    public void
    layoutMode() {
	if (layoutMode) {
	    return;
	}

	// make scrollPanel occupy the full window space
	layoutMode = true;
	GBConstraints c = gridbag.getConstraints(scrollPanel);
	// With no insets the scroll panel fills its cell in layout mode; previewMode() puts the window
	// insets back.
	c.insets = null;
	gridbag.setConstraints(scrollPanel, c);
	
	// enter layout mode
	doLayoutMode();
    }

    private void
    doLayoutMode() {
	// show bars
	hWeightBar.show();
	hResizeBar.show();
	vWeightBar.show();
	vResizeBar.show();
	messageLabel.show();

	// update layout panels
	scrollPanel.layoutMode();
    }
    
    public void
    previewMode() {
	if (!layoutMode) {
	    return;
	}

	// restore the window insets around scrollPanel
	layoutMode = false;
	GBConstraints c = gridbag.getConstraints(scrollPanel);
	c.insets = DesignerAccess.windowInsets();
	gridbag.setConstraints(scrollPanel, c);	

	// enter preview mode
	doPreview();
    }

    private void
    doPreview() {
	// hide bars
	hWeightBar.hide();
	hResizeBar.hide();
	vWeightBar.hide();
	vResizeBar.hide();
	messageLabel.hide();


	// update layout panels
	scrollPanel.previewMode();
    }

    public Dimension
    previewSize() {
	// preview size as given by this window's shadow
	WindowShadow shadow =
	    (WindowShadow) DesignerAccess.getShadowTable().get(this);
	return shadow.previewSize();
    }
    
    private String
    getName(Component component) {
	ComponentShadow shadow =
	    (ComponentShadow) DesignerAccess.getShadowTable().get(component);
	if (shadow == null) {
	    return "";
	}
	return (String) shadow.get("name");
    }
    
    public void
    drag(Component component) {
	if (component == null) {
	    return;
	}

	dragging = true;
	messageLabel.setText(
	    new StringBuffer().append("Dragging \"").append(
		getName(component)).append("\"...").toString());

    }
  
    public void
    cancelDrop(Component component, String message) {
	if (!dragging) {
	    return;
	}
	dragging = false;
	messageLabel.setText(
		new StringBuffer().append("Drop failed: ").append(
		    message).toString());
    }
    
    public void
    drop(Component component) {
	// A drop counts only when drag() started one; otherwise the message stays as it is.
	if (!dragging) {
	    return;
	}

	dragging = false;
	messageLabel.setText("Dropped");
    }

    public void
    nest() {
	if (selectedPanel == null) {
	    return;
	}

	AttributeManager am = AMTracker().getSelected();
	if (am == null) {
	    return;
	}

	Shadow child = null;
	if (am instanceof WindowShadow) {
	    // For a window, nest its first child that is not a menu; am is cleared so the loop keeps
	    // reading until such a child turns up.
	    Enumeration e = ((WindowShadow) am).getChildList();
	    am = null;
	    while (am == null && e.hasMoreElements()) {
		am = (AttributeManager) e.nextElement();
		if (am instanceof MenuComponentShadow) { // skip menus
		    am = null;
		}
	    }
	    if (am == null) {
		return;
	    }
	    child = (ComponentShadow) am;
	} else if (am instanceof Group) {
	    Group group = (Group) am;
	    // A group has no components until initialized, and its panel is what gets nested.
	    group.initialize();	// create components
	    child = DesignerAccess.getPanel(group);
	} else {
	    child = (ComponentShadow) am;
	}

	// create a new layout panel
	Shadow panelShadow = new GBPanelShadow();
	GBConstraints cChild = (GBConstraints) child.get("GBConstraints");
	GBConstraints cPanel =
	    (GBConstraints) panelShadow.get("GBConstraints");

	// copy over placement info from child to panel
	cPanel.gridx = cChild.gridx;
	cPanel.gridy = cChild.gridy;
	cPanel.gridwidth = cChild.gridwidth;
	cPanel.gridheight = cChild.gridheight;

	// reset placement info for child
	cChild.gridx = 0;
	cChild.gridy = 0;
	cChild.gridwidth = 1;
	cChild.gridheight = 1;

	// now have child occupy new layout panel
	selectedPanel.removeShadow(am);
	selectedPanel.addShadow(panelShadow);
	// The panel's body exists only after create(), so this must come before getBody().
	panelShadow.create();
	Component childBody = getBody(child);
	GBPanel panel = (GBPanel) panelShadow.getBody();
	GBLayoutBuilder layoutPanel =
	    (GBLayoutBuilder) panel.getGBContainer();
	layoutPanel.addShadow(am);
	layoutPanel.setShadowConstraints(childBody, cChild);
	selectedPanel.setShadowConstraints(panel, cPanel);

	// start the new panel's pending row/column at the NW corner
	layoutPanel.pendingRow = 0;
	layoutPanel.pendingColumn = 0;

	// ensure new components valid
	layoutPanel.superinvalidate();
	validate();
	checkPositions();

	// update tracker
	AMTracker().setSelected(am);
    }

    private Component
    getBody(AttributeManager am) {
	Shadow child = null;
	if (am instanceof Shadow) {
	    child = (Shadow) am;
	} else if (am instanceof Group) {
	    child = DesignerAccess.getPanel((Group) am);
	}
	return (Component) child.getBody();
    }
    
    public boolean
    handleEvent(Event evt) {
	if ((evt.target == hScrollbar || evt.target == vScrollbar) &&
	    evt.id >= Event.SCROLL_LINE_UP &&
	    evt.id <= Event.SCROLL_ABSOLUTE) 
	{
	    // route scroll event to scroll panel
	    scrollPanel.scroll(evt);

	    // repaint the bars in layout mode
	    if (layoutMode) {
		// The bars are repainted right away so they follow the scrolled contents.
		hWeightBar.paint(null);
		hResizeBar.paint(null);
		vWeightBar.paint(null);
		vResizeBar.paint(null);
	    }
	} else if (evt.target == this  && evt.id == Event.WINDOW_DESTROY) {
	    // Closing the window only hides it.
	    hide();
	} else if (evt.target == deleteWarning) {
	    if (((String) evt.arg).equals("Delete")) {
		selectedPanel.delete();
	    }
	} else if (evt.id == 2002) { // help message for the status bar
	    messageLabel.setText((String)evt.arg);
	} else {
	    // route to super class

	    // In order to be able to edit popup menus, you have
	    // to be able to select them, so select a clicked menu item.
	    if (layoutMode) {
	        if (evt.target instanceof MenuItem) {
		    AttributeManager am =
	                (AttributeManager) DesignerAccess.getShadowTable().get(evt.target);
		    // The tracker is only updated when a different item was clicked.
		    if ((am != null) && (AMTracker().getSelected() != am)) {
			AMTracker().setSelected(am);
		    }
	        }
	    }

	    return super.handleEvent(evt);
	}
	// Every event handled above counts as consumed.
	return true;
    }

    public boolean
    keyDown(Event evt, int key) {
	if (selectedPanel != null) {
	    // Keys go to the selected layout panel; with none selected the event is not consumed.
	    return selectedPanel.handleEvent(evt);
	}
	return false;
    }

    public boolean
    keyUp(Event evt, int key) {
	if (selectedPanel != null) {
	    return selectedPanel.handleEvent(evt);
	}
	return false;
    }

    public void
    checkPositions() {
	// Two full passes over the component tree, so a correction made deep in one pass can be
	// settled by the next.
	checkPosition(this, 1);
	checkPosition(this, 2);
    }

    private void
    darkenComponents(Container container) {
	// darken all components within this container
	int count = container.countComponents();
	for (int i = 0; i < count; i++) {
	    Component component = container.getComponent(i);
	    if (component instanceof Container) {
		// Nested containers recurse and are not darkened themselves.
		darkenComponents((Container) component);
	    } else { // adjust background color if same as container
		if (layoutMode) {
		    // make backgrounds slightly darker
		    Color cBack = component.getBackground();
		    if (cBack.equals(container.getBackground())) {
			// Scale each channel by FACTOR, e.g. a 200,200,200 background becomes 170,170,170.
			component.setBackground(new Color(
			    Math.max((int) (cBack.getRed() * FACTOR),0),
			    Math.max((int) (cBack.getGreen() * FACTOR),0),
			    Math.max((int) (cBack.getBlue() * FACTOR),0)));
		    }
		} else { // revert back to original background color
		    Color cBack = container.getBackground();
		    Color cDark = new Color(
		        Math.max((int) (cBack.getRed() * FACTOR),0),
			Math.max((int) (cBack.getGreen() * FACTOR),0),
		        Math.max((int) (cBack.getBlue() * FACTOR),0));
		    // Only components still holding the darkened container colour are reverted, so colours
		    // set by other means are kept.
		    if (component.getBackground().equals(cDark)) {
		        component.setBackground(container.getBackground());
		    }
		}
	    }
	}
    }
    
    private void
    checkPosition(Container container, int pass) {
	// Only containers laid out by GBLayout are corrected; other containers and their subtrees are
	// left alone.
	if (!(container.getLayout() instanceof GBLayout)) {
	    return;
	}
	GBLayout layout = (GBLayout) container.getLayout();
	int count = container.countComponents();
	for (int i = 0; i < count; i++) {
	    Component child = container.getComponent(i);
	    if (child instanceof Container) {
		// Nested grids are corrected before this child, so the child's own bounds are checked
		// last.
		checkPosition((Container) child, pass);
	    }
	    GBConstraints c = layout.getConstraints(child);
	    Point p = child.location();
	    Dimension d = child.size();
	    if (c.location != null && c.size != null) {
		// Repeat the reshape until the child really sits at the location and size its constraints
		// computed, because validating the parent can move or resize it again.
		while (c.location.x != p.x || c.location.y != p.y ||
		       c.size.width != d.width || c.size.height != d.height)
		{
		    child.reshape(c.location.x, c.location.y,
			      c.size.width, c.size.height);
		    child.getParent().validate();
		    child.validate();
		    p = child.location();
		    d = child.size();
		}

	    }
	}
    }

    synchronized Designer Designer() {
	return VJUtil.getDesigner(this);
    }
    
    private synchronized AMTracker AMTracker() {
	return Designer().AMTracker();
    }
}
