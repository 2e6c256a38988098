package Jalrino;

import midi.MidiDevice;
import midi.MidiException;
import midi.MidiOutDevice;

/**
 * JalrinoMIDI is a simple interface to the MIDI player.
 *
 * It includes a function which transforms MIDI notes into MIDI codes,
 * and funtions for MIDI ights/offs
 */
public final class JalrinoMIDI {
	/**
	 * These channels are static, so every JalrinoMIDI instance shares them.
	 * setChannelsAndProgram overwrites them for all instances.
	 */
	public static int chordChannel;
	public static int soloChannel;
	public static int bassChannel;
	
	public static final int GUITAR_STARTKEY = 52; // first key for a 6-string guitar
	public static final int BASS_STARTKEY = 28; // first key for a 4-strings bass
	public static final int DEFAULT_VELOCITY = 34;
	public static final int ACC_VELOCITY = 120;

	private int deviceID = -1;
	private MidiOutDevice midiOut;
	private int chordProgram;
	private int soloProgram;
	private int bassProgram;

/**
 * Nothing happens when instantiated
 */
	public JalrinoMIDI() {
	}
	
/**
 * Create with a given MIDI Device
 */
      public JalrinoMIDI(int deviceID) {
            	this.setDevice(deviceID);
      }

/**
 * Close MIDI device
 */
	public void closeMIDI() {
		if(midiOut!=null) {
			try {
				midiOut.Close();
				System.out.println("MIDI device closed");
			} catch (MidiException e) {
				System.err.println("Error closing MIDI out");
			}
		}
	}

/**
 * Get the number of MIDI Output devices
 */
	public int getMIDIDevices() {
		// Stays -1 when the device count cannot be read, so callers must treat a negative count as
		// failure.
		int numDevices=-1;
		try {
            //Get the number of devices
            numDevices = MidiOutDevice.GetNumDevices();
        } catch ( Throwable e ) {
            System.out.println( "Problem " + e );
	    }
	    return numDevices;
	}

/**
 * From a JalrinoChord to a set of MIDI keys
 */
	public static int[] getNotesFromChord(JalrinoChord chord) {
		int keys[] = new int[6];

		for (int i=0; i<6; i++) {
			// Frets 20 and 21 produce key -1. play() and stopPlay() skip that key because they
			// only send keys above 0.
			if (chord.notes[i+1] == 20 || chord.notes[i+1] == 21) {
				keys[i]=-1;
			} else {
				// Adjacent strings are 5 semitones apart, plus the fret and chord position. For
				// example, string index 2, fret 1, position 0 gives 52+1+10 = 63.
				keys[i] = GUITAR_STARTKEY + chord.notes[i+1] + chord.position + i*5;
				// From index 4 on, the gap shrinks by one semitone. With fret 0 and position 0,
				// index 5 gives 52+25-1 = 76.
				if (i>=4) keys[i]--;
				// For capo
				if (chord.position > 0 && !chord.isCapoed) keys[i]--;
			}
		}
		return keys;
	}

/**
 * From a JalrinoNote to a set of MIDI keys
 */
/** For bass, who uses only 4 strings :*] **/
	public static int[] getNotesFromNote(JalrinoNote note) {
		int keys[] = new int[6];
		int fret;
	
		for (int i=0; i<6; i++) {
			fret = note.nFret(i+1);
			if (fret >=0) {
				// The parent must be a JalrinoMeasure; a 4-line measure switches to the bass
				// start key.
				if (((JalrinoMeasure) note.getParent()).nbLine==4) {
					keys[i] = BASS_STARTKEY;
				} else {
					keys[i] = GUITAR_STARTKEY;
				}			
				// Bass example: string index 1, fret 3 gives 28+3+5 = 36.
				keys[i] += fret + i*5 ;
				if (i>=4) keys[i]--;
			} else {
				keys[i] = -1;
			}
		}
		return keys;
	}

/**
 * Function for opening the MIDI Device
 */
	public boolean openMIDI() {
	          // deviceID starts at -1, so openMIDI() returns false until setDevice() or the int
	          // constructor has set it.
	          if (deviceID >= 0) {
	              try {
	                  // Open the device
	                  midiOut = new MidiOutDevice( deviceID );
	                  midiOut.Open();
	                  System.out.println("MIDI device opened");
	                  
	                  // Set program
	                  setProgram(chordChannel, chordProgram);
	                  setProgram(soloChannel,  soloProgram);
	                  setProgram(bassChannel,  bassProgram);
	                  
	                  return true;
	              } catch (MidiException e) {
	                  System.out.println( "Error initializing MIDI device : " + e );
	                  // Leaves midiOut null so that closeMIDI() does nothing afterwards.
	                  midiOut = null;
			      return false;
	              }
	          } else return(false);
	}

/**
 * Play one array of MIDI note (for a chord) on the MIDI device,
 * with default velocity
 */     
	public void play(int keys[], int channel) {
		this.play(keys, channel, DEFAULT_VELOCITY);
	}
      
/**
 * Play one array of MIDI on the MIDI device
 *
 * @param keys The array of MIDI notes
 * @param velocity The velocity (should be between 0 and 127)
 */
	public void play(int keys[], int channel, int velocity) {
              // Catches every Exception, so a call before a successful openMIDI (midiOut null)
              // only prints a message.
              try {
                   int message;

                   //The actual note-on...  and turn it on the MIDI out
                   for (int i=0; i<keys.length; i++) {
                        if (keys[i]>0) {
                            // The status byte is 0x90 with the channel in its low nibble (channel
                            // 0-15); the key is in byte 2 and the velocity in byte 3. Channel 1,
                            // key 52, velocity 34 gives 0x223491.
                            message = MidiDevice.MidiNoteOn | channel | keys[i] << 8 | velocity << 16;
                            midiOut.Out( message );
		         }
		   }
                   
              } catch (Exception e) {
                   System.out.println( "Problem with MIDI device :" + e );
              }
	}
	

	
/**
 * Change the program (i.e. set the patch for chord, solo and bass)
 */
	public void setChannelsAndProgram(int chordChannel, int chordProgram, int soloChannel, int soloProgram, int bassChannel, int bassProgram) {
		this.chordProgram = chordProgram;
		this.soloProgram = soloProgram;
		this.bassProgram = bassProgram;
			
		JalrinoMIDI.chordChannel = chordChannel;
		JalrinoMIDI.soloChannel  = soloChannel;
		JalrinoMIDI.bassChannel  = bassChannel;
	}

/**
 * Set the current MIDI Device
 */
	public void setDevice(int deviceID) {
		this.deviceID = deviceID;
	}

/**
 * Change the program (i.e. set the patch for chord, solo and bass)
 */
	protected void setProgram(int channel, int program) { 
		int message;
	       
	        if(midiOut!=null) {
			// Set program 
		       try {
	                  //The program change...  and send it on the MIDI out
	                  message = MidiDevice.MidiProgramChange | channel | program << 8;
	                  midiOut.Out( message );
	                 
	              } catch (MidiException e) {
	                  System.out.println( "Error communicating with MIDI device : " + e );
	                  closeMIDI();
	                  midiOut = null;
	              }
	         }
	}
      
/**
 * Stop playing one array of MIDI note (i.e. send 0x80 key up on the MIDI device)
 *
 * @param keys The array of MIDI notes
 */
	public void stopPlay(int keys[], int channel) {
	       try {
	                  int message;

	                  //The actual note-off...
	                  for (int i=0; i<keys.length; i++) {
				// Note-off leaves byte 3 at zero, so the release velocity is 0.
				message =  MidiDevice.MidiNoteOff | channel | keys[i]<<8;
	                  	if (keys[i]>0) {
	                            //and send it on the MIDI out
	                            midiOut.Out( message );
	                        }
			  }
	       } catch (Exception e) {
			System.out.println( "Problem with MIDI device :" + e );
	       }
	}
      
/**
 * Tempo method (sets the delay)
 *
 * @param tempo in milliseconds
 */
	public static void tempo(int milliseconds) {
		try {
			// Zero or negative delays return at once. An interrupt ends the sleep early without
			// any report.
			if (milliseconds>0) {
				Thread.sleep(milliseconds);	
			}
			
		} catch(InterruptedException e) {
		}
	}
}
