/*
 * Loads a tab file into a panel of measures and plays it over MIDI, scrolling and highlighting as
 * playback advances. start() opens tabfile, relative to base when base is set or as a local file
 * otherwise. It runs it through a TabTokenizer and a JalrinoLoader, and the loader's add() calls
 * put JalrinoMeasure components into solopanel. Channel, program and BPM settings live in this
 * object and reach JalrinoMIDI only when initMusic() runs. A JalrinoPlay thread does the playback,
 * and the TickerEvents it posts on the static bus come back through update() to move the view and
 * set the playing marks.
 */
package Jalrino;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import netscape.security.PrivilegeManager;


/**
 * Panel that loads tabfile into solopanel inside a scroll pane. It holds the MIDI settings written
 * to and read from the JALRINO tag, and it follows playback through TickerEvents on the shared
 * bus.
 */
public final class Reader extends Panel implements Observer,JalrinoContainer {
	public String tabfile;
	/**
	 * Static, so every Reader shares one bus. Each constructed Reader registers itself as an
	 * observer, and nothing in this class removes it.
	 */
	public static objectBus bus = new objectBus();
	public boolean inEditor = false;
	/**
	 * rlimX and rlimY are the preferred width and height. getMinimumSize and getMaximumSize return
	 * the same size, so the panel asks layouts for a fixed 550 by 800.
	 */
	public int rlimX = 550;
	public int rlimY = 800;
	public JalrinoPanel solopanel = new JalrinoPanel();
	/**
	 * Shows solopanel after a successful start(), or a Label with the error after a failed one.
	 * start() empties it each time it runs.
	 */
	public java.awt.ScrollPane scrollpanel = new java.awt.ScrollPane(java.awt.ScrollPane.SCROLLBARS_AS_NEEDED);
	public boolean playable;
	public boolean soloonly;
	public static final int DEFAULT_BPM=100;
	public static final int DEFAULT_CHORD_CHANNEL=1;
	public static final int DEFAULT_SOLO_CHANNEL=2;
	public static final int DEFAULT_BASS_CHANNEL=3;
	public static final int DEFAULT_CHORD_PROGRAM=0;
	public static final int DEFAULT_SOLO_PROGRAM=26;
	public static final int DEFAULT_BASS_PROGRAM=37;
	public int  midiPort ;

	/**
	 * When null, start() treats tabfile as a local file path rather than resolving it against a
	 * URL.
	 */
	protected URL base = null;
	/**
	 * Stays -1 until initMusic() finds at least one device. When none are found, the -1 is still
	 * passed to MIDIPlayer.setDevice.
	 */
	private int deviceId = -1;
	private int numDevices = -1;
	/**
	 * Null until the first play(boolean). After stop() it keeps the dead thread, so the next
	 * play() sees isAlive false and starts a new one.
	 */
	private JalrinoPlay music;
	private int chordChannel = DEFAULT_CHORD_CHANNEL;
	private int soloChannel  = DEFAULT_SOLO_CHANNEL;
	private int bassChannel = DEFAULT_BASS_CHANNEL;
	private int chordProgram = DEFAULT_CHORD_PROGRAM;
	private int soloProgram = DEFAULT_SOLO_PROGRAM;
	private int bassProgram = DEFAULT_BASS_PROGRAM;
	private int playbpm = DEFAULT_BPM;
	private JalrinoMIDI MIDIPlayer = new JalrinoMIDI();

	/**
	 * The constructor registers on the bus and calls initMusic(), so a MIDI device is chosen and
	 * channels are sent before any file is loaded.
	 */
	public Reader() {
		solopanel.setBackground(Color.white);
		scrollpanel.getVAdjustable().setUnitIncrement(20);
		scrollpanel.getHAdjustable().setUnitIncrement(20);
		setBackground(Color.white);
		add(scrollpanel);
		bus.addObserver(this);
		initMusic();
	}

	/**
	 * Routes JalrinoMeasure components into the scrolled solopanel, so the loader can call add on
	 * the Reader itself. Anything else, such as the scroll pane added in the constructor, goes to
	 * this panel.
	 */
	public Component add(Component comp) {
		if ((comp instanceof JalrinoMeasure)) {
			solopanel.add(comp);
			return comp;
		} else {
			return super.add(comp);
		}
	}

