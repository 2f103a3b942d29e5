package sun.jws.tags;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import sun.jws.web.ColumnView;
import sun.jws.web.Paragraph;
import sun.jws.web.TagView;

/**
 * Implements the &lt;HR&gt; HTML tag.
 *
 * &lt;HR&gt; tags draw a horizontal rule across the enclosing column view.
 * They force a paragraph break after themselves.
 */

public class HR extends Paragraph
{
/**
 * Constructs a new &lt;HR&gt; tag.
 */
   public HR()
   {
   }

 /**
  * Overrides the {@link sun.jws.web.Paragraph#format format} method.
  * Reserves a height of 12 pixels and a width equal to the column
  * width less the column's left and right margins.
  *
  * @return   The width of the horizontal rule.
  */
   public int format()
   {
      ColumnView c = getColumn();
      // For example, column width 500 with margins 20 and 10 gives 470.
      width = c.getWidth(0, 0) - c.getLeftMargin() - c.getRightMargin();
      // The 12 pixels hold the two rule lines at offsets 5 and 6, leaving space above and below.
      height = 12;
      return width;
   }

/**
 * Draws the rule as a black line with a white line just below it.
 *
 * @param g  The graphics context to draw into
 */

   public void paint( Graphics g )
   {
      Rectangle va = getColumn().getViewArea();
      // Page coordinates become window coordinates by subtracting the view-area origin.
      int drawX = x + getColumn().getLeftMargin() - va.x;
      g.setColor(Color.black);
      // The rule ends at width - 1 so it covers exactly width pixels.
      g.drawLine(drawX, y + 5 - va.y,
          width + drawX - 1, y + 5 - va.y);
      g.setColor(Color.white);
      g.drawLine(drawX, y + 6 - va.y,
          width + drawX - 1, y + 6 - va.y);
   }

  /**
   * Overrides the {@link sun.jws.web.TagView#putFinished putFinished}
   * method. Signals the end of the paragraph.
   */
   public void putFinished() {
      // Forces a paragraph break so text never continues on the rule's line.
      parent.paragraphBreak(this);
   }

   final static String fits[] = {"file", "html.content", "body.content",
				 "block", "DL"};
   public String[] canAppearIn(TagView child) {
      return fits;
   }
  
   
}
