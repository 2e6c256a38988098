/*
 * Declares what the chord and loader code need from their host: adding components, receiving tab
 * parameters, and driving a music device through open, play, stopPlay and close calls on numbered
 * channels.
 */
package Jalrino;

import java.awt.Component;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Interface which provides Container methods and field access to
 * JalrinoObjects.
 */
public interface JalrinoContainer {
public Component add(Component component);
public void closeMusicDevice();
public int getBassChannel();
public int getBassProgram();
public int getBPM();
public int getChordChannel();
public int getChordProgram();
public int getDevice();
public Enumeration getMeasures();
public int getNumDevices();
public int getSoloChannel();
public int getSoloProgram();
public void initMusic();
public boolean openMusicDevice();
/**
 * JalrinoChord passes JalrinoMIDI.DEFAULT_VELOCITY as the third argument.
 */
public void play(int tones[], int channel, int instrument);
public void setDevice(int device);
public void setJalrinoParameters(Hashtable jalrino);
public void stopPlay(int tones[], int channel);
}