	/**
	 * Called first in start() so that a reload never runs while an old playback thread is still
	 * going.
	 */
	protected void clean_up() {
		stop();
	}

	public void closeMusicDevice() {
		MIDIPlayer.closeMIDI();
	}

	public int getBPM() {
		return playbpm;
	}

	public int getBassChannel() {
		return bassChannel;
	}

	public int getBassProgram() {
		return bassProgram;
	}

	public int getChordChannel() {
		return chordChannel;
	}

	public int getChordProgram() {
		return chordProgram;
	}

	public int getDevice() {
		return deviceId;
	}

	public java.awt.Dimension getMaximumSize() {
		return getPreferredSize();
	}
	public Enumeration getMeasures() {
		return getMeasures(solopanel);
	}

	/**
	 * Returns only the JalrinoMeasure children, in component order, from a copy taken now; later
	 * changes to the panel don't affect it.
	 */
	public static Enumeration getMeasures(Panel panel) {
		Vector v = new Vector();
		for(int i = 0; i < panel.getComponentCount(); i++) {
			Component c = panel.getComponent(i);
			if((c instanceof JalrinoMeasure)) {
				v.addElement((JalrinoMeasure)c);
			}
		}
		return v.elements();
	}

	public java.awt.Dimension getMinimumSize() {
		return getPreferredSize();
	}

	public int getNumDevices() {
		return numDevices;
	}

	public java.awt.Dimension getPreferredSize() {
		return new java.awt.Dimension(rlimX, rlimY);
	}

	public int getSoloChannel() {
		return soloChannel;
	}

	public int getSoloProgram() {
		return soloProgram;
	}

	/**
	 * Attribute names match the keys read by setJalrinoParameters(Hashtable). With defaults the
	 * tag begins <JALRINO FORMAT_VERSION="2" BPM="100" CHORDCHANNEL="1".
	 */
	public String getTag() {
		String tag = new StringBuffer().append("<JALRINO").toString();
		tag += " FORMAT_VERSION=\"2\"" + " BPM=\"" + Integer.toString(playbpm) + "\""
		+ " CHORDCHANNEL=\"" + Integer.toString(chordChannel) + "\""
		+ " CHORDPROGRAM=\"" + Integer.toString(chordProgram) + "\""
		+ " SOLOGUITARCHANNEL=\"" + Integer.toString(soloChannel) + "\""
		+ " SOLOGUITARPROGRAM=\"" + Integer.toString(soloProgram) + "\""
		+ " SOLOBASSCHANNEL=\"" + Integer.toString(bassChannel) + "\""
		+ " SOLOBASSPROGRAM=\"" + Integer.toString(bassProgram) + "\"";
		tag += ">";
		return tag;
	}

	/**
	 * Picks the last device index: with 3 devices deviceId becomes 2. When devices exist, this
	 * replaces any value given to setDevice. Single setters such as setSoloChannel only store the
	 * field, and MIDIPlayer sees the change at the next initMusic() call.
	 */
	public void initMusic() {
		numDevices = MIDIPlayer.getMIDIDevices();
		if ( numDevices > 0) {
			deviceId = numDevices - 1;
		}
		MIDIPlayer.setDevice(deviceId);
		MIDIPlayer.setChannelsAndProgram(chordChannel, chordProgram, soloChannel, soloProgram, bassChannel, bassProgram);
	}

	public static boolean isIE() {
		// Prefix test on the vendor property; a shorter vendor gives false. It is case-sensitive
		// here, unlike isNetscape.
		return (System.getProperty("java.vendor").regionMatches(0,"Microsoft",0,9));
	}

	/**
	 * Case-insensitive prefix test on the vendor, matching only the first 8 characters.
	 */
	public static boolean isNetscape() {
		return (System.getProperty("java.vendor").regionMatches(true,0,"Netscape",0,8));
	}

	public boolean openMusicDevice() {
		return MIDIPlayer.openMIDI();
	}

	/**
	 * Suspends the playback thread and ignores any failure. play(boolean) resumes it while the
	 * thread is still alive.
	 */
	public void pause() {
		if (music != null) {
			try {
				music.suspend();
			} catch (Exception e) {}
		}
	}

