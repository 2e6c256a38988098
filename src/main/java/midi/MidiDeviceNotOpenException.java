package midi;

/**
 * Method invoked on a MIDI device that has not yet been opened.
 *
 */
public class MidiDeviceNotOpenException extends MidiException
{
    /**
     * Callers see this with MidiException's prefix: "MIDI error: MIDI device not open".
     */
    public MidiDeviceNotOpenException() {
	super("MIDI device not open");}
    /**
     * With include "x", the message reads "MIDI error: MIDI device not open: x".
     */
    public MidiDeviceNotOpenException(String include) {
	super("MIDI device not open: " + include);}
}
