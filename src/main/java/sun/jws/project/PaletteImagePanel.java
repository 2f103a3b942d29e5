/*
 * Forms one palette tile: an ImageCanvas on top and an optional name label below, sized as a
 * square from system properties. When the canvas reports "jws.portfolio.select", the tile reposts
 * an ACTION_EVENT with itself as arg, which Palette uses to tell which project was clicked.
 * deselect clears the canvas highlight and tells the button bar nothing is selected.
 */
package sun.jws.project;

import java.awt.BorderLayout;
import java.awt.Event;
import java.awt.Panel;

import sun.jws.awt.UserLabel;

class PaletteImagePanel extends Panel
{
  ImageCanvas imageCanvas;
  String description;
  Palette palette;

  public PaletteImagePanel (Palette palette, 
			    String imageFile,
			    String labelText,
			    String desc)
    {
      this.palette = palette;
      this.description = desc;
      setLayout (new BorderLayout());
      add ("North" , imageCanvas = 
	new ImageCanvas (imageFile, desc, labelText));
      // The label is added only when there is text, so a tile can be image-only.
      if (labelText != null)
	{
	  UserLabel label;
	  add
	    ("South" , label = new UserLabel ("jws.palette.imagelabel", 
		1));
	  label.setText (labelText);
	}

      // Read from system properties; the defaults give 36 + 2*4 = 44 pixels per side.
      Integer imageSize = Integer.getInteger ("jws.palette.imagesize");
      if (imageSize == null)
          imageSize = new Integer (Palette.DEFAULT_IMAGE_SIZE);

      Integer imageGap = Integer.getInteger ("jws.palette.imagegap");
      if (imageGap == null)
	imageGap = new Integer (Palette.DEFAULT_IMAGE_GAP);

      resize(imageSize.intValue() + (imageGap.intValue() * 2),
             imageSize.intValue() + (imageGap.intValue() * 2));
    }

  public ImageCanvas getImageCanvas()
    {
      return imageCanvas;
    }

  public void deselect()
    {
      imageCanvas.deselect();

      // Tell the Buttonbar that no project is currently selected
      if (palette != null && palette.getPortfolio() != null        
              && palette.getPortfolio().getButtonbar() != null)     
           palette.getPortfolio().getButtonbar().projectSelected(false);
    }

    public boolean handleEvent(Event evt)
    {

      switch (evt.id) {

        case Event.ACTION_EVENT:
           if (evt.arg instanceof String &&
                ((String)evt.arg).equals("jws.portfolio.select"))
           {  
	     try {
                // postEvent hands the event to this handler first; since arg is not the select
                // string, it passes up to the Palette.
                postEvent(new Event(this, Event.ACTION_EVENT, this));
             } catch (Exception e) {
                e.printStackTrace();
             }
             return true;
           }
        default:
           // nop
      }
      return super.handleEvent(evt);
    }

}
