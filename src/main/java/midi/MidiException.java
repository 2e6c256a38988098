package midi;

/**
 * General exception for error returns from native MIDI I/O methods
 * called directly or indirectly
 *
 */
public class MidiException extends Exception
{
    public MidiException() {}
    /**
     * Wraps a native return code; 2 gives "MIDI error return code: 2".
     */
    public MidiException(int rtnCode) {super("MIDI error return code: " + rtnCode);}
    public MidiException(String include) {super("MIDI error: " + include);}
}
