/*
 * Builds a window whose content area sits in an inner grid panel filling the frame, above a status
 * bar that shows the last text passed to setMessage. The overridden add sends components into the
 * inner panel, so the constructor uses super.add to place the panel and the bar in the frame
 * itself.
 */
package ValreNex;

import Jalrino.JalrinoObject;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;

public class DecoratedFrame extends Frame
	{
	private static class StatusBar extends java.awt.Component
		{
		private final DecoratedFrame owner;
		private Frame parent;
		private int height;

		StatusBar(DecoratedFrame owner,Frame parent)
			{
			super();
			this.owner = owner;
			this.parent = parent;
			}

		public Dimension getMaximumSize()
			{ return getPreferredSize(); }

		public Dimension getMinimumSize()
			{ return getPreferredSize(); }

		public Dimension getPreferredSize()
			{
			// Height comes from the text font once a Graphics exists; before that getGraphics
			// gives null, the call throws, and 12 pixels is used.
			try
				{ Graphics g = getGraphics(); height = g.getFontMetrics(JalrinoObject.TextFont).getHeight(); g.dispose(); }
			catch (Exception e)
				{ height = 12; }
			return new Dimension(parent.getSize().width,height);
			}

		public void paint(Graphics g)
			{
			g.setColor(Color.lightGray);
			g.fillRect(0,0,parent.getSize().width,height-1);
			g.setColor(Color.black);
			g.setFont(JalrinoObject.TextFont);
		
			g.drawRect(0,0,2000,20);
			g.drawString(owner.status,10,12);
			}
		}


	private Panel mainPanel = new Panel();
	private GridBagLayout gblInner = new GridBagLayout();
	protected String status = "";
	protected StatusBar statusBar = new StatusBar(this,this);

	public DecoratedFrame(String name)
		{
		super(name);
		
		// Let's build a new grid for the main panel
		mainPanel.setLayout(gblInner);

		// Let's construct the layout
		GridBagLayout gbl = new GridBagLayout();
		setLayout(gbl);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridy= 0;
		gbc.gridx= 0;
		gbc.gridwidth= 1;
		gbc.gridheight= 1;
		gbc.weightx= 1;
		gbc.weighty= 1;

		// Address the main panel
		super.add(mainPanel);
		// GridBagLayout copies the constraints, so gbc can be changed for the status bar
		// afterwards.
		gbl.setConstraints(mainPanel,gbc);

		// Address the status bar
		super.add(statusBar);
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.gridy++;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbl.setConstraints(statusBar,gbc);
		}
		
	public Component add(Component comp)
		{
		mainPanel.add(comp);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.BOTH;
		// Every added component gets cell 0,0 with fill in both directions, so several components
		// share and overlap in that one cell.
		gbc.gridy= 0;
		gbc.gridx= 0;
		gbc.gridwidth= 1;
		gbc.gridheight= 1;
		gbc.weightx= 1;
		gbc.weighty= 1;

		gblInner.setConstraints(comp,gbc);
		return comp;
		}

	public void setMessage(String message)
		{
		status = message;
		// Only the bar repaints; it reads status from its owner at paint time.
		statusBar.repaint();
		}
	}
