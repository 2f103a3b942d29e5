/*
 * A panel that places floating buttons in a single row, tiles an optional wallpaper image behind
 * them, and draws two text lines (portfolio and project) to the right of the last button. Its
 * sizes come from integer system properties with defaults. Mouse events arrive at the toolbar,
 * which hit-tests them with the same spacing formula used in add and forwards enter, exit, press
 * and click to the button under the pointer. currentButton holds the index of the button last
 * entered or pressed, or -1 for none. The wallpaper size may be unknown when the toolbar is built,
 * so imageUpdate records it and repaints once the image has loaded.
 */
package sun.jws.env;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.image.ImageObserver;

import sun.jws.awt.FloatingButton;
import sun.jws.awt.ImageLoader;
import sun.jws.base.Globals;

public class ToolBar extends Panel implements ImageObserver
{
	int buttonSize;
	int leftMargin;
	int buttonSpacer;
	int labelSpacer;
	int verticalSpace;
	/**
	 * X position where the label text starts; add recomputes it.
	 */
	int labelx;
	FloatingButton buttons[] = new FloatingButton[8];
	int buttonCount = 0;
	int currentButton = -1;
	Image wallpaper;
	/**
	 * -1 means unknown or no wallpaper; paint skips tiling until both values are known.
	 */
	int imageWidth, imageHeight;
	String portfolio = Globals.getProperty("jws.main.portfoliolabel.text");
	String project = Globals.getProperty("jws.main.projectlabel.text");
	boolean mouseIsDown;

	public ToolBar()
	{
		String w = Globals.getProperty("jws.main.wallpaper");
		// Integer.getInteger reads a system property such as -Dtoolbar.button.size=24 and falls
		// back to the default when it is missing or not a number.
		buttonSize = numberProperty("toolbar.button.size", 32);
		leftMargin = numberProperty("toolbar.left.space", 3);
		buttonSpacer = numberProperty("toolbar.button.spacer", 2);
		labelSpacer = numberProperty("toolbar.label.spacer", 10);
		verticalSpace = numberProperty("toolbar.vertical.space", 2);

		if (w != null)
		{
			// getWidth and getHeight return -1 while the size is still unknown; imageUpdate fills
			// it in later.
			wallpaper = ImageLoader.getImage(w);
			imageWidth = wallpaper.getWidth(this);
			imageHeight = wallpaper.getHeight(this);
		}
		else
			imageWidth = -1;
	}

	int numberProperty(String key, int def)
	{
		Integer x = Integer.getInteger(key, def);
		return x.intValue();
	}

	public void add(FloatingButton b)
	{
		if (buttonCount >= buttons.length)
		{
			// When the array is full its capacity doubles, from 8 to 16 and so on.
			FloatingButton x[] = new FloatingButton[buttons.length * 2];
			System.arraycopy(buttons, 0, x, 0, buttons.length);
			buttons = x;
		}
		buttons[buttonCount] = b;
		// The 2 skips the double 3D border. With the defaults, button n sits at x = 5 + 34n (5,
		// 39, 73, …) and y = 4.
		b.at(this, 2 + leftMargin + buttonCount * (buttonSize + buttonSpacer), 2 + verticalSpace, buttonSize);
		buttonCount += 1;

		// With the defaults and three buttons: 3 + 2*2 + 3*32 + 10 = 113.
		labelx = leftMargin + (buttonCount - 1) * buttonSpacer + buttonCount * buttonSize + labelSpacer;
	}

	public boolean imageUpdate(Image img, int imgflags, int x, int y, int w, int h)
	{
		if ((imgflags & ImageObserver.WIDTH) != 0)
			imageWidth = img.getWidth(this);
		if ((imgflags & ImageObserver.HEIGHT) != 0)
			imageHeight = img.getHeight(this);
		if ((imgflags & ImageObserver.ALLBITS) != 0)
		{
			Graphics graphics = getGraphics();
			if (graphics != null)
			{
				paint(graphics);
				graphics.dispose();
			}
		}
		// Returning false stops further updates once the image is complete or has failed.
		return (imgflags & (ImageObserver.ALLBITS | ImageObserver.ERROR)) == 0;
	}

	public void setPortfolio(String text)
	{
		// This also resets the project line to its bare label text.
		portfolio = Globals.getProperty("jws.main.portfoliolabel.text") + text;
		project = Globals.getProperty("jws.main.projectlabel.text");
		Graphics graphics = getGraphics();
		if (graphics != null)
		{
			paint(graphics);
			graphics.dispose();
		}
	}