	/**
	 * A live thread is resumed, so continuous only applies when a new JalrinoPlay is started.
	 */
	public void play(boolean continuous) {
		if ((music != null) && ( music.isAlive()))
		{
			music.resume();
		} else {
			music = new JalrinoPlay(this);
			music.continuousPlay = continuous;
			music.start();
		}
	}

	/**
	 * Sends the notes straight to the MIDI player, not through the playback thread.
	 */
	public void play(int[] notes,int channel, int vel) {
		MIDIPlayer.play(notes,channel,vel);
	}

	public void print(Frame parent) throws Exception {
		new JalrinoPrint(solopanel,parent).print();
	}

	/**
	 * Each call walks from one measure up to the top container, so the ancestors get relaid out
	 * once per measure.
	 */
	public void refresh() {
		for(int i = 0; i < solopanel.getComponentCount(); i++) {
			refresh(solopanel.getComponent(i));
		}
	}

	/**
	 * Invalidates, lays out and repaints c and then every parent in turn, until getParent returns
	 * null.
	 */
	public static void refresh(Component c) {
		while (c!= null) {
			c.invalidate();
			c.doLayout();
			c.repaint();
			c = c.getParent();
		}
	}

	public void setBPM(int bpm) {
		playbpm = bpm;
	}

	public void setBassChannel(int bassChannel) {
		this.bassChannel = bassChannel;
	}

	public void setBassProgram(int bassProgram) {
		this.bassProgram = bassProgram;
	}

	public void setChordChannel(int chordChannel) {
		this.chordChannel = chordChannel;
	}

	public void setChordProgram(int chordProgram) {
		this.chordProgram = chordProgram;
	}

	/**
	 * Only stores the value; see initMusic for when it reaches the player.
	 */
	public void setDevice(int device) {
		deviceId = device;
	}

	public void setSoloChannel(int soloChannel) {
		this.soloChannel = soloChannel;
	}

	public void setSoloProgram(int soloProgram) {
		this.soloProgram = soloProgram;
	}

	public void setJalrinoParameters(int chordChannel,int chordProgram,int soloChannel,int soloProgram,int bassChannel,int bassProgram,int bpm) {
		this.chordProgram = chordProgram;
		this.chordChannel = chordChannel;
		this.soloProgram = soloProgram;
		this.soloChannel = soloChannel;
		this.bassChannel = bassChannel;
		this.bassProgram = bassProgram;
		this.playbpm = bpm;
		initMusic();
	}

	/**
	 * A missing key resets its field to the default rather than keeping the current value. Values
	 * must be integer text. getTag quotes them, and TabTokenizer keeps quoted text as it is. An
	 * unquoted BPM=100 arrives as "100.0", and Integer.valueOf rejects that with a
	 * NumberFormatException.
	 */
	public void setJalrinoParameters(java.util.Hashtable jalrinoParams) {
		String param;
		param = (String)jalrinoParams.get("BPM");
		if (param != null) {
			playbpm = Integer.valueOf(param).intValue();
		} else {
			playbpm = DEFAULT_BPM;
		}
		param = (String)jalrinoParams.get("CHORDCHANNEL");
		if (param != null) {
			chordChannel = Integer.valueOf(param).intValue();
		} else {
			chordChannel = DEFAULT_CHORD_CHANNEL;
		}
		param = (String)jalrinoParams.get("CHORDPROGRAM");
		if (param != null) {
			chordProgram = Integer.valueOf(param).intValue();
		} else {
			chordProgram = DEFAULT_CHORD_PROGRAM;
		}
		param= (String)jalrinoParams.get("SOLOGUITARCHANNEL");
		if (param != null) {
			soloChannel = Integer.valueOf(param).intValue();
		} else {
			soloChannel = DEFAULT_SOLO_CHANNEL;
		}
		param = (String)jalrinoParams.get("SOLOGUITARPROGRAM");
		if (param != null) {
			soloProgram = Integer.valueOf(param).intValue();
		} else {
			soloProgram = DEFAULT_SOLO_PROGRAM;
		}
		param = (String)jalrinoParams.get("SOLOBASSCHANNEL");
		if (param != null) {
			bassChannel = Integer.valueOf(param).intValue();
		} else {
			bassChannel = DEFAULT_BASS_CHANNEL;
		}
		param = (String)jalrinoParams.get("SOLOBASSPROGRAM");
		if (param != null) {
			bassProgram = Integer.valueOf(param).intValue();
		} else {
			bassProgram = DEFAULT_BASS_PROGRAM;
		}
		initMusic();
	}

