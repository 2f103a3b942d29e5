/*
 * Edits a project's parameter list, kept in the list widget as "name=value" strings and stored
 * under the "sun.jws.params" key of a ProjectItem. update() loads the strings from the item into
 * the list, the user edits them through the Add, Change, Delete, Delete All and Clear buttons, and
 * apply() writes the list back to the same item. Selecting a list entry splits it back into the
 * name and value fields so it can be changed. The unsavedEdits flag is raised by button presses
 * and by key releases in the text fields, and is read and reset by the caller through
 * getUnsavedEdits and setUnsavedEdits.
 */
package sun.jws.project;

import java.awt.BorderLayout;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.TextField;
import java.util.Vector;

import sun.jws.awt.ColumnLayout;
import sun.jws.awt.ErrorDialog;
import sun.jws.awt.UserLabel;
import sun.jws.awt.UserList;
import sun.jws.awt.UserTextButton;
import sun.jws.awt.UserTextField;
import sun.jws.base.ProjectItem;

/**
 * The Parameters pane.
 */
class ParametersPanel extends Panel {
    /**
     * Owner frame used as the parent of every error dialog shown by action().
     */
    Frame parent;
    /**
     * Item most recently passed to update(); apply() writes nothing while it is still null.
     */
    ProjectItem projectItem;

    UserList paramsList;
    UserTextButton deleteButton;
    UserTextButton deleteAllButton;
    UserTextButton addButton;
    UserTextButton changeButton;
    UserTextButton clearButton;
    UserTextField nameTF;
    UserTextField valueTF;
    UserLabel      paramLabel;
    UserLabel      nameLabel;
    UserLabel      valueLabel;

    /**
     * Raised by button presses and text field typing; nothing in this class resets it, so callers
     * clear it through setUnsavedEdits.
     */
    boolean unsavedEdits;

    public ParametersPanel(Frame parent) {
        this.parent = parent;
	projectItem = null;

	setFont(Font.getFont("jws.font"));
	setLayout(new BorderLayout());

	add("North", paramLabel = new UserLabel("jws.project.paramslabel"));

	Panel panel = new Panel();
	panel.setLayout(new ColumnLayout());

	// Parameter List
	panel.add(paramsList = new UserList(4, false));

	// Delete buttons
	Panel row = new Panel();
	row.setLayout(new FlowLayout());
	row.add(deleteButton = new UserTextButton("jws.delete"));
	row.add(deleteAllButton = new UserTextButton("jws.deleteall"));
	panel.add(row);

	// center it
	add("Center", panel);

	panel = new Panel();
	panel.setLayout(new ColumnLayout());

	// Parameter Name
	row = new Panel();
	row.setLayout(new FlowLayout());
	row.add(nameLabel = new UserLabel("jws.project.detailsnamelabel"));
	row.add(nameTF = new UserTextField("jws.project.paramnametextfield"));
	panel.add(row);

	// Parameter Value 
	row = new Panel();
	row.setLayout(new FlowLayout());
	row.add(valueLabel = new UserLabel("jws.project.detailsvaluelabel"));
	row.add(valueTF = new UserTextField("jws.project.paramvaluetextfield"));
	panel.add(row);

	// Add, Change and Clear buttons
	row = new Panel();
	row.setLayout(new FlowLayout());
	row.add(addButton = new UserTextButton("jws.add"));
	row.add(changeButton = new UserTextButton("jws.change"));
	row.add(clearButton = new UserTextButton("jws.clear"));
	panel.add(row);

	// Delete acts on the selected entry, so it starts disabled until a LIST_SELECT event enables
	// it.
	deleteButton.disable();

	// east
	add("East", panel);	
    }

    /**
     * Empties the list and both fields but keeps projectItem and unsavedEdits unchanged.
     */
    void clear() {
        paramsList.clear();
        nameTF.setText("");
        valueTF.setText(""); 
    }

    void disablePanel() {
        paramsList.disable();
        deleteButton.disable();
        deleteAllButton.disable();
        addButton.disable();
        changeButton.disable();
        clearButton.disable();
        nameTF.disable();
        valueTF.disable();
	paramLabel.disable();
	nameLabel.disable();
	valueLabel.disable();
    }

    void enablePanel() {
        paramsList.enable();
        deleteButton.enable();
        deleteAllButton.enable();
        addButton.enable();
        changeButton.enable();
        clearButton.enable();
        nameTF.enable();
        valueTF.enable();
        paramLabel.enable();
        nameLabel.enable();
        valueLabel.enable();
    }

    /**
     * Clearing first keeps entries from a previously shown item from mixing with this one; a null
     * list from the item leaves the pane empty.
     */
    public void update(ProjectItem projectItem) {
	this.projectItem = projectItem;
	
	clear();
     
	Vector params = projectItem.getList("sun.jws.params");
	if (params != null) {
	    for (int i = 0; i < params.size(); i++) {
		addParam((String) params.elementAt(i));
	    }
	}
      
    }

    void addParam(String param) {
        paramsList.addItem(param);
    } 


    public void setUnsavedEdits(boolean unsaved) {
        unsavedEdits = unsaved;
    }

    public boolean getUnsavedEdits() {
        return unsavedEdits;
    }

    /**
     * update the ProjectItem.
     */

