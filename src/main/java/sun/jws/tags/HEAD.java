package sun.jws.tags;

import java.awt.Graphics;

import sun.jws.web.StackedView;
import sun.jws.web.TagView;

/**
 * Implements the &lt;HEAD&gt; HTML tag.
 *
 * &lt;HEAD&gt; tags enclose the head content and contain descriptive information
 * about the document as a whole.
 */

public class HEAD extends StackedView
{

/**
 * Constructs a new &lt;HEAD&gt; tag.
 */
   public HEAD()
   {
      super(null);
   }

/**
 * Override of {@link sun.jws.web.TagView#completed completed} method.
 * An empty method implementation excludes &lt;HEAD&gt; information
 * from document layout.
 */
   public void completed() {
   }
	
 /**
  * Override of {@link sun.jws.web.TagView#draw draw} method. An
  * empty method implementation prevents &lt;HEAD&gt; tags from 
  * drawing out their extent in the document.
  */
    public void draw() {
    }
	
 /**
  * Override of {@link sun.jws.web.TagView#format format} method.
  * Sets the width and height of this object to zero.
  *
  * @return  The width of the format rectangle, which is always zero.
  */
   public int format()
   {
      // Zero size means the head takes no space in layout.
      width = 0;
      height = 0;
      return 0;
   }
	
 /**
  * Override of {@link sun.jws.web.TagView#subPaint subPaint} method. An
  * empty method implementation overrides the default subPaint() method,
  * thereby excluding &lt;HEAD&gt; information from drawing.
  */
   public void subPaint(Graphics g) {
   }
	
 /**
  * Override of {@link sun.jws.web.TagView#paint
  * paint} method. An empty method implementation overrides the
  * default paint() method, thereby excluding &lt;HEAD&gt;.
  */
   public void paint(Graphics g) {
   }

 /**
  * Override of {@link sun.jws.web.TagView#findTag findTag} method.
  * Prevents &lt;HEAD&gt; tags from receiving mouse clicks.
  *
  * @return  Null value
  */
   public TagView findTag(int mouseX, int mouseY)
   {
       // Returning null means no hit is ever reported inside the head.
       return null;
   }

   /**
    * Only head content is accepted as children.
    */
   final static String context[] = {"head.content"};
   public String[] encloses(TagView child)
   {
      return context;
   }

   /**
    * HEAD is valid only directly inside HTML content.
    */
   final static String fits[] = {"html.content"};
   public String[] canAppearIn(TagView child)
   {
      return fits;
   }

}