	public void start() {
		// Stops playback and clears the old measures and the scroll pane before anything is
		// opened, so a failed open leaves only the error label.
		clean_up();
		solopanel.cleanUp();
		scrollpanel.removeAll();
		TabTokenizer in = null;
		InputStream inputStream = null;
		URL url = null;
		try {
			if ( base != null) {
				url = new URL(base,tabfile);
			} else {
				url = new URL("file:///" + tabfile);
			}
			// Privileges are requested only under a Netscape VM, and a refusal is ignored; the
			// open that follows fails on its own if access is denied.
			if (isNetscape()) {
				try {
					PrivilegeManager.enablePrivilege("UniversalFileRead");
					PrivilegeManager.enablePrivilege("UniversalConnect");
				} catch ( Exception e) {
				}
			}
			inputStream = url.openStream();
			in = new TabTokenizer(inputStream);
		}
		catch (Exception e) {
			// The failure message replaces the jalrino in the scroll pane.
			String msg = "Can't open jalrino file : " + (url == null ? tabfile : url.getFile());
			System.out.println(msg);
			scrollpanel.add(new Label(msg));

			refresh(scrollpanel);
			return;
		}
		// The loader gets this Reader so that the measures it builds come back through add().
		JalrinoLoader loader = new JalrinoLoader(this);
		// Load and close errors are swallowed. If load throws, the stream is not closed, and
		// whatever measures were already added are still shown.
		try {
			loader.load(in);
			inputStream.close();
		} catch (Exception e) {
		}
		scrollpanel.add(solopanel);
		refresh(solopanel);
	}

	/**
	 * Calls stopPlaying and then Thread.stop, ignoring exceptions. music is kept, so play(boolean)
	 * can tell that the thread is no longer alive.
	 */
	public void stop() {
		if (music != null) {
			try {
				music.stopPlaying();
				music.stop();
			} catch (Exception e) {}
		}
	}

	public void stopPlay(int[] notes, int channel) {
		MIDIPlayer.stopPlay(notes,channel);
	}

	/**
	 * Only TickerEvents are acted on, and any other object posted to the bus is ignored. Because
	 * the bus is shared, every Reader receives every event.
	 */
	public void update(Observable o, Object a) {
		if (a instanceof TickerEvent) {
			Reader.updatePlayPosition(scrollpanel,solopanel,(TickerEvent)a);
		}
	}

	/**
	 * The visible size comes from the scroll pane's parent. If the event's y plus 160 runs past
	 * the bottom of the view, or y is above the top, the view moves so y sits 80 pixels below the
	 * top. For example, with p.y 0, height 500 and y 400, 560 > 500 gives a scroll to 320. A point
	 * past the right edge jumps the view so that x is at the left, and one left of the view resets
	 * x to 0.
	 */
	public static void updatePlayPosition(ScrollPane scrollpanel,JalrinoPanel solopanel, TickerEvent a) {
		java.awt.Point p = scrollpanel.getScrollPosition();
		java.awt.Dimension d = scrollpanel.getParent().getSize() ;
		if ((a.y+160 > (p.y + d.height)) || (a.y < p.y )) {
			scrollpanel.setScrollPosition(p.x,a.y-80);
		}
		if (a.x > (p.x + d.width)) {
			scrollpanel.setScrollPosition(a.x,p.y);
		}
		if (a.x < p.x) {
			scrollpanel.setScrollPosition(0,p.y);
		}
		// Each element the event refers to is switched on or off by isOn; a rhythm also gets the
		// index of the stroke.
		if (a.rhythm != null) {
			a.rhythm.setPlaying(a.isOn,a.index);
		}
		if (a.note != null) {
			a.note.setPlaying(a.isOn);
		}
		if (a.chord != null) {
			a.chord.setPlaying(a.isOn);
		}
	}
}
