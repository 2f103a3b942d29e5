/*
 * Shows each project of a ProjectList as an icon tile in a left-aligned flow and tracks at most
 * one selected tile. displayItems pairs each project name with its tile and is the only way tiles
 * are found by name or by event. Clicking a tile makes that project current in the controller's
 * project list and in the enclosing BrowserFrame. Clicking the background clears both. After each
 * bulk display, add or delete, projectCount is pushed to the portfolio's button bar along with
 * whether a project counts as selected. Projects that still need reading are loaded from disk
 * before their icon is chosen.
 */
package sun.jws.project;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.Vector;

import sun.jws.awt.ErrorDialog;
import sun.jws.base.DocumentController;
import sun.jws.base.Globals;
import sun.jws.base.ProjectItem;
import sun.jws.base.ProjectList;
import sun.jws.base.ProjectListUtil;
import sun.jws.env.BrowserFrame;
import sun.jws.env.ProjectItemUtil;

public class Palette extends Panel
{
  /**
   * Fallback tile size and gap, read by PaletteImagePanel when the matching system properties are
   * not set.
   */
  static final int DEFAULT_IMAGE_SIZE = 36; 
  static final int DEFAULT_IMAGE_GAP = 4; 

  Portfolio portfolio;
  
  Vector displayItems;
  /**
   * Kept equal to displayItems.size(), since only displayProject and delete change either one, and
   * both change both.
   */
  int projectCount; 

  static final int vgap = 5;
  static final int hgap = 5;
 
  DocumentController dc;

  ProjectList projectList;
  DisplayItem selectedItem;
  long timeStamp;

  public Palette(ProjectList projectList, Portfolio portfolio)
    {
      this.portfolio = portfolio;
      selectedItem = null;
      displayItems = new Vector();
      projectCount = 0;
      // Must be set before displayProjects, which asks dc for the current project to select.
      dc = portfolio.getSuperAppletContext().getDocumentController();

      setLayout(new FlowLayout(FlowLayout.LEFT, hgap, vgap));

      displayProjects (projectList);

      if (projectList != null && projectList.isReadOnly())
	{
	  dc.showStatus(Globals.getProperty("jws.portfolio.readonly"));
	}

      this.projectList = projectList;
      if (projectList != null)
	timeStamp = projectList.lastModified();
    }

  public DisplayItem getSelectedItem()
    {
      return selectedItem;
    }

  /**
   * Any open or read failure shows a dialog and adds no tile, so the count is unchanged.
   */
  public void displayProject (ProjectItem item)
    {

      if (item.needsReading ())
	{
	  BufferedInputStream in = null;
	  try {  
	    in  = item.openForRead();
	  } catch (IOException e) {
	    ErrorDialog.show(getFrame(), "Couldn't open " + item.getFilename());
	    return;
	  }
	  
	  try {
	    item.read(in, false);
	  } catch (IOException e) {
	    ErrorDialog.show(getFrame(), "Couldn't read " + item.getFilename());
	    return;
          }
	}

      // The icon comes from an explicit imageURL first, then from the project type, then from the
      // unknown image. For example, type "standalone" with no imageURL uses
      // jws.project.standaloneimage, and an unlisted type such as "library" falls through to the
      // unknown image.
      String gif = 
	item.getString ("sun.jws.imageURL");
      if (gif == null)
	{
	String type = item.getString ("sun.jws.type");
	if (type != null && type.length()> 0)
	  {
	    if (type.equals ("applet"))         
		gif = Globals.getProperty ("jws.project.appletimage");
	    else if (type.equals ("standalone")) 
		gif = Globals.getProperty ("jws.project.standaloneimage");
	    else if (type.equals ("package"))    
		gif = Globals.getProperty ("jws.project.packageimage");
	    else if (type.equals ("image"))      
	 	gif = Globals.getProperty ("jws.project.imageimage");
	    else if (type.equals ("remoteapplet"))
		gif = Globals.getProperty ("jws.project.remoteimage");
	  }
	}

      if (gif == null) 	// no image 
	gif = Globals.getProperty ("jws.project.unknownimage");

      Vector description = item.getList("sun.jws.desc");

      String desc = null;
      // Only the first description entry is shown on the tile.
      if ((description != null)&&(description.size() > 0))
	{
	  desc = (String) description.elementAt(0);
	}

      PaletteImagePanel panel =
	    new PaletteImagePanel (this, gif, item.getName(), desc);
      add (panel);
	
      DisplayItem displayItem = new DisplayItem (item.getName(), panel);
      displayItems.addElement (displayItem);
      projectCount++;
    }

  public void displayProjects(ProjectList projectList)
    {
      if (projectList != null)
	{	
	  for (int i=0; i<projectList.getProjects().size(); i++)
	    {
	      ProjectItem item = 
		(ProjectItem) projectList.getProjects().elementAt(i);
	      displayProject (item);
	    }
	}

      // The current project is looked up only when at least one tile exists.
      if (projectCount > 0)
        {
          // select the current project from the DC
          ProjectItem item = ProjectItemUtil.getCurrent(dc);
          if (item != null)
              select (item.getName());
        }

      displayProjectCount();
    } 

  Portfolio getPortfolio()
    {
	return portfolio;
    }


  void displayProjectCount()
    {
      // The palette may exist before its button bar, so every update is guarded.
      if (portfolio.getButtonbar() != null)
        {
          portfolio.getButtonbar().setProjectCount (projectCount);
          if (projectCount == 0)
            portfolio.getButtonbar().projectSelected(false);
          else 
            portfolio.getButtonbar().projectSelected(true);
        }
    } 
  
