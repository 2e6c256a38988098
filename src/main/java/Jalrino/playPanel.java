/*
 * Offers a MIDI device choice and play, ad-lib, pause, stop and print buttons that forward to a
 * Reader. setJalrino must run first, since it fills the device list, adds Close in editor mode and
 * sets tab, which the handlers use.
 */
package Jalrino;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Window;

public final class playPanel extends Panel
	{
	private Choice midiChoice;
	private Reader tab;

	private static final String NONE_AVAILABLE = "<None available>";
	private static final String SEPARATOR = "    ";

	public playPanel()
		{
		this.setLayout(new FlowLayout());
		this.setBackground(Color.lightGray);

		this.add(new Label("MIDI Device to use :"));
		midiChoice = new Choice();
		this.add(midiChoice);		
		this.add(new Button("Play"));		
		this.add(new Button("Play Ad Lib"));		
		this.add(new Button("Pause"));		
		this.add(new Button("Stop"));
		this.add(new Label(SEPARATOR));
		this.add(new Button("Print ..."));
		}

	/**
	 * Uses tab directly, so setJalrino must have run before any control is used.
	 */
	public boolean action(Event evt, Object arg) 
		{
		// Device items are the numbers 0 to count-1 as text, so the selection parses back to an
		// index; the placeholder item is skipped.
		if (evt.target instanceof Choice)
			{
			String selection = (String)arg;
			if (!selection.equals(NONE_AVAILABLE))
				tab.setDevice(Integer.parseInt(selection));
			}
		else
			{
			if (evt.target instanceof Button)
				{
				if ("Play".equals(arg))
					tab.play(false);
				if ("Play Ad Lib".equals(arg))
					tab.play(true);
				if ("Stop".equals(arg))
					tab.stop();
				if ("Pause".equals(arg))
					tab.pause();
				if ("Print ...".equals(arg))
					{
					Component parent = this.getParent();
					try
						{
						// Walks up to the enclosing Frame; with none, getParent eventually returns
						// null, and the resulting exception lands in the catch below.
						while (!(parent instanceof Frame))
							parent = parent.getParent();
						tab.print((Frame)parent);
						}
					catch (Exception e)
						{ System.err.println ("Problem with printing : " + e); }
					}

				// The Close button exists only in editor mode; see setJalrino.
				if ("Close".equals(arg) && tab.inEditor)
					{
					try {tab.stop();} catch (Exception e) {}
					Component parent = this.getParent();
					while (!(parent instanceof Window))
						parent = parent.getParent();
					((Window)parent).setVisible(false);
					return true;
					}
				}
			}

		// Returning true marks every action as handled in the AWT 1.0 event model, whatever its
		// target.
		return true;
		}

	public void setDevice(int device)
		{ 
		// Selects by text, matching the device numbers that setJalrino listed.
		this.midiChoice.select(Integer.toString(device));
		repaint(); 
		}

	public void setJalrino(Reader tab)
		{ 
		this.tab = tab; 

		if (this.tab.getNumDevices() > 0)
			{
			// List the available MIDI devices
			for (int i = 0; i < this.tab.getNumDevices(); i++)
				midiChoice.addItem(String.valueOf(i));
			}
		else
			{
			// No MIDI device available
			System.out.println ("No MIDI device available for output");
			midiChoice.addItem(NONE_AVAILABLE);
			}

		if (this.tab.inEditor)
			{
			this.add(new Label(SEPARATOR));
			this.add(new Button("Close"));
			}

		if (this.tab.playable)
			setDevice(this.tab.getDevice());

		this.midiChoice.invalidate();
		repaint();
		}
	}
