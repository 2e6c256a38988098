/*
 * Draws an etched border around a grid-laid panel: each edge is drawn in the current color and
 * again in white one pixel lower and to the right. With a title, the top edge is broken where the
 * title text sits and the top inset grows to the font height so children start below it.
 */
package ValreNex;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Rectangle;

public final class GroupBox extends Panel
	{
	protected static final int TOP_LINE_BEGIN_SEGMENT_LENGTH = 10;
	protected static final int MIN_TOP_LINE_END_SEGMENT_LENGTH = 5;
	protected static final int TOP_LINE_GAP = 5;
	protected static final int OTHER_GAP = 5;

	public GroupBox()
		{ this(null); }

	public GroupBox(String title)
		{
		this.title = title;
		gblBox = new GridBagLayout();
		this.setLayout(gblBox);
		}
		
	public Insets getInsets()
		{
		if (title != null)
			{
			FontMetrics fm = this.getFontMetrics(this.getFont());
			// Top inset is the font's maximum ascent plus descent, giving the title row its own
			// band above the children.
			int top = fm.getMaxAscent()+fm.getMaxDescent();

			return new Insets(top,OTHER_GAP,OTHER_GAP,OTHER_GAP);
			}
		else
			return new Insets(OTHER_GAP,OTHER_GAP,OTHER_GAP,OTHER_GAP);
		}

	public Dimension getPreferredSize()
		{
		Dimension d = super.getPreferredSize();

		// Width follows the parent's inner width; height gets the top and bottom insets added to
		// the layout's preferred height.
		d.width = getParent().getBounds().width - getParent().getInsets().right - getParent().getInsets().left;
		d.height += this.getInsets().top + this.getInsets().bottom;

		return d;
		}
		
	public String getTitle()
		{ return title; }

	public void paint(Graphics g)
		{
		super.paint(g);

		Rectangle b = this.getBounds();
		Color oldColor = g.getColor();
		int x1 = 0, y1 = 0, x2 = 0, y2 = 0;
		int xStart;

		x2 = b.width - 2;
		y2 = b.height - 2;

		if (title != null)
			{
			FontMetrics fm = this.getFontMetrics(this.getFont());
			int titleWidth = fm.stringWidth(title);
			// The top edge runs at half the font ascent, near the middle of the title.
			int topLineHeightFix = fm.getMaxAscent()/2;
			xStart = TOP_LINE_BEGIN_SEGMENT_LENGTH + TOP_LINE_GAP;
			// With a 40-pixel title, xStart is 10+5=15 and the top edge resumes at
			// xEnd=15+40+5=60.
			int xEnd = xStart + titleWidth + TOP_LINE_GAP;

			graphics: {
					g.drawLine(TOP_LINE_BEGIN_SEGMENT_LENGTH, topLineHeightFix, x1, topLineHeightFix); // Upper part
					g.drawLine(x1, topLineHeightFix, x1, y2); // Left part
					g.drawLine(x1, y2, x2, y2); // lower part
					g.drawLine(x2, y2, x2, topLineHeightFix); // right part
					g.drawLine(x2, topLineHeightFix, xEnd, topLineHeightFix); // Upper part after title

					x1 = x1 +1;
					topLineHeightFix = topLineHeightFix + 1;
					x2 = x2+1;
					y2 = y2+1;

					g.setColor(Color.white);

					g.drawLine(TOP_LINE_BEGIN_SEGMENT_LENGTH, topLineHeightFix, x1, topLineHeightFix); // Upper part
					g.drawLine(x1, topLineHeightFix, x1, y2-2); // Left part
					g.drawLine(x1-1, y2, x2, y2); // lower part
					g.drawLine(x2, y2, x2, topLineHeightFix-1); // right part
					g.drawLine(x2-2, topLineHeightFix, xEnd, topLineHeightFix); // Upper part after title
				}

			g.setColor(oldColor);
			// Title baseline sits at y 10, inside the gap left in the top edge.
			g.drawString(title, xStart, TOP_LINE_GAP * 2);
			}
		else
			{
			// With no title the dark frame is a plain rectangle from 0,0 to width-2,height-2.
			g.drawRect(x1,y1,x2,y2);

			x1 = x1 + 1;
			y1 = y1 + 1;
			x2 = x2 + 1;
			y2 = y2 + 1;

			g.setColor(Color.white);
			g.drawLine(x2-2, y1, x1, y1); // Upper part
			g.drawLine(x1, y1, x1, y2-2); // Left part
			g.drawLine(x1-1, y2, x2, y2); // lower part
			g.drawLine(x2, y2, x2, y1-1); // right part

			g.setColor(oldColor);
			}
		}

	public void setTitle(String title)
		{
		this.title = title;
		repaint();
		}

	protected String title;
	protected GridBagLayout gblBox;
	}
