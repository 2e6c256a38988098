/*
 * Embeds a tab viewer in a page: start launches a thread that loads Jalrino.Reader by name,
 * configures the new instance from applet parameters, starts it, puts its scroll panel in the
 * centre and hands it to the playPanel at the top. The applet observes Reader.bus only until the
 * first notification it receives, which the thread posts after setup.
 */
package Jalrino;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.util.Observable;
import java.util.Observer;

/**
 * Applet that loads the jalrino class by name on a background thread, then wires the new
 * instance to the play panel shown above it.
 */
public final class Jalrino_2 extends Applet implements Runnable,Observer
	{
	private playPanel player = new playPanel(); 
	private Thread windowThread;
	private boolean pleaseCreate = true;
	private static final String windowClass = "Jalrino.Reader";
	private Reader renderTab;

	public Jalrino_2()
		{
		setLayout(new BorderLayout());
		add("North",player);
		}

	private void begin()
		{
		// Integer parameters go through parseInt, so a non-numeric value throws and run ends the
		// thread.
		renderTab.tabfile = getParameter("jalrino");
		String limX = getParameter("WIDTH");
		if (limX != null) renderTab.rlimX = Integer.parseInt(limX);
		String limY = getParameter("HEIGHT");
		if (limY != null) renderTab.rlimY = Integer.parseInt(limY);
		String playable = getParameter("PLAYABLE");
		// Any PLAYABLE value enables playback, even "false"; channel, program and tempo are read
		// only in that case.
		if (playable != null)
			{
			renderTab.playable = true;
			String channel = getParameter("CHORDCHANNEL");
			if (channel != null) renderTab.setChordChannel(Integer.parseInt(channel));
			String program = getParameter("CHORDPROGRAM");
			if (program != null) renderTab.setChordProgram(Integer.parseInt(program));
			channel = getParameter("SOLOGUITARCHANNEL");
			if (channel != null) renderTab.setSoloChannel(Integer.parseInt(channel));
			program = getParameter("SOLOGUITARPROGRAM");
			if (program != null) renderTab.setSoloProgram(Integer.parseInt(program));
			channel = getParameter("SOLOBASSCHANNEL");
			if (channel != null) renderTab.setBassChannel(Integer.parseInt(channel));
			program = getParameter("SOLOBASSPROGRAM");
			if (program != null) renderTab.setBassProgram(Integer.parseInt(program));
			String bpm = getParameter("BPM");
			if (bpm != null) renderTab.setBPM(Integer.parseInt(bpm));
			}
		renderTab.base = getDocumentBase();
		}

	public synchronized void run() 
		{		
		Class tabClass=null;

		try
			{
			tabClass =
				Class.forName(windowClass);
			}
		catch (Exception e) { return; }

		while (windowThread != null)
			{
			// After one creation pleaseCreate stays false, so the thread blocks here until
			// something sets it and notifies the applet.
			while (!pleaseCreate)
				try { wait(); } catch (InterruptedException d) { }
			pleaseCreate = false;

			try
				{
				renderTab = (Reader) tabClass.newInstance();
				// begin runs before start so the Reader starts with its file, size limits and
				// sound settings already in place.
				begin();
				renderTab.start(); 
				add("Center",renderTab.scrollpanel);
				validate();
				player.setJalrino(renderTab);
				// Reaches update below, which removes the applet from the bus.
				Reader.bus.notifyObservers("");
				}
			catch (Exception e) { return; }
			}
		}

	public void start()
		{
		Reader.bus.addObserver(this);
		if (windowThread == null)
			{
			windowThread = new Thread(this, "Bringing Up Jalrino.Reader");
			windowThread.start();
			}
		try{Thread.sleep(3000);}catch(Exception e){}
		repaint();
		}

	public void stop() {if (renderTab != null) renderTab.clean_up();}

	public void update(Observable bus, Object arg)   
		{
		Reader.bus.deleteObserver(this);
		}
	}