    public void apply() {
        // An empty list is stored as null under the key rather than as an empty Vector.
        if (paramsList.countItems() > 0) {
            Vector params = new Vector(paramsList.countItems());
	    for(int i =0; i < paramsList.countItems(); i++){
		params.addElement(paramsList.getItem(i));
	    }
	    if (projectItem != null) {
		projectItem.setList("sun.jws.params", params);
	    }
        } else {
	    if (projectItem != null) {
		projectItem.setList("sun.jws.params", null);
	    }
	}
    }

    public boolean action(Event evt, Object arg) {
	if (evt.target == deleteButton) {
	    // The flag is raised before any check, so even a press that changes nothing counts as an
	    // edit.
	    unsavedEdits = true;
	    if (paramsList.countItems() > 0) {
	        if (paramsList.getSelectedIndex() != -1) {
	            paramsList.delItem(paramsList.getSelectedIndex());
		    deleteButton.disable();	  
	        }
	    }
	    return true;
	} else if (evt.target == deleteAllButton) {
	    unsavedEdits = true;
	    paramsList.clear();
	    deleteButton.disable();
	    nameTF.setText("");
	    valueTF.setText("");
	    return true;
	} else if (evt.target == addButton) {
	    unsavedEdits = true;
	    String name = nameTF.getText();
	    String value = valueTF.getText();
	    
	    // A blank name or value is rejected with a dialog and nothing is added.
	    if (name != null && name.length() > 0) {
	        if (paramsList.countItems() > 0) {
		    for (int i=0; i < paramsList.countItems(); i++) {
			// Names are matched by the "name=" prefix, so name "a" finds "a=1" but not "ab=1"; a
			// match blocks the add.
			if (paramsList.getItem(i).startsWith(
				name + "=")){
			    ErrorDialog.show(parent, 
				 "Parameter '" + name + "' is already in list");
			    return true;
			}
		    }
		} 

		if (value != null && value.length() > 0) {
		    addParam(name+"="+value);
		    nameTF.setText("");
		    valueTF.setText(""); 
		    // Deselecting after the add keeps the Change button from later overwriting a stale
		    // selection.
		    if (!(paramsList.getSelectedIndex() == -1)) {
			paramsList.deselect(paramsList.getSelectedIndex());
		    }	
		} else {
		    ErrorDialog.show(parent, 
				     "Please enter a parameter value");	    
		}	    
	    } else {
	        ErrorDialog.show(parent, "Please enter a parameter name");
	    }
	    
	    return true;
	} else if ( evt.target == changeButton) {
	    unsavedEdits = true;
	    String name = nameTF.getText();
	    String value = valueTF.getText();

	    if (name != null && name.length() > 0) {
		if (value != null && value.length() > 0) {
		    // With a selection, the selected entry is overwritten even if the new name differs,
		    // and no duplicate check runs.
		    int selected = paramsList.getSelectedIndex();
		    if (selected != -1) {
			paramsList.replaceItem(name+"="+value,
					       selected);
			nameTF.setText("");
			valueTF.setText("");
		    } else { 
			if (paramsList.countItems() > 0) {
			    // Without a selection, the first entry whose "name=" prefix matches is replaced,
			    // and the method returns at once.
			    for (int i=0; i < paramsList.countItems(); i++){
				if (paramsList.getItem(i).startsWith(
					name + "=")){
				    paramsList.replaceItem(name+"="+value, i);
				    nameTF.setText("");
				    valueTF.setText("");
				    return true;
				}
			    }
			    ErrorDialog.show(parent, 
					     "Parameter '" + name +"' does not exist "); 
			} else {
			    ErrorDialog.show(parent, 
					     "Parameter '" + name +"' does not exist "); 		    
			}
	            }
		} else {
		    ErrorDialog.show(parent, 
				     "Please enter a parameter value");
		}
	    } else {
		ErrorDialog.show(parent, "Please enter a parameter name");
	    }
	
	    return true;
	} else if (evt.target == clearButton) {
	    unsavedEdits = true;
	    nameTF.setText("");
	    valueTF.setText("");
	    if (!(paramsList.getSelectedIndex() == -1)) {
		paramsList.deselect(paramsList.getSelectedIndex());
	    }	  
	    return true;
	} else if (evt.target instanceof TextField) {
	    unsavedEdits = true;
	}
	return false;
    }

    public boolean handleEvent(Event evt) {
        // Key releases in either text field mark the pane as edited, then the event is passed on
        // unchanged.
        if (evt.target instanceof TextField) {
	    if (evt.id == Event.KEY_RELEASE) {
		unsavedEdits = true;
	    }
	    return super.handleEvent(evt);
	}
	switch (evt.id){
	    case Event.LIST_SELECT: 
	    {
		deleteButton.enable();
		String selected =  paramsList.getSelectedItem();
		if ((selected != null) && (selected.length() > 0)) {
		    // The split uses the last '=', so an entry "x=y=z" fills the name field with "x=y" and
		    // the value field with "z".
		    int index = selected.lastIndexOf("=");
		    if (index != -1) {
			nameTF.setText(selected.substring(0, index));
			valueTF.setText(selected.substring(index+1, 
							   selected.length()));
		    }
		}
		return  true;
	    }
	    // Losing the selection disables Delete and empties both fields, so a later Change falls
	    // back to matching by name.
	    case Event.LIST_DESELECT: 
		deleteButton.disable();
		nameTF.setText("");
		valueTF.setText("");
		return true;
	    default:
		return super.handleEvent(evt);
	}
    }
}