  /**
   * Clears the old selection first and then scans every tile; if several share the name, the last
   * one wins, and if none match, nothing stays selected.
   */
  public void select(String projectName)
    {
      if (selectedItem != null)
	selectedItem.getImagePanel().deselect();
      selectedItem = null;
     
      for (int i=0; i<displayItems.size(); i++)
       	{
	  DisplayItem item =
	    (DisplayItem) displayItems.elementAt(i);
	  if (item.getProjectName().equals (projectName))
	    selectedItem = item;
       	}
      if (selectedItem != null)
  	selectedItem.getImagePanel().getImageCanvas().select();

      if (portfolio.getButtonbar() != null)
	portfolio.getButtonbar().projectSelected(true);
    }
  
  public void delete(String projectName)
    {
      for (int i=0; i<displayItems.size(); i++)
	{
	  DisplayItem item =
	    (DisplayItem) displayItems.elementAt(i);
	  if (item.getProjectName().equals (projectName))
	    {
	      remove (item.getImagePanel());
	      // Decrementing i cancels the shift caused by the removal, so the next tile is not
	      // skipped and every tile with this name is removed.
	      displayItems.removeElementAt (i--);
	      if (item == selectedItem)
		selectedItem = null;
	      projectCount--;
	    }
        }
      validate();
      displayProjectCount();
    }
  
  public void add(ProjectItem projectItem)
    {
      add(projectItem, true);
    }

  public void add(ProjectItem projectItem, boolean current)
    {

      displayProject (projectItem);

      if (current)
	select(projectItem.getName());

      // Lays the panel out again because a component was added after the earlier layout.
      validate();
      displayProjectCount();

    }
  public boolean handleEvent(Event evt)
    {
      
      switch (evt.id) {

      case Event.ACTION_EVENT:
	  // PaletteImagePanel posts this event with itself as arg when its canvas is clicked, so the
	  // tile identifies the project.
	  if (evt.arg instanceof PaletteImagePanel)
	    {
	      if (selectedItem != null)
		{
		  selectedItem.getImagePanel().deselect();
		}

	      PaletteImagePanel imagePanelArg = (PaletteImagePanel) evt.arg;
	      for (int i=0; i<displayItems.size(); i++)
		{
		  DisplayItem item =
		    (DisplayItem) displayItems.elementAt(i);
		  if (imagePanelArg.equals (item.getImagePanel()))
		    selectedItem = item;
		}

	      // set DC & frame to be this selection
	      ProjectItem pi = null;
	      // pi stays null if there is no current list, and the frame is then given no project.
	      ProjectList pl = ProjectListUtil.getCurrent (dc);
	      if (pl != null)
		pi =
		  pl.getProject
		    (selectedItem.getProjectName());

	      try {
		if (pl != null)
		  pl.setCurrent (pi, true);
	      } catch (IOException ioe) {}

	      getBrowserFrame().setProject (pi); 

             if (portfolio.getButtonbar() != null)
               portfolio.getButtonbar().projectSelected(true);

	      return true;

	    }

        // Other action events and all other event ids fall through to the default AWT handling.
        default:
 
      }
      return super.handleEvent(evt);
    }

  /**
   * A click on the palette background clears the selection both here and in the controller's list
   * and the frame.
   */
  public boolean mouseDown(Event evt, int x, int y)
    {
      if (selectedItem != null)
	selectedItem.getImagePanel().deselect();
      selectedItem = null;

      // reset DC & client

      try {
	if (ProjectListUtil.getCurrent (dc) != null)
          ProjectListUtil.getCurrent (dc).setCurrent (null, false);
      } catch (IOException ioe) {
      } catch (NullPointerException exc) {}

      getBrowserFrame().setProject (null);

      return true;
    }

  /**
   * Walks up the containers to the nearest BrowserFrame; returns null if the palette is not inside
   * one.
   */
  BrowserFrame getBrowserFrame()
    {
      Container c = getParent();
      while (c != null)
	{
	  if (c instanceof BrowserFrame)
	    return (BrowserFrame) c;
	  c = c.getParent();
	}
      return null;
    }

  public Frame getFrame() 
    {
	Container c = getParent();
	while (c != null) {
	    if (c instanceof Frame) {
		return (Frame) c;
	    }
	    c = c.getParent();
	}
	return null;
    }

  public boolean keyDown(Event evt, int key)
   {
    switch (key) {
        case Event.F1:
          dc.push (
		Globals.getProperty("button.jws.help.portfolio.url"), 
		0);
	  return true;
      default:
    }
    return super.keyDown(evt, key);
  }

  /**
   * Simulates the flow layout's wrapping to get a height. For example, with width 100 and 44-pixel
   * tiles: the first tile starts a row (h=49, w=44), the second fits (w=88), and the third exceeds
   * 100, so it starts a new row (h=98).
   */
  public int minimumHeight(int width) 
    {
      int h = 0, w = 0;       
      for (int i=0; i<projectCount; i++) 
	{
	  Dimension itemSize = 
	    ((DisplayItem) displayItems.elementAt(i)).getImagePanel().size();
	  if ((w == 0) || (w + itemSize.width > width)) 
	    {
	      h += itemSize.height + vgap;
	      w = itemSize.width;
	    } else {
	      w += itemSize.width;
	    }
        } 
      return h;
    }

}
