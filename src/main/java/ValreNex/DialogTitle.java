/*
 * Draws a gray title strip with black text, as wide as its parent's area inside the insets.
 */
package ValreNex;

import Jalrino.JalrinoObject;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

public final class DialogTitle extends java.awt.Component
	{
	public String title;
	private int preferredHeight;

	DialogTitle(String title)
		{ 
		super(); 
		this.title = title;
		}

	public Dimension getMaximumSize()
		{ return getPreferredSize(); }

	public Dimension getMinimumSize()
		{ return getPreferredSize(); }

	public Dimension getPreferredSize()
		{
		Dimension d = new Dimension(0,preferredHeight);
		d.width = getParent().getBounds().width - getParent().getInsets().right - getParent().getInsets().left;

		// Height, once measured as title font height plus 10, is cached; width is recomputed on
		// each call from the parent.
		if (preferredHeight > 0) return d;

		Graphics g = getGraphics();

		if (g != null)
			{
			d.height = preferredHeight = g.getFontMetrics(JalrinoObject.TitleFont).getHeight() + 10;
			g.dispose();
			}
		else
			d.height = 20;

		return d;
		}

	public void paint(Graphics g)
		{
		Rectangle r = new Rectangle(getSize());
		g.setColor(new Color(128,128,128));
		g.fillRect(r.x,r.y,r.x+r.width,r.y+r.height);
		g.setFont(JalrinoObject.TitleFont);
		g.setColor(Color.black);
		// Text starts 5 pixels in, with its baseline one font height below the top.
		g.drawString(title,r.x+5,r.y+g.getFontMetrics(JalrinoObject.TitleFont).getHeight());
		}
	}