	public void setProject(String text)
	{
		project = Globals.getProperty("jws.main.projectlabel.text") + text;
		Graphics graphics = getGraphics();
		if (graphics != null)
		{
			paint(graphics);
			graphics.dispose();
		}
	}

	public Dimension minimumSize()
	{
		return preferredSize();
	}

	public Dimension preferredSize()
	{
		Dimension d = new Dimension();
		// The width is labelx + 4, the border plus room up to where the label starts. The default
		// height is 4 + 4 + 32 = 40. With no buttons, the -1 multiplier gives 4 + 3 - 2 + 10 = 15.
		d.width = 4 + leftMargin + (buttonCount - 1) * buttonSpacer + buttonCount * buttonSize + labelSpacer;
		d.height = 4 + 2 * verticalSpace + buttonSize;
		return d;
	}

	public boolean mouseMove(Event evt, int x, int y)
	{
		int i = findButton(x, y);
		if (i >= 0)
			enterButton(i);
		else
			leaveButton();
		return true;
	}

	public boolean mouseDown(Event evt, int x, int y)
	{
		int i = findButton(x, y);
		if (i >= 0)
		{
			buttons[i].mouseDown();
			currentButton = i;
		}
		return true;
	}

	public boolean mouseDrag(Event evt, int x, int y)
	{
		int i = findButton(x, y);
		// While the pointer stays on the pressed button it is held down; moving off it draws it
		// released, but currentButton keeps its index.
		if (i >= 0 && i == currentButton)
		{
			buttons[i].mouseDown();
		}
		else
		{
			if (currentButton != -1)
				buttons[currentButton].mouseUp();
		}
		return true;
	}

	public boolean mouseUp(Event evt, int x, int y)
	{
		int i = findButton(x, y);
		// A release over any button clicks that button, even if the press began on another one.
		if (i >= 0)
		{
			buttons[i].mouseClick();
			currentButton = i;
		}
		else
		{
			if (currentButton != -1)
				buttons[currentButton].mouseUp();
		}
		return true;
	}

	public boolean mouseExit(Event evt, int x, int y)
	{
		if (currentButton != -1)
		{
			buttons[currentButton].mouseExit();
			currentButton = -1;
		}
		return true;
	}

	void enterButton(int i)
	{
		// The same button is not re-entered on every move inside it.
		if (currentButton == i)
			return;
		leaveButton();
		buttons[i].mouseEnter();
		currentButton = i;
	}

	void leaveButton()
	{
		if (currentButton != -1)
		{
			buttons[currentButton].mouseExit();
			currentButton = -1;
		}
	}

	int findButton(int x, int y)
	{
		int bx = 2 + leftMargin;
		int by = 2 + verticalSpace;
		for (int i = 0; i < buttonCount; i++)
		{
			// The ranges are half-open, so a point in a spacer gap matches no button and the
			// result is -1.
			if (bx <= x && x < bx + buttonSize &&
				by <= y && y < by + buttonSize)
			{
				return i;
			}
			bx = bx + buttonSize + buttonSpacer;
		}
		return -1;
	}

	public void paint(Graphics g)
	{
		if (g == null) return;

		Dimension d = size();
		g.setColor(getBackground());
		g.draw3DRect(0, 0, d.width - 1, d.height - 1, true);
		g.draw3DRect(1, 1, d.width - 3, d.height - 3, true);

		// Clipping to the interior stops the wallpaper tiles from drawing over the border, and the
		// clip stays in force for the rest of paint.
		g.clipRect(2, 2, d.width - 4, d.height - 4);
		if (imageWidth != -1 && imageHeight != -1)
		{
			// Tiles start at (2,2) and step by the image size until the interior is covered.
			for (int i = 2; i < d.height - 2; i += imageHeight)
			{
				for (int j = 2; j < d.width - 2; j += imageWidth)
				{
					g.drawImage(wallpaper, j, i, this);
				}
			}
		}

		for (int i = 0; i < buttonCount; i++)
		{
			buttons[i].draw(g);
		}

		int y = 2 + verticalSpace;
		// Clears the label area to the background, leaving the 3-pixel border at the right and
		// bottom.
		g.clearRect(labelx, y, d.width - labelx - 3, d.height - y - 3);
		FontMetrics fm = g.getFontMetrics(g.getFont());
		// drawString takes a baseline, so the ascent is added to reach the first line.
		y += fm.getAscent();

		g.setColor(Color.black);
		if (portfolio != null)
			g.drawString(portfolio, labelx, y);
		if (project != null)
			g.drawString(project, labelx, y + verticalSpace + fm.getHeight());
	}

}
